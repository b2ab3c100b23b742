package minenix.edit;

import minenix.MinenixView;
import minenix.model.LexiconModel;

/**
 * Undoable edit of the lexicon's morphology, saved from the morphology tab.
 */
public class EditMorphologyEdit extends GenericMinenixEdit {
	private String oldMorphology;

	private String newMorphology;

	/**
	 * Build it before the new morphology is applied, from the morphology the lexicon holds then.
	 */
	public EditMorphologyEdit(String oldMorphology, String newMorphology) {
		this.oldMorphology = oldMorphology;
		this.newMorphology = newMorphology;
	}

	@Override
	protected void doUndo() {
		setMorphology(oldMorphology);
	}

	@Override
	protected void doRedo() {
		setMorphology(newMorphology);
	}

	private void setMorphology(String morphology) {
		// updateMorphology stores the lexicon, writes the morphology file and parses it again; the
		// refresh reloads the tabs, the constraints tab's classes among them.
		LexiconModel.updateMorphology(morphology);
		MinenixView.singleton().lexiconParametersTabbedPane.refresh();
	}

	@Override
	protected String getEditString() {
		return "EditMorphologyEdit";
	}
}
