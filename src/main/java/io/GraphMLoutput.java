/*
 * Writes the edge list as GraphML XML. It declares keys for node label, edge weight and, only for
 * duplex results, edge type, then writes one node per actor with id n plus its index and one edge
 * per selected edge. In duplex results, each signed endpoint is decoded into a node index, and the
 * edge type string is built from the two signs.
 */
package io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import main.Settings;

import tools.Edgelist;

public class GraphMLoutput extends FileOutput{
	
	public GraphMLoutput(Settings set, Edgelist edges){
		super(edges);
	}
	
	//escape XML markup characters in text content
	private static String escapeXml(String s){
		if(s == null)
			return null;
		// & is replaced first; doing it last would turn the &lt; produced for < into &amp;lt;.
		return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
	}

	@Override
	public void write(File file) throws Exception {
		FileWriter writer = new FileWriter(file,false);
		BufferedWriter buffer = new BufferedWriter(writer);
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		buffer.append("<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">\n");
		buffer.append("  <key id=\"d1\" for=\"node\" attr.name=\"label\" attr.type=\"string\"/>\n");
		buffer.append("  <key id=\"d2\" for=\"edge\" attr.name=\"weight\" attr.type=\"double\"/>\n");
		if(edgelist.duplexResults)
			buffer.append("  <key id=\"d3\" for=\"edge\" attr.name=\"type\" attr.type=\"string\"/>\n");
		buffer.append("  <graph id=\"G\" edgedefault=\"undirected\">\n");
		
		for(int i = 0; i < edgelist.actorCount; i++){
			buffer.append("    <node id=\"n"+i+"\">\n");
			buffer.append("      <data key=\"d1\">"+escapeXml(edgelist.actorLabels[i])+"</data>\n");
			buffer.append("    </node>\n");
		}
		// j counts only written edges, so edge ids run e0, e1, ... without gaps even when some
		// edges are unselected.
		int j = 0;
		if(edgelist.duplexResults){
			for(int i = 0; i < edgelist.edgeCount; i++){
				if(edgelist.selected[i]){
					int n1, n2;
					String edgetype = "";
					// A negative endpoint v becomes node -(v+1) with a - sign, and a positive one
					// becomes node v-1 with +. For example, source -1 and target 2 give nodes 0
					// and 1 with type -+.
					if(edgelist.source[i] < 0){
						n1 = -(edgelist.source[i]+1);
						edgetype+="-";
					}
					else{
						n1 = edgelist.source[i]-1;
						edgetype+="+";
					}
					if(edgelist.target[i] < 0){
						n2 = -(edgelist.target[i]+1);
						edgetype+="-";
					}
					else{
						n2 = edgelist.target[i]-1;
						edgetype+="+";
					}
					
					buffer.append("    <edge id=\"e"+j+"\" source=\"n"+n1+"\" target=\"n"+n2+"\">\n");
					buffer.append("      <data key=\"d2\">"+edgelist.weight[i]+"</data>\n");
					buffer.append("      <data key=\"d3\">"+edgetype+"</data>\n");
					buffer.append("    </edge>\n");
					j++;
				}
			}
		} else{
			for(int i = 0; i < edgelist.edgeCount; i++){
				if(edgelist.selected[i]){
					int n1, n2;
					n1 = edgelist.source[i];
					n2 = edgelist.target[i];
					
					buffer.append("    <edge id=\"e"+j+"\" source=\"n"+n1+"\" target=\"n"+n2+"\">\n");
					buffer.append("      <data key=\"d2\">"+edgelist.weight[i]+"</data>\n");
					buffer.append("    </edge>\n");
					j++;
				}
			}
		}
		
		buffer.append("  </graph>\n</graphml>\n");
	 	buffer.close();
	}

}
