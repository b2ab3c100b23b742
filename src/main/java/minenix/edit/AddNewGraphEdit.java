package minenix.edit;

import java.util.ArrayList;
import java.util.HashMap;

import minenix.data.InflectionGraph;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.gui.inflection.graphs.GraphPanel;
import minenix.gui.inflection.graphs.GraphsJList;
import minenix.model.MinenixController;

/**
 * Undoable creation of a graph in the graph editor, assigned to the entries it was made for.
 */
public class AddNewGraphEdit extends GenericMinenixEdit {
	private InflectionGraph graph;

	private ArrayList<LexiconEntry> lexiconEntries;

	private HashMap<LexiconEntry, InflectionGraph> previousGraphs;

	/**
	 * Build it before the graph is added and assigned: it keeps the graph each entry had before,
	 * which undo gives back.
	 */
	public AddNewGraphEdit(InflectionGraph graph, ArrayList<LexiconEntry> lexiconEntries) {
		this.graph = graph;
		this.lexiconEntries = new ArrayList<LexiconEntry>(lexiconEntries);
		previousGraphs = new HashMap<LexiconEntry, InflectionGraph>();
		for (LexiconEntry lexiconEntry : lexiconEntries) {
			previousGraphs.put(lexiconEntry, lexiconEntry.getGraph());
		}
	}

	@Override
	protected void doUndo() {
		// Removing the graph from the list also deletes it from the database; its .grf file stays.
		MinenixController.getListOfGraphsModel().remove(graph);
		for (LexiconEntry lexiconEntry : lexiconEntries) {
			lexiconEntry.setInflectionGraph(previousGraphs.get(lexiconEntry));
			DatabaseManager.getDB().store(lexiconEntry);
		}
		refresh();
	}

	@Override
	protected void doRedo() {
		// add stores the graph again.
		MinenixController.getListOfGraphsModel().add(graph);
		for (LexiconEntry lexiconEntry : lexiconEntries) {
			lexiconEntry.setInflectionGraph(graph);
			DatabaseManager.getDB().store(lexiconEntry);
		}
		refresh();
	}

	private void refresh() {
		GraphPanel.getInstance().refresh();
		GraphsJList.getInstance().refresh(MinenixController.getCurrentlyAssignedGraph());
	}

	@Override
	protected String getEditString() {
		return "AddNewGraphEdit";
	}
}
