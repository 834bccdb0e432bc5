/*
 * Builds a three-tab Swing panel (GML graph, CSV matrix, TXT edgelist) whose controls edit the
 * file-input options held in a shared Settings object. Each combo box writes a boolean into
 * Settings as soon as its selection changes. Each text field writes its text only when it loses
 * focus. Each tab's Open button calls the Nexus's loadFile with the key "gml", "csv" or "txt".
 * refreshSettings copies the stored values back into the controls, and it only works after the
 * constructor has run initGUI, because initGUI creates every control it touches.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import main.Nexus;
import main.Settings;

// panel to specify input settings for different file formats
public class Panel_FileIn extends JTabbedPane {

	/**
	 * Fixed because JTabbedPane is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	// instance variables
	private Nexus caller;
	/**
	 * Shared settings reference, stored as given rather than copied: the listeners below write
	 * into it and refreshSettings reads from it.
	 */
	private Settings set;
	
	// GUI objects
	private JPanel GML;
	private JPanel CSV;
	private JPanel TXT;
	private JButton TXTbutton;
	private JButton CSVbutton;
	private JButton GMLbutton;
	/**
	 * For all three combo boxes, index 0 means true and index 1 means false in the matching
	 * Settings boolean, and refreshSettings applies the same mapping in reverse.
	 */
	private JComboBox TXTactors;
	private JComboBox CSVactors;
	private JComboBox GMLactors;
	/**
	 * Text fields hold string options; a value typed here reaches Settings only once the field
	 * loses focus.
	 */
	private JTextField TXTstringdelim;
	private JTextField CSVtextsep;
	private JTextField CSVvaluesep;
	private JTextField GMLedgelabel;
	private JTextField GMLnodelabel;
	/**
	 * Labels carry fixed text only and have no listeners.
	 */
	private JLabel TXTlabel2;
	private JLabel TXTlabel1;
	private JLabel CSVlabel3;
	private JLabel CSVlabel2;
	private JLabel CSVlabel1;
	private JLabel GMLlabel3;
	private JLabel GMLlabel2;
	private JLabel GMLlabel1;
	
	/**
	 * Controls start with empty text and index 0 selected; call refreshSettings afterwards to show
	 * the values already stored in Settings.
	 */
	public Panel_FileIn(Nexus nexus, Settings settings){
		caller = nexus;
		set = settings;
		initGUI();
	}
	
	/**
	 * Adds the tabs in the order GML, CSV, TXT, so their tab indices are 0, 1 and 2. Each tab is
	 * built the same way: a JPanel with its own GroupLayout, components created in brace blocks,
	 * then horizontal and vertical groups. GroupLayout adds components to the panel when they join
	 * a group, so every component must appear in both groups of its tab.
	 */
	private void initGUI(){
		this.setVisible(true);
		
		GML = new JPanel();
		GroupLayout GMLlayout = new GroupLayout(GML);
		this.addTab("GML graph", null, GML, null);
		GML.setLayout(GMLlayout);
		{
			GMLactors = new JComboBox();
			// Index 0 ("Source") maps to true and index 1 ("Target") maps to false.
			ComboBoxModel GMLactorsModel = new DefaultComboBoxModel(
					new String[] { "Source", "Target" });
			GMLactors.setModel(GMLactorsModel);
			// The width that ends up on screen comes from the 95 given in the horizontal group
			// below, which the layout applies when it positions the component.
			GMLactors.setSize(95, 21);
			GMLactors.setToolTipText("Selects which set of nodes the one-mode projection is performed onto");
			GMLactors.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Any index other than 0 is stored as false.
					int index = GMLactors.getSelectedIndex();
					set.set_GMLin_actorsFirst(index == 0);
				}
			});
		}
		{
			GMLlabel1 = new JLabel();
			GMLlabel1.setText("Project onto which set of nodes?");
		}
		{
			GMLlabel2 = new JLabel();
			GMLlabel2.setText("GML node label");
		}
		{
			GMLlabel3 = new JLabel();
			GMLlabel3.setText("GML edge weight label");
		}
		{
			GMLbutton = new JButton();
			GMLbutton.setText("Open");
			GMLbutton.setSize(80, 21);
			GMLbutton.setToolTipText("Load GML file and continue");
			GMLbutton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Sends only the format key; the panel passes no option values with it.
					caller.loadFile("gml");
				}
			});
		}
		{
			GMLnodelabel = new JTextField();
			// The same font and right alignment are used for every input field in this panel.
			GMLnodelabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
			GMLnodelabel.setHorizontalAlignment(SwingConstants.RIGHT);
			GMLnodelabel
					.setToolTipText("Specifies which label is used in the GML file to identify node names");
			// FocusListener is implemented directly, so focusGained needs an empty body; an empty
			// field stores the empty string.
			GMLnodelabel.addFocusListener(new FocusListener() {
				public void focusLost(FocusEvent e) {
					// Writes on focus loss rather than per keystroke, so the setter sees only the
					// finished text.
					set.set_GMLin_nodeLabel(GMLnodelabel.getText());
				}

				public void focusGained(FocusEvent e) {
				}
			});
		}
		{
			GMLedgelabel = new JTextField();
			GMLedgelabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
			GMLedgelabel.setHorizontalAlignment(SwingConstants.RIGHT);
			GMLedgelabel
					.setToolTipText("Specifies which label is used to identify edge weights");
			GMLedgelabel.addFocusListener(new FocusListener() {
				public void focusLost(FocusEvent e) {
					// Same focus-loss write as the node label field, but into the edge label
					// setting.
					set.set_GMLin_edgeLabel(GMLedgelabel.getText());
				}

				public void focusGained(FocusEvent e) {
				}
			});
		}
		{
			// Lays out two rows side by side. The first row holds the combo box at 95, then label1
			// with minimum 0 and preferred 308, which stretches. The second row holds both text
			// fields stacked in a 72-wide column, the two labels in a 184-wide column, a flexible
			// gap (0 minimum, 81 preferred) that takes any extra width, and the 80-wide button.
			// The second row's preferred width is 72 + 184 + 81 + 80 = 417 plus one related gap.
			GMLlayout
					.setHorizontalGroup(GMLlayout
							.createSequentialGroup()
							.addContainerGap()
							.addGroup(
									GMLlayout
											.createParallelGroup()
											.addGroup(
													javax.swing.GroupLayout.Alignment.LEADING,
													GMLlayout
															.createSequentialGroup()
															.addGroup(
																	GMLlayout
																			.createParallelGroup()
																			.addComponent(
																					GMLedgelabel,
																					javax.swing.GroupLayout.Alignment.LEADING,
																					GroupLayout.PREFERRED_SIZE,
																					72,
																					GroupLayout.PREFERRED_SIZE)
																			.addComponent(
																					GMLnodelabel,
																					javax.swing.GroupLayout.Alignment.LEADING,
																					GroupLayout.PREFERRED_SIZE,
																					72,
																					GroupLayout.PREFERRED_SIZE))
															.addPreferredGap(
																	javax.swing.LayoutStyle.ComponentPlacement.RELATED)
															.addGroup(
																	GMLlayout
																			.createParallelGroup()
																			.addComponent(
																					GMLlabel2,
																					javax.swing.GroupLayout.Alignment.LEADING,
																					GroupLayout.PREFERRED_SIZE,
																					184,
																					GroupLayout.PREFERRED_SIZE)
																			.addComponent(
																					GMLlabel3,
																					javax.swing.GroupLayout.Alignment.LEADING,
																					GroupLayout.PREFERRED_SIZE,
																					184,
																					GroupLayout.PREFERRED_SIZE))
															.addGap(0, 81,
																	Short.MAX_VALUE)
															.addComponent(
																	GMLbutton,
																	GroupLayout.PREFERRED_SIZE,
																	80,
																	GroupLayout.PREFERRED_SIZE))
											.addGroup(
													javax.swing.GroupLayout.Alignment.LEADING,
													GMLlayout
															.createSequentialGroup()
															.addComponent(
																	GMLactors,
																	GroupLayout.PREFERRED_SIZE,
																	95,
																	GroupLayout.PREFERRED_SIZE)
															.addPreferredGap(
																	javax.swing.LayoutStyle.ComponentPlacement.RELATED)
															.addComponent(
																	GMLlabel1, 0,
																	308,
																	Short.MAX_VALUE)))
							.addContainerGap());
			// Lays out three rows, each baseline-aligned, with unrelated gaps between them. The
			// text fields are held at 21 pixels high. In the third row, the edge-label pair is
			// top-aligned next to a gap (0 minimum, 18 preferred) followed by the 21-high button.
			// That row's preferred height is therefore 18 + 21 = 39, and the button sits at its
			// bottom edge.
			GMLlayout
					.setVerticalGroup(GMLlayout
							.createSequentialGroup()
							.addContainerGap()
							.addGroup(
									GMLlayout
											.createParallelGroup(GroupLayout.Alignment.BASELINE)
											.addComponent(
													GMLactors,
													javax.swing.GroupLayout.Alignment.BASELINE,
													GroupLayout.PREFERRED_SIZE,
													GroupLayout.PREFERRED_SIZE,
													GroupLayout.PREFERRED_SIZE)
											.addComponent(
													GMLlabel1,
													javax.swing.GroupLayout.Alignment.BASELINE,
													GroupLayout.PREFERRED_SIZE,
													GroupLayout.PREFERRED_SIZE,
													GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(
									LayoutStyle.ComponentPlacement.UNRELATED)
							.addGroup(
									GMLlayout
											.createParallelGroup(GroupLayout.Alignment.BASELINE)
											.addComponent(
													GMLnodelabel,
													javax.swing.GroupLayout.Alignment.BASELINE,
													GroupLayout.PREFERRED_SIZE,
													21,
													GroupLayout.PREFERRED_SIZE)
											.addComponent(
													GMLlabel2,
													javax.swing.GroupLayout.Alignment.BASELINE,
													GroupLayout.PREFERRED_SIZE,
													GroupLayout.PREFERRED_SIZE,
													GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
							.addGroup(
									GMLlayout
											.createParallelGroup()
											.addGroup(
													javax.swing.GroupLayout.Alignment.LEADING,
													GMLlayout
															.createParallelGroup(GroupLayout.Alignment.BASELINE)
															.addComponent(
																	GMLedgelabel,
																	javax.swing.GroupLayout.Alignment.BASELINE,
																	GroupLayout.PREFERRED_SIZE,
																	21,
																	GroupLayout.PREFERRED_SIZE)
															.addComponent(
																	GMLlabel3,
																	javax.swing.GroupLayout.Alignment.BASELINE,
																	GroupLayout.PREFERRED_SIZE,
																	GroupLayout.PREFERRED_SIZE,
																	GroupLayout.PREFERRED_SIZE))
											.addGroup(
													javax.swing.GroupLayout.Alignment.LEADING,
													GMLlayout
															.createSequentialGroup()
															.addGap(0, 18,
																	Short.MAX_VALUE)
															.addComponent(
																	GMLbutton,
																	GroupLayout.PREFERRED_SIZE,
																	21,
																	GroupLayout.PREFERRED_SIZE)))
							.addContainerGap());
		}
		
		// The CSV tab sets its layout before adding the tab; the order makes no difference,
		// because the layout is complete before the panel is shown.
		CSV = new JPanel();
		GroupLayout CSVlayout = new GroupLayout(CSV);
		CSV.setLayout(CSVlayout);
		this.addTab("CSV matrix", null, CSV, null);
		{
			CSVactors = new JComboBox();
			ComboBoxModel CSVactorsModel = new DefaultComboBoxModel(new String[] {
					"Columns", "Rows" });
			CSVactors.setModel(CSVactorsModel);
			CSVactors.setSize(95, 21);
			CSVactors
					.setToolTipText("Selects which set of nodes the one-mode projection is performed onto");
			CSVactors.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int index = CSVactors.getSelectedIndex();
					// Any index other than 0 is stored as false.
					set.set_CSVin_actorsInRowOne(index == 0);
				}
			});
		}
		{
			CSVtextsep = new JTextField();
			CSVtextsep.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
			CSVtextsep.setHorizontalAlignment(SwingConstants.RIGHT);
			CSVtextsep
					.setToolTipText("Specifies the character or character sequence used as string delimiter in the SCV input file");
			CSVtextsep.addFocusListener(new FocusListener() {
				public void focusLost(FocusEvent e) {
					// Stores the text separator on focus loss; an empty field stores the empty
					// string.
					set.set_CSVin_textSeparator(CSVtextsep.getText());
				}

				public void focusGained(FocusEvent e) {
				}
			});
		}
		{
			CSVvaluesep = new JTextField();
			CSVvaluesep.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
			CSVvaluesep.setHorizontalAlignment(SwingConstants.RIGHT);
			CSVvaluesep
					.setToolTipText("Specifies the character or character sequence used to separate fields in the CSV input file");
			CSVvaluesep.addFocusListener(new FocusListener() {
				public void focusLost(FocusEvent e) {
					// Stores the value separator on focus loss, the same way as the text separator
					// field.
					set.set_CSVin_valueSeparator(CSVvaluesep.getText());
				}

				public void focusGained(FocusEvent e) {
				}
			});
		}
		{
			CSVbutton = new JButton();
			CSVbutton.setText("Open");
			CSVbutton.setSize(80, 21);
			CSVbutton.setToolTipText("Load CSV file and continue");
			CSVbutton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Sends only the "csv" key; the separators and orientation stay in Settings.
					caller.loadFile("csv");
				}
			});
		}
		{
			CSVlabel1 = new JLabel();
			CSVlabel1.setText("Project onto rows or columns?");
		}
		{
			CSVlabel2 = new JLabel();
			CSVlabel2.setText("CSV value separator");
		}
		{
			CSVlabel3 = new JLabel();
			CSVlabel3.setText("CSV text separator");
		}
		{
			// Mirrors the GML tab: the combo row uses 95 plus 308, and the second row uses 72 +
			// 182 + 83 + 80, which also adds up to 417 plus one related gap. The two labels share
			// one parallel column, so their order in that group does not affect placement.
			CSVlayout.setHorizontalGroup(CSVlayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(CSVlayout.createParallelGroup().addGroup(
							javax.swing.GroupLayout.Alignment.LEADING,
							CSVlayout.createSequentialGroup()
									.addComponent(CSVactors,
											GroupLayout.PREFERRED_SIZE, 95,
											GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(
											javax.swing.LayoutStyle.ComponentPlacement.RELATED)
									.addComponent(CSVlabel1, 0, 308,
											Short.MAX_VALUE))
							.addGroup(
									javax.swing.GroupLayout.Alignment.LEADING,
									CSVlayout
											.createSequentialGroup()
											.addGroup(
													CSVlayout
															.createParallelGroup()
															.addComponent(
																	CSVvaluesep,
																	javax.swing.GroupLayout.Alignment.LEADING,
																	GroupLayout.PREFERRED_SIZE,
																	72,
																	GroupLayout.PREFERRED_SIZE)
															.addComponent(
																	CSVtextsep,
																	javax.swing.GroupLayout.Alignment.LEADING,
																	GroupLayout.PREFERRED_SIZE,
																	72,
																	GroupLayout.PREFERRED_SIZE))
											.addPreferredGap(
													javax.swing.LayoutStyle.ComponentPlacement.RELATED)
											.addGroup(
													CSVlayout
															.createParallelGroup()
															.addComponent(
																	CSVlabel3,
																	javax.swing.GroupLayout.Alignment.LEADING,
																	GroupLayout.PREFERRED_SIZE,
																	182,
																	GroupLayout.PREFERRED_SIZE)
															.addComponent(
																	CSVlabel2,
																	javax.swing.GroupLayout.Alignment.LEADING,
																	GroupLayout.PREFERRED_SIZE,
																	182,
																	GroupLayout.PREFERRED_SIZE))
											.addGap(0, 83, Short.MAX_VALUE)
											.addComponent(CSVbutton,
													GroupLayout.PREFERRED_SIZE,
													80,
													GroupLayout.PREFERRED_SIZE)))
					.addContainerGap());
			// Vertically, the value-separator field pairs with label2 in the middle row. The
			// text-separator field pairs with label3 in the bottom row, beside the button. The
			// button has a flexible top gap (18 preferred), so the bottom band's preferred height
			// is 39.
			CSVlayout.setVerticalGroup(CSVlayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(
							CSVlayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(CSVactors,
									javax.swing.GroupLayout.Alignment.BASELINE,
									GroupLayout.PREFERRED_SIZE,
									GroupLayout.PREFERRED_SIZE,
									GroupLayout.PREFERRED_SIZE)
								.addComponent(CSVlabel1,
									javax.swing.GroupLayout.Alignment.BASELINE,
									GroupLayout.PREFERRED_SIZE,
									GroupLayout.PREFERRED_SIZE,
									GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
					.addGroup(
							CSVlayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(CSVvaluesep,
									javax.swing.GroupLayout.Alignment.BASELINE,
									GroupLayout.PREFERRED_SIZE,
									21,
									GroupLayout.PREFERRED_SIZE)
								.addComponent(CSVlabel2,
									javax.swing.GroupLayout.Alignment.BASELINE,
									GroupLayout.PREFERRED_SIZE,
									GroupLayout.PREFERRED_SIZE,
									GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
					.addGroup(
							CSVlayout.createParallelGroup()
								.addGroup(
									javax.swing.GroupLayout.Alignment.LEADING,
									CSVlayout
										.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(CSVtextsep,
											javax.swing.GroupLayout.Alignment.BASELINE,
											GroupLayout.PREFERRED_SIZE,
											21,
											GroupLayout.PREFERRED_SIZE)
										.addComponent(CSVlabel3,
											javax.swing.GroupLayout.Alignment.BASELINE,
											GroupLayout.PREFERRED_SIZE,
											GroupLayout.PREFERRED_SIZE,
											GroupLayout.PREFERRED_SIZE))
								.addGroup(
									javax.swing.GroupLayout.Alignment.LEADING,
									CSVlayout.createSequentialGroup()
										.addGap(0, 18, Short.MAX_VALUE)
										.addComponent(CSVbutton,
											GroupLayout.PREFERRED_SIZE,
											21,
											GroupLayout.PREFERRED_SIZE)))
					.addContainerGap());
		}

		// The TXT tab has only one text option, so both its horizontal and vertical layouts are
		// simpler than in the other two tabs.
		TXT = new JPanel();
		GroupLayout TXTlayout = new GroupLayout(TXT);
		this.addTab("TXT edgelist", null, TXT, null);
		TXT.setLayout(TXTlayout);
		{
			TXTactors = new JComboBox();
			ComboBoxModel TXTactorsModel = new DefaultComboBoxModel(new String[] {
					"Left", "Right" });
			TXTactors.setModel(TXTactorsModel);
			TXTactors.setSize(95, 21);
			TXTactors
					.setToolTipText("Selects which set of nodes the one-mode projection is performed onto");
			TXTactors.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int index = TXTactors.getSelectedIndex();
					// Any index other than 0 stores false in TXTin_actorsFirst.
					set.set_TXTin_actorsFirst(index == 0);
				}
			});
		}
		{
			TXTstringdelim = new JTextField();
			TXTstringdelim.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
			TXTstringdelim.setHorizontalAlignment(SwingConstants.RIGHT);
			TXTstringdelim
					.setToolTipText("Specifies which character or sequence of characters is used as string delimiter in the input file");
			TXTstringdelim.addFocusListener(new FocusListener() {
				public void focusLost(FocusEvent e) {
					// Stores the delimiter on focus loss; an empty field stores the empty string.
					set.set_TXTin_stringDelimiter(TXTstringdelim.getText());
				}

				public void focusGained(FocusEvent e) {
				}
			});
		}
		{
			TXTlabel1 = new JLabel();
			TXTlabel1.setText("Project onto which set of nodes?");
		}
		{
			TXTlabel2 = new JLabel();
			TXTlabel2.setText("Edge list string delimiter");
		}
		{
			TXTbutton = new JButton();
			TXTbutton.setText("Open");
			TXTbutton.setSize(80, 21);
			TXTbutton.setToolTipText("Load TXT file and continue");
			TXTbutton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Sends only the "txt" key to the Nexus.
					caller.loadFile("txt");
				}
			});
		}
		{
			// Uses a single column of rows. The delimiter row runs 72 + 198 + 67 + 80, which gives
			// the same 417 plus one related gap as the other tabs, so all three tabs share a
			// preferred width.
			TXTlayout.setHorizontalGroup(TXTlayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(TXTlayout.createParallelGroup().addGroup(
							javax.swing.GroupLayout.Alignment.LEADING,
							TXTlayout.createSequentialGroup().addComponent(
									TXTactors, GroupLayout.PREFERRED_SIZE, 95,
									GroupLayout.PREFERRED_SIZE).addPreferredGap(
									javax.swing.LayoutStyle.ComponentPlacement.RELATED)
									.addComponent(TXTlabel1, 0, 308,
											Short.MAX_VALUE)).addGroup(
							javax.swing.GroupLayout.Alignment.LEADING,
							TXTlayout.createSequentialGroup().addComponent(
									TXTstringdelim, GroupLayout.PREFERRED_SIZE,
									72, GroupLayout.PREFERRED_SIZE).addPreferredGap(
									javax.swing.LayoutStyle.ComponentPlacement.RELATED)
									.addComponent(TXTlabel2,
											GroupLayout.PREFERRED_SIZE, 198,
											GroupLayout.PREFERRED_SIZE).addGap(0, 67,
											Short.MAX_VALUE).addComponent(
											TXTbutton, GroupLayout.PREFERRED_SIZE,
											80, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap());
			// Unlike the other tabs, the button sits on its own row beneath the delimiter row. A
			// flexible gap (0 minimum, 30 preferred) separates them, so the button drops toward
			// the bottom when the panel is taller.
			TXTlayout.setVerticalGroup(TXTlayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(
							TXTlayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(TXTactors,
									javax.swing.GroupLayout.Alignment.BASELINE,
									GroupLayout.PREFERRED_SIZE,
									GroupLayout.PREFERRED_SIZE,
									GroupLayout.PREFERRED_SIZE)
							.addComponent(TXTlabel1,
									javax.swing.GroupLayout.Alignment.BASELINE,
									GroupLayout.PREFERRED_SIZE,
									GroupLayout.PREFERRED_SIZE,
									GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
					.addGroup(
							TXTlayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(TXTstringdelim,
									javax.swing.GroupLayout.Alignment.BASELINE,
									GroupLayout.PREFERRED_SIZE,
									21,
									GroupLayout.PREFERRED_SIZE)
							.addComponent(TXTlabel2,
									javax.swing.GroupLayout.Alignment.BASELINE,
									GroupLayout.PREFERRED_SIZE,
									GroupLayout.PREFERRED_SIZE,
									GroupLayout.PREFERRED_SIZE))
					.addGap(0, 30, Short.MAX_VALUE)
					.addComponent(TXTbutton, GroupLayout.PREFERRED_SIZE, 21,
							GroupLayout.PREFERRED_SIZE)
					.addContainerGap());
		}
	}
	
	// refresh setting-based GUI objects
	public void refreshSettings(){
        // Pushes every stored option into its control. setText does not fire focus events, so
        // these calls do not write the text back into Settings.
        this.TXTstringdelim.setText(set.get_TXTin_stringDelimiter());
        this.CSVtextsep.setText(set.get_CSVin_textSeparator());
        this.CSVvaluesep.setText(set.get_CSVin_valueSeparator());
        this.GMLedgelabel.setText(set.get_GMLin_edgeLabel());
        this.GMLnodelabel.setText(set.get_GMLin_nodeLabel());
        
        // Maps true to index 0 and false to index 1, matching the listeners. Setting the index may
        // fire the combo's action listener, which writes that same boolean back into set, so the
        // round trip leaves Settings unchanged.
        if(set.get_TXTin_actorsFirst()){ this.TXTactors.setSelectedIndex(0); }
        else{ this.TXTactors.setSelectedIndex(1); }
        if(set.get_CSVin_actorsInRowOne()){ this.CSVactors.setSelectedIndex(0); }
        else{ this.CSVactors.setSelectedIndex(1); }
        if(set.get_GMLin_actorsFirst()){ this.GMLactors.setSelectedIndex(0); }
        else{ this.GMLactors.setSelectedIndex(1); }
	}
	
}
