/*
 * Reads a matrix-shaped CSV file into the edge list: one axis holds actors, the other events, and
 * each non-empty cell becomes a weighted edge. Cells are gathered into linked lists while reading,
 * then copied into arrays after the file is closed, with the weight range tracked and every edge
 * selected. Header layout, value separator and text separator come from the settings given at
 * construction.
 */
package io;

import java.io.File;
import java.io.FileReader;
import java.util.LinkedList;

import main.Settings;

import tools.InputParseException;

public class CSVinput extends FileInput {
	
	private boolean CSVin_actorsInRowOne;
	private String CSVin_valueSeparator;
	private String CSVin_textSeparator;
	private int  CSVin_textSepLength;
		
	public CSVinput(Settings set) {
		this.CSVin_actorsInRowOne = set.get_CSVin_actorsInRowOne();
		this.CSVin_valueSeparator = set.get_CSVin_valueSeparator();
		this.CSVin_textSeparator = set.get_CSVin_textSeparator();
		this.CSVin_textSepLength = CSVin_textSeparator.length();
	}


	@Override
	public void read(File file) throws Exception {
		FileReader reader = new FileReader(file);
		java.io.BufferedReader buffer = new java.io.BufferedReader(reader);
		LinkedList<Integer> eSource = new LinkedList<Integer>();
		LinkedList<Integer> eTarget = new LinkedList<Integer>();
		LinkedList<Double> eWeight = new LinkedList<Double>();
		LinkedList<String> actorLabels = new LinkedList<String>();
		int rowCount = 0;
		int colCount = 0;
		int i;
		String tmpString = "";
		int linecount = 1;
		try {
			
			String line;
			if ((line = buffer.readLine()) != null) {
				
				// split takes a regular expression, so separators such as "|" or "." need escaping
				// in the settings; the -1 limit keeps trailing empty cells so column positions
				// stay right.
				String[] splitstring = line.split(CSVin_valueSeparator, -1);
				
				if (CSVin_actorsInRowOne) {
					for (i = 1; i < splitstring.length; i++) {
						actorLabels.addLast(trimCSV(splitstring[i]));
					}
				}
		
				// The header row fixes the number of data columns, and its first cell is skipped
				// as the corner of the matrix; for example ",A,B" gives colCount 2.
				colCount = splitstring.length - 1;
				
				while ((line = buffer.readLine()) != null) {	
					linecount++;
					splitstring = line.split(CSVin_valueSeparator,-1);
					if (!CSVin_actorsInRowOne)
						actorLabels.addLast(trimCSV(splitstring[0]));
					
					// Cells past colCount are ignored, and a shorter row throws
					// ArrayIndexOutOfBoundsException. Empty cells are skipped, so the row "e1,1,"
					// under ",A,B" adds a single edge with source 0, target 0 and weight 1.
					for (i = 1; i <= colCount; i++) {
						if (splitstring[i].length() != 0) {
							eSource.addLast(i-1);
							eTarget.addLast(rowCount);
							tmpString = trimCSV(splitstring[i]);
							Double value = Double.valueOf(tmpString);
							eWeight.addLast(value);
						}
					}
					
					rowCount++;
				}
				
			}
			
		} catch (Exception e) {
			String m = "Error on line " + linecount + " of input file";
			if (e instanceof NumberFormatException)
				m += ":\nUnable to parse entry \"" + tmpString + "\" as a number.";
			else if (e instanceof ArrayIndexOutOfBoundsException)
				m += ":\nNumber of columns is less than in line 1.";
			throw new InputParseException(m, e);
		} finally {
			// Closing in finally releases the file even when parsing fails.
			buffer.close();
		}
		
		// actors listed in the first column: swap so that source always indexes actors
		if (!CSVin_actorsInRowOne) {
			LinkedList<Integer> tmpL = eSource;
			eSource = eTarget;
			eTarget = tmpL;
		}
		
		// The edge list is filled only after the whole file has parsed, and an empty file leaves
		// zero edges, actors and events.
		edgelist.edgeCount = eSource.size();
		edgelist.source = new int[edgelist.edgeCount];
		edgelist.target = new int[edgelist.edgeCount];
		edgelist.weight = new double[edgelist.edgeCount];
		
		i = 0;
		for (int src : eSource) {
			edgelist.source[i] = src;
			i++;
		}
		i = 0;
		for (int trg : eTarget) {
			edgelist.target[i] = trg;
			i++;
		}
		
		i = 0;
		edgelist.resetMinMax();
		for (double w : eWeight) {
			edgelist.weight[i] = w;
			edgelist.updateMinMax(w);
			i++;
		}
		
		edgelist.actorCount = actorLabels.size();
		// Events lie along whichever axis does not hold the actors.
		edgelist.eventCount = (CSVin_actorsInRowOne) ? rowCount : colCount;	
		edgelist.actorLabels = actorLabels.toArray(new String[actorLabels.size()]);
		edgelist.selected = new boolean[edgelist.edgeCount];
		java.util.Arrays.fill(edgelist.selected, true);
		edgelist.selectedCount = edgelist.edgeCount;
	}
	
	
	/**
	 * Strips one text separator from each end only when both ends have it; with a quote separator,
	 * "\"A\"" becomes A. An empty separator turns stripping off.
	 */
	private String trimCSV(String in) {
		if (CSVin_textSepLength != 0)
			if (in.startsWith(CSVin_textSeparator))
				if (in.endsWith(CSVin_textSeparator))
					return in.substring(CSVin_textSepLength, in.length() - CSVin_textSepLength);
		return in;
	}

}
