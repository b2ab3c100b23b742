/*
 * Records changing an inflection graph's name and content. Both directions go through editDo,
 * which sets the name and content, prepares the graph with InflectionGraphManager, stores it and
 * refreshes the graph panel.
 */
package minenix.edit;

import java.io.IOException;

import minenix.MinenixErrorHandler;
import minenix.data.InflectionGraph;
import minenix.database.DatabaseManager;
import minenix.gui.inflection.graphs.GraphPanel;
import minenix.managers.InflectionGraphManager;

/**
 * Edycja treści i tytułu grafu leksemicznego.
 *
 */
public class EditGraphEdit extends GenericMinenixEdit {
	private InflectionGraph graph;

	private String oldGraphName;

	private String oldGraphContent;

	private String newGraphName;

	private String newGraphContent;

	public EditGraphEdit(InflectionGraph graph, String oldGraphName,
			String oldContent, String newContent) {
		this.graph = graph;
		this.oldGraphName = oldGraphName;
		// The new name is read from the graph itself, so the rename must already be applied when
		// the edit is built.
		this.newGraphName = graph.getName();
		this.oldGraphContent = oldContent;
		this.newGraphContent = newContent;
	}

	protected void doUndo() {
		editDo(this.oldGraphName, this.oldGraphContent);
	}

	protected void doRedo() {
		editDo(this.newGraphName, this.newGraphContent);
	}

	private void editDo(final String graphName, final String graphContent) {
		graph.setName(graphName);
		graph.setContent(graphContent);

		try {
			InflectionGraphManager.prepareGraph(graph);
		} catch (IOException e) {
			// A failed preparation is only logged, and the graph is still stored with its new name
			// and content.
			MinenixErrorHandler.log(e);
		}

		DatabaseManager.getDB().store(graph);

		GraphPanel.getInstance().refresh();
	}

	protected String getEditString() {
		return "EditGraphEdit.0";
	}
}
