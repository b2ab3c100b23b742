package minenix.gui.general;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import minenix.MinenixView;
import minenix.data.LexiconEntry;
import minenix.model.MinenixController;
import minenix.model.filters.Filters;

/**
 * Limits the entry list to the current entry and the entries in which it is embedded.
 */
public class ShowEntriesWithEmbeddedEntryAction implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		LexiconEntry lexiconEntry = MinenixController.getCurrentLexiconEntry();
		if (lexiconEntry == null)
			return;
		// Typed as LexiconEntry, so the overload for entries where it is embedded is chosen.
		Filters.getInstance().getEntriesSpecialFilter().activate(lexiconEntry);
		MinenixView.singleton().entryListPanel.filterAndRefresh();
	}
}
