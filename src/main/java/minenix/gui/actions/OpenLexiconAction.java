package minenix.gui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JFileChooser;

import minenix.Minenix;
import minenix.MinenixErrorHandler;
import minenix.MinenixMessage;
import minenix.MinenixSession;
import minenix.MinenixView;
import minenix.localisation.Localisation;

/**
 * Opens a lexicon file chosen by the user, in place of the open lexicon. Cancelling the chooser
 * leaves the open lexicon as it is.
 */
public class OpenLexiconAction implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		JFileChooser fileChooser = MinenixView.singleton().menuBar.getFileChooser();
		// The chooser is shared, so the title is set on every use and taken off afterwards.
		fileChooser.setDialogTitle(Localisation.getString("SelectLexiconFile"));
		fileChooser.setAcceptAllFileFilterUsed(true);
		int returnVal = fileChooser.showOpenDialog(MinenixView.singleton().getFrame());
		fileChooser.setDialogTitle(null);
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			try
			{
				String path = fileChooser.getSelectedFile().getCanonicalPath();
				// A lexicon this program has had open before is expected in the current format;
				// any other file is given the old-format test first.
				Minenix.openLexicon(path, MinenixSession.getSession().getAllPreviousLexiconPaths().contains(path));
			}
			catch(IOException exception)
			{
				MinenixErrorHandler.log(exception);
				MinenixMessage.error("OpenLexiconFailed", exception);
			}
		}
	}
}
