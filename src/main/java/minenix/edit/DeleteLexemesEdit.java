/*
 * Records deleting lexemes. Redo removes them all from the shared lexeme list model and undo adds
 * them back; each then refreshes the lexeme list panel.
 */
package minenix.edit;

import java.util.ArrayList;
import java.util.List;

import minenix.MinenixView;
import minenix.data.Lexeme;
import minenix.data.LexiconEntry;
import minenix.model.MinenixController;

public class DeleteLexemesEdit extends GenericMinenixEdit {
	private List<Lexeme> lexemes;

	public DeleteLexemesEdit(List<Lexeme> deletedLexemes,
			ArrayList<ArrayList<LexiconEntry>> deletedFlexemes) {
		this.lexemes = deletedLexemes;
	}

	protected void doUndo() {
		// Undo re-adds with addAll, not the addSorted that AddLexemeEdit uses, so placement is
		// whatever addAll gives.
		MinenixController.getListOfLexemesModel().addAll(lexemes);
		MinenixView.singleton().lexemeListPanel.refresh();
	}

	protected void doRedo() {
		MinenixController.getListOfLexemesModel().removeAll(lexemes);
		MinenixView.singleton().lexemeListPanel.refresh();
	}

	protected String getEditString() {
		return "DeleteLexemesEdit";
	}

}
