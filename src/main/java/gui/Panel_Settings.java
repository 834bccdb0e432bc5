/*
 * Builds the computation settings panel, a two-column grid of labelled inputs for sample count,
 * random walk length, JVM memory, random seed, network multiplexity and similarity measure. The
 * three number fields share one integer-only DecimalFormat. On losing focus, each parses its text
 * and stores it in Settings, or restores the stored value if the text will not parse or fit in an
 * int. The walk length field takes free text and maps "auto" to 0, and the two combo boxes store
 * their choice as a boolean. refreshSettings pushes the Settings values back into every control.
 */
package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import main.Settings;

public class Panel_Settings extends JPanel {

	private static final long serialVersionUID = 1L;
	private Settings set;
	private JFormattedTextField randomSeed;
	private JFormattedTextField javaMemSize;
	private JFormattedTextField numberOfSamples;
	private JTextField randomWalkLength;
	private JComboBox multiplexity;
	private JComboBox similarity;
	private JLabel rLab5;
	private JLabel rLab6;
	private JLabel rLab3;
	private JLabel rLab2;
	private JLabel rLab1;
	private JLabel rLab4;
	/**
	 * One format object is shared by all three number fields, so any change to it alters how all
	 * of them parse and display.
	 */
	private DecimalFormat decimalFormat;

	/**
	 * The format is configured before initGUI because the number fields are built from it there.
	 */
	public Panel_Settings(Settings settings){
		set = settings;
		decimalFormat = new DecimalFormat("#");
		decimalFormat.setParseIntegerOnly(true);
		decimalFormat.setMaximumIntegerDigits(Integer.MAX_VALUE); //Integer.MAX_VALUE = 2147483647
		initGUI();
	}


