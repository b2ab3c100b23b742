package minenix.edit;

/**
 * Undoable import of the alphabet from a file; undone and redone as an edited alphabet is.
 */
public class ImportAlphabetEdit extends EditAlphabetEdit {

	public ImportAlphabetEdit(String oldAlphabet, String newAlphabet) {
		super(oldAlphabet, newAlphabet);
	}

	@Override
	protected String getEditString() {
		return "ImportAlphabetEdit";
	}
}
