package minenix.gui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import minenix.MinenixConfig;
import minenix.MinenixErrorHandler;
import minenix.MinenixMessage;
import minenix.MinenixView;
import minenix.data.InflectionGraph;
import minenix.gui.tools.CursorManager;
import minenix.localisation.Localisation;
import minenix.managers.InflectionGraphManager;
import minenix.model.MinenixController;

/**
 * Writes every graph of the lexicon as &lt;name&gt;.grf into a folder chosen by the user. Files
 * of the same names are overwritten.
 */
public class ExportAllGraphFilesAction implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		JFileChooser folderChooser = MinenixView.singleton().menuBar.getFileChooser(true);
		// The chooser is shared, so the title is set on every use and taken off afterwards.
		folderChooser.setDialogTitle(Localisation.getString("GraphsMenu.7"));
		int returnVal = folderChooser.showSaveDialog(MinenixView.singleton().getFrame());
		folderChooser.setDialogTitle(null);
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			CursorManager.startWaitCursor(MinenixView.singleton().getFrame());
			File directory = folderChooser.getSelectedFile();
			if(MinenixConfig.isDebugging())
				System.out.println(directory);
			try
			{
				// prepareGraph joins the directory to the name as is, so it ends with a separator.
				String directoryPath = directory.getCanonicalPath() + File.separator;
				for(InflectionGraph graph : MinenixController.getListOfGraphsModel().getFullGraphList())
					InflectionGraphManager.prepareGraph(graph, directoryPath);
			}
			catch(Exception exception)
			{
				// Any failure ends the export; files already written stay.
				MinenixErrorHandler.log(exception);
				MinenixMessage.error("ExportGraphFilesError", exception);
			}
			finally
			{
				CursorManager.stopWaitCursor(MinenixView.singleton().getFrame());
			}
		}
	}
}
