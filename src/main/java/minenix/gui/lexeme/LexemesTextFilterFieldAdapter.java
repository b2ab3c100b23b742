/*
 * Shows a placeholder in the lexeme filter text field while no filter is typed, and feeds each
 * typed filter into the lexeme text filter before asking the lexeme list panel to filter and
 * redraw. It registers itself as both key and focus listener on the field, and the noFilter flag
 * records whether the placeholder is showing.
 */
package minenix.gui.lexeme;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JTextField;

import minenix.MinenixView;
import minenix.model.filters.Filters;

public class LexemesTextFilterFieldAdapter extends KeyAdapter implements FocusListener{
	private JTextField filterField;
	protected Filters filters;
	private String defaultFilterText;
	private JButton addLexemeButton;
	/**
	 * Starts true because the constructor puts the placeholder into the field.
	 */
	private boolean noFilter = true;
	
	public LexemesTextFilterFieldAdapter(JTextField filterField, Filters filters, String defaultFilterText, JButton addButton){
		this.filterField = filterField;
		this.filters = filters;
		this.defaultFilterText = defaultFilterText;
		this.filterField.addKeyListener(this);
		this.filterField.addFocusListener(this);
		this.displayDefaultText(true);
		this.addLexemeButton = addButton;
	}
	
	private void displayDefaultText(boolean yes){
		if (yes){
			filterField.setForeground(Color.gray);
			filterField.setText(defaultFilterText);
		}else{
			filterField.setForeground(Color.black);
			filterField.setText("");
		}
	}
	
	@Override
	public void keyReleased(KeyEvent e) {
		String filterText = filterField.getText();
		
		// The add button is only ever enabled here; only focusLost on an empty field disables it
		// again.
		if (filterText.length()>0){
			addLexemeButton.setEnabled(true);
		}
		
		filter(filterText);
		
		// Focus is requested back so typing can continue after the list has been redrawn.
		filterField.requestFocusInWindow();

	}

	/**
	 * Applies the text to the list's text filter and shows the list filtered anew.
	 */
	protected void filter(String filterText) {
		filters.getLexemesByTextFilter().setFilterText(filterText);
		MinenixView.singleton().lexemeListPanel.filterAndRefresh();
	}

	@Override
	public void focusGained(FocusEvent e) {
		// On first focus after the placeholder was shown, the field is cleared and turned black so
		// the placeholder text never becomes filter input.
		if (noFilter){
			noFilter = false;
			displayDefaultText(noFilter);
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (filterField.getText().equals("")){
			noFilter = true;
			displayDefaultText(noFilter);
			addLexemeButton.setEnabled(false);
		}
		
	}
	
}
