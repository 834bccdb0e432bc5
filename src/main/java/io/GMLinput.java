/*
 * Reads a GML file into a bipartite edge list of actors and events. read tokenizes the file with
 * the inner Tokenizer and walks it by recursive descent through parseGML, parseGraph, parseNode
 * and parseEdge, which append node ids, labels, edge endpoints and weights to parallel lists.
 * getEdgelist then renumbers those ids densely and fills the inherited edgelist. read must run
 * before getEdgelist, since it creates the lists that getEdgelist reads.
 */
package io;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Scanner;

import main.Settings;

import tools.Edgelist;
import tools.InputParseException;

public class GMLinput extends FileInput{
	/**
	 * When false, read swaps the parsed source and target lists so that edge targets become the
	 * actors.
	 */
	private boolean GMLin_actorsFirst;
	/**
	 * Keys looked up only at block depth 0: the node key's quoted value becomes the label, and the
	 * edge key's quoted value is parsed as the weight.
	 */
	private String GMLin_nodeLabel;
	private String GMLin_edgeLabel;
	
	private Tokenizer tokens;
	private LinkedList<Integer> eSource;
	private LinkedList<Integer> eTarget;
	private LinkedList<Double> eWeight;
	private LinkedList<Integer> nID;
	private LinkedList<String> nLabel;
	
	public GMLinput(Settings S) throws Exception{
		GMLin_actorsFirst = S.get_GMLin_actorsFirst();
		GMLin_nodeLabel = S.get_GMLin_nodeLabel();
		GMLin_edgeLabel = S.get_GMLin_edgeLabel();
	}
	
	//ignore all comments 
	//split every line at whitespaces and store the tokens in a queue
	//grouped by "
	public class Tokenizer{
		private Scanner scanner;
		private LinkedList<String> tokens;
		private int lineCount;
		
		public Tokenizer(File file) throws Exception{
			scanner = new Scanner(file);
			tokens = new LinkedList<>();
			lineCount = 0;
		}
		
		public void close(){
			scanner.close();
		}
		
		public int getLineNumber(){
			return lineCount;
		}
		
		/**
		 * Refills the queue only when it is empty, skipping blank lines and lines starting with #.
		 * A field that begins with a quote is joined to the following fields by single spaces
		 * until one ends with a quote, so label "New York" yields the tokens label and "New York".
		 * Returns null once the file is exhausted.
		 */
		public String getToken() throws Exception{
			if(tokens.size()==0){
				if(scanner.hasNextLine()){
					String line;
					do{
						line = scanner.nextLine().trim();
						lineCount++;
					} while(scanner.hasNextLine() && (line.length()==0 || line.startsWith("#")));
					String[] splitline = line.trim().split("\\s+");
					
					for(int i = 0; i < splitline.length; i++){
						String tmp = splitline[i];
						if(tmp.startsWith("\"")){
							for(; !tmp.endsWith("\""); tmp = tmp+" "+splitline[i]) i++;
						}
						tokens.add(tmp);
					}
				}
			}
			if(tokens.size()>0)
				return tokens.remove();
			else
				return null;
		}
	}
	
	/**
	 * Consumes exactly one token; at end of file tok is null, the call throws a
	 * NullPointerException, and parseGML reports it as an unexpected end.
	 */
	public void match(String expected) throws Exception{
		String tok = tokens.getToken();
		if(!tok.equals(expected)){
			String m = "Error on line "+tokens.getLineNumber()+" of input file:\n";
			m += "Expected "+expected+" but found "+tok+" instead.";
			throw new InputParseException(m,null);
		}
	}
	
	public void parseGML() throws Exception{
		String tok;
		int level = 0;
		
		try{
		// Only a graph key at depth 0 starts parsing, so a graph key inside another top-level
		// block is skipped along with that block.
		while((tok = tokens.getToken())!=null){
			if(tok.equals("graph") && level == 0){
				match("[");
				parseGraph();
			} else if(tok.equals("[")){
				level++;
			} else if(tok.equals("]")){
				level--;
			}
		}
		} catch(Exception e){
			if(e instanceof InputParseException)
				throw e;
			String m = "Error on line "+tokens.getLineNumber()+" of input file";
			if(e instanceof NumberFormatException)
				m += ":\nUnable to parse node id or edge weight as number.";
			else if(e instanceof NullPointerException)
				m += ":\nFile ended unexpectedly.";
			throw new InputParseException(m,e);
		}
		
		if(nLabel.size() == 0){
			String m = "Error while parsing file: Could not find any nodes.";
			throw new InputParseException(m,null);
		}
		if(level!=0){
			String m = "File ended unexpectedly on line "+tokens.getLineNumber();
			throw new InputParseException(m,null);
		}
	}
	
	public void parseGraph() throws Exception{
		String tok;
		int level = 0;
		
		// Entered after graph [ is consumed, so the matching ] drives level to -1 and ends the
		// block.
		while(level>=0){
			tok = tokens.getToken();
			
			if(tok.equals("node") && level == 0){
				match("[");
				parseNode();
			} else if(tok.equals("edge") && level == 0){
				match("[");
				parseEdge();
			} else if(tok.equals("[")){
				level++;
			} else if(tok.equals("]")){
				level--;
			}
		}
	}
	
