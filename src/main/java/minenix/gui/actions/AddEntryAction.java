package minenix.gui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

import minenix.MinenixMessage;
import minenix.MinenixView;
import minenix.data.LexiconEntry;
import minenix.model.MinenixController;
import minenix.model.filters.Filters;

/**
 * Adds an entry with the text of the entry filter field to the entry list and selects it. The
 * entry is not analysed here; that happens when it is first shown with its constituents.
 */
public class AddEntryAction implements ActionListener {

	private JTextField textField;

	/**
	 * Whether the field and the text filter are cleared after an entry is added.
	 */
	private boolean resetTextfield;

	public AddEntryAction(JTextField textField, boolean resetTextfield) {
		this.textField = textField;
		this.resetTextfield = resetTextfield;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String newEntry = textField.getText();
		if (newEntry == null || newEntry.equals("")) {
			return;
		}
		// An entry with the same text is not added twice.
		if (MinenixController.getListOfEntriesModel().findLexiconEntry(newEntry) != null) {
			MinenixMessage.messageDynamic(null, "AddEntryAction.0", "AddEntryAction.1", newEntry);
			return;
		}
		LexiconEntry lexiconEntry = new LexiconEntry(newEntry, null, null);
		MinenixController.getListOfEntriesModel().addSorted(lexiconEntry);
		if (resetTextfield) {
			textField.setText("");
			Filters.getInstance().getEntriesByTextFilter().setFilterText("");
		}
		// The lexeme filter set by the lexeme list would hide an entry that is none of the
		// lexeme's flexemes.
		Filters.getInstance().getEntriesSpecialFilter().deactivate();
		MinenixView.singleton().entryListPanel.filterAndRefresh();
		MinenixView.singleton().entryListPanel.select(lexiconEntry);
	}
}
