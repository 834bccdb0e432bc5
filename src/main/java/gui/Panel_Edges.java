/*
 * Swing panel where the user picks lower and upper bounds on absolute edge weight and may choose
 * to drop all positive or all negative edges. Apply passes these four values to Nexus.removeEdges,
 * and Reset calls Nexus.resetEdges. The Reset button's enabled state works as a small state
 * machine: Apply turns it on, Reset turns it off, and the owner can override both buttons through
 * setResetButtons. The owner refreshes the fields with setLabels and, with setEdgesMode, decides
 * whether the sign checkboxes can be used.
 */
package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import main.Nexus;

public class Panel_Edges extends JPanel {

	private static final long serialVersionUID = 1L; 
	private Nexus caller;
	
	private JCheckBox negEdges;
	private JCheckBox posEdges;
	private JLabel label1;
	private JLabel label2;
	private JLabel minLabel;
	private JLabel maxLabel;
	private JButton buttonReset;
	private JButton buttonApply;
	private JFormattedTextField edgesMin;
	private JFormattedTextField edgesMax;
	/**
	 * Shared by both bound fields; it always shows at least one decimal and at most three. For
	 * example, 2 displays as "2.0" and 1.23456 as "1.235".
	 */
	private DecimalFormat decimalFormat;

	public Panel_Edges(Nexus nexus) {
		super();
		caller = nexus;
		DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols();
		// The decimal separator is fixed to '.' whatever the default locale, so values are typed
		// and shown the same way everywhere.
		decimalSymbols.setDecimalSeparator('.');
		decimalFormat = new DecimalFormat("#0.0##", decimalSymbols);
		initGUI();
	}
	
