package minenix.edit;

import java.util.ArrayList;

import minenix.MinenixView;
import minenix.data.LexiconEntry;
import minenix.data.Relation;
import minenix.gui.entrylist.DeleteEntriesAction;
import minenix.gui.inflection.morphology.EmbedSubcompoundAction;
import minenix.model.MinenixController;

/**
 * Undoable deletion of entries together with their relations. The compounds in which a deleted
 * sub-compound was embedded have been analysed again by then; that is not undone.
 */
public class DeleteEntriesEdit extends GenericMinenixEdit {
	private ArrayList<LexiconEntry> deletedEntries;

	private ArrayList<LexiconEntry> embeddedEntries;

	private ArrayList<ArrayList<Relation>> relations;

	/**
	 * relations.get(i) holds the relations of deletedEntries.get(i), already detached. The entries
	 * are copied, since the list given may be the controller's own selection.
	 */
	public DeleteEntriesEdit(ArrayList<LexiconEntry> deletedEntries,
			ArrayList<ArrayList<Relation>> relations) {
		this.deletedEntries = new ArrayList<LexiconEntry>(deletedEntries);
		this.relations = relations;
		// The sub-compound entries also leave the embedded-entries list.
		embeddedEntries = new ArrayList<LexiconEntry>();
		for (LexiconEntry lexiconEntry : deletedEntries) {
			if (EmbedSubcompoundAction.embeddedString.equals(lexiconEntry.getCustomGroup())) {
				embeddedEntries.add(lexiconEntry);
			}
		}
	}

	@Override
	protected void doUndo() {
		// addAll stores each entry again.
		MinenixController.getListOfEntriesModel().addAll(deletedEntries);
		for (LexiconEntry lexiconEntry : embeddedEntries) {
			MinenixController.getListOfEmbeddedEntriesModel().add(lexiconEntry);
		}
		for (ArrayList<Relation> relationsOfEntry : relations) {
			for (Relation relation : relationsOfEntry) {
				CreateRelationEdit.link(relation);
			}
		}
		refresh();
	}

	@Override
	protected void doRedo() {
		// Done in the order the deletion did it.
		DeleteEntriesAction.deleteRelations(relations);
		MinenixController.getListOfEmbeddedEntriesModel().removeAll(embeddedEntries);
		MinenixController.getListOfEntriesModel().removeAll(deletedEntries);
		refresh();
	}

	private void refresh() {
		MinenixView.singleton().entryListPanel.filterAndRefresh();
		MinenixView.singleton().reconsiderWorkflow();
	}

	@Override
	protected String getEditString() {
		return "DeleteEntriesEdit";
	}
}
