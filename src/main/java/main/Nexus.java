/*
 * Drives the GUI workflow. run builds the settings, the log and the window, and the window then
 * calls the public methods here. A DataHandler is created for each loaded file and holds the edge
 * data that the load, filter, compute and save steps all share. startComputation picks one of four
 * OMPComputer variants, hands it the edges and starts it; the computer then calls back
 * updateProgress, finishedComputation or abortedComputation. The fields data, comp and logString
 * are set by earlier calls, so loadFile must succeed before the edge, compute and save actions,
 * and startComputation must run before abort or the callbacks.
 */
package main;

import comp.DuplexPvalueOMP;
import comp.DuplexZscoreOMP;
import comp.OMPComputer;
import comp.SimplexPvalueOMP;
import comp.SimplexZscoreOMP;

import gui.UI_Main;

import java.awt.Desktop;
import java.io.File;

import javax.swing.SwingUtilities;

import tools.InputParseException;
import tools.LogWriter;

/**
 * Main class, starts the GUI and accepts action requests from it.
 * Handles the workers that load/save data and orchestrate the computation
 */
public class Nexus {
    /**
     * Used only by main, for failures while scheduling startup; the normal log's path comes from
     * Settings instead.
     */
    private static String crashlog = "SICOP_crashlog.txt";

    private UI_Main gui;  // GUI frame
    private Settings set; // Program's settings
    private LogWriter log; // Logfile
    private DataHandler data; // Edgelist with data
    private OMPComputer comp; // Object to compute hypergraphs
    /**
     * Holds the worker's returned log text, or a stack trace after a failed retrieval; showLog
     * displays it.
     */
    private String logString; // Empty when no log is present
    
    // Loading the UI, showing it and starting up settings
    public void run() {
        // Settings is created first because both the log path and the window read from it.
        set = new Settings();
        log = new LogWriter(set.getLogFilepath());
        gui = new UI_Main(this, set);
        gui.setLocationRelativeTo(null);
        gui.setVisible(true);
        gui.showPage1();
    }
    
    // Hosts the various actions of the GUI
    
    /** METHODS TO LOAD, SAVE AND MANAGE EDGES **/
    
    public void loadFile(String type) {
        File file = gui.openFile(type);
        if (file != null) {
            // Create a new datahandler and reads from file
            data = new DataHandler(set);
            try {
                data.loadFile(file, type);
                // Update GUI
                gui.setEdgesInLabels(data.getMinEdge(), data.getMaxEdge());
                gui.setEdgesInButtons(false, true);
                gui.setEdgesMode(true);
                gui.setComputeButtons(true, false, false, false);
                // Node count is shown as actors plus events, e.g. 100 edges with 20 actors and 30
                // events reads "Read 100 edges and 20 + 30 nodes".
                gui.setComputeProgressLabel("Read " + data.getEdgeCount() + " edges and " 
                        + data.getActorCount() + " + " + data.getEventCount() + " nodes");
                gui.setComputeTimeLabel("Press Start to begin computation");
                gui.setComputeProgressBar(0);
                gui.showPage2();
            } catch (InputParseException ex) {
                log.writeToFile("Error while reading file: " + file.getName());
                log.writeToFile(ex.getMessage());
                if (ex.getCause()!=null) log.writeToFile(ex.getCause());
                gui.notify("An error occurred while attemping to read from\n" 
                    + file.getName() + "\n\n" 
                    + ex.getMessage()
                    + "\n\n" + "For details please check the logfile.");
            } catch (Exception ex) {
                log.writeToFile("Error while reading file: " + file.getName());
                log.writeToFile(ex);
                gui.notify("An unspecified error occurred while attemping to read from\n" 
                    + file.getName() + "\n\n" 
                    + "Please make sure it is the right format. For details check the logfile.");
            }
        }
    }

    public void saveFile(String type) {
        boolean overwrite;
        File file = gui.makeFile(type);
        if (file != null) {
            // A new file is written without asking; only an existing file prompts, and declining
            // skips the write with no notice.
            overwrite = true;
            if (file.exists()) {
                overwrite = gui.ask("File already exists. Overwrite?");
            }
            if (overwrite) {
                try {
                    data.saveFile(file, type);
                } catch (Exception ex) {
                    log.writeToFile("Error while writing to file: " + file.getName());
                    log.writeToFile(ex);
                    gui.notify("An error occurred while attemping to write to\n" 
                        + file.getName() + "\n\n" 
                        + "For details please check the logfile.");
                }
            }
        }
    }

    public void goToSave() {
        gui.setEdgesInLabels(data.getMinEdge(), data.getMaxEdge());
        gui.setEdgesInButtons(false, true);
        // The similarity setting picks the edges mode and the multiplexity setting enables CSV
        // output, matching the computer choice made in startComputation.
        if(set.get_COMP_similarity()) gui.setEdgesMode(true);
        else gui.setEdgesMode(false);
        if(set.get_COMP_multiplexity()) gui.enableCSVoutput(true);
        else gui.enableCSVoutput(false);
        
        gui.showPage3();
    }
    
    public void removeEdges(Double min, Double max, boolean pos, boolean neg) {
        // Each call rebuilds the selection from scratch, so filters do not stack; the label then
        // reads e.g. "40 of 100 edges selected".
        data.removeEdges(min, max, pos, neg);
        gui.setEdgesInLabels(data.getMinEdge(), data.getMaxEdge());
        gui.setComputeProgressLabel(data.getSelectedCount() + " of "
                + data.getEdgeCount() + " edges selected");
    }
    
