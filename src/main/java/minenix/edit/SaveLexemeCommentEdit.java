package minenix.edit;

import javax.swing.JTextArea;

import minenix.data.Lexeme;
import minenix.database.DatabaseManager;
import minenix.model.MinenixController;

/**
 * Undoable edit action used to save the comment of a lexeme
 *
 */
public class SaveLexemeCommentEdit extends GenericMinenixEdit {

    private String oldComment;
    private String newComment;
    private Lexeme lexemeEntry;
    private JTextArea entryCommentTextArea;

    /**
     * Constructor
     *
     * @param lexeme
     * @param oldComment comment before editing
     * @param newComment edited comment
     * @param entryCommentTextArea
     */
    public SaveLexemeCommentEdit(Lexeme lexeme, String oldComment, String newComment, JTextArea entryCommentTextArea) {
        this.oldComment = oldComment;
        this.newComment = newComment;
        this.lexemeEntry = lexeme;
        this.entryCommentTextArea = entryCommentTextArea;
    }

    @Override
    protected void doUndo() {
        setComment(oldComment);
    }

    @Override
    protected void doRedo() {
        setComment(newComment);
    }

    /**
     *
     * @param comment that has to be set as lexeme comment
     */
    private void setComment(String comment) {

        // The comment is stored to the database on every undo and redo, so the change persists and
        // is not only held in memory.
        lexemeEntry.setComment(comment);
        DatabaseManager.getDB().store(lexemeEntry);
        // The text area is refreshed only when this exact lexeme instance is the one currently
        // shown; another lexeme's editor is left untouched.
        if (MinenixController.getCurrentLexeme() == lexemeEntry) {
            // Selecting everything first makes the replacement overwrite the whole text area with
            // the stored comment.
            entryCommentTextArea.selectAll();
            entryCommentTextArea.replaceSelection(lexemeEntry.getComment());
        }
    }

    @Override
    protected String getEditString() {
        return "SaveLexemeCommentEdit";
    }
}
