/*
 * Writes a plain-text report on the inflection graphs to a user-chosen file. The report has a
 * localized header with the graph count, then one tab-separated line per graph with the number of
 * lexicon entries using it. Two further sections follow on the same writer: graphs grouped by
 * their number of distinct paths, and graphs whose inflectional pattern holds -1. Both helpers
 * query every InflectionGraph from the database and load its GraphRepresentation. Exceptions are
 * shown with "GraphsMenu.10", and the wait cursor is cleared in finally.
 */
package minenix.gui.actions;

import com.db4o.ObjectSet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JFileChooser;

import minenix.MinenixConfig;
import minenix.MinenixMessage;
import minenix.MinenixView;
import minenix.data.InflectionGraph;
import minenix.database.DatabaseManager;
import minenix.graphs.representation.GraphRepresentation;
import minenix.graphs.tools.GraphRepresentationIO;
import minenix.gui.tools.CursorManager;
import minenix.localisation.Localisation;
import minenix.model.MinenixController;
import minenix.tools.Wrap;

/**
 * Exports statistics of graphs
 */
public class ExportGraphStatsAction implements ActionListener {
	
public void actionPerformed(ActionEvent e) {
	//export STATS:
	JFileChooser fc = MinenixView.singleton().menuBar.getFileChooser();
	int returnVal = fc.showSaveDialog(MinenixView.singleton().getFrame());
    if (returnVal == JFileChooser.APPROVE_OPTION) {
    	CursorManager.startWaitCursor(MinenixView.singleton().getFrame());
    	File outputStats = fc.getSelectedFile();
    	if (MinenixConfig.isDebugging()) System.out.println(outputStats);
    	try {
    		outputStats = Wrap.newFile(outputStats);
    		if (!outputStats.canWrite()) MinenixMessage.message("GraphsMenu.8");
    		else {				
	    		FileOutputStream fos = new FileOutputStream(outputStats);
	    		// No charset is given, so the writer uses the platform default encoding, unlike
	    		// the DELAC exports.
	    		OutputStreamWriter output = new OutputStreamWriter(fos);
	    		Iterator<InflectionGraph> it = MinenixController.getListOfGraphsModel().getFullGraphList().iterator();
	    		int graphSize = MinenixController.getListOfGraphsModel().getFullGraphList().size();
	    		output.write(Localisation.getString("GraphsMenu.9") + graphSize + '\n');
	    		while (it.hasNext()) {
	    			InflectionGraph inflectionGraph = it.next();
	    			// A one-element criteria list holding only this graph; the size of the
	    			// matching entry list is taken as the graph's usage count.
	    			ArrayList<Object> criteria = new ArrayList<Object>(1);
	    			criteria.add(inflectionGraph);
	    			int count = MinenixController.getListOfEntriesModel().findLexiconEntries(criteria).size(); 
	    			// For example, a graph named "A" used by 12 entries gives the line "A\t12".
	    			String result = inflectionGraph.getName() + '\t' + count + '\n';
	    			output.write(result);						
	    		}
	    		// Both sections are appended after the per-graph lines, and the writer is closed
	    		// only after both have written.
	    		research_complicated_graphs(output);
	    		
	    		findMinusInflectionPatterns(output);
	    		output.close();
	    	}
    	}
    	catch (Exception exception) {
    		MinenixMessage.error("GraphsMenu.10", exception);
    	} finally {
    		CursorManager.stopWaitCursor(MinenixView.singleton().getFrame());
    	}
	}
    //koniec export STATS
}

/**
 * Groups graphs by countDifferentPaths and writes one line per distinct path count in ascending
 * order, as "count : number of graphs". When fewer than three graphs share a count, their names
 * follow. For example, graphs A and B with 4 paths each give "4 : 2 : A, B, ", keeping the
 * trailing comma. IOException from the writer propagates to the caller.
 */
public static void research_complicated_graphs(OutputStreamWriter streamwriter) throws IOException {
	// The graph set comes from the database query, not from the controller's graph list used
	// above.
	ObjectSet<InflectionGraph> graphs = DatabaseManager.getDB().query(InflectionGraph.class);
	ArrayList<GraphRepresentation> graphReprs = new ArrayList<GraphRepresentation> (graphs.size());
	Iterator<InflectionGraph> it = graphs.iterator();
	InflectionGraph g;
	while (it.hasNext()) {
		g = it.next();
		GraphRepresentation graphRepr = GraphRepresentationIO.loadGraphRepresentation(g);
		graphReprs.add(graphRepr);
	}
	HashMap<Integer, ArrayList<GraphRepresentation>> hm = new HashMap<Integer, ArrayList<GraphRepresentation>>();
	Iterator<GraphRepresentation> gr = graphReprs.iterator();
	while (gr.hasNext()) {
		GraphRepresentation graphRepresentation = gr.next();
		int countPaths = graphRepresentation.countDifferentPaths();
		// Creates an empty bucket the first time a path count is seen, so the add below always
		// finds a list.
		if (!hm.containsKey(countPaths)) {
			hm.put(countPaths, new ArrayList<GraphRepresentation>());
		}
		hm.get(countPaths).add(graphRepresentation);
	}
	// now create output: run through the hashmap:
	streamwriter.write(Localisation.getString("GraphStatistics.0") + '\n');
	//run through it:
	ArrayList<Integer> keys = new ArrayList<Integer>(hm.keySet());
	// Sorting is needed because HashMap key order is unspecified.
	Collections.sort(keys);
	for (Integer integer : keys) {
		String string = integer + " : " + hm.get(integer).size();
		//if there is only one or two, print the name:
		if (hm.get(integer).size() < 3) {
			string += " : ";
			for (GraphRepresentation grrr : hm.get(integer)) {
				string += grrr.getGraphName() + ", ";
			}
		}
		streamwriter.write(string + '\n');
	}
}
	
/**
 * Lists the names of graphs whose inflectional pattern maps some key to -1, under a localized
 * heading, in the order the database query returned them.
 */
private static void findMinusInflectionPatterns(OutputStreamWriter streamwriter) throws IOException {
	ObjectSet<InflectionGraph> graphs = DatabaseManager.getDB().query(InflectionGraph.class);
	ArrayList<GraphRepresentation> graphReprs = new ArrayList<GraphRepresentation> (graphs.size());
	Iterator<InflectionGraph> it = graphs.iterator();
	InflectionGraph g;
	while (it.hasNext()) {
		g = it.next();
		GraphRepresentation graphRepr = GraphRepresentationIO.loadGraphRepresentation(g);
		graphReprs.add(graphRepr);
	}
	ArrayList<GraphRepresentation> answers = new ArrayList<GraphRepresentation>();
	Iterator<GraphRepresentation> gr = graphReprs.iterator();
	while (gr.hasNext()) {
		GraphRepresentation graphRepresentation = gr.next();
		HashMap<Integer, Integer> inflectionalPattern = graphRepresentation.getInflectionalPattern();
		for (Integer i : inflectionalPattern.keySet()) {
			// The Integer value is unboxed for the comparison. A graph is added once for each key
			// mapped to -1, so a graph with two such keys is listed twice.
			if (inflectionalPattern.get(i) == -1) {
				answers.add(graphRepresentation);
			}
		}
		
	}
	streamwriter.write(Localisation.getString("GraphStatistics.0") + '\n');
	for (GraphRepresentation gri : answers) {
		String string = gri.getGraphName();
		streamwriter.write(string + '\n');
	}
}

}
