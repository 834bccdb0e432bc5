/*
 * Builds a four-tab panel of export options, one tab per output format (GML graph, CSV matrix, TXT
 * edge list, GraphML), each tab with its own Save button. The text fields write into the shared
 * Settings object when they lose focus, and the mirror check box writes on each click. The Save
 * buttons only pass a format key to the Nexus, which does the saving. The controls start empty
 * until refreshSettings copies the stored values in, and enableCSV lets outside code switch the
 * CSV tab on or off.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import main.Nexus;
import main.Settings;

/**
 * Is itself the tabbed pane, so each tab is added directly to this component and callers place the
 * whole panel in their own layout.
 */
public class Panel_FileOut extends JTabbedPane {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Receives save requests: each Save button calls its saveFile with a lower-case format key.
	 */
	private Nexus caller;
	/**
	 * Shared option store: the listeners write into it, and refreshSettings reads from it.
	 */
	private Settings set;

	private JPanel GML;
	private JPanel CSV;
	private JPanel TXT;
	private JPanel GRA;
	private JButton buttonCSV;
	private JButton buttonGRA;
	private JButton buttonTXT;
	private JButton buttonGML;
	private JCheckBox CSVmirror;
	private JTextField TXTstringdelim;
	private JTextField CSVtextsep;
	private JTextField CSVvaluesep;
	private JTextField GMLnodelabel;
	private JTextField GMLedgelabel;
	private JLabel GMLlabel2;
	private JLabel GMLlabel1;
	private JLabel TXTlabel1;
	private JLabel CSVlabel2;
	private JLabel CSVlabel1;

	/**
	 * Stores both references for the listeners built in initGUI. No Settings value is loaded here,
	 * so the fields stay empty until refreshSettings runs.
	 */
	public Panel_FileOut(Nexus nexus, Settings settings){
		caller = nexus;
		set = settings;
		initGUI();
	}
	
