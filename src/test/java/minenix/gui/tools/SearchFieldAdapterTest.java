/*
 * Checks how a search field drives a list's selection. Typing selects the first match, and Down
 * and Up step through the matches, wrapping round at both ends. A text with no match, or no text
 * at all, leaves the selection where it was. PrefixList gives the adapter a list whose advanced
 * match is the plain JList prefix search, so a match here is a case-insensitive prefix.
 */
package minenix.gui.tools;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import javax.swing.DefaultListModel;
import javax.swing.JTextField;
import javax.swing.text.Position;

import org.junit.Test;

public class SearchFieldAdapterTest {

	/** Matches like the concept list: the start of each element, ignoring case. */
	private static class PrefixList extends SearchableJList<String> {
		PrefixList(String... elements) {
			DefaultListModel<String> model = new DefaultListModel<String>();
			for (String element : elements)
				model.addElement(element);
			setModel(model);
		}

		@Override
		public int getAdvancedNextMatch(String infix, int startIndex, Position.Bias bias) {
			// JList's getNextMatch compares prefixes without regard to case, so "Kotka" matches
			// "ko".
			return getNextMatch(infix, startIndex, bias);
		}
	}

	private static void release(SearchFieldAdapter adapter, JTextField field, int keyCode) {
		// Calls the adapter directly, so the field never has to be shown; the text is set on the
		// field beforehand.
		adapter.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	public void typingSelectsTheFirstMatchAndTheArrowsStepThroughMatchesGoingRound() {
		PrefixList list = new PrefixList("kot", "pies", "Kotka", "koza");
		JTextField field = new JTextField();
		SearchFieldAdapter adapter = new SearchFieldAdapter(field, list);

		field.setText("ko");
		release(adapter, field, KeyEvent.VK_O);
		assertEquals(0, list.getSelectedIndex());
		// The matches for "ko" are indexes 0, 2 and 3, so Down skips "pies".
		release(adapter, field, KeyEvent.VK_DOWN);
		assertEquals(2, list.getSelectedIndex());
		release(adapter, field, KeyEvent.VK_DOWN);
		assertEquals(3, list.getSelectedIndex());
		release(adapter, field, KeyEvent.VK_DOWN);
		// Down from the last match wraps to the first, and Up from the first wraps to the last.
		assertEquals(0, list.getSelectedIndex());
		release(adapter, field, KeyEvent.VK_UP);
		assertEquals(3, list.getSelectedIndex());

		// Without a match or without text the selection stays.
		field.setText("x");
		release(adapter, field, KeyEvent.VK_X);
		field.setText("");
		release(adapter, field, KeyEvent.VK_BACK_SPACE);
		assertEquals(3, list.getSelectedIndex());
	}
}
