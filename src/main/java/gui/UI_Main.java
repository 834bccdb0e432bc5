/*
 * The main application window lays out five panels at fixed positions and shows them two at a time
 * as one of three pages. It forwards state updates from the Nexus controller to the matching
 * panel. The menu bar and most panels are given the controller when built, and closing the window
 * is routed to the controller instead of closing directly. The window also wraps one shared file
 * chooser and the option dialogs, so the controller can ask for files, warnings and confirmations.
 */
package gui;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import main.Nexus;
import main.Settings;

public class UI_Main extends javax.swing.JFrame {
	
	private final static String progTitle = "SICOP";
	private final static String aboutTitle = "About SICOP";
	private final static String progAbout = 
			"SIgnificant CO-interaction Pattern finder\n" +
			"Version 1.00\n\n" +
			"\u00A92010-2013, Alex Example\n" +
			"alex@mail.example\n\n" +
			"SICOP comes with ABSOLUTELY NO WARRANTY\n" +
			"It is free software, and you are welcome to modify and\n" +
			"redistribute it under certain conditions. Please refer to\n" +
			"the license in your installation folder for details.\n\n";
	
	
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Receives the quit request and is passed to the menu bar and panels; set is shared with the
	 * settings and file panels.
	 */
	private Nexus caller;
	private Settings set;
	
	private MenuBar menuBar;
	
	private Panel_Settings panel_Settings;
	private Panel_Edges panel_Edges;
	private Panel_Compute panel_Compute;
	private Panel_FileOut panel_FileOut;
	private Panel_FileIn panel_FileIn;
	
	/**
	 * One chooser is kept for the window's lifetime, so it remembers the last folder between
	 * dialogs.
	 */
	private JFileChooser filechooser; 
	
	public UI_Main(Nexus nexus, Settings settings) {
		caller = nexus;
		set = settings;
		initGUI();
		// refreshSettings reads from the panels, so it must run after initGUI has built them.
		refreshSettings();
		filechooser = new JFileChooser();
	}
	
	private void initGUI() {
		// With a null layout every panel is placed by the absolute bounds below, and panels with
		// the same bounds overlap, so the showPage methods keep only one of each overlapping group
		// visible.
		this.getContentPane().setLayout(null);
		this.setTitle(progTitle);
		// The window never closes by itself; caller.quit() decides what happens when the user
		// closes it.
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowListener() {
			public void windowClosing(WindowEvent we) {
				caller.quit();
			}
			public void windowActivated(WindowEvent we) {}
			public void windowClosed(WindowEvent we) {}
			public void windowDeactivated(WindowEvent we) {}
			public void windowDeiconified(WindowEvent we) {}
			public void windowIconified(WindowEvent we) {}
			public void windowOpened(WindowEvent we) {}
		});
		
		menuBar = new MenuBar(caller);
		setJMenuBar(menuBar);
		
		panel_Settings = new Panel_Settings(set);
		panel_Settings.setBounds(12, 10, 454, 170);
		getContentPane().add(panel_Settings);
			
		panel_FileIn = new Panel_FileIn(caller, set);
		panel_FileIn.setBounds(12, 186, 454, 170);
		getContentPane().add(panel_FileIn);
			
		panel_Edges = new Panel_Edges(caller);
		panel_Edges.setBounds(12, 10, 454, 170);
		getContentPane().add(panel_Edges);
		
		panel_Compute = new Panel_Compute(caller);
		panel_Compute.setBounds(12, 186, 454, 170);
		getContentPane().add(panel_Compute);
		
		panel_FileOut = new Panel_FileOut(caller, set);
		panel_FileOut.setBounds(12, 186, 454, 170);
		getContentPane().add(panel_FileOut);
		