	/**
	 * Adds the tabs in the order GML, CSV, TXT, GraphML, giving them indices 0 to 3. Each tab gets
	 * its own GroupLayout, and every component must be placed in both that layout's horizontal and
	 * vertical group, or GroupLayout fails at layout time.
	 */
	private void initGUI() {

		GML = new JPanel();
		this.addTab("GML graph", null, GML, null);
		GroupLayout GMLlayout = new GroupLayout(GML);
		GML.setLayout(GMLlayout);

			GMLlabel2 = new JLabel();
			GMLlabel2.setText("GML p-value label");

			GMLlabel1 = new JLabel();
			GMLlabel1.setText("GML node label");

			GMLedgelabel = new JTextField();
			GMLedgelabel.setFont(new java.awt.Font("Dialog",java.awt.Font.BOLD,12));
			GMLedgelabel.setHorizontalAlignment(JTextField.RIGHT);
			GMLedgelabel.setToolTipText("Specifies which label is used to identify edge weights");
			// Writes only on focus loss, not on each keystroke, so a typed value reaches Settings
			// once the user moves to another control. Any text, including an empty string, is
			// stored as typed.
			GMLedgelabel.addFocusListener(new FocusListener(){
				@Override
				public void focusGained(FocusEvent e) {}
				@Override
				public void focusLost(FocusEvent e) {
					set.set_GMLout_edgeLabel(GMLedgelabel.getText());
				}
			});

			GMLnodelabel = new JTextField();
			GMLnodelabel.setFont(new java.awt.Font("Dialog",java.awt.Font.BOLD,12));
			GMLnodelabel.setHorizontalAlignment(JTextField.RIGHT);
			GMLnodelabel.setToolTipText("Specifies which label is used in the GML file to identify node names");
			// Same focus-loss rule as the edge label field; this value is stored as the GML node
			// label.
			GMLnodelabel.addFocusListener(new FocusListener(){
				@Override
				public void focusGained(FocusEvent e) {}
				@Override
				public void focusLost(FocusEvent e) {
					set.set_GMLout_nodeLabel(GMLnodelabel.getText());
				}
			});

			buttonGML = new JButton();
			buttonGML.setText("Save");
			buttonGML.setPreferredSize(new java.awt.Dimension(14, 21));
			buttonGML.setToolTipText("Save as GML file");
			buttonGML.setSize(80, 21);
			buttonGML.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The key "gml" is the only thing passed; choosing the file and writing it
					// happen in Nexus.saveFile.
					caller.saveFile("gml");
				}
			});

		// Horizontal: a 72 px field column, then a 184 px label column, then a gap that can shrink
		// to 0 and grow without limit, pushing the 80 px Save button to the right edge. At
		// preferred size that is 72 + 184 + 68 + 80 = 404 px plus the container and related gaps.
		GMLlayout.setHorizontalGroup(GMLlayout.createSequentialGroup()
			.addContainerGap()
			.addGroup(GMLlayout.createParallelGroup()
			    .addComponent(GMLedgelabel, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
			    .addComponent(GMLnodelabel, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE))
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(GMLlayout.createParallelGroup()
			    .addComponent(GMLlabel2, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 184, GroupLayout.PREFERRED_SIZE)
			    .addComponent(GMLlabel1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 184, GroupLayout.PREFERRED_SIZE))
			.addGap(0, 68, Short.MAX_VALUE)
			.addComponent(buttonGML, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
			.addContainerGap());
		// Vertical: the node-label row sits above the edge-label row, and each field is aligned
		// with its label on the text baseline. A stretch gap of preferred 33 then pushes the 21 px
		// button to the bottom.
		GMLlayout.setVerticalGroup(GMLlayout.createSequentialGroup()
			.addContainerGap()
			.addGroup(GMLlayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			    .addComponent(GMLnodelabel, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
			    .addComponent(GMLlabel1, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
			.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
			.addGroup(GMLlayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			    .addComponent(GMLedgelabel, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
			    .addComponent(GMLlabel2, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
			.addGap(0, 33, Short.MAX_VALUE)
			.addComponent(buttonGML, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
			.addContainerGap());

		CSV = new JPanel();
		GroupLayout CSVlayout = new GroupLayout(CSV);
		// The tab title must stay exactly "CSV matrix", because enableCSV finds the tab by this
		// string.
		this.addTab("CSV matrix", null, CSV, null);
		CSV.setLayout(CSVlayout);


			CSVlabel1 = new JLabel();
			CSVlabel1.setText("CSV text separator");

			CSVlabel2 = new JLabel();
			CSVlabel2.setText("CSV value separator");

			CSVtextsep = new JTextField();
			CSVtextsep.setFont(new java.awt.Font("Dialog",java.awt.Font.BOLD,12));
			CSVtextsep.setHorizontalAlignment(JTextField.RIGHT);
			CSVtextsep.setToolTipText("Specifies the character or character sequence used as string delimiter in the CSV output file");
			// Stored as typed, so a multi-character sequence is kept whole rather than cut to one
			// character.
			CSVtextsep.addFocusListener(new FocusListener(){
				@Override
				public void focusGained(FocusEvent e) {}
				@Override
				public void focusLost(FocusEvent e) {
					set.set_CSVout_textSeparator(CSVtextsep.getText());
				}
			});

			CSVvaluesep = new JTextField();
			CSVvaluesep.setFont(new java.awt.Font("Dialog",java.awt.Font.BOLD,12));
			CSVvaluesep.setHorizontalAlignment(JTextField.RIGHT);
			CSVvaluesep.setToolTipText("Specifies the character or character sequence used to separate fields in the CSV output file");
			CSVvaluesep.addFocusListener(new FocusListener(){
				@Override
				public void focusGained(FocusEvent e) {}
				@Override
				public void focusLost(FocusEvent e) {
					set.set_CSVout_valueSeparator(CSVvaluesep.getText());
				}
			});


			buttonCSV = new JButton();
			buttonCSV.setText("Save");
			buttonCSV.setPreferredSize(new java.awt.Dimension(14, 21));
			buttonCSV.setToolTipText("Save as matrix in csv file");
			buttonCSV.setSize(80, 21);
			buttonCSV.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					caller.saveFile("csv");
				}
			});

			CSVmirror = new JCheckBox();
			CSVmirror.setText("Mirror edges in symmetric output matrix");
			CSVmirror.setToolTipText("Save edge weights in both possible locations in the symmetric output matrix?");
			// Action events fire on user clicks but not on setSelected, so refreshSettings can set
			// the box without writing the value back.
			CSVmirror.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					set.set_CSVout_mirrorMatrix(CSVmirror.isSelected());
				}
			});

		// Horizontal: the check box spans the full width (preferred 416 px) over a row laid out
		// like the GML tab: 72 px fields, 182 px labels, a stretch gap of preferred 70, and the 80
		// px button.
		CSVlayout.setHorizontalGroup(CSVlayout.createSequentialGroup()
			.addContainerGap()
			.addGroup(CSVlayout.createParallelGroup()
			    .addGroup(GroupLayout.Alignment.LEADING, CSVlayout.createSequentialGroup()
			        .addGroup(CSVlayout.createParallelGroup()
			            .addComponent(CSVtextsep, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
			            .addComponent(CSVvaluesep, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE))
			        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			        .addGroup(CSVlayout.createParallelGroup()
			            .addComponent(CSVlabel1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 182, GroupLayout.PREFERRED_SIZE)
			            .addComponent(CSVlabel2, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 182, GroupLayout.PREFERRED_SIZE))
			        .addGap(0, 70, Short.MAX_VALUE)
			        .addComponent(buttonCSV, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
			    .addComponent(CSVmirror, GroupLayout.Alignment.LEADING,0, 416, Short.MAX_VALUE))
			.addContainerGap());
		// Vertical: the check box comes first, then the value separator row, then the text
		// separator row. Beside that last row, a stretch gap of preferred 15 drops the button to
		// the bottom of the band.
		CSVlayout.setVerticalGroup(CSVlayout.createSequentialGroup()
			.addContainerGap()
			.addComponent(CSVmirror, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
			.addGroup(CSVlayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			    .addComponent(CSVvaluesep, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
			    .addComponent(CSVlabel2, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
			.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
			.addGroup(CSVlayout.createParallelGroup()
			    .addGroup(GroupLayout.Alignment.LEADING, CSVlayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			        .addComponent(CSVtextsep, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
			        .addComponent(CSVlabel1, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
			    .addGroup(GroupLayout.Alignment.LEADING, CSVlayout.createSequentialGroup()
			        .addGap(0, 15, Short.MAX_VALUE)
			        .addComponent(buttonCSV, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
			.addContainerGap());

		TXT = new JPanel();
		GroupLayout TXTlayout = new GroupLayout(TXT);
		this.addTab("TXT edgelist", null, TXT, null);
		TXT.setLayout(TXTlayout);


			TXTstringdelim = new JTextField();
			TXTstringdelim.setFont(new java.awt.Font("Dialog",java.awt.Font.BOLD,12));
			TXTstringdelim.setHorizontalAlignment(JTextField.RIGHT);
			TXTstringdelim.setToolTipText("Specifies which character or sequence of characters is used as string delimiter");
			// Stored as typed on focus loss, like the other text fields.
			TXTstringdelim.addFocusListener(new FocusListener(){
				@Override
				public void focusGained(FocusEvent e) {}
				@Override
				public void focusLost(FocusEvent e) {
					set.set_TXTout_stringDelimiter(TXTstringdelim.getText());
				}
			});

			TXTlabel1 = new JLabel();
			TXTlabel1.setText("Edge list string delimiter");

			buttonTXT = new JButton();
			buttonTXT.setText("Save");
			buttonTXT.setPreferredSize(new java.awt.Dimension(14, 21));
			buttonTXT.setToolTipText("Save as edgelist in txt file");
			buttonTXT.setSize(80, 21);
			buttonTXT.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					caller.saveFile("txt");
				}
			});

		// A single row: 72 px field, 198 px label, a stretch gap of preferred 54, then the 80 px
		// button.
		TXTlayout.setHorizontalGroup(TXTlayout.createSequentialGroup()
			.addContainerGap()
			.addComponent(TXTstringdelim, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(TXTlabel1, GroupLayout.PREFERRED_SIZE, 198, GroupLayout.PREFERRED_SIZE)
			.addGap(0, 54, Short.MAX_VALUE)
			.addComponent(buttonTXT, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
			.addContainerGap());
		// Vertical: the one field row, then a stretch gap of preferred 66 that keeps the 21 px
		// button at the bottom.
		TXTlayout.setVerticalGroup(TXTlayout.createSequentialGroup()
			.addContainerGap()
			.addGroup(TXTlayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			    .addComponent(TXTstringdelim, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
			    .addComponent(TXTlabel1, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
			.addGap(0, 66, Short.MAX_VALUE)
			.addComponent(buttonTXT, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
			.addContainerGap());

		// The GraphML tab has no options, only a Save button.
		GRA = new JPanel();
		GroupLayout GRAlayout = new GroupLayout(GRA);
		this.addTab("GraphML", null, GRA, null);
		GRA.setLayout(GRAlayout);


			buttonGRA = new JButton();
			buttonGRA.setText("Save");
			buttonGRA.setPreferredSize(new java.awt.Dimension(14, 21));
			buttonGRA.setToolTipText("Save as GraphML file");
			buttonGRA.setSize(80, 21);
			buttonGRA.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					caller.saveFile("graphml");
				}
			});

		// A leading container gap of preferred 99 with no maximum pushes the button to the bottom;
		// the horizontal gap of 348 does the same toward the right edge.
		GRAlayout.setVerticalGroup(GRAlayout.createSequentialGroup()
			.addContainerGap(99, Short.MAX_VALUE)
			.addComponent(buttonGRA, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
			.addContainerGap());
		GRAlayout.setHorizontalGroup(GRAlayout.createSequentialGroup()
			.addContainerGap(348, Short.MAX_VALUE)
			.addComponent(buttonGRA, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
			.addContainerGap());

	}

	/**
	 * Finds the tab by title. If the title ever differs, indexOfTab returns -1 and setEnabledAt
	 * then throws. Disabling a tab only stops it from being chosen, so the Save button is switched
	 * separately in case the tab is already showing.
	 */
	public void enableCSV(boolean bool){
		int i = indexOfTab("CSV matrix");
		setEnabledAt(i, bool);
		buttonCSV.setEnabled(bool);
	}

	/**
	 * Copies every stored output option into its control. setText fires no focus event and
	 * setSelected no action event, so none of the write-back listeners run during a refresh.
	 */
	public void refreshSettings(){
		TXTstringdelim.setText(set.get_TXTout_stringDelimiter());
		CSVtextsep.setText(set.get_CSVout_textSeparator());
		CSVvaluesep.setText(set.get_CSVout_valueSeparator());
		GMLnodelabel.setText(set.get_GMLout_nodeLabel());
		GMLedgelabel.setText(set.get_GMLout_edgeLabel());
		CSVmirror.setSelected(set.get_CSVout_mirrorMatrix());
	}

}
