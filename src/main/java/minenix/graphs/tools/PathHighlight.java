package minenix.graphs.tools;

import java.util.ArrayList;
import java.util.HashMap;

import minenix.graphs.representation.GraphRepresentation;

/**
 * Connects the path lines the inflection program writes after each form ("0 2 3 1": the states
 * of the path, see GraphCompiler) with the boxes of the graph, so a preview can highlight the path
 * that produced a form. A state number is the number of its box in the .grf.
 */
public class PathHighlight
{
	private static String preparedGraphName = null;
	/** Path line of each path of the prepared graph ==> its box numbers. */
	private static HashMap<String, ArrayList<Integer>> preparedPaths = new HashMap<String, ArrayList<Integer>>();

	/**
	 * Remembers the paths of the graph about to be compiled for a generation with paths. Only the
	 * last graph prepared is kept.
	 */
	public static void prepareGraphKnowledge(GraphRepresentation gr)
	{
		preparedGraphName = gr.getGraphName();
		preparedPaths = new HashMap<String, ArrayList<Integer>>();
		for(ArrayList<Integer> path : gr.getPaths())
		{
			preparedPaths.put(getPathLine(path), path);
		}
	}

	/**
	 * The box numbers of a path line of the prepared graph, in path order; an empty list when the
	 * graph was not the one prepared or the line is none of its paths.
	 */
	public static ArrayList<Integer> getPathBoxes(String graphName, String pathLine)
	{
		if(graphName == null || !graphName.equals(preparedGraphName) || pathLine == null
				|| !preparedPaths.containsKey(pathLine.trim()))
			return new ArrayList<Integer>(0);
		return new ArrayList<Integer>(preparedPaths.get(pathLine.trim()));
	}

	/**
	 * The line the inflection program writes for the path: its states, space-separated.
	 */
	private static String getPathLine(ArrayList<Integer> path)
	{
		StringBuilder line = new StringBuilder();
		for(int state : path)
		{
			if(line.length() > 0)
				line.append(' ');
			line.append(state);
		}
		return line.toString();
	}
}
