/*
 * A small window that shows a block of text read-only. The constructor builds a wrapping,
 * non-editable text area inside a scroll pane, with a Close button below it, and display sets the
 * title, appends the text and shows the window.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

public class TextDialog extends javax.swing.JFrame {
	private static final long serialVersionUID = 1L;
	private javax.swing.JPanel panel;
	private javax.swing.JTextArea text;
	private javax.swing.JScrollPane scrollPane;
	private javax.swing.JButton buttonClose;
	
	public TextDialog() {
		initGUI();
	}
	
	private void initGUI() {
		// DISPOSE_ON_CLOSE makes closing from the title bar release the window just as the Close
		// button does.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		panel = new javax.swing.JPanel();
		javax.swing.GroupLayout panelLayout = new javax.swing.GroupLayout(panel);
		panel.setLayout(panelLayout);
		getContentPane().add(panel, BorderLayout.CENTER);
		{
			buttonClose = new javax.swing.JButton();
			buttonClose.setText("Close");
			buttonClose.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					closeDialog();
				}
			});
		}
		{
			text = new javax.swing.JTextArea();
			text.setWrapStyleWord(true);
			text.setLineWrap(true);
			text.setEditable(false);
		}
		{
			scrollPane = new javax.swing.JScrollPane();
			scrollPane.setViewportView(text);
		}
		// The scroll pane takes all the width, while the button row puts a stretchable gap before
		// the 84-pixel button, so the button sits at the right edge.
		panelLayout.setHorizontalGroup(panelLayout.createSequentialGroup()
			.addContainerGap()
			.addGroup(panelLayout.createParallelGroup()
				.addComponent(scrollPane, javax.swing.GroupLayout.Alignment.LEADING, 0, 425, Short.MAX_VALUE)
				.addGroup(javax.swing.GroupLayout.Alignment.LEADING, panelLayout.createSequentialGroup()
					.addGap(0, 341, Short.MAX_VALUE)
					.addComponent(buttonClose, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)))
			.addContainerGap());
		// Vertically only the scroll pane grows; the button keeps its 21-pixel height below an
		// unrelated-size gap.
		panelLayout.setVerticalGroup(panelLayout.createSequentialGroup()
			.addContainerGap()
			.addComponent(scrollPane, 0, 255, Short.MAX_VALUE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
			.addComponent(buttonClose, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
			.addContainerGap());
		// pack lays the components out first, then the fixed 600x480 size replaces the packed
		// size, and a null reference centres the window on screen.
		pack();
		setSize(600, 480);
		setLocationRelativeTo(null);
	}
	
	public void display(String title, String log) {
		setTitle(title);
		// append adds to any text already there, so calling display twice on the same instance
		// shows both texts.
		text.append(log);
		setVisible(true);
	}
	
	protected void closeDialog() {
		setVisible(false);
		dispose();
	}	
}
