/*
 * Base for file writers, which write the edge list given at construction.
 */
package io;

import java.io.File;

import tools.Edgelist;

public abstract class FileOutput {
	
	protected Edgelist edgelist;
	
	protected FileOutput(Edgelist edges) {
		edgelist = edges; 
	}
	
	public abstract void write(File file) throws Exception;

}
