package minenix.gui.general.concepts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import minenix.MinenixUndoManager;
import minenix.MinenixView;
import minenix.data.Concept;
import minenix.data.LexiconEntry;
import minenix.data.Relation;
import minenix.database.DatabaseManager;

/**
 * Deletes one relation between an entry and a concept.
 */
public class DeleteRelationAction implements ActionListener {

	private Relation relation;

	public DeleteRelationAction(Relation relation) {
		this.relation = relation;
	}

	/**
	 * Rebuilds the relation tabs of the relation's entry afterwards.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		deleteRelation(relation);
		// Deleting is not undoable, and no earlier edit may bring the deleted relation back.
		MinenixUndoManager.discardAllEdits();
		MinenixView.singleton().conceptSplitPane.refresh(relation.getLexiconEntry());
	}

	/**
	 * Takes the relation out of its entry's and its concept's lists, stores both and deletes the
	 * relation from the database. The relation keeps its entry and concept, so an undo can link
	 * it again.
	 */
	public static void deleteRelation(Relation relation) {
		LexiconEntry lexiconEntry = relation.getLexiconEntry();
		Concept concept = relation.getConcept();
		lexiconEntry.removeRelationWithConcept(relation);
		concept.getRelationsWithEntries().remove(relation);
		DatabaseManager.getDB().store(lexiconEntry);
		DatabaseManager.getDB().store(lexiconEntry.getRelationsWithConcepts());
		DatabaseManager.getDB().store(concept);
		DatabaseManager.getDB().store(concept.getRelationsWithEntries());
		DatabaseManager.getDB().delete(relation);
	}
}
