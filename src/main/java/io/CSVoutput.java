/*
 * Writes the selected edges as a square actor-by-actor CSV matrix with labels in the first row and
 * column, using the separators and mirroring option from the settings. Each selected edge fills
 * the cell at source+1, target+1, and with mirroring it also fills the transposed cell.
 */
package io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import main.Settings;

import tools.Edgelist;

public class CSVoutput extends FileOutput {

	private boolean CSVout_mirrorMatrix;
	private String CSVout_valueSeparator;
	private String CSVout_textSeparator;

	
	public CSVoutput(Settings set, Edgelist edges) {
		super(edges);
		CSVout_mirrorMatrix = set.get_CSVout_mirrorMatrix();
		CSVout_valueSeparator = set.get_CSVout_valueSeparator();
		CSVout_textSeparator = set.get_CSVout_textSeparator();
	}

	@Override
	public void write(File file) throws Exception {

		int actorCount = edgelist.actorCount;

		// Index 0 on each axis holds labels, so every source and target index must be below
		// actorCount.
		String[][] matrix = new String[actorCount + 1][actorCount + 1];
		matrix[0][0] = "";

		for (int i = 0; i < actorCount; i++) {
			matrix[0][i + 1] = CSVout_textSeparator + edgelist.actorLabels[i] + CSVout_textSeparator;
			matrix[i + 1][0] = CSVout_textSeparator + edgelist.actorLabels[i] + CSVout_textSeparator;
		}

		for (int i = 0; i < edgelist.edgeCount; i++) {
			if (edgelist.selected[i]) {
				int n1 = edgelist.source[i] + 1;
				int n2 = edgelist.target[i] + 1;
				// A later edge on the same cell overwrites an earlier one.
				matrix[n1][n2] = String.valueOf(edgelist.weight[i]);
				if (CSVout_mirrorMatrix) {
					matrix[n2][n1] = String.valueOf(edgelist.weight[i]);
				}
			}
		}

		FileWriter writer = new FileWriter(file, false);
		BufferedWriter buffer = new BufferedWriter(writer);

		// Null cells are written empty, and a separator follows each cell except the last, which
		// ends the row; three actors give four fields per line.
		for (int i = 0; i < actorCount + 1; i++) {
			int j;
			for (j = 0; j < actorCount; j++) {
				if (matrix[i][j] == null)
					buffer.write(CSVout_valueSeparator);
				else
					buffer.write(matrix[i][j] + CSVout_valueSeparator);
			}
			if (matrix[i][j] == null)
				buffer.write("\n");
			else
				buffer.write(matrix[i][j] + "\n");
		}

		buffer.close();
	}
}
