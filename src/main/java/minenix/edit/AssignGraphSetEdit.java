/*
 * Records assigning a graph set to a lexeme. The constructor snapshots the lexeme's current set
 * and each flexeme's graph. Undo writes those back to every current flexeme and to the lexeme,
 * storing each one; redo hands the lexeme and the new set to LexemeManager.assign. Both then fire
 * a full change on the flexemes table model and tell the graph-set list that sets were reassigned.
 */
package minenix.edit;

import java.util.HashMap;

import minenix.data.InflectionGraph;
import minenix.data.Lexeme;
import minenix.data.LexemeInflectionGraphSet;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.gui.lexeme.FlexemesJTable;
import minenix.gui.lexeme.InflectionGraphSetJList;
import minenix.model.lexeme.FlexemesModel;
import minenix.model.lexeme.InflectionGraphSetsModel;
import minenix.model.lexeme.LexemeManager;

public class AssignGraphSetEdit extends GenericMinenixEdit {
	private Lexeme lexeme;

	private LexemeInflectionGraphSet graphSet;

	/**
	 * Holds each flexeme's graph as it was at construction. A flexeme added later is not a key
	 * here, so get returns null for it in undo.
	 */
	private HashMap<LexiconEntry, InflectionGraph> previousGraphs;

	private LexemeInflectionGraphSet previousGraphSet;

	private FlexemesJTable flexemesTable;

	private InflectionGraphSetJList graphSetJList;

	public AssignGraphSetEdit(LexemeInflectionGraphSet graphSet, Lexeme lexeme,
			FlexemesJTable flexemesTable,
			InflectionGraphSetJList graphSetJList) {
		this.lexeme = lexeme;
		this.graphSet = graphSet;
		// This is read before anything changes, so the edit must be built before the assignment is
		// made.
		this.previousGraphSet = lexeme.getGraphSet();
		previousGraphs = new HashMap<LexiconEntry, InflectionGraph>();
		for (LexiconEntry flexeme : lexeme.getFlexemes()) {
			previousGraphs.put(flexeme, flexeme.getGraph());
		}
		this.flexemesTable = flexemesTable;
		this.graphSetJList = graphSetJList;
	}

	protected void doUndo() {
		for (LexiconEntry flexeme : lexeme.getFlexemes()) {
			flexeme.setInflectionGraph(previousGraphs.get(flexeme));
			DatabaseManager.getDB().store(flexeme);
		}
		lexeme.setInflectionalParadigm(previousGraphSet);
		DatabaseManager.getDB().store(lexeme);
		((FlexemesModel) flexemesTable.getModel()).fireTableChanged(null);
		((InflectionGraphSetsModel) graphSetJList.getModel())
				.setsReassigned();
	}

	protected void doRedo() {
		LexemeManager.assign(lexeme, graphSet);
		((FlexemesModel) flexemesTable.getModel()).fireTableChanged(null);
		((InflectionGraphSetsModel) graphSetJList.getModel())
				.setsReassigned();
	}

	protected String getEditString() {
		return "AssignGraphSetEdit";
	}

}
