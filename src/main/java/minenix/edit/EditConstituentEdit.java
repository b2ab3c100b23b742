/*
 * Records changing a constituent's text, lemma and tag. The old and new values come from the
 * caller, while the entry's text is captured at construction. Redo applies the new values and
 * rebuilds the entry text from its constituents. Undo applies the old values and restores the
 * captured text. Each then stores the entry and the constituent and notifies the constituents
 * table.
 */
package minenix.edit;

import minenix.data.Constituent;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.gui.inflection.morphology.ConstituentsJTable;

public class EditConstituentEdit extends GenericMinenixEdit {

	private String oldConstituentText;

	private String newConstituentText;

	private String oldLemma;

	private String newLemma;

	private String oldTag;

	private String newTag;

	private Constituent constituent;

	private String lexiconEntryText;

	private LexiconEntry lexiconEntry;

	private ConstituentsJTable constituentsTable;

	public EditConstituentEdit(LexiconEntry lexiconEntry,
			Constituent constituent, String oldConstituentText,
			String newConstituentText, String oldLemma, String newLemma,
			String oldTag, String newTag, ConstituentsJTable constituentsTable) {
		this.constituentsTable = constituentsTable;
		this.constituent = constituent;
		this.oldConstituentText = oldConstituentText;
		this.newConstituentText = newConstituentText;
		this.oldLemma = oldLemma;
		this.oldTag = oldTag;
		this.newLemma = newLemma;
		this.newTag = newTag;
		this.lexiconEntry = lexiconEntry;
		// Undo restores this exact text rather than rebuilding it, so the text must be read while
		// the entry still holds its text from before the edit.
		this.lexiconEntryText = lexiconEntry.getText();
	}

	protected void doUndo() {
		constituent.setLemma(oldLemma);
		constituent.setTag(oldTag);
		constituent.setOrth(oldConstituentText);
		lexiconEntry.setText(this.lexiconEntryText);
		DatabaseManager.getDB().store(lexiconEntry);
		DatabaseManager.getDB().store(constituent);
		constituentsTable.modelChanged();
	}

	protected void doRedo() {
		constituent.setLemma(newLemma);
		constituent.setTag(newTag);
		constituent.setOrth(newConstituentText);
		lexiconEntry.reconstituteText();
		DatabaseManager.getDB().store(lexiconEntry);
		DatabaseManager.getDB().store(constituent);
		constituentsTable.modelChanged();
	}

	protected String getEditString() {
		return "EditConstituentEdit.0";
	}

}
