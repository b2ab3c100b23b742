package minenix.graphs.tools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import ndosownww.grafy.exceptions.NotAUnicodeLittleEndianFileException;

import minenix.data.InflectionGraph;
import minenix.graphs.representation.GraphRepresentation;
import minenix.managers.InflectionGraphManager;

/**
 * Compiles .grf files into .fst2 files in the format GraphCompiler describes.
 */
public class GraphToFST2
{
	/**
	 * Writes each graph's .grf file from its content, then compiles that file.
	 */
	public static void compileGraphs(ArrayList<InflectionGraph> graphs) throws IOException, NotAUnicodeLittleEndianFileException
	{
		for(InflectionGraph graph : graphs)
		{
			InflectionGraphManager.prepareGraph(graph);
			compileGraph(InflectionGraphManager.getFile(graph));
		}
	}

	/**
	 * Reads the .grf file and writes "name.fst2" beside it; the graph's name is the file's name
	 * without ".grf".
	 */
	public static void compileGraph(File grfFile) throws IOException, NotAUnicodeLittleEndianFileException
	{
		String fileName = grfFile.getName();
		String graphName = fileName.endsWith(".grf") ? fileName.substring(0, fileName.length() - 4) : fileName;
		InflectionGraph graph = new InflectionGraph(graphName);
		graph.setContent(GraphRaw.getRawGrfFileContent(grfFile));
		GraphRepresentation gr = GraphRepresentationIO.loadGraphRepresentation(graph);
		gr.propagateInitialTransduction();
		GraphCompiler.write(gr, graphName, new File(grfFile.getAbsoluteFile().getParentFile(), graphName + ".fst2"));
	}
}
