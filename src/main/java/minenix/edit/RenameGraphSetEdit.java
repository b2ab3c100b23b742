/*
 * Records renaming a graph set. The old title is read at construction, so the edit must be built
 * before the new title is set. Undo and redo each set one title, store the set and refresh the
 * graph sets in the lexeme description panel.
 */
package minenix.edit;

import minenix.MinenixView;
import minenix.data.LexemeInflectionGraphSet;
import minenix.database.DatabaseManager;

/**
 * Umożliwia reprodukowanie zmiany nazwy {@linkplain LexemeInflectionGraphSet zestawu grafów leksemicznych}.
 *
 */
public class RenameGraphSetEdit extends GenericMinenixEdit {

	private LexemeInflectionGraphSet graphSet;
	
	private String newTitle;
	
	private String oldTitle;

	public RenameGraphSetEdit(LexemeInflectionGraphSet graphSet, String newTitle) {
		this.graphSet = graphSet;
		this.oldTitle = graphSet.getTitle();
		this.newTitle = newTitle;
	}

	protected void doUndo() {
		graphSet.setTitle(oldTitle);
		DatabaseManager.getDB().store(graphSet);
		MinenixView.singleton().lexemeDescriptionPanel.refreshGraphSets(false);
	}

	protected void doRedo() {
		graphSet.setTitle(newTitle);
		DatabaseManager.getDB().store(graphSet);
		MinenixView.singleton().lexemeDescriptionPanel.refreshGraphSets(false);
	}

	protected String getEditString() {
		return "RenameGraphSetEdit";
	}

}