	/**
	 * A grid of two columns and six rows. Labels sit in rows 0, 2 and 4, anchored SOUTH, and their
	 * inputs in rows 1, 3 and 5, anchored NORTH, so each label hugs the field below it. Column 0
	 * holds samples, walk length and multiplexity; column 1 holds memory, seed and similarity. The
	 * equal 0.1 weights share spare space evenly.
	 */
	private void initGUI() {

		// Settings panel
		this.setBorder(BorderFactory.createTitledBorder(null, "Settings",
				TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(26, 26, 26)));
		GridBagLayout SettingsLayout = new GridBagLayout();
		SettingsLayout.columnWidths = new int[] {7, 7};
		SettingsLayout.rowHeights = new int[] {7, 7, 7, 7, 7, 7};
		SettingsLayout.columnWeights = new double[] {0.1, 0.1};
		SettingsLayout.rowWeights = new double[] {0.1, 0.1, 0.1, 0.1, 0.1, 0.1};
		this.setLayout(SettingsLayout);

			rLab1 = new JLabel();
			this.add(rLab1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			rLab1.setText("Number of samples");

			rLab2 = new JLabel();
			this.add(rLab2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			rLab2.setText("Random walk length");

			rLab3 = new JLabel();
			this.add(rLab3, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			rLab3.setText("Java memory size (in MB)");

			rLab4 = new JLabel();
			this.add(rLab4, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			rLab4.setText("Random seed");

			numberOfSamples = new JFormattedTextField(decimalFormat);
			this.add(numberOfSamples, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			numberOfSamples.setPreferredSize(new Dimension(160, 21));
			numberOfSamples.setHorizontalAlignment(JFormattedTextField.RIGHT);
			numberOfSamples.setToolTipText("Number of graphs that will be sampled. A higher value may increase the accuracy of results but will increase computing time.");
			numberOfSamples.addFocusListener(new FocusListener(){
				@Override
				public void focusGained(FocusEvent e) {}
				@Override
				public void focusLost(FocusEvent e) {
					// commitEdit throws on text that does not parse, and toIntExact on a number
					// beyond int range, e.g. 3000000000. The catch then leaves the stored sample
					// count unchanged and shows it again.
					try{
						numberOfSamples.commitEdit();
						// The value is read through Number and longValue because the format may
						// yield a Long or a Double; toIntExact then enforces the int range.
						set.set_COMP_samples(Math.toIntExact(((Number)numberOfSamples.getValue()).longValue()));
					}
					catch(Exception ex){
						// setValue also rewrites the visible text, so the field shows the kept
						// value instead of the rejected entry.
						numberOfSamples.setValue(set.get_COMP_samples());
					}
				}
			});

			randomWalkLength = new JTextField();
			this.add(randomWalkLength, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			randomWalkLength.setPreferredSize(new Dimension(160, 21));
			randomWalkLength.setHorizontalAlignment(JTextField.RIGHT);
			randomWalkLength.setToolTipText("Length of the random walk per sample. If set to auto, jOMP calculates a default value based on the size of the graph (recommended).");
			randomWalkLength.addFocusListener(new FocusListener(){
				@Override
				public void focusGained(FocusEvent e) {}
				@Override
				public void focusLost(FocusEvent e) {
					// A plain text field rather than a formatted one, so the word "auto", matched
					// in any letter case, can be typed in.
					try{
						String str = randomWalkLength.getText();
						if(str.equalsIgnoreCase("auto")){
							set.set_COMP_walkLength(0);  // 0 means "auto"
							randomWalkLength.setText("auto");
						} else {
							// For example, "1,500" becomes 1500 and "-20" becomes 20. A minus sign
							// never survives, so the stored length is never negative.
							str = str.replaceAll("[^0-9]", ""); // removes all but numbers
							if(str.length()==0){ // sets to "0" if textfield is empty
								str = "0";
							}
							// parseInt still throws for digit strings beyond the int range, such
							// as "99999999999", and that case lands in the catch.
							set.set_COMP_walkLength(Integer.parseInt(str));
							// An empty entry stores 0, the auto value, yet shows "0" here;
							// refreshSettings would show it as "auto".
							randomWalkLength.setText(""+set.get_COMP_walkLength());  // corrects the display if user has entered invalid numbers
						}
					}
					catch(Exception ex){
						// Prints the trace and restores the last stored length rather than leaving
						// the rejected text on screen.
						ex.printStackTrace();
						randomWalkLength.setText(""+set.get_COMP_walkLength());
					}
				}
			});

			javaMemSize = new JFormattedTextField(decimalFormat);
			this.add(javaMemSize, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			javaMemSize.setPreferredSize(new Dimension(160, 21));
			javaMemSize.setHorizontalAlignment(JTextField.RIGHT);
			javaMemSize.setToolTipText("Amount of memory allocated by JVM. Settings will have to be saved manually and program needs to be restarted to take effect.");
			javaMemSize.addFocusListener(new FocusListener(){
				@Override
				public void focusGained(FocusEvent e) {}
				@Override
				public void focusLost(FocusEvent e) {
					try{
						// Same rules as the samples field: unparsable text or a number beyond int
						// range keeps the old value.
						javaMemSize.commitEdit();
						set.set_JVM_memSize(Math.toIntExact(((Number)javaMemSize.getValue()).longValue()));
					}
					catch(Exception ex){
						javaMemSize.setValue(set.get_JVM_memSize());
					}
				}
			});

			randomSeed = new JFormattedTextField(decimalFormat);
			this.add(randomSeed, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			randomSeed.setPreferredSize(new Dimension(160, 21));
			randomSeed.setHorizontalAlignment(JFormattedTextField.RIGHT);
			randomSeed.setToolTipText("Seed used for the pseudorandom number generator");
			randomSeed.addFocusListener(new FocusListener(){
				@Override
				public void focusGained(FocusEvent e) {}
				@Override
				public void focusLost(FocusEvent e) {
					try{
						// Same parse and range rules; a leading minus is parsed, so the seed may be
						// negative.
						randomSeed.commitEdit();
						set.set_COMP_randomSeed(Math.toIntExact(((Number)randomSeed.getValue()).longValue()));
					}
					catch(Exception ex){
						randomSeed.setValue(set.get_COMP_randomSeed());
					}
				}
			});

			rLab5 = new JLabel();
			this.add(rLab5, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			rLab5.setText("Multiplexity of network");

			multiplexity = new JComboBox();
			this.add(multiplexity, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			// The item order carries meaning: the listener maps index 0 to true and
			// refreshSettings maps true back to index 0, so reordering the items inverts the
			// setting.
			ComboBoxModel multiplexityModel = new DefaultComboBoxModel(new String[] { "simplex", "duplex" });
			multiplexity.setModel(multiplexityModel);
			multiplexity.setSize(105, 21);
			multiplexity.setToolTipText("Selects the multiplexity of edges in the input network");
			multiplexity.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Fires on user choices and also on setSelectedIndex from refreshSettings; in
					// the latter case it just writes the same value back.
					int i = multiplexity.getSelectedIndex();
					set.set_COMP_multiplexity(i==0); // true for simplex, false for duplex
				}
			});

			rLab6 = new JLabel();
			this.add(rLab6, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			rLab6.setText("Similarity measure");

			similarity = new JComboBox();
			this.add(similarity, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			// Same index-to-boolean rule as multiplexity: index 0 stands for true.
			ComboBoxModel similarityModel = new DefaultComboBoxModel(new String[] { "z-score", "p-value" });
			similarity.setModel(similarityModel);
			similarity.setSize(105, 21);
			similarity.setToolTipText("Selects a measure of similarity for the projection");
			similarity.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					int i = similarity.getSelectedIndex();
					set.set_COMP_similarity(i==0); // true for z-score, false for p-value
				}
			});
	}


	/**
	 * setValue replaces the number fields' text without firing focus events. A walk length of 0 is
	 * shown as "auto" to match the rule in that field's listener.
	 */
	public void refreshSettings(){
		numberOfSamples.setValue(set.get_COMP_samples());
		if(set.get_COMP_walkLength()==0){
			randomWalkLength.setText("auto");
		} else {
			randomWalkLength.setText(""+set.get_COMP_walkLength());
		}
		randomSeed.setValue(set.get_COMP_randomSeed());
		javaMemSize.setValue(set.get_JVM_memSize());
		// Each setSelectedIndex also triggers that combo's action listener, which stores the same
		// boolean again and leaves Settings unchanged.
		if(set.get_COMP_similarity()){
			similarity.setSelectedIndex(0);
		} else {
			similarity.setSelectedIndex(1);
		}
		if(set.get_COMP_multiplexity()){
			multiplexity.setSelectedIndex(0);
		} else {
			multiplexity.setSelectedIndex(1);
		}
	}

}
