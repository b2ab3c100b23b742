package minenix.graphs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import minenix.data.InflectionGraph;
import minenix.graphs.representation.GraphRepresentation;
import minenix.graphs.tools.GraphRepresentationIO;
import minenix.model.MinenixController;

/**
 * Groups the lexicon's graphs that are alike: the same paths through the same labels and outputs
 * (GraphRepresentation.describePaths), whatever their names, box positions or numbering. The
 * groups are worked out once, when a graph is first asked about, and kept.
 */
public class InflectionGraphComparison
{
	/** Graph ==> the description its group is known by. */
	private static HashMap<InflectionGraph, String> descriptions = new HashMap<InflectionGraph, String>();
	/** Description ==> the graphs that have it. */
	private static HashMap<String, ArrayList<InflectionGraph>> groups = new HashMap<String, ArrayList<InflectionGraph>>();

	/**
	 * The other graphs of the lexicon alike to this one. A graph not met yet (the lexicon's
	 * graphs after opening, or one added since) makes every graph be compared afresh. A graph
	 * taken off the list (a new graph undone) keeps its group, for redo, but is not counted.
	 */
	public static Collection<InflectionGraph> getGraphsSimilarTo(InflectionGraph graph)
	{
		if(!descriptions.containsKey(graph))
			compareAll();
		ArrayList<InflectionGraph> similar = new ArrayList<InflectionGraph>();
		ArrayList<InflectionGraph> group = groups.get(descriptions.get(graph));
		if(group != null)
			similar.addAll(group);
		similar.remove(graph);
		similar.retainAll(MinenixController.getListOfGraphsModel().getFullGraphList());
		return similar;
	}

	/**
	 * Moves an edited graph to the group its content now belongs to. It reads the content afresh,
	 * as the controller's representation is reset only after this. A graph outside the lexicon's
	 * list (the draft of a new graph) changes nothing.
	 */
	public static void updateWith(InflectionGraph graph)
	{
		if(!MinenixController.getListOfGraphsModel().getFullGraphList().contains(graph))
			return;
		if(!descriptions.containsKey(graph))
		{
			compareAll();
			return;
		}
		groups.get(descriptions.get(graph)).remove(graph);
		addToGroup(graph);
	}

	private static void compareAll()
	{
		descriptions = new HashMap<InflectionGraph, String>();
		groups = new HashMap<String, ArrayList<InflectionGraph>>();
		for(InflectionGraph graph : MinenixController.getListOfGraphsModel().getFullGraphList())
		{
			addToGroup(graph);
		}
	}

	private static void addToGroup(InflectionGraph graph)
	{
		GraphRepresentation gr = GraphRepresentationIO.loadGraphRepresentation(graph);
		gr.optimise();
		String description = gr.describePaths();
		descriptions.put(graph, description);
		ArrayList<InflectionGraph> group = groups.get(description);
		if(group == null)
		{
			group = new ArrayList<InflectionGraph>();
			groups.put(description, group);
		}
		group.add(graph);
	}
}
