package minenix.gui.tools;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.text.Position;

/**
 * Selects in a {@link SearchableJList} the element matching the text of a search field. Typing
 * searches from the top; the down and up arrows move to the next and the previous match from the
 * selected element, going round at the ends. The caller registers it with addKeyListener.
 */
public class SearchFieldAdapter extends KeyAdapter {

	private JTextField searchField;
	private SearchableJList<?> list;

	public SearchFieldAdapter(JTextField searchField, SearchableJList<?> list) {
		this.searchField = searchField;
		this.list = list;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		String text = searchField.getText();
		int size = list.getModel().getSize();
		// JList lookups reject an empty list and a start outside it.
		if (text.length() == 0 || size == 0)
			return;

		int start = 0;
		Position.Bias bias = Position.Bias.Forward;
		if (e.getKeyCode() == KeyEvent.VK_DOWN) {
			start = (list.getSelectedIndex() + 1) % size;
		} else if (e.getKeyCode() == KeyEvent.VK_UP) {
			bias = Position.Bias.Backward;
			// With nothing selected, or the first element selected, the search starts at the end.
			start = list.getSelectedIndex() <= 0 ? size - 1 : list.getSelectedIndex() - 1;
		}

		int match = list.getAdvancedNextMatch(text, start, bias);
		if (match >= 0) {
			list.setSelectedIndex(match);
			list.ensureIndexIsVisible(match);
		}
	}
}
