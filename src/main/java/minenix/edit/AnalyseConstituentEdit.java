/*
 * Records splitting an entry's constituents into new ones, so the split can be undone and redone.
 * Undo removes the new constituents, puts each old one back at its saved position and restores the
 * captured entry text. Redo removes the old ones, lays the new ones in a run starting at the first
 * saved position and rebuilds the text from the constituents. Both call renumber before storing
 * the constituents and then the entry, and then tell the constituents table its model changed.
 */
package minenix.edit;

import java.util.ArrayList;

import minenix.data.Constituent;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.gui.inflection.morphology.ConstituentsJTable;

/**
 * Edycja ucięcia słowa na morfy.
 *
 */
public class AnalyseConstituentEdit extends GenericMinenixEdit {

	private ArrayList<Constituent> oldConstituents;

	private ArrayList<Constituent> newConstituents;

	private int[] indices;

	private LexiconEntry lexiconEntry;

	private ConstituentsJTable constituentsTable;

	private String lexiconEntryText;

	/**
	 * The entry text is captured here, before any change, so undo can restore it exactly.
	 * oldConstituents must hold indices.length items; newConstituents may hold more or fewer.
	 */
	public AnalyseConstituentEdit(LexiconEntry lexiconEntry,
			ArrayList<Constituent> oldConstituents,
			ArrayList<Constituent> newConstituents, int[] indices,
			ConstituentsJTable constituentsTable) {
		this.constituentsTable = constituentsTable;
		this.oldConstituents = oldConstituents;
		this.newConstituents = newConstituents;
		this.indices = indices;
		this.lexiconEntry = lexiconEntry;
		this.lexiconEntryText = lexiconEntry.getText();
	}

	protected void doUndo() {
		lexiconEntry.removeConstituents(newConstituents);
		for (int i = 0; i < indices.length; i++) {
			lexiconEntry.addConstituent(oldConstituents.get(i), indices[i]);
		}
		renumber(lexiconEntry);
		lexiconEntry.setText(lexiconEntryText);
		DatabaseManager.getDB().store(lexiconEntry.getConstituents());
		DatabaseManager.getDB().store(lexiconEntry);
		constituentsTable.modelChanged();
	}

	protected void doRedo() {
		lexiconEntry.removeConstituents(oldConstituents);
		for (int i = 0; i < newConstituents.size(); i++) {
			// The new run starts at indices[0], so indices must not be empty. For example, indices
			// {2} with three new constituents places them at 2, 3 and 4.
			lexiconEntry.addConstituent(newConstituents.get(i), indices[0] + i);
		}
		renumber(lexiconEntry);
		lexiconEntry.reconstituteText();
		DatabaseManager.getDB().store(lexiconEntry.getConstituents());
		DatabaseManager.getDB().store(lexiconEntry);
		constituentsTable.modelChanged();
	}

	protected String getEditString() {
		return "AnalyseConstituentEdit.0";
	}

}
