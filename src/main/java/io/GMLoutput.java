/*
 * Writes the edge list as GML: one node block per actor, numbered by actor index, then one edge
 * block per selected edge, with the weight under the configured key. When duplexResults is set,
 * each endpoint carries a sign that is decoded into a node index. The two signs give the edge
 * type, which also selects the drawing fill and, for mixed edges, an arrow.
 */
package io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import main.Settings;

import tools.Edgelist;

public class GMLoutput extends FileOutput{
	private String GMLout_nodeLabel;
	private String GMLout_edgeLabel;
	
	public GMLoutput(Settings set, Edgelist edges){
		super(edges);
		GMLout_nodeLabel = set.get_GMLout_nodeLabel();
		GMLout_edgeLabel = set.get_GMLout_edgeLabel();
	}

	@Override
	public void write(File file) throws Exception {
		FileWriter writer = new FileWriter(file,false);
		BufferedWriter buffer = new BufferedWriter(writer);
		buffer.append("graph [\n");
		
		for(int i = 0; i < edgelist.actorCount; i++){
			buffer.append("\tnode [\n");
			buffer.append("\t\tid "+i+"\n");
			buffer.append("\t\t"+GMLout_nodeLabel+" \""+edgelist.actorLabels[i]+"\"\n");
			buffer.append("\t]\n");
		}
		if(edgelist.duplexResults){
			for(int i = 0; i < edgelist.edgeCount; i++){
				if(edgelist.selected[i]){
					int n1, n2;
					int edgetype = 0;
					// For a negative value v the node is -(v+1) with a minus sign, and for a
					// positive v it is v-1 with a plus sign, so -3 and 3 both give node 2.
					// edgetype sums the two signs, giving 2, -2 or 0.
					if(edgelist.source[i] < 0){
						n1 = -(edgelist.source[i]+1);
						edgetype--;
					}
					else{
						n1 = edgelist.source[i]-1;
						edgetype++;
					}
					if(edgelist.target[i] < 0){
						n2 = -(edgelist.target[i]+1);
						edgetype--;
					}
					else{
						n2 = edgelist.target[i]-1;
						edgetype++;
					}
					
					buffer.append("\tedge [\n");
					buffer.append("\t\tsource "+n1+"\n");
					buffer.append("\t\ttarget "+n2+"\n");
					buffer.append("\t\t"+GMLout_edgeLabel+" \""+edgelist.weight[i]+"\"\n");
					if(edgetype>0)
						buffer.append("\t\ttype \"++\"\n");
					else if(edgetype<0)
						buffer.append("\t\ttype \"--\"\n");
					else
						buffer.append("\t\ttype \"-+\"\n");
					// The graphics block gives each of the three edge types its own fill.
					buffer.append("\t\tgraphics [\n");
					buffer.append("\t\t\twidth 3\n");
					if(edgetype>0)
						buffer.append("\t\t\tfill \"#FF0000\"\n");
					else if(edgetype<0)
						buffer.append("\t\t\tfill \"#339966\"\n");
					else{
						buffer.append("\t\t\tfill \"#0000A0\"\n");
						buffer.append("\t\t\tarrow \"last\"\n");
					}
					buffer.append("\t\t]\n");
					buffer.append("\t]\n");
					
				}
			}
		} else{
			for(int i = 0; i < edgelist.edgeCount; i++){
				if(edgelist.selected[i]){
					int n1, n2;
					// Unsigned results write the stored indices directly.
					n1 = edgelist.source[i];
					n2 = edgelist.target[i];
					
					buffer.append("\tedge [\n");
					buffer.append("\t\tsource "+n1+"\n");
					buffer.append("\t\ttarget "+n2+"\n");
					buffer.append("\t\t"+GMLout_edgeLabel+" \""+edgelist.weight[i]+"\"\n");
					buffer.append("\t]\n");
				}
			}
		}
		
		buffer.append("]");
	 	buffer.close();
	}

}
