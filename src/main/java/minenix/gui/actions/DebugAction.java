/*
 * Prints statistics about the inflection graphs for debugging. It loads the box representation of
 * each graph in the controller's full graph list and counts graphs, boxes, content lines, the
 * largest line count in one box, and clauses. Counts go to standard error, and the distinct
 * clauses go to standard output.
 */
package minenix.gui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

import ndosownww.grafy.GenericGraphBox;

import minenix.data.InflectionGraph;
import minenix.graphs.tools.GraphRepresentationIO;
import minenix.model.MinenixController;

/**
 * Debugs some data from graphs.
 */
public class DebugAction implements ActionListener {
	
	@Override
	public void actionPerformed(ActionEvent e) {

		HashSet<String> boxContents = new HashSet<String>();
		HashSet<String> clauses = new HashSet<String>();
		
		int graphCount = 0;
		int vertexCount = 0;
		int clause_count = 0;
		int line_count = 0;
		int max_line_number = 0; 

		for (InflectionGraph ig : MinenixController.getListOfGraphsModel()
				.getFullGraphList()) {
			GraphRepresentationIO grio = GraphRepresentationIO.loadGraphReprIO(ig);
			++graphCount;
			for (GenericGraphBox ggb : grio.boxes) {
				++vertexCount;
				line_count += ggb.lines.size();
				max_line_number = ggb.lines.size() > max_line_number ? ggb.lines.size() : max_line_number;
				for (String content_line : ggb.lines) {
					boxContents.add(content_line);
					// The last character of each line is dropped before splitting on ':'. Only the
					// second piece is split on ';', so "w:a;b." yields clauses "a" and "b", and a
					// line without ':' yields none.
					String[] contentSplit = content_line.subSequence(0,
							content_line.length() - 1).toString().split("[:]");
					if (contentSplit.length > 1) {
						for (String clause : contentSplit[1].split("[;]")) {
							clauses.add(clause);
							// This counts every clause, duplicates included, while the set keeps
							// each distinct clause once, so the count can exceed the number
							// printed.
							++clause_count;
						}
					}
				}
				
			}
		}
			
		System.err.println("Graphcount: " + String.valueOf(graphCount));
		System.err.println("Vertex count: " + String.valueOf(vertexCount) + " vs content lines count: " + String.valueOf(line_count));
		System.err.println("Max line count: " + String.valueOf(max_line_number));
		System.err.println("Clause count: " + String.valueOf(clause_count));

		// Output follows hash-set order, not the order the clauses were found.
		for (String out: clauses) {
			System.out.println(out);
		}
		
	}
}
