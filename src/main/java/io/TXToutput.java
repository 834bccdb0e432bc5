/*
 * Writes each selected edge as one line of delimited actor labels followed by the weight. For
 * duplex results, a sign pair is written before the weight.
 */
package io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import main.Settings;

import tools.Edgelist;

public class TXToutput extends FileOutput{
	private String TXTout_stringDelim;
	
	public TXToutput(Settings set, Edgelist edges) {
		super(edges);
		TXTout_stringDelim = set.get_TXTout_stringDelimiter();
	}
	
	@Override
	public void write(File file) throws Exception {
		FileWriter writer = new FileWriter(file,false);
		BufferedWriter buffer = new BufferedWriter(writer);
		if(edgelist.duplexResults){
			for(int i = 0; i < edgelist.edgeCount; i++){
				if(edgelist.selected[i]){
					int n1, n2;
					String edgetype = "";
					n1 = edgelist.source[i];
					// A negative v means node -(v+1) with sign -, otherwise node v-1 with sign +.
					// For example, source 4 and target -2 print the labels of nodes 3 and 1 with
					// +-.
					if(edgelist.source[i] < 0){
						n1 = -(edgelist.source[i]+1);
						edgetype+="-";
					}
					else{
						n1 = edgelist.source[i]-1;
						edgetype+="+";
					}
					n2 = edgelist.target[i];
					if(edgelist.target[i] < 0){
						n2 = -(edgelist.target[i]+1);
						edgetype+="-";
					}
					else{
						n2 = edgelist.target[i]-1;
						edgetype+="+";
					}
					
					buffer.append(TXTout_stringDelim+edgelist.actorLabels[n1]+TXTout_stringDelim+" ");
					buffer.append(TXTout_stringDelim+edgelist.actorLabels[n2]+TXTout_stringDelim+" ");
					buffer.append(edgetype+" ");
					buffer.append(edgelist.weight[i]+"\n");
				}
			}
		} else{
			for(int i = 0; i < edgelist.edgeCount; i++){
				if(edgelist.selected[i]){
					int n1, n2;
					n1 = edgelist.source[i];
					n2 = edgelist.target[i];
					
					// Both columns index actorLabels, so each target index must be below
					// actorCount.
					buffer.append(TXTout_stringDelim+edgelist.actorLabels[n1]+TXTout_stringDelim+" ");
					buffer.append(TXTout_stringDelim+edgelist.actorLabels[n2]+TXTout_stringDelim+" ");
					buffer.append(edgelist.weight[i]+"\n");
					
				}
			}
		}
	 	
	 	// Closing the buffer flushes the text and closes the file writer.
	 	buffer.close();
	}

}
