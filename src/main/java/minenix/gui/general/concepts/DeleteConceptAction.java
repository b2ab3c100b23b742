package minenix.gui.general.concepts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import minenix.MinenixMessage;
import minenix.MinenixUndoManager;
import minenix.MinenixView;
import minenix.data.Concept;
import minenix.data.Relation;
import minenix.model.MinenixController;

/**
 * Deletes the concept selected in the list of concepts, with all its relations, after the user
 * confirms.
 */
public class DeleteConceptAction implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		Concept concept = (Concept) MinenixController.getListOfConceptsModel().getSelectedItem();
		if (concept == null || !MinenixMessage.question("DeleteConceptAction.0"))
			return;

		// deleteRelation changes the concept's list, so a copy is walked.
		for (Relation relation : new ArrayList<Relation>(concept.getRelationsWithEntries()))
			DeleteRelationAction.deleteRelation(relation);
		MinenixController.getListOfConceptsModel().remove(concept);
		// Deleting is not undoable, and no earlier edit may bring the deleted objects back.
		MinenixUndoManager.discardAllEdits();

		// Clearing the list's selection also clears the model's and disables the buttons.
		MinenixView.singleton().conceptSplitPane.getConceptSelectionPanel().refreshSelection(null);
		MinenixView.singleton().conceptSplitPane.refresh();
	}
}
