package minenix.edit;

import javax.swing.JTextArea;

import minenix.data.Concept;
import minenix.database.DatabaseManager;

/**
 * Undoable edit of a concept's comment, posted when its text area loses the focus.
 */
public class SaveConceptCommentEdit extends GenericMinenixEdit {
	private Concept concept;

	private String oldComment;

	private String newComment;

	private JTextArea conceptCommentTextArea;

	public SaveConceptCommentEdit(Concept concept, String oldComment, String newComment,
			JTextArea conceptCommentTextArea) {
		this.concept = concept;
		this.oldComment = oldComment;
		this.newComment = newComment;
		this.conceptCommentTextArea = conceptCommentTextArea;
	}

	@Override
	protected void doUndo() {
		setComment(oldComment);
	}

	@Override
	protected void doRedo() {
		setComment(newComment);
	}

	private void setComment(String comment) {
		concept.setComment(comment);
		DatabaseManager.getDB().store(concept);
		// The area belongs to this concept's panel; when the relation tabs have been rebuilt since,
		// it is no longer shown and writing into it does no harm.
		conceptCommentTextArea.selectAll();
		conceptCommentTextArea.replaceSelection(concept.getComment());
	}

	@Override
	protected String getEditString() {
		return "SaveConceptCommentEdit";
	}
}
