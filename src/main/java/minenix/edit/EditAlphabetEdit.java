package minenix.edit;

import minenix.MinenixView;
import minenix.model.LexiconModel;

/**
 * Undoable edit of the lexicon's alphabet, saved from the alphabet tab.
 */
public class EditAlphabetEdit extends GenericMinenixEdit {
	private String oldAlphabet;

	private String newAlphabet;

	/**
	 * Build it before the new alphabet is applied, from the alphabet the lexicon holds then.
	 */
	public EditAlphabetEdit(String oldAlphabet, String newAlphabet) {
		this.oldAlphabet = oldAlphabet;
		this.newAlphabet = newAlphabet;
	}

	@Override
	protected void doUndo() {
		setAlphabet(oldAlphabet);
	}

	@Override
	protected void doRedo() {
		setAlphabet(newAlphabet);
	}

	private void setAlphabet(String alphabet) {
		// updateAlphabet stores the lexicon and writes the alphabet file; the refresh puts the
		// restored text back into the tab, which otherwise keeps the stale text.
		LexiconModel.updateAlphabet(alphabet);
		MinenixView.singleton().lexiconParametersTabbedPane.refresh();
	}

	@Override
	protected String getEditString() {
		return "EditAlphabetEdit";
	}
}
