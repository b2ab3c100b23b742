/*
 * Records deleting a graph set used by a list of lexemes. Redo sets each lexeme's paradigm to
 * null, storing it, and removes the set from the shared graph-set list. Undo gives every listed
 * lexeme the set back and re-adds it to the list. Both refresh the graph sets in the lexeme
 * description panel.
 */
package minenix.edit;

import java.util.List;

import minenix.MinenixView;
import minenix.data.Lexeme;
import minenix.data.LexemeInflectionGraphSet;
import minenix.database.DatabaseManager;
import minenix.model.MinenixController;

/**
 * Umożliwia reprodukowanie usunięcia {@linkplain LexemeInflectionGraphSet zestawu grafów leksemu}.
 *
 */
public class DeleteGraphSetEdit extends GenericMinenixEdit {
	private List<Lexeme> lexemes;

	private LexemeInflectionGraphSet graphSet;

	public DeleteGraphSetEdit(LexemeInflectionGraphSet graphSet, List<Lexeme> lexemes) {
		this.lexemes = lexemes;
		this.graphSet = graphSet;
	}

	protected void doUndo() {
		for (Lexeme lexeme : lexemes) {
			lexeme.setInflectionalParadigm(graphSet);
			DatabaseManager.getDB().store(lexeme);
		}
		MinenixController.getListOfGraphSetsModel().add(graphSet);
		MinenixView.singleton().lexemeDescriptionPanel
				.refreshGraphSets(false);
	}

	protected void doRedo() {
		for (Lexeme lexeme : lexemes) {
			lexeme.setInflectionalParadigm(null);
			DatabaseManager.getDB().store(lexeme);
		}
		MinenixController.getListOfGraphSetsModel().remove(graphSet);
		MinenixView.singleton().lexemeDescriptionPanel
				.refreshGraphSets(false);
	}

	protected String getEditString() {
		return "DeleteGraphSetEdit";
	}

}
