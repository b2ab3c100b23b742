/*
 * Deletes the entries in the current entry list and makes the deletion undoable. Embedded entries
 * are handled first, after the user confirms. Compounds that contain them get the embedded
 * constituent replaced by a fresh morphological analysis of its spelling. Then each entry's
 * concept relations are recorded and deleted. The entries leave the list model, the view
 * refreshes, and a DeleteEntriesEdit holding the entries and their relations is posted to the undo
 * manager.
 */
package minenix.gui.entrylist;

import com.db4o.ObjectSet;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.undo.UndoableEdit;

import minenix.MinenixErrorHandler;
import minenix.MinenixMessage;
import minenix.MinenixUndoManager;
import minenix.MinenixView;
import minenix.data.Constituent;
import minenix.data.EmbeddedEntryConstituent;
import minenix.data.LexiconEntry;
import minenix.data.Relation;
import minenix.database.DatabaseManager;
import minenix.edit.DeleteEntriesEdit;
import minenix.gui.general.concepts.DeleteRelationAction;
import minenix.gui.inflection.morphology.EmbedSubcompoundAction;
import minenix.model.MinenixController;
import minenix.morphoanalyser.MorphologicalAnalyser;

@SuppressWarnings("serial")
public class DeleteEntriesAction extends AbstractAction {

	@Override
	public void actionPerformed(ActionEvent event) {
		ArrayList<LexiconEntry> lexiconEntriesToDelete = MinenixController.getCurrentListOfLexiconEntries();

		// If the user declines to delete the embedded entries, the method returns here before any
		// relation or entry is touched.
		if (!deleteEmbedded(findEmbedded(lexiconEntriesToDelete)))
			return;

		/*
		 * This is a list of lists of the relations, which are going to be
		 * deleted with the corresponding lexiconEntries. We'll need this list in
		 * case we undo the deletion.
		 */
		ArrayList<ArrayList<Relation>> relations = new ArrayList<ArrayList<Relation>>(lexiconEntriesToDelete.size());
		// The i-th relation list belongs to the i-th entry, so DeleteEntriesEdit can pair them
		// when the deletion is undone.
		for (LexiconEntry lexiconEntry : lexiconEntriesToDelete) {
			ArrayList<Relation> deletedRelations = new ArrayList<Relation>();
			deletedRelations.addAll(lexiconEntry.getRelationsWithConcepts());
			relations.add(deletedRelations);
		}
		deleteRelations(relations);

		// Built from the recorded relations; it is posted only after the model and view are
		// updated, so the undo history gets it last.
		UndoableEdit edit = new DeleteEntriesEdit(lexiconEntriesToDelete, relations);

		MinenixController.getListOfEntriesModel().removeAll(lexiconEntriesToDelete);

		MinenixView.singleton().entryListPanel.filterAndRefresh();
		MinenixView.singleton().reconsiderWorkflow();

		MinenixUndoManager.undoSupport.postEdit(edit);

	}

	public static void deleteLexiconEntries(List<LexiconEntry> lexiconEntries) {

	}

	/**
	 * Deletes every relation in every list, one at a time and in list order, through
	 * DeleteRelationAction.
	 */
	public static void deleteRelations(ArrayList<ArrayList<Relation>> relations) {
		Iterator<ArrayList<Relation>> relationLists = relations.iterator();
		while (relationLists.hasNext()) {
			Iterator<Relation> i = relationLists.next().iterator();
			while (i.hasNext()) {
				Relation relation = i.next();
				DeleteRelationAction.deleteRelation(relation);
			}

		}
	}

	/**
	 * 
	 * @param lexiconEntries
	 * @return List<LexiconEntry> the lexiconEntries filtered to leave only the embedded ones
	 */
	private ArrayList<LexiconEntry> findEmbedded(ArrayList<LexiconEntry> lexiconEntries) {
		ArrayList<LexiconEntry> embedded = new ArrayList<LexiconEntry>();

		for (Iterator<LexiconEntry> i = lexiconEntries.iterator(); i.hasNext();) {
			LexiconEntry n = i.next();
			// The null check must come first, because compareTo with a null argument would throw.
			if (n.getCustomGroup() != null
					&& EmbedSubcompoundAction.embeddedString.compareTo(n.getCustomGroup()) == 0) {
				embedded.add(n);
			}
		}

		return embedded;
	}

	/**
	 * Delete subcompounds from compound's constituents and reanalyse them.
	 * 
	 * @param embeddedLexiconEntries
	 * @return false if the user declined the deletion
	 */
	private boolean deleteEmbedded(ArrayList<LexiconEntry> embeddedLexiconEntries) {
		// With no embedded entries, the deletion goes ahead without asking.
		if (embeddedLexiconEntries.size() == 0)
			return true;

		// For entries "ab" and "cd" this builds "\nab, cd, \n", which is shown inside the
		// confirmation question.
		String dynamicString = "\n";
		for (Iterator<LexiconEntry> i = embeddedLexiconEntries.iterator(); i.hasNext();) {
			LexiconEntry n = i.next();
			dynamicString += n.getText() + ", ";
		}
		dynamicString += '\n';

		if (MinenixMessage.questionDynamic("DeleteLexemesAction.0", "DeleteLexemesAction.1", dynamicString)) {
			ArrayList<Object> embeddedSubcompounds = new ArrayList<Object>(embeddedLexiconEntries.size());
			// Scans every EmbeddedEntryConstituent in the database and keeps those that point at
			// one of the entries being deleted.
			ObjectSet<EmbeddedEntryConstituent> result = DatabaseManager.getDB()
					.query(EmbeddedEntryConstituent.class);
			while (result.hasNext()) {

				EmbeddedEntryConstituent embeddedSubcompound = result.next();
				if (embeddedLexiconEntries.contains(embeddedSubcompound.getEmbeddedLexiconEntry())) {
					embeddedSubcompounds.add(embeddedSubcompound);
				}
			}

			// For each compound holding one of these constituents, the constituent is swapped for
			// the analyser's constituents of its spelling.
			for (LexiconEntry lexiconEntry : MinenixController.getListOfEntriesModel()
					.findLexiconEntries(embeddedSubcompounds)) {
				Iterator<Object> embeddedSubcompoundObjectIterator = embeddedSubcompounds.iterator();
				while (embeddedSubcompoundObjectIterator.hasNext()) {
					EmbeddedEntryConstituent embeddedSubcompound = (EmbeddedEntryConstituent) embeddedSubcompoundObjectIterator.next();
					if (lexiconEntry.getConstituents().contains(embeddedSubcompound)) {
						try {
						ArrayList<Constituent> newConstituents = MorphologicalAnalyser.analyze(embeddedSubcompound.getOrth());
						lexiconEntry.removeConstituent(embeddedSubcompound);
						// getIndex() - 1 is the insertion position, so a constituent with index 3
						// has its replacements inserted from position 2.
						lexiconEntry.addConstituents(newConstituents, embeddedSubcompound.getIndex() - 1);
						
						// Both the entry and its constituent list are stored, so the change is
						// saved in the database.
						DatabaseManager.getDB().store(lexiconEntry);
						DatabaseManager.getDB().store(lexiconEntry.getConstituents());
						} catch (Exception e) {
							MinenixErrorHandler.log(e);
						}
					}
				}
			}
			// Only the embedded-entries model is updated here; the main entry list is handled by
			// actionPerformed.
			MinenixController.getListOfEmbeddedEntriesModel().removeAll(embeddedLexiconEntries);
		} else {
			return false;
		}
		return true;
	}

}
