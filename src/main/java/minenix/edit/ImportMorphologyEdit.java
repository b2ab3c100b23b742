package minenix.edit;

/**
 * Undoable import of the morphology from a file; undone and redone as an edited morphology is.
 */
public class ImportMorphologyEdit extends EditMorphologyEdit {

	public ImportMorphologyEdit(String oldMorphology, String newMorphology) {
		super(oldMorphology, newMorphology);
	}

	@Override
	protected String getEditString() {
		return "ImportMorphologyEdit";
	}
}
