package minenix.gui.entrylist;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JTextField;

import minenix.MinenixView;
import minenix.model.filters.Filters;

/**
 * Filters the entry list by the text of the filter field. It registers itself on the field, so
 * the caller need not keep it.
 */
public class EntriesTextFilterFieldAdapter extends KeyAdapter implements FocusListener {
	private JTextField filterField;
	private Filters filters;
	private String defaultFilterText;
	private JButton addEntryButton;
	/**
	 * True while the field shows the grey default text rather than a filter typed by the user.
	 */
	private boolean noFilter = true;

	public EntriesTextFilterFieldAdapter(JTextField filterField, Filters filters, String defaultFilterText, JButton addButton) {
		this.filterField = filterField;
		this.filters = filters;
		this.defaultFilterText = defaultFilterText;
		this.filterField.addKeyListener(this);
		this.filterField.addFocusListener(this);
		this.displayDefaultText(true);
		this.addEntryButton = addButton;
	}

	private void displayDefaultText(boolean yes) {
		if (yes) {
			filterField.setForeground(Color.gray);
			filterField.setText(defaultFilterText);
		} else {
			filterField.setForeground(Color.black);
			filterField.setText("");
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		String filterText = filterField.getText();

		// Only focusLost on an empty field disables the add button again.
		if (filterText.length() > 0) {
			addEntryButton.setEnabled(true);
		}

		filters.getEntriesByTextFilter().setFilterText(filterText);
		MinenixView.singleton().entryListPanel.filterAndRefresh();

		filterField.requestFocusInWindow();
	}

	@Override
	public void focusGained(FocusEvent e) {
		// The default text is cleared on the first focus, so typing starts empty.
		if (noFilter) {
			noFilter = false;
			displayDefaultText(noFilter);
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Leaving the field empty restores the default text and disables adding.
		if (filterField.getText().equals("")) {
			noFilter = true;
			displayDefaultText(noFilter);
			addEntryButton.setEnabled(false);
		}
	}
}
