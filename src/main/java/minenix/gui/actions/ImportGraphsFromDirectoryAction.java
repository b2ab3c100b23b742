package minenix.gui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

import javax.swing.JFileChooser;

import minenix.MinenixErrorHandler;
import minenix.MinenixMessage;
import minenix.MinenixView;
import minenix.data.InflectionGraph;
import minenix.gui.inflection.graphs.GraphPanel;
import minenix.gui.inflection.graphs.GraphsJList;
import minenix.gui.tools.CursorManager;
import minenix.localisation.Localisation;

/**
 * Adds the graph of every .grf file in a folder chosen by the user. A graph whose name the
 * lexicon already has is not added a second time. The import is not undoable.
 */
public class ImportGraphsFromDirectoryAction implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		JFileChooser folderChooser = MinenixView.singleton().menuBar.getFileChooser(true);
		// The chooser is shared, so the title is set on every use and taken off afterwards.
		folderChooser.setDialogTitle(Localisation.getString("GraphsMenu.22"));
		int returnVal = folderChooser.showOpenDialog(MinenixView.singleton().getFrame());
		folderChooser.setDialogTitle(null);
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			CursorManager.startWaitCursor(MinenixView.singleton().getFrame());
			try
			{
				importGraphs(folderChooser.getSelectedFile());
			}
			finally
			{
				CursorManager.stopWaitCursor(MinenixView.singleton().getFrame());
			}
		}
	}

	/**
	 * Imports the folder's graphs in the order of their file names. A file that cannot be read
	 * is logged and the others still come in; the user is then told the names of the files
	 * skipped and of those that failed.
	 */
	static void importGraphs(File directory)
	{
		File[] files = directory.listFiles(new FileFilter()
		{
			public boolean accept(File file)
			{
				return ImportGraphAction.isGraphFile(file);
			}
		});
		if(files == null)
		{
			// Not a folder that can be listed.
			MinenixMessage.messageDynamic(null, "ImportGraphsFailed", null, "\n" + directory);
			return;
		}
		Arrays.sort(files);
		StringBuilder skipped = new StringBuilder();
		StringBuilder failed = new StringBuilder();
		InflectionGraph lastImported = null;
		for(File file : files)
		{
			try
			{
				InflectionGraph graph = ImportGraphAction.importGraph(file);
				if(graph == null)
					skipped.append('\n').append(file.getName());
				else
					lastImported = graph;
			}
			catch(Exception exception)
			{
				MinenixErrorHandler.log(exception);
				failed.append('\n').append(file.getName());
			}
		}
		GraphPanel.getInstance().refresh();
		if(lastImported != null)
			GraphsJList.getInstance().refresh(lastImported);
		if(skipped.length() > 0)
			MinenixMessage.messageDynamic(null, "ImportGraphsSkipped", null, skipped.toString());
		if(failed.length() > 0)
			MinenixMessage.messageDynamic(null, "ImportGraphsFailed", null, failed.toString());
	}
}
