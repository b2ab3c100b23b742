package minenix.gui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

import ndosownww.grafy.exceptions.NotAUnicodeLittleEndianFileException;

import minenix.MinenixErrorHandler;
import minenix.MinenixMessage;
import minenix.MinenixView;
import minenix.data.InflectionGraph;
import minenix.database.DatabaseManager;
import minenix.graphs.tools.GraphRaw;
import minenix.gui.inflection.graphs.GraphPanel;
import minenix.gui.inflection.graphs.GraphsJList;
import minenix.localisation.Localisation;
import minenix.managers.InflectionGraphManager;
import minenix.model.MinenixController;

/**
 * Adds the graph of one .grf file chosen by the user to the lexicon. The import is not undoable.
 */
public class ImportGraphAction implements ActionListener
{
	private static final String GRAPH_EXTENSION = ".grf";

	public void actionPerformed(ActionEvent e)
	{
		JFileChooser fileChooser = MinenixView.singleton().menuBar.getFileChooser();
		// The chooser is shared, so the title is set on every use and taken off afterwards.
		fileChooser.setDialogTitle(Localisation.getString("GraphsMenu.29"));
		fileChooser.setAcceptAllFileFilterUsed(true);
		int returnVal = fileChooser.showOpenDialog(MinenixView.singleton().getFrame());
		fileChooser.setDialogTitle(null);
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			File file = fileChooser.getSelectedFile();
			try
			{
				InflectionGraph graph = importGraph(file);
				if(graph == null)
					MinenixMessage.messageDynamic(null, "ImportGraphsSkipped", null, "\n" + file.getName());
				else
				{
					GraphPanel.getInstance().refresh();
					GraphsJList.getInstance().refresh(graph);
				}
			}
			catch(Exception exception)
			{
				MinenixErrorHandler.log(exception);
				MinenixMessage.error("ImportGraphError", exception);
			}
		}
	}

	/**
	 * Adds the graph read from a .grf file under the file's name without ".grf", stores it and
	 * writes its working copy into the graph directory. The lists are not refreshed here.
	 * 
	 * @return the new graph, or null when the lexicon already has a graph of that name, which is
	 *         then left as it is
	 */
	static InflectionGraph importGraph(File file) throws IOException, NotAUnicodeLittleEndianFileException
	{
		String name = file.getName();
		if(name.endsWith(GRAPH_EXTENSION))
			name = name.substring(0, name.length() - GRAPH_EXTENSION.length());
		if(MinenixController.getListOfGraphsModel().getGraphByName(name) != null)
			return null;
		InflectionGraph graph = new InflectionGraph(name);
		graph.setContent(GraphRaw.getRawGrfFileContent(file));
		MinenixController.getListOfGraphsModel().add(graph);
		DatabaseManager.getDB().store(graph);
		InflectionGraphManager.prepareGraph(graph);
		return graph;
	}

	static boolean isGraphFile(File file)
	{
		return file.isFile() && file.getName().endsWith(GRAPH_EXTENSION);
	}
}
