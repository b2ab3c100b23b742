/*
 * Deletes the lexemes currently chosen by the user as one undoable step. It builds the edit from
 * the chosen lexemes and removes them from the shared lexeme list model. It then refreshes the
 * filtered list and the view's workflow state, and only after that posts the edit to the undo
 * support.
 */
package minenix.gui.lexeme;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.undo.UndoableEdit;

import minenix.MinenixUndoManager;
import minenix.MinenixView;
import minenix.data.Lexeme;
import minenix.data.LexiconEntry;
import minenix.edit.DeleteLexemesEdit;
import minenix.model.MinenixController;

/**
 * This action deletes all lexemes chosen by the user.
 * 
 *
 */
public class DeleteLexemesAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent arg0) {
        List<Lexeme> lexemesToDelete = MinenixController
                .getCurrentLexemesAsList();
        ArrayList<ArrayList<LexiconEntry>> lexiconEntriesToDelete = new ArrayList<ArrayList<LexiconEntry>>(
                lexemesToDelete.size());
        // The edit is given the same list object that is then removed from the model.
        UndoableEdit edit = new DeleteLexemesEdit(lexemesToDelete, lexiconEntriesToDelete);
        MinenixController.getListOfLexemesModel().removeAll((ArrayList) lexemesToDelete);
        MinenixView.singleton().lexemeListPanel.filterAndRefresh();
        MinenixView.singleton().reconsiderWorkflow();
        MinenixUndoManager.undoSupport.postEdit(edit);
    }

    public static void deleteFlexemes(ArrayList<ArrayList<LexiconEntry>> flexemes) {
    }

}
