package minenix.gui.lexeme;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.undo.UndoableEdit;

import minenix.MinenixMessage;
import minenix.MinenixUndoManager;
import minenix.MinenixView;
import minenix.data.Lexeme;
import minenix.data.LexiconEntry;
import minenix.edit.AddLexemeEdit;
import minenix.model.MinenixController;
import minenix.model.filters.Filters;
import minenix.model.lexeme.LexemeManager;

/**
 * This action adds a new lexeme if the new entry text is not empty.
 * 
 *
 */
public class AddLexemeAction implements ActionListener {
    /**
     * New entry text input field.
     */
    private JTextField textField;
    
    /**
     * Decides whether to clear the field and the text filter upon adding new
     * lexeme.
     */
    private boolean resetTextfield;

    /**
     * Creates a new instance of this class.
     * 
     * @param textField
     * @param resetTextfield
     */
    public AddLexemeAction(JTextField textField, boolean resetTextfield) {
        // When resetTextfield is true, a successful add clears the input field and the text filter
        // so the next entry starts blank.
        this.textField = textField;
        this.resetTextfield = resetTextfield;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String newEntry = textField.getText();
        // Only null or exactly empty text is rejected here; text made only of spaces passes this
        // check.
        if (newEntry == null || newEntry.equals("")) {
            return;
        }
        // Duplicate text shows a message and returns before any model change, so no undo edit is
        // posted.
        if (MinenixController.getListOfLexemesModel().contains(newEntry)) {
            MinenixMessage.messageDynamic(null,
                    "AddLexemeAction.0",
                    "AddLexemeAction.1",
                    newEntry);
            return;
        }
        LexiconEntry lexiconEntry = new LexiconEntry(newEntry, null, null);
        Lexeme lexeme = new Lexeme(null, lexiconEntry, null);
        LexemeManager.prepareLexeme(lexeme);
        // The edit is built from the prepared lexeme before it enters the lists. It is posted only
        // after the lists and filters have been updated.
        UndoableEdit edit = new AddLexemeEdit(lexeme);
        MinenixController.getListOfLexemesModel().addSorted(lexeme);
        MinenixController.getListOfEntriesModel().addSorted(lexiconEntry);
        if (resetTextfield) {
            textField.setText("");
            Filters.getInstance().getLexemesByTextFilter().setFilterText("");
        }
        // The filter changes come before filterAndRefresh, which applies them before the new
        // lexeme is selected.
        Filters.getInstance().getLexemesSpecialFilter().deactivate();
        MinenixUndoManager.undoSupport.postEdit(edit);
        MinenixView.singleton().lexemeListPanel.filterAndRefresh();
        MinenixView.singleton().lexemeListPanel.select(lexeme);
    }
}
