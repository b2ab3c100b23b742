package minenix.gui.entrylist;

import javax.swing.JButton;
import javax.swing.JTextField;

import minenix.MinenixView;
import minenix.gui.lexeme.LexemesTextFilterFieldAdapter;
import minenix.model.filters.Filters;

/**
 * Filters the entry list by the text of the filter field. The field behaves as the lexeme list's
 * does; only the filter and the list differ. It registers itself on the field, so the caller need
 * not keep it.
 */
public class EntriesTextFilterFieldAdapter extends LexemesTextFilterFieldAdapter {

	public EntriesTextFilterFieldAdapter(JTextField filterField, Filters filters, String defaultFilterText, JButton addButton) {
		super(filterField, filters, defaultFilterText, addButton);
	}

	@Override
	protected void filter(String filterText) {
		filters.getEntriesByTextFilter().setFilterText(filterText);
		MinenixView.singleton().entryListPanel.filterAndRefresh();
	}
}