	public void parseNode() throws Exception{
		String tok;
		int level = 0;
		String id = null;
		String label = null;
		
		while(level>=0){
			tok = tokens.getToken();
			
			// Each value is simply the next token. If a key repeats, the last value wins, and keys
			// inside nested blocks are ignored because level is then above 0.
			if(tok.equals("id") && level == 0){
				id = tokens.getToken();
			} else if(tok.equals(GMLin_nodeLabel) && level == 0){
				label = tokens.getToken();
			} else if(tok.equals("[")){
				level++;
			} else if(tok.equals("]")){
				level--;
			}
		}
		
		if(id==null || label==null){
			String m = "Error on line "+tokens.getLineNumber()+" of input file:\n";
			m += "Node block did not contain id and label ("+GMLin_nodeLabel+").";
			throw new InputParseException(m,null);
		}
		// The label is stored without its first and last character, the surrounding quotes, so
		// "Anna Lee" becomes Anna Lee.
		nLabel.addLast(label.substring(1,label.length()-1));
		nID.addLast(Integer.parseInt(id));
	}
	
	public void parseEdge() throws Exception{
		String tok;
		int level = 0;
		String source = null;
		String target = null;
		String weight = null;
		
		while(level>=0){
			tok = tokens.getToken();
			
			if(tok.equals("source") && level == 0){
				source = tokens.getToken();
			} else if(tok.equals("target") && level == 0){
				target = tokens.getToken();
			} else if(tok.equals(GMLin_edgeLabel) && level == 0){
				weight = tokens.getToken();
			} else if(tok.equals("[")){
				level++;
			} else if(tok.equals("]")){
				level--;
			}
		}
		
		if(source==null || target==null || weight==null){
			String m = "Error on line "+tokens.getLineNumber()+" of input file:\n";
			m += "Edge block did not contain source, target and label ("+GMLin_edgeLabel+").";
			throw new InputParseException(m,null);
		}
		eSource.addLast(Integer.parseInt(source));
		eTarget.addLast(Integer.parseInt(target));
		// The weight is quoted in the file and stripped before parsing, so "2.5" gives 2.5; source
		// and target are parsed bare as integers.
		eWeight.add(Double.parseDouble(weight.substring(1,weight.length()-1)));
	}
	
	@Override
	public void read(File file) throws Exception{
		tokens = new Tokenizer(file);
		eSource = new LinkedList<>();
		eTarget = new LinkedList<>();
		eWeight = new LinkedList<>();
		nID = new LinkedList<Integer>();
		nLabel = new LinkedList<String>();
		
		try{
			// The tokenizer is closed in finally, so the file is released even when parsing
			// throws.
			parseGML();
		} finally{
			tokens.close();
		}
		
		if(!GMLin_actorsFirst){
			LinkedList<Integer> tmp = eSource;
			eSource = eTarget;
			eTarget = tmp;
		}
	}
	
	@Override
	public Edgelist getEdgelist() throws Exception {
		// Source and target ids get separate numberings, each dense from 0 in order of first
		// appearance: sources 7, 3, 7 map to 0, 1, 0.
		HashMap<Integer, Integer> sourceNodeMap = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> targetNodeMap = new HashMap<Integer, Integer>();
		
		edgelist.edgeCount = eSource.size();
		edgelist.source = new int[edgelist.edgeCount];
		edgelist.target = new int[edgelist.edgeCount];
		edgelist.weight = new double[edgelist.edgeCount];
		
		int i = 0;
		for(Integer src: eSource){
			if(!sourceNodeMap.containsKey(src))
				sourceNodeMap.put(src, sourceNodeMap.size());
			edgelist.source[i] = sourceNodeMap.get(src);
	 		i++;
        }
		
		i = 0;
		for(Integer trg: eTarget){
			if(!targetNodeMap.containsKey(trg))
				targetNodeMap.put(trg, targetNodeMap.size());
			edgelist.target[i] = targetNodeMap.get(trg);
	 		i++;
        }
		
		i = 0;
		edgelist.resetMinMax();
		for(double w: eWeight){
			edgelist.weight[i] = w;
	 		edgelist.updateMinMax(w);
	 		i++;
        }
		
		edgelist.actorCount = sourceNodeMap.size();
		edgelist.eventCount = targetNodeMap.size();
		edgelist.actorLabels = new String[edgelist.actorCount];
		// Node blocks are matched to actors by GML id; nodes that occur only as targets are
		// skipped, so event labels are not kept.
		ListIterator<Integer> idIt = nID.listIterator();
		ListIterator<String> labelIt = nLabel.listIterator();
		while(idIt.hasNext()){
			String label = labelIt.next();
			Integer pos = sourceNodeMap.get(idIt.next());
			if(pos != null)
				edgelist.actorLabels[pos] = label;
		}
		// Every actor index must have received a label; an actor id with no node block leaves a
		// null and fails the read.
		for(String name: edgelist.actorLabels){
			if(name == null){
				String m = "Error while parsing input file:\n";
				m += "Edges contained unknown nodes.";
				throw new InputParseException(m,null);
			}
		}
		
		edgelist.selected = new boolean[edgelist.edgeCount];
		Arrays.fill(edgelist.selected, true);
		edgelist.selectedCount = edgelist.edgeCount;
		return edgelist;
	}

}
