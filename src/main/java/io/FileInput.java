/*
 * Base for file readers: each starts with an empty edge list, fills it in read, and getEdgelist
 * returns it.
 */
package io;

import java.io.File;

import tools.Edgelist;

public abstract class FileInput {
	
	protected Edgelist edgelist;
	
	protected FileInput() {
		edgelist = new Edgelist();
		edgelist.resetMinMax();
	}
	
	public abstract void read(File file) throws Exception;
	
	public Edgelist getEdgelist() throws Exception {
		return edgelist;
	}
}
