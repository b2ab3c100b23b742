/*
 * Records replacing a run of an entry's constituents with one constituent that embeds another
 * entry. Redo removes the replaced constituents, puts the embedded constituent at where, renumbers
 * and rebuilds the text. Undo removes it, puts the replaced run back at where, renumbers and
 * restores the captured text. When wasFound is false, redo also adds the embedded entry to the
 * entry list (sorted) and to the embedded-entries list and stores it, while undo removes it from
 * both and deletes it. Each direction ends by storing, refreshing the constituents table and
 * refreshing the entry list panel.
 */
package minenix.edit;

import java.util.ArrayList;

import minenix.MinenixView;
import minenix.data.Constituent;
import minenix.data.EmbeddedEntryConstituent;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.gui.inflection.morphology.ConstituentsJTable;
import minenix.model.MinenixController;

public class EmbedSubcompoundEdit extends GenericMinenixEdit {
	private ArrayList<Constituent> replacedConstituents;

	private int where;

	private EmbeddedEntryConstituent embeddedSubcompound;

	private LexiconEntry lexiconEntry;

	private boolean wasFound;

	private String lexiconEntryText;

	private LexiconEntry embeddedLexiconEntry;

	private ConstituentsJTable constituentsTable;

	public EmbedSubcompoundEdit(LexiconEntry embeddedLexiconEntry,
			EmbeddedEntryConstituent embeddedSubcompound,
			LexiconEntry lexiconEntry,
			ArrayList<Constituent> replacedConstituents, int where,
			boolean wasFound, ConstituentsJTable constituentsTable) {
		this.constituentsTable = constituentsTable;
		this.embeddedLexiconEntry = embeddedLexiconEntry;
		this.embeddedSubcompound = embeddedSubcompound;
		this.lexiconEntry = lexiconEntry;
		this.lexiconEntryText = lexiconEntry.getText();
		this.replacedConstituents = replacedConstituents;
		this.where = where;
		this.wasFound = wasFound;
	}

	protected void doUndo() {
		// removeConstituents takes a list, so the single embedded constituent is wrapped in a list
		// of one item.
		ArrayList<Constituent> subcompounds = new ArrayList<Constituent>(1);
		subcompounds.add(this.embeddedSubcompound);
		lexiconEntry.removeConstituents(subcompounds);
		lexiconEntry.addConstituents(replacedConstituents, where);
		renumber(lexiconEntry);
		lexiconEntry.setText(this.lexiconEntryText);
		if (!wasFound) {
			MinenixController.getListOfEntriesModel().remove(
					embeddedLexiconEntry);
			MinenixController.getListOfEmbeddedEntriesModel().remove(
					embeddedLexiconEntry);
			DatabaseManager.getDB().delete(embeddedLexiconEntry);
		}
		// The embedded constituent is deleted in undo and stored in redo whatever the value of
		// wasFound.
		DatabaseManager.getDB().delete(embeddedSubcompound);
		DatabaseManager.getDB().store(lexiconEntry);
		DatabaseManager.getDB().store(lexiconEntry.getConstituents());
		constituentsTable.modelChanged();
		MinenixView.singleton().entryListPanel.refresh();
	}

	protected void doRedo() {
		lexiconEntry.removeConstituents(replacedConstituents);
		lexiconEntry.addConstituent(embeddedSubcompound, where);
		renumber(lexiconEntry);
		lexiconEntry.reconstituteText();
		if (!wasFound) {
			MinenixController.getListOfEntriesModel().addSorted(
					embeddedLexiconEntry);
			MinenixController.getListOfEmbeddedEntriesModel().add(
					embeddedLexiconEntry);
			DatabaseManager.getDB().store(embeddedLexiconEntry);
		}
		DatabaseManager.getDB().store(embeddedSubcompound);
		DatabaseManager.getDB().store(lexiconEntry);
		DatabaseManager.getDB().store(lexiconEntry.getConstituents());
		constituentsTable.modelChanged();
		MinenixView.singleton().entryListPanel.refresh();
	}

	protected String getEditString() {
		return "EmbedSubcompoundEdit.0";
	}

}