    public void resetEdges() {
        // Restores the min and max weights backed up at load or after the last computation, and
        // selects every edge.
        data.resetEdges();
        gui.setEdgesInLabels(data.getMinEdge(), data.getMaxEdge());
        gui.setComputeProgressLabel(data.getSelectedCount() + " of "
                + data.getEdgeCount() + " edges selected");
    }

    /** LAUNCHES EXTERNAL APPLICATIONS AND GENERAL METHODS**/

    public void newData() {
        gui.showPage1();
        gui.addToTitle("");
        // Clears the previous run's log so showLog shows nothing until a new computation returns
        // text.
        logString = "";
    }

    public void about() {
        gui.about();
    }

    public void openManual() {
        try {
            File file = new File(set.getManualFilepath());
            Desktop desktop = Desktop.getDesktop();
            desktop.open(file);
        } catch (Exception ex) {
            gui.notify("Unable to open PDF in external viewer.\n\n"
                    + "Please locate the file in your installation directory and open it manually");
        }
    }

    public void saveSettings() {
        try {
            set.Save();
        } catch (Exception ex) {
            log.writeToFile("Unable store settings in ini files.");
            log.writeToFile(ex);
            gui.notify("Unable store settings in ini files");
        }
    }

    public void loadSettings() {
        try {
            set.Load();
            gui.refreshSettings();
        } catch (Exception ex) {
            log.writeToFile("Unable load settings from file. Using default values.");
            log.writeToFile(ex);
            gui.notify("Unable load settings from file. Using default values");
        }
    }

    public void resetSettings() {
        set.Reset();
        gui.refreshSettings();
    }

    /** HANDLES THE COMPUTATION **/

    // Managed by the SwingWorker object
    
    public void startComputation() {
        logString = "";
        gui.setComputeButtons(false, true, false, false);
        gui.setEdgesInButtons(false, false);
        // Multiplexity picks Simplex over Duplex and similarity picks Zscore over Pvalue; e.g.
        // multiplexity on with similarity off gives SimplexPvalueOMP.
        if(set.get_COMP_multiplexity()) {
            if (set.get_COMP_similarity()) {
                comp = new SimplexZscoreOMP(this, set, log);
            } else {
                comp = new SimplexPvalueOMP(this, set, log);
            }
        }else{
            if (set.get_COMP_similarity()) {
                comp = new DuplexZscoreOMP(this, set, log);
            } else {
                comp = new DuplexPvalueOMP(this, set, log);
            }
        }
        // The edgelist must be handed over before execute, because the computer works on the
        // edgelist it was given.
        data.initOMPComputer(comp);
        comp.execute();
        gui.setComputeProgressLabel("Starting computation");
        gui.setComputeTimeLabel("");
        // Loading new data stays disabled until finishedComputation or abortedComputation turns it
        // back on.
        gui.menuEnableNewData(false);
    }

    public void finishedComputation() {
        gui.menuEnableNewData(true);
        gui.addToTitle("");
        try {
            gui.setComputeProgressLabel("Retrieving data");
            // get returns the computer's log text; any exception it throws sends control to the
            // catch, and retrieveData is then skipped.
            logString = comp.get();
            data.retrieveData(comp);
            gui.setComputeButtons(false, false, true, true);
            gui.setComputeProgressLabel("Done!");
            gui.setComputeTimeLabel("Click on Next to save your data");
        } catch (Exception ex) {
            log.writeToFile("Unable to retrieve data after computation.");
            log.writeToFile(ex);
            // Builds the text shown by showLog: the exception followed by one line per stack
            // frame.
            logString = ex.toString();
            for (StackTraceElement s : ex.getStackTrace()) {
                logString = logString + "\n" + s.toString();
            }
            gui.setComputeButtons(true, false, true, false);
            gui.setComputeProgressLabel("Could not retrieve data. Please check the log.");
        }
    }

    public void updateProgress(int percent, String time) {
        gui.setComputeProgressBar(percent);
        gui.setComputeTimeLabel(time);
        gui.setComputeProgressLabel("Computing");
        // Puts the percentage in the window title, e.g. " - 40%"; the callbacks reset the title
        // with an empty suffix.
        gui.addToTitle(" - " + percent + "%");
    }

    public void showLog() {
        gui.showLog(logString);
    }

    public void abortComputation() {
        // Only signals the computer; the GUI is restored in abortedComputation, which the computer
        // calls back.
        comp.abort();
    }

    public void abortedComputation() {
        gui.setEdgesInButtons(true, true);
        gui.setComputeProgressBar(0);
        gui.setComputeProgressLabel("Computation aborted");
        gui.setComputeTimeLabel("");
        gui.addToTitle("");
        gui.menuEnableNewData(true);
        try {
            // Even after an abort, the computer's log text is fetched; if that fails, the compute
            // buttons are set differently and the user is told.
            logString = comp.get();
            gui.setComputeButtons(true, false, true, false);
        } catch (Exception ex) {
            log.writeToFile("Unable to retrieve log data after aborted computation.");
            log.writeToFile(ex);
            gui.setComputeButtons(true, false, false, false);
            gui.notify("Unable to retrieve log data");
        }
    }
    
    /** CLOSE THE PROGRAM **/
    
    public void quit() {
        // The logfile is closed before the window goes away.
        log.closeFile();
        gui.setVisible(false);
        gui.dispose();
    }

    /**
     * Start the Nexus in the Event Dispatch Thread.
     */
    public static void main(String[] args) {
        try {
            // The GUI is built on the Event Dispatch Thread; this catch only covers scheduling,
            // since errors inside run occur later on that thread.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    Nexus nexus = new Nexus();
                    nexus.run();
                }
            });

        } catch (Exception e) {
            LogWriter cl = new LogWriter(crashlog);
            cl.writeToFile(e);
            cl.closeFile();
            e.printStackTrace();
        }
    }
}
