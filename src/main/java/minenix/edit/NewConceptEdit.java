package minenix.edit;

import minenix.MinenixView;
import minenix.data.Concept;
import minenix.data.Relation;
import minenix.gui.general.concepts.DeleteRelationAction;
import minenix.model.MinenixController;

/**
 * Undoable creation of a concept together with its relation to the entry it was made for.
 */
public class NewConceptEdit extends GenericMinenixEdit {
	private Relation relation;

	private Concept concept;

	/**
	 * The concept is already in the concepts list and the relation linked on both sides.
	 */
	public NewConceptEdit(Relation relation) {
		this.relation = relation;
		this.concept = relation.getConcept();
	}

	@Override
	protected void doUndo() {
		DeleteRelationAction.deleteRelation(relation);
		// Removing it from the list also deletes the concept from the database.
		MinenixController.getListOfConceptsModel().remove(concept);
		MinenixView.singleton().conceptSplitPane.refresh();
	}

	@Override
	protected void doRedo() {
		// addElement stores the concept again; link stores the relation and both of its ends.
		MinenixController.getListOfConceptsModel().addElement(concept);
		CreateRelationEdit.link(relation);
		MinenixView.singleton().conceptSplitPane.refresh();
	}

	@Override
	protected String getEditString() {
		return "NewConceptEdit";
	}
}
