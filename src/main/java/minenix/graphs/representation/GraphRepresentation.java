package minenix.graphs.representation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ndosownww.grafy.GenericGraphBox;

/**
 * The structure of an inflection graph: its boxes as vertices in state order and the paths from
 * the initial box (state 0) to the final box (state 1). A path never visits a state twice. A graph
 * whose content could not be read has no vertices and no paths.
 */
public class GraphRepresentation
{
	public static final int INITIAL_STATE = 0;
	public static final int FINAL_STATE = 1;

	/**
	 * A constituent reference "<$n>" or "<$n:clauses>"; group 2 holds the ":clauses" part.
	 */
	private static final Pattern constituentReference = Pattern.compile("<\\$([0-9]+)(:[^>]*)?>");

	private String graphName;
	private ArrayList<GraphVertex> vertices;
	/** Set by optimise, so the paths are walked only once. */
	private ArrayList<ArrayList<Integer>> paths = null;
	private ArrayList<Transduction> transductions = null;

	public GraphRepresentation(String graphName, ArrayList<GenericGraphBox> boxes)
	{
		this.graphName = graphName;
		vertices = new ArrayList<GraphVertex>(boxes.size());
		for(int i = 0; i < boxes.size(); i++)
		{
			vertices.add(new GraphVertex(i, boxes.get(i)));
		}
	}

	public String getGraphName()
	{
		return graphName;
	}

	public ArrayList<GraphVertex> getVertices()
	{
		return vertices;
	}

	/**
	 * Walks the paths and merges their outputs once and keeps both. Neither depends on anything
	 * propagateInitialTransduction changes, so the kept results stay right.
	 */
	public void optimise()
	{
		paths = findPaths();
		transductions = mergeOutputs(paths);
	}

	/**
	 * Every path from the initial to the final box, as its state numbers.
	 */
	public ArrayList<ArrayList<Integer>> getPaths()
	{
		return (paths != null) ? paths : findPaths();
	}

	public int countDifferentPaths()
	{
		return getPaths().size();
	}

	/**
	 * One transduction per path: the outputs of its boxes merged in path order, the initial box's
	 * first, a later clause for a category replacing an earlier one.
	 */
	public ArrayList<Transduction> getAllTransductions()
	{
		return (transductions != null) ? transductions : mergeOutputs(getPaths());
	}

	/**
	 * Hands the initial box's output on to the boxes it leads to. A box reached only from the
	 * initial box takes the initial clauses for the categories its own output lacks. When every
	 * box after the initial one took them, the initial box's output is emptied. The merged output
	 * of every path stays the same.
	 */
	public void propagateInitialTransduction()
	{
		if(vertices.size() <= FINAL_STATE)
			return;
		Transduction initial = vertices.get(INITIAL_STATE).getOutput();
		if(initial.isEmpty())
			return;
		boolean allTook = true;
		for(int successor : new LinkedHashSet<Integer>(vertices.get(INITIAL_STATE).getSuccessors()))
		{
			// A loop back to the initial box lies on no path.
			if(successor == INITIAL_STATE)
				continue;
			// The final box carries no output, so it cannot take the clauses.
			if(successor == FINAL_STATE || countPredecessors(successor) > 1)
			{
				allTook = false;
				continue;
			}
			GraphVertex vertex = vertices.get(successor);
			Transduction merged = new Transduction("");
			merged.merge(initial);
			merged.merge(vertex.getOutput());
			vertex.setOutput(merged);
		}
		if(allTook)
			vertices.get(INITIAL_STATE).setOutput(new Transduction(""));
	}

	/**
	 * Constituent number (1-based, from "<$n...>" labels) to 1 when every box referring to it
	 * inflects it ("<$n:clauses>"), 0 when every box copies it unchanged ("<$n>"), and -1 when
	 * the boxes disagree.
	 */
	public HashMap<Integer,Integer> getInflectionalPattern()
	{
		HashMap<Integer,Integer> pattern = new HashMap<Integer,Integer>();
		for(GraphVertex vertex : vertices)
		{
			for(String line : vertex.getLines())
			{
				Matcher m = constituentReference.matcher(line);
				while(m.find())
				{
					int constituent = Integer.parseInt(m.group(1));
					int inflected = (m.group(2) != null && m.group(2).length() > 1) ? 1 : 0;
					Integer known = pattern.get(constituent);
					if(known == null)
						pattern.put(constituent, inflected);
					else if(known != inflected)
						pattern.put(constituent, -1);
				}
			}
		}
		return pattern;
	}

	/**
	 * The paths written with the boxes' lines and outputs instead of state numbers, sorted, one a
	 * line. Graphs that differ only in box positions, numbering or name give the same text.
	 */
	public String describePaths()
	{
		ArrayList<String> descriptions = new ArrayList<String>();
		for(ArrayList<Integer> path : getPaths())
		{
			StringBuilder description = new StringBuilder();
			for(int state : path)
			{
				description.append(vertices.get(state).describe()).append('\t');
			}
			descriptions.add(description.toString());
		}
		Collections.sort(descriptions);
		return String.join("\n", descriptions);
	}

	private int countPredecessors(int state)
	{
		int count = 0;
		for(GraphVertex vertex : vertices)
		{
			if(vertex.getNumber() != state && vertex.getSuccessors().contains(state))
				count++;
		}
		return count;
	}

	private ArrayList<ArrayList<Integer>> findPaths()
	{
		ArrayList<ArrayList<Integer>> found = new ArrayList<ArrayList<Integer>>();
		if(vertices.size() > FINAL_STATE)
		{
			ArrayList<Integer> path = new ArrayList<Integer>();
			path.add(INITIAL_STATE);
			walk(path, found);
		}
		return found;
	}

	/**
	 * Extends the path through every successor of its last state not yet on it; a path that
	 * reaches the final box is complete.
	 */
	private void walk(ArrayList<Integer> path, ArrayList<ArrayList<Integer>> found)
	{
		int last = path.get(path.size() - 1);
		if(last == FINAL_STATE)
		{
			found.add(new ArrayList<Integer>(path));
			return;
		}
		for(int successor : new LinkedHashSet<Integer>(vertices.get(last).getSuccessors()))
		{
			if(path.contains(successor))
				continue;
			path.add(successor);
			walk(path, found);
			path.remove(path.size() - 1);
		}
	}

	private ArrayList<Transduction> mergeOutputs(ArrayList<ArrayList<Integer>> pathList)
	{
		ArrayList<Transduction> merged = new ArrayList<Transduction>(pathList.size());
		for(ArrayList<Integer> path : pathList)
		{
			Transduction transduction = new Transduction("");
			for(int state : path)
			{
				transduction.merge(vertices.get(state).getOutput());
			}
			merged.add(transduction);
		}
		return merged;
	}
}
