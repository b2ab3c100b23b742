package minenix.edit;

import minenix.data.Constituent;
import minenix.data.LexiconEntry;
import minenix.data.TokenConstituent;
import minenix.database.DatabaseManager;
import minenix.gui.inflection.morphology.ConstituentsPanel;

public class InsertConstituentEdit extends GenericMinenixEdit {
	
	private TokenConstituent tokenConstituent;
	private LexiconEntry lexiconEntry;
	private ConstituentsPanel constituentsPanel;
	private String lexiconEntryText;

	/**
	 * Captures the entry text before insertion. Redo reinserts at the position the constituent's
	 * one-based index names, so that index must stay as it was when the edit was made.
	 */
	public InsertConstituentEdit(LexiconEntry lexiconEntry, TokenConstituent newWord, ConstituentsPanel constituentsPanel) {
		
		
		this.constituentsPanel = constituentsPanel;
		this.lexiconEntry = lexiconEntry;
		this.tokenConstituent = newWord;
		this.lexiconEntryText = lexiconEntry.getText();
	}

	protected void doUndo() {
		
		this.lexiconEntry.removeConstituent(tokenConstituent);
		renumber();
		// Undo restores the captured text, and redo rebuilds it from the constituents.
		this.lexiconEntry.setText(this.lexiconEntryText);
		DatabaseManager.getDB().store(lexiconEntry);
		DatabaseManager.getDB().store(lexiconEntry.getConstituents());
		constituentsPanel.getConstituentsTable().modelChanged();
		
	}

	protected void doRedo() {
		this.lexiconEntry.addConstituent(tokenConstituent,tokenConstituent.getIndex() - 1);
		renumber();
		this.lexiconEntry.reconstituteText();
		DatabaseManager.getDB().store(lexiconEntry);
		DatabaseManager.getDB().store(lexiconEntry.getConstituents());
		constituentsPanel.getConstituentsTable().modelChanged();
	}

	protected String getEditString() {
		return "InsertConstituentEdit.0";
	}

	/**
	 * Numbers the constituents from 1 in list order, as the insert action does.
	 */
	private void renumber() {
		int i = 1;
		for (Constituent c : lexiconEntry.getConstituents())
			c.setIndex(i++);
	}

}
