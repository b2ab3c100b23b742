package minenix.edit;

import minenix.MinenixView;
import minenix.data.Concept;
import minenix.data.LexiconEntry;
import minenix.data.Relation;
import minenix.database.DatabaseManager;
import minenix.gui.general.concepts.DeleteRelationAction;

/**
 * Undoable creation of a relation between an entry and an existing concept.
 */
public class CreateRelationEdit extends GenericMinenixEdit {
	private Relation relation;

	/**
	 * The relation is already linked to its entry and its concept; the edit keeps only the
	 * relation, whose ends stay set while it is detached.
	 */
	public CreateRelationEdit(Relation relation) {
		this.relation = relation;
	}

	@Override
	protected void doUndo() {
		DeleteRelationAction.deleteRelation(relation);
		MinenixView.singleton().conceptSplitPane.refresh();
	}

	@Override
	protected void doRedo() {
		link(relation);
		MinenixView.singleton().conceptSplitPane.refresh();
	}

	/**
	 * Links the relation to both of its ends again and stores it with the ends and their lists.
	 * Undoing a deletion and redoing a creation of relations both use it.
	 */
	static void link(Relation relation) {
		LexiconEntry lexiconEntry = relation.getLexiconEntry();
		Concept concept = relation.getConcept();
		lexiconEntry.addRelationWithConcept(relation);
		concept.addRelationWithEntry(relation);
		DatabaseManager.getDB().store(relation);
		DatabaseManager.getDB().store(lexiconEntry);
		DatabaseManager.getDB().store(lexiconEntry.getRelationsWithConcepts());
		DatabaseManager.getDB().store(concept);
		DatabaseManager.getDB().store(concept.getRelationsWithEntries());
	}

	@Override
	protected String getEditString() {
		return "CreateRelationEdit";
	}
}
