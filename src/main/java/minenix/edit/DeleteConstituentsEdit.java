/*
 * Records deleting a group of constituents from an entry. The constructor copies them into
 * ascending index order and captures the entry text. Redo removes them, numbers the rest from 1,
 * rebuilds the text and stores the result. Undo reinserts each one at its old position, renumbers,
 * restores the captured text and stores the result.
 */
package minenix.edit;

import java.util.ArrayList;
import java.util.Iterator;

import minenix.data.Constituent;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.gui.inflection.morphology.ConstituentsJTable;

public class DeleteConstituentsEdit extends GenericMinenixEdit {

	private ArrayList<Constituent> deletedConstituents;

	private LexiconEntry lexiconEntry;

	private String lexiconEntryText;

	private ConstituentsJTable constituentsTable;

	public DeleteConstituentsEdit(LexiconEntry lexiconEntry,
			ArrayList<Constituent> deletedConstituents,
			ConstituentsJTable constituentsTable) {
		this.constituentsTable = constituentsTable;
		this.lexiconEntryText = lexiconEntry.getText();
		this.deletedConstituents = new ArrayList<Constituent>(deletedConstituents.size());
		ArrayList<Constituent> remaining = new ArrayList<Constituent>(deletedConstituents.size());
		remaining.addAll(deletedConstituents);
		// This is a selection sort by index: each pass finds the lowest index left and moves it
		// over, so indices 5, 2, 3 become 2, 3, 5. Undo needs ascending order, because inserting
		// lower positions first lets each later constituent land where it was.
		while (remaining.size()>0) {
			Iterator<Constituent> i = remaining.iterator();
			Constituent najnizszy = i.next();
			while (i.hasNext()) {
				Constituent c = i.next();
				if (c.getIndex()<najnizszy.getIndex()) najnizszy = c;
			}
			this.deletedConstituents.add(najnizszy);
			remaining.remove(najnizszy);
		}
		this.lexiconEntry = lexiconEntry;
	}
	
	

	protected void doUndo() {
		// Indices are one-based, so each constituent goes back at list position index - 1.
		for (Constituent c : this.deletedConstituents) {
			lexiconEntry.addConstituent(c,c.getIndex() - 1);
		}
		// Numbering from 1 keeps later undos consistent with the index - 1 positions they insert
		// at.
		int i = 1;
		for (Constituent c : lexiconEntry.getConstituents()) {
			c.setIndex(i++);
		}
		lexiconEntry.setText(this.lexiconEntryText);
		DatabaseManager.getDB().store(lexiconEntry);
		DatabaseManager.getDB().store(lexiconEntry.getConstituents());
		constituentsTable.modelChanged();
	}

	protected void doRedo() {
		lexiconEntry.removeConstituents(this.deletedConstituents);
		int i = 1;
		for (Constituent c : lexiconEntry.getConstituents()) {
			c.setIndex(i++);
		}
		lexiconEntry.reconstituteText();
		DatabaseManager.getDB().store(lexiconEntry);
		DatabaseManager.getDB().store(lexiconEntry.getConstituents());
		constituentsTable.modelChanged();
	}

	protected String getEditString() {
		return "DeleteConstituentsEdit.0";
	}

}
