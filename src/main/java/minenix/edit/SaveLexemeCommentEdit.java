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
    private Lexeme lexeme;
    private JTextArea lexemeCommentTextArea;

    /**
     * Constructor
     *
     * @param lexeme
     * @param oldComment comment before editing
     * @param newComment edited comment
     * @param lexemeCommentTextArea
     */
    public SaveLexemeCommentEdit(Lexeme lexeme, String oldComment, String newComment, JTextArea lexemeCommentTextArea) {
        this.oldComment = oldComment;
        this.newComment = newComment;
        this.lexeme = lexeme;
        this.lexemeCommentTextArea = lexemeCommentTextArea;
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
        lexeme.setComment(comment);
        DatabaseManager.getDB().store(lexeme);
        // The text area is refreshed only when this exact lexeme instance is the one currently
        // shown; another lexeme's editor is left untouched.
        if (MinenixController.getCurrentLexeme() == lexeme) {
            // Selecting everything first makes the replacement overwrite the whole text area with
            // the stored comment.
            lexemeCommentTextArea.selectAll();
            lexemeCommentTextArea.replaceSelection(lexeme.getComment());
        }
    }

    @Override
    protected String getEditString() {
        return "SaveLexemeCommentEdit";
    }
}
