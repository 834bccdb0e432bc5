/*
 * Builds the application's menu bar with three menus: Data, Settings and Help. Each menu item
 * forwards its click to one method on the Nexus object handed to the constructor, so the bar holds
 * no state of its own beyond the item references. Two public toggles let the owner grey out New
 * Data or part of the Settings menu.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import main.Nexus;

public class MenuBar extends JMenuBar {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Target of every item's listener; each click calls one method on this object, so it must be
	 * set before any menu item can be used.
	 */
	private Nexus caller;
	
	private JMenu Data;
	private JMenu Settings;
	private JMenu Help;
	private JMenuItem SaveSettings;
	private JMenuItem Manual;
	private JMenuItem About;
	private JMenuItem DefaultSettings;
	private JMenuItem ReloadSettings;
	private JMenuItem Exit;
	private JMenuItem NewData;
	
	public MenuBar(Nexus nexus) {
		super();
		caller = nexus;
		initGUI();
	}

	private void initGUI(){
	    
		Data = new JMenu();
		add(Data);
		// Menus appear left to right in the order they are added to the bar: Data, then Settings,
		// then Help.
		Data.setText("Data");

		NewData = new JMenuItem();
		Data.add(NewData);
		NewData.setText("New Data");
		NewData.addActionListener(new ActionListener () {
			@Override
			public void actionPerformed(ActionEvent e) {
				// This item can be disabled from outside through enableNewData.
				caller.newData();
			}
		});
	    
		Exit = new JMenuItem();
		Data.add(Exit);
		Exit.setText("Exit");
		Exit.addActionListener(new ActionListener () {
			@Override
			public void actionPerformed(ActionEvent e) {
				caller.quit();
			}
		});
	    
		Settings = new JMenu();
		add(Settings);
		Settings.setText("Settings");

		SaveSettings = new JMenuItem();
		Settings.add(SaveSettings);
		SaveSettings.setText("Save Settings");
		SaveSettings.addActionListener(new ActionListener () {
			@Override
			public void actionPerformed(ActionEvent e) {
				caller.saveSettings();
			}
		});
		
		ReloadSettings = new JMenuItem();
		Settings.add(ReloadSettings);
		ReloadSettings.setText("Reload Settings");
		ReloadSettings.addActionListener(new ActionListener () {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The Reload Settings item calls loadSettings, not a method named for reloading.
				caller.loadSettings();
			}
		});
		
		DefaultSettings = new JMenuItem();
		Settings.add(DefaultSettings);
		DefaultSettings.setText("Default Settings");
		DefaultSettings.addActionListener(new ActionListener () {
			@Override
			public void actionPerformed(ActionEvent e) {
				caller.resetSettings();
			}
		});
	    
		Help = new JMenu();
		add(Help);
		Help.setText("Help");

		About = new JMenuItem();
		Help.add(About);
		About.setText("About");
		About.addActionListener(new ActionListener () {
			@Override
			public void actionPerformed(ActionEvent e) {
				caller.about();
			}
		});
	    
		Manual = new JMenuItem();
		Help.add(Manual);
		Manual.setText("Manual");
		Manual.addActionListener(new ActionListener () {
			@Override
			public void actionPerformed(ActionEvent e) {
				caller.openManual();
			}
		});
	    
	}
	
	/**
	 * Toggles only the New Data item and leaves Exit untouched.
	 */
	public void enableNewData(boolean bool) { NewData.setEnabled(bool);	}
	/**
	 * Toggles Reload and Default Settings together, while Save Settings stays enabled whatever the
	 * flag.
	 */
	public void enableSettings(boolean bool) {
		ReloadSettings.setEnabled(bool);
		DefaultSettings.setEnabled(bool);
	}
}
