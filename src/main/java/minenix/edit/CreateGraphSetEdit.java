/*
 * Records creating a graph set for a lexeme. Redo makes the set the lexeme's paradigm, stores the
 * lexeme and adds the set to the shared graph-set list. Undo clears the paradigm to null and
 * removes the set. Both refresh the graph sets in the lexeme description panel.
 */
package minenix.edit;

import minenix.MinenixView;
import minenix.data.Lexeme;
import minenix.data.LexemeInflectionGraphSet;
import minenix.database.DatabaseManager;
import minenix.model.MinenixController;

/**
 * Umożliwia reprodukowanie utworzenia nowego {@linkplain LexemeInflectionGraphSet zestawu grafów leksemu}.
 *
 */
public class CreateGraphSetEdit extends GenericMinenixEdit {
	private Lexeme lexeme;

	private LexemeInflectionGraphSet graphSet;

	public CreateGraphSetEdit(LexemeInflectionGraphSet graphSet, Lexeme lexeme) {
		this.lexeme = lexeme;
		this.graphSet = graphSet;
	}

	protected void doUndo() {
		// Undo always sets null, so any set the lexeme held before the creation is not brought
		// back.
		lexeme.setInflectionalParadigm(null);
		DatabaseManager.getDB().store(lexeme);
		MinenixController.getListOfGraphSetsModel().remove(graphSet);
		MinenixView.singleton().lexemeDescriptionPanel
				.refreshGraphSets(false);
	}

	protected void doRedo() {
		lexeme.setInflectionalParadigm(graphSet);
		DatabaseManager.getDB().store(lexeme);
		MinenixController.getListOfGraphSetsModel().add(graphSet);
		MinenixView.singleton().lexemeDescriptionPanel
				.refreshGraphSets(false);
	}

	protected String getEditString() {
		return "CreateGraphSetEdit";
	}

}
