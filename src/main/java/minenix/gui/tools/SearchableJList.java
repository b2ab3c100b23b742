package minenix.gui.tools;

import javax.swing.JList;
import javax.swing.text.Position;

/**
 * A JList that a {@link SearchFieldAdapter} can search. Each list decides how an element matches
 * the searched text.
 */
public abstract class SearchableJList<T> extends JList<T> {

	/**
	 * Returns the index of the next element matching the text, searching from startIndex in the
	 * direction of bias, or -1 when none matches. startIndex lies within the list.
	 */
	public abstract int getAdvancedNextMatch(String infix, int startIndex, Position.Bias bias);
}
