/*
 * Reads a whitespace-separated text file into the inherited edgelist, one edge per line as source
 * name, target name and weight. Names are numbered densely from 0 in order of first appearance,
 * with separate numberings for the source and target columns. The actor column's names become
 * actorLabels.
 */
package io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;

import main.Settings;

import tools.InputParseException;

public class TXTinput extends FileInput{
	/**
	 * When false, the second column holds the actors, and the columns are swapped after reading.
	 */
	private boolean TXTin_actorsFirst;
	private String TXTin_stringDelimiter;
	
	public TXTinput(Settings S){
		TXTin_actorsFirst = S.get_TXTin_actorsFirst();
		TXTin_stringDelimiter = S.get_TXTin_stringDelimiter();
	}
	
	@Override
	public void read(File file) throws Exception {
		FileReader reader = new FileReader(file);
		BufferedReader buffer = new BufferedReader(reader);
		String line;
		LinkedList<Integer> eSource = new LinkedList<>();
		LinkedList<Integer> eTarget = new LinkedList<>();
		LinkedList<Double> eWeight = new LinkedList<>();
		HashMap<String,Integer> sourceIDs = new HashMap<String,Integer>();
		HashMap<String,Integer> targetIDs = new HashMap<String,Integer>();
		LinkedList<String> stringList = new LinkedList<>();
		int deLength = TXTin_stringDelimiter.length();
		
		int linecount = 0;
		try{
		while((line = buffer.readLine())!=null){
			
			linecount++;
			
			// Empty fields from leading whitespace are dropped, so only non-empty fields are
			// queued; a blank line therefore leaves too few fields and fails with the column
			// message.
			String[] splitline = line.split("\\s+");
			for(int i = 0; i < splitline.length; i++){
				line = splitline[i].trim();
				if(line.length()!=0)
					stringList.addLast(line);
			}
			
			String node = stringList.removeFirst();
			if(node.startsWith(TXTin_stringDelimiter)){
				// The pieces of a delimited name are joined with one space, so with delimiter "
				// the fields "John Smith" give John Smith.
				for(; !node.endsWith(TXTin_stringDelimiter); node = node+" "+stringList.removeFirst());
				// The delimiter is cut off both ends by its length, so a delimiter longer than one
				// character also works.
				node = node.substring(deLength, node.length()-deLength);
			}
			if(!sourceIDs.containsKey(node)){
				sourceIDs.put(node, sourceIDs.size());
			}
			eSource.addLast(sourceIDs.get(node));
			
			node = stringList.removeFirst();
			if(node.startsWith(TXTin_stringDelimiter)){
				for(; !node.endsWith(TXTin_stringDelimiter); node = node+" "+stringList.removeFirst());
				node = node.substring(deLength, node.length()-deLength);
			}
			if(!targetIDs.containsKey(node)){
				targetIDs.put(node, targetIDs.size());
			}
			eTarget.addLast(targetIDs.get(node));
			
			// The third field must parse as a double; anything after it is discarded by the clear
			// below.
			double weight = Double.parseDouble(stringList.removeFirst());
			eWeight.addLast(weight);
			
			stringList.clear();
		}
		} catch(Exception e){
			// removeFirst on an exhausted queue throws NoSuchElementException, which is reported
			// as too few columns; any other exception keeps only the line number.
			String m = "Error on line "+linecount+" of input file";
			if(e instanceof NumberFormatException)
				m += ":\nUnable to parse entry in third column as a number.";
			else if(e instanceof NoSuchElementException)
				m += ":\nNumber of columns is too low or separator is not a whitespace.";
			throw new InputParseException(m,e);
		} finally{
			buffer.close();
		}
		
		if(!TXTin_actorsFirst){
			LinkedList<Integer> tmpL = eSource;
			eSource = eTarget;
			eTarget = tmpL;
			// The maps are swapped together with the lists so that the labels still come from the
			// actor column.
			HashMap<String,Integer> tmpM = sourceIDs;
			sourceIDs = targetIDs;
			targetIDs = tmpM;
		}
		
		edgelist.edgeCount = eSource.size();
		edgelist.source = new int[edgelist.edgeCount];
		edgelist.target = new int[edgelist.edgeCount];
		edgelist.weight = new double[edgelist.edgeCount];
		
		int i = 0;
		for(int src: eSource){
			edgelist.source[i] = src;
	 		i++;
        }
		
		i = 0;
		for(int trg: eTarget){
			edgelist.target[i] = trg;
	 		i++;
        }
		
		i = 0;
		edgelist.resetMinMax();
		for(double w: eWeight){
			edgelist.weight[i] = w;
	 		edgelist.updateMinMax(w);
	 		i++;
        }
		
		edgelist.actorCount = sourceIDs.size();
		edgelist.eventCount = targetIDs.size();
		edgelist.actorLabels = new String[edgelist.actorCount];
		// Each map value is a distinct index below the map size, so inverting the map fills every
		// label slot.
		for(Map.Entry<String,Integer> e: sourceIDs.entrySet()){
			edgelist.actorLabels[e.getValue()] = e.getKey();
		}
		
		edgelist.selected = new boolean[edgelist.edgeCount];
		Arrays.fill(edgelist.selected, true);
		edgelist.selectedCount = edgelist.edgeCount;
	}

}
