package minenix.gui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import minenix.Minenix;

/**
 * Closes the open lexicon; its database is committed on closing.
 */
public class SealLexiconAction implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		Minenix.closeLexicon();
	}
}
