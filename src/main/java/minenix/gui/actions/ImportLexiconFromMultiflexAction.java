package minenix.gui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import minenix.MinenixErrorHandler;
import minenix.MinenixMessage;
import minenix.MinenixView;
import minenix.gui.tools.CursorManager;
import minenix.localisation.Localisation;

/**
 * Experimental: imports a lexicon kept as Multiflex files, a DELAC file of entries and the
 * folder of their graphs, both chosen by the user. The graphs come in first, since each entry's
 * graph is found by name.
 */
public class ImportLexiconFromMultiflexAction implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		File delacFile = ImportEntriesFromDELACFileAction.chooseDELACFile();
		if(delacFile == null)
			return;
		// The folder chooser is shared too, so its title is set on every use and taken off
		// afterwards.
		JFileChooser folderChooser = MinenixView.singleton().menuBar.getFileChooser(true);
		folderChooser.setDialogTitle(Localisation.getString("GraphsMenu.22"));
		int returnVal = folderChooser.showOpenDialog(MinenixView.singleton().getFrame());
		folderChooser.setDialogTitle(null);
		if(returnVal != JFileChooser.APPROVE_OPTION)
			return;
		CursorManager.startWaitCursor(MinenixView.singleton().getFrame());
		try
		{
			ImportGraphsFromDirectoryAction.importGraphs(folderChooser.getSelectedFile());
			ImportEntriesFromDELACFileAction.importEntries(delacFile);
		}
		catch(Exception exception)
		{
			MinenixErrorHandler.log(exception);
			MinenixMessage.error("ImportEntriesError", exception);
		}
		finally
		{
			CursorManager.stopWaitCursor(MinenixView.singleton().getFrame());
		}
	}
}
