/*
 * Records adding a lexeme as an undoable step. Undo removes it from the shared lexeme list model,
 * and redo puts it back in sorted position; each then refreshes the lexeme list panel.
 */
package minenix.edit;

import minenix.MinenixView;
import minenix.data.Lexeme;
import minenix.model.MinenixController;

public class AddLexemeEdit extends GenericMinenixEdit {
	private Lexeme lexeme;

	public AddLexemeEdit(Lexeme lexeme) {
		this.lexeme = lexeme;
	}

	protected void doUndo() {
		MinenixController.getListOfLexemesModel().remove(lexeme);
		MinenixView.singleton().lexemeListPanel.refresh();
	}

	protected void doRedo() {
		MinenixController.getListOfLexemesModel().addSorted(lexeme);
		MinenixView.singleton().lexemeListPanel.refresh();
	}

	protected String getEditString() {
		return "AddLexemeEdit";
	}

}