		pack();
		// The fixed 480x420 size replaces the packed size, which means little under a null layout.
		this.setSize(480, 420);
	}

	/**
	 * Page 1 shows the settings above the input-file panel, with the settings menu enabled.
	 */
	public void showPage1() {
		panel_Settings.setVisible(true);
		panel_FileIn.setVisible(true);
		panel_Edges.setVisible(false);
		panel_Compute.setVisible(false);
		panel_FileOut.setVisible(false);
		menuBar.enableSettings(true);
	}

	/**
	 * Page 2 shows the edge controls above the compute panel, with the settings menu disabled on
	 * this page.
	 */
	public void showPage2() {
		panel_Settings.setVisible(false);
		panel_FileIn.setVisible(false);
		panel_Edges.setVisible(true);
		panel_Compute.setVisible(true);
		panel_FileOut.setVisible(false);
		menuBar.enableSettings(false);
	}

	/**
	 * Page 3 keeps the edge controls and puts the output-file panel in place of the compute panel,
	 * and the settings menu is enabled again.
	 */
	public void showPage3() {
		panel_Settings.setVisible(false);
		panel_FileIn.setVisible(false);
		panel_Edges.setVisible(true);
		panel_Compute.setVisible(false);
		panel_FileOut.setVisible(true);
		menuBar.enableSettings(true);
	}

	/**
	 * Only the three panels built with the settings object are refreshed; call this after the
	 * settings change so they show the new values.
	 */
	public void refreshSettings() {
		panel_Settings.refreshSettings();
		panel_FileIn.refreshSettings();
		panel_FileOut.refreshSettings();
	}
	
	public void setEdgesInLabels(Double min, Double max) {
		panel_Edges.setLabels(min, max);
	}
	
	public void setEdgesInButtons(boolean reset, boolean apply) {
		panel_Edges.setResetButtons(reset, apply);
	}
	
	public void setComputeButtons(boolean start, boolean cancel, boolean log, boolean next) {
		panel_Compute.setButtons(start, cancel, log, next);
	}
	
	public void setEdgesMode(boolean mode) {
		panel_Edges.setEdgesMode(mode);
	}
	
	public void setComputeProgressLabel(String text) {
		panel_Compute.setProgressLabel(text);
	}
	
	public void setComputeTimeLabel(String text) {
		panel_Compute.setTimeLabel(text);
	}
	
	public void setComputeProgressBar(int progress) {
		panel_Compute.setProgressBar(progress);
	}
	
	public void enableCSVoutput(boolean enabled) {
		panel_FileOut.enableCSV(enabled);
	}
		
	public File openFile(String type) {
		File file = null;
		// The extension is used as the filter and, upper-cased, in its description; for example
		// "csv" gives a filter named "CSV file" matching *.csv.
		String typename = type.toUpperCase() + " file";
		FileNameExtensionFilter filter = new FileNameExtensionFilter(typename, type);
		// Filters are reset on every call so filters for an earlier type do not pile up in the
		// chooser.
		filechooser.resetChoosableFileFilters();
		filechooser.addChoosableFileFilter(filter);
		filechooser.setFileFilter(filter);
		int retval = filechooser.showOpenDialog(this);
		// Returns null unless the user approves; clearing the selection stops the next dialog from
		// preselecting this file.
		if (retval == JFileChooser.APPROVE_OPTION) {
			file = filechooser.getSelectedFile();
			filechooser.setSelectedFile(null);
		}
		return file;
	}
	
	/**
	 * Works like openFile but with a save dialog, so the returned file may not exist yet, and no
	 * extension is appended to it.
	 */
	public File makeFile(String type) {
		File file = null;
		String typename = type.toUpperCase() + " file";
		FileNameExtensionFilter filter = new FileNameExtensionFilter(typename, type);
		filechooser.resetChoosableFileFilters();
		filechooser.addChoosableFileFilter(filter);
		filechooser.setFileFilter(filter);
		int retval = filechooser.showSaveDialog(this);
		if (retval == JFileChooser.APPROVE_OPTION) {
			file = filechooser.getSelectedFile();
			filechooser.setSelectedFile(null);
		}
		return file;
	}
	
	public void notify(String note) {
		JOptionPane.showMessageDialog(this, note, "Warning", JOptionPane.WARNING_MESSAGE);
	}
	
	public void about() {		
		JOptionPane.showMessageDialog(this, progAbout, aboutTitle, JOptionPane.INFORMATION_MESSAGE);
	}
	
	public boolean ask(String note) {
		int retval = JOptionPane.showConfirmDialog(this, note, "Question", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Closing the dialog without choosing counts as a refusal, since only OK_OPTION returns
		// true.
		return (retval == JOptionPane.OK_OPTION);
	}

	public void showLog(String sLog) {
		// A new dialog is made on each call, so several logs can be open at once.
		TextDialog log = new TextDialog();
		log.display("Output log", sLog);
	}
	
	public void addToTitle(String add) {
		// add is appended directly to the fixed title, so any separator has to be part of add.
		setTitle(progTitle + add);
	}
	
	public void menuEnableNewData(boolean enabled) {
		menuBar.enableNewData(enabled);
	}
	
}
