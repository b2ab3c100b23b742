/*
 * Records choosing one tag for a constituent of an entry. Undo and redo both go through setTag,
 * passing the old or the new tag index. setTag sets that tag on the entry, stores the constituent
 * and the entry, and tells the constituents table its model changed.
 */
package minenix.edit;

import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.gui.inflection.morphology.ConstituentsJTable;

/**
 * Edycja disambiguacji.
 *
 */
public class DisambiguateTagEdit extends GenericMinenixEdit {

	private LexiconEntry lexiconEntry;

	private int newTagIndex;

	private int oldTagIndex;

	private int constituentIndex;

	private ConstituentsJTable constituentsTable;

	public DisambiguateTagEdit(LexiconEntry lexiconEntry,
			int constituentIndex, int newTagIndex, int oldTagIndex,
			ConstituentsJTable constituentsTable) {
		this.lexiconEntry = lexiconEntry;
		this.newTagIndex = newTagIndex;
		this.oldTagIndex = oldTagIndex;
		this.constituentIndex = constituentIndex;
		this.constituentsTable = constituentsTable;
	}

	protected void doUndo() {
		setTag(oldTagIndex);
	}

	protected void doRedo() {
		setTag(newTagIndex);
	}

	protected String getEditString() {
		return "DisambiguateTagEdit.0";
	}

	private void setTag(int tagIndex) {
		lexiconEntry.setTag(constituentIndex, tagIndex);
		DatabaseManager.getDB().store(
				lexiconEntry.getConstituents().get(constituentIndex));
		DatabaseManager.getDB().store(lexiconEntry);
		constituentsTable.modelChanged();
	}

}
