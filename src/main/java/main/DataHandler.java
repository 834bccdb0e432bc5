package main;

import comp.OMPComputer;

import io.CSVinput;
import io.CSVoutput;
import io.FileInput;
import io.FileOutput;
import io.GMLinput;
import io.GMLoutput;
import io.GraphMLoutput;
import io.TXTinput;
import io.TXToutput;

import java.io.File;
import java.util.Arrays;

import tools.Edgelist;

/**
 * Interface between the Nexus class and the io/comp packages. Contains an
 * Edgelist object, which is passed to the various objects relevant during the
 * program's lifetime
 */
public class DataHandler {

    /**
     * Constant names must match the filetype strings passed in exactly, because valueOf throws
     * IllegalArgumentException for any other string.
     */
    private enum filetypes{csv, gml, graphml, txt}
    
    private Settings settings;
    // The edgelist read from file and used during computation
    private Edgelist edgelist;
    // Backup of max and min weight to recover
    private double backupMinWeight;
    /**
     * Full-range min and max, restored by resetEdges without rescanning the weights.
     */
    private double backupMaxWeight;

    public DataHandler(Settings S) {
        settings = S;
    }

    /*
    Method to remove edges, used by the GUI.
    It overrides any previously removed edges. Use reset to restore removed edges.
    */
    public void removeEdges(Double min, Double max, boolean pos, boolean neg) {
        
        // Update/renew the edge selection based on the given filter values
        edgelist.resetMinMax();
        // The count restarts at zero, so each call replaces the previous filter rather than
        // narrowing it.
        edgelist.selectedCount = 0;
        for(int i=0; i<edgelist.edgeCount;i++) {
            double value = edgelist.weight[i];
            // Deselect positive or negative edges if requested
            if(pos && value>0) {
                edgelist.selected[i] = false;
                continue;
            }else if(neg && value<0) {
                edgelist.selected[i] = false;
                continue;
            }
            // Compare the absolute weight
            value = (value<0) ? -value : value;
            // Deselect edges outside the given range
            if(value>max || value<min) {
                edgelist.selected[i] = false;
                continue;
            }
            edgelist.selected[i] = true;
            // Min and max follow only the absolute weights of kept edges, so the labels show the
            // current selection.
            edgelist.updateMinMax(value);
            edgelist.selectedCount++;
        }
    }
    
    /**
     * Selects every edge again and restores the backed-up extremes.
     */
    public void resetEdges() {
        // Restore the previously removed edges
        edgelist.minWeight = backupMinWeight;
        edgelist.maxWeight = backupMaxWeight;
        edgelist.selectedCount = edgelist.edgeCount;
        Arrays.fill(edgelist.selected, true);
    }
    
    /* 
    Load from different filetypes available. 
    Generate a fileInput class and use its method to parse the file.
    */
    public void loadFile(File file, String filetype) throws Exception {
        FileInput fileIn;
        switch(filetypes.valueOf(filetype)) {
            case csv: {
                fileIn = new CSVinput(settings);
                break;}
            case gml: {
                fileIn = new GMLinput(settings);
                break;}
            case txt: {
                fileIn = new TXTinput(settings);
                break;}
            default: {
                fileIn = null;}
        }
        fileIn.read(file);
        this.edgelist = fileIn.getEdgelist();
        // Backups are taken right after reading, so reset returns to the file's full range.
        backupMaxWeight = edgelist.maxWeight;
        backupMinWeight = edgelist.minWeight;
    }
    
    /* 
    Save to different filetypes available.
    Generate a fileOutput class and use its method to write the file.
    */
    public void saveFile(File file, String filetype) throws Exception {
        FileOutput fileOut;
        switch(filetypes.valueOf(filetype)) {
            case csv: {
                fileOut = new CSVoutput(settings, edgelist);
                break;}
            case gml: {
                fileOut = new GMLoutput(settings, edgelist);
                break;}
            case graphml: {
                fileOut = new GraphMLoutput(settings, edgelist);
                break;}
            case txt: {
                fileOut = new TXToutput(settings, edgelist);
                break;}
            default: {
                fileOut = null;}
        }
        fileOut.write(file);
    }

    public void initOMPComputer(OMPComputer comp) {
        // Pass the original data to the OMPComputer object
        comp.setEdgeList(edgelist);
    }
    
    public void retrieveData(OMPComputer comp) {
        // Retrieve computed data
        edgelist = comp.getEdgeList();
        // The computed edgelist replaces the loaded one, so reset now returns to the computed
        // range instead of the file's.
        backupMaxWeight = edgelist.maxWeight;
        backupMinWeight = edgelist.minWeight;
    }

    /*
      Interface to send requested data
    */
    public Double getMaxEdge() {
        return edgelist.maxWeight;
    }

    public Double getMinEdge() {
        return edgelist.minWeight;
    }
    
    public int getEdgeCount() {
        return edgelist.edgeCount;
    }
    
    public int getSelectedCount() {
        return edgelist.selectedCount;
    }
    
    public int getActorCount() {
        return edgelist.actorCount;
    }
    
    public int getEventCount() {
        return edgelist.eventCount;
    }
    

}