	private void initGUI() {
		setBorder(BorderFactory.createTitledBorder(null, "Edge selection",
				TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION,
				new Font("Dialog", Font.BOLD, 12), new Color(26, 26, 26)));
	    
		GroupLayout EdgesLayout = new GroupLayout(this);
		setLayout(EdgesLayout);
	    
		buttonApply = new JButton();
		buttonApply.setText("Apply");
		buttonApply.setSize(80, 21);
		buttonApply.setToolTipText("Apply new bounds to the set of edges, removing any edge above or below the given thresholds");
		buttonApply.addActionListener(new ActionListener () {
			@Override
			public void actionPerformed(ActionEvent e) {
				// getValue returns the field's last committed value. DecimalFormat parsing can
				// give a Long for whole numbers and a Double otherwise, so the code casts to
				// Number before converting to double.
				Double min = ((Number) edgesMin.getValue()).doubleValue();
				Double max = ((Number) edgesMax.getValue()).doubleValue();
				boolean pos = posEdges.isSelected();
				boolean neg = negEdges.isSelected();
				caller.removeEdges(min, max, pos, neg);
				// After bounds are applied, the user can undo them with Reset.
				buttonReset.setEnabled(true);
			}
		});
	    
		buttonReset = new JButton();
		buttonReset.setText("Reset");
		buttonReset.setPreferredSize(new Dimension(14, 7));
		buttonReset.setToolTipText("Reset list of edges to state before any changes were applied");
		buttonReset.setSize(80, 21);
		buttonReset.addActionListener(new ActionListener () {
			@Override
			public void actionPerformed(ActionEvent e) {
				caller.resetEdges();
				// Reset disables itself until the next Apply, so it cannot be pressed twice in a
				// row.
				buttonReset.setEnabled(false);
			}
		});
	    
		label1 = new JLabel();
		label1.setText("Remove edges with max. absolute weight above");
	    
		edgesMax = new JFormattedTextField(decimalFormat);
		edgesMax.setHorizontalAlignment(SwingConstants.RIGHT);
		edgesMax.setToolTipText("Enter new upper bound for edge weights");
	    
		maxLabel = new JLabel();
		maxLabel.setText("Current max. absolute edge weight:");
	    
		label2 = new JLabel();
		label2.setText("Remove edges with min. absolute weight below");

		edgesMin = new JFormattedTextField(decimalFormat);
		edgesMin.setHorizontalAlignment(SwingConstants.RIGHT);
		edgesMin.setToolTipText("Enter new lower bound for edge weights");
	    
		minLabel = new JLabel();
		minLabel.setText("Current min. absolute edge weight:");
	    
		posEdges = new JCheckBox();
		posEdges.setText("Remove positive edges");
	    
		negEdges = new JCheckBox();
		negEdges.setText("Remove negative edges");
	    
		// The rows run top to bottom: the max field and its label, the current-max text, the min
		// field and its label, the current-min text, a stretchable gap, the positive checkbox,
		// then the negative checkbox sharing a baseline with Reset and Apply.
		EdgesLayout.setVerticalGroup(EdgesLayout.createSequentialGroup()
			.addGroup(EdgesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(edgesMax, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
				.addComponent(label1, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
			.addComponent(maxLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(EdgesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(edgesMin, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
				.addComponent(label2, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
			.addComponent(minLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 1, Short.MAX_VALUE)
			.addComponent(posEdges, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 0, GroupLayout.PREFERRED_SIZE)
			.addGroup(EdgesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(buttonApply, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
				.addComponent(buttonReset, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
				.addComponent(negEdges, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
			.addContainerGap());
		// The left column holds the checkboxes (231 wide) and is followed by a stretchable gap and
		// the two 80-wide buttons. Below that, the 347-wide labels sit beside their 61-wide
		// fields. The current-value texts span the full width, with a preferred width of 421.
		EdgesLayout.setHorizontalGroup(EdgesLayout.createSequentialGroup()
			.addContainerGap()
			.addGroup(EdgesLayout.createParallelGroup()
				.addGroup(GroupLayout.Alignment.LEADING, EdgesLayout.createSequentialGroup()
					.addGroup(EdgesLayout.createParallelGroup()
						.addComponent(negEdges, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 231, GroupLayout.PREFERRED_SIZE)
						.addComponent(posEdges, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 231, GroupLayout.PREFERRED_SIZE))
					.addGap(0, 19, Short.MAX_VALUE)
					.addComponent(buttonReset, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 1, GroupLayout.PREFERRED_SIZE)
					.addComponent(buttonApply, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
				.addGroup(EdgesLayout.createSequentialGroup()
					.addGroup(EdgesLayout.createParallelGroup()
						.addComponent(label2, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 347, GroupLayout.PREFERRED_SIZE)
						.addComponent(label1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 347, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(EdgesLayout.createParallelGroup()
						.addGroup(EdgesLayout.createSequentialGroup()
							.addComponent(edgesMin, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE))
						.addGroup(EdgesLayout.createSequentialGroup()
							.addComponent(edgesMax, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)))
					.addGap(0, 0, Short.MAX_VALUE))
				.addComponent(maxLabel, GroupLayout.Alignment.LEADING, 0, 421, Short.MAX_VALUE)
				.addComponent(minLabel, GroupLayout.Alignment.LEADING, 0, 421, Short.MAX_VALUE))
			.addContainerGap());
	}
	
	/**
	 * The status texts use plain Double string conversion, while the editable fields go through
	 * decimalFormat. So 0.123456 shows in full in the label but as "0.123" in the field. Both
	 * checkboxes are also cleared, so a fresh state starts with no sign-based removal.
	 */
	public void setLabels(Double min, Double max)	{
		maxLabel.setText("Current max. absolute edge weight: " + max);
		minLabel.setText("Current min. absolute edge weight: " + min);
		edgesMax.setValue(max);
		edgesMin.setValue(min);
		posEdges.setSelected(false);
		negEdges.setSelected(false);
	}
	
	/**
	 * Lets the owner set both buttons directly, overriding the Apply and Reset toggling done by
	 * the listeners.
	 */
	public void setResetButtons(boolean reset, boolean apply) {
		buttonReset.setEnabled(reset);
		buttonApply.setEnabled(apply);
	}
	
	/**
	 * Clearing the boxes when disabling ensures that a later Apply sends false for both signs
	 * rather than a stale selection the user can no longer change.
	 */
	public void setEdgesMode(boolean bool)		{
		posEdges.setEnabled(bool);
		negEdges.setEnabled(bool);
		if (!bool) {
			posEdges.setSelected(false);
			negEdges.setSelected(false);
		}
	}
}
