package minenix.graphs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import minenix.data.Constituent;
import minenix.data.InflectionGraph;
import minenix.data.LexemeInflectionGraphSet;
import minenix.data.LexiconEntry;
import minenix.graphs.tools.GraphNamePrefix;
import minenix.graphs.tools.GraphRepresentationIO;
import minenix.model.MinenixController;

/**
 * Filters inflection graphs and graph sets by how well they fit the current entries or lexeme.
 * Levels: 0 no filtering; 1 the graph's number of constituents equals the entry's; 2 as 1, and
 * the constituents the graph inflects are those the entry marks as inflected; 3 as 1, and the
 * pattern the graph's name starts with (GraphNamePrefix) agrees with the entry; 4 both 2 and 3.
 * The level is kept here even with no lexicon open; the session keeps it between runs.
 */
public class GraphFilter
{
	private static int graphFilteringLevel = 0;

	/**
	 * Graph ==> its inflectional pattern (GraphRepresentation.getInflectionalPattern), filled as
	 * graphs are met; null until initialised.
	 */
	private static HashMap<InflectionGraph, HashMap<Integer,Integer>> inflectionalPatterns = null;

	/**
	 * True while the graphs known are exactly those of the open lexicon. After a lexicon is closed
	 * and another opened its graphs are other objects, so the filter counts as not initialised
	 * and the next initialisation drops the closed lexicon's graphs.
	 */
	public static boolean isInitialised()
	{
		if(inflectionalPatterns == null)
			return false;
		if(!MinenixController.isLexiconOpen())
			return true;
		return inflectionalPatterns.keySet().equals(
				new HashSet<InflectionGraph>(MinenixController.getListOfGraphsModel().getFullGraphList()));
	}

	/**
	 * Forgets every graph met before (those of a lexicon closed since) and reads the given ones.
	 */
	public static void initialiseGraphFiltering(ArrayList<InflectionGraph> graphs)
	{
		inflectionalPatterns = new HashMap<InflectionGraph, HashMap<Integer,Integer>>();
		for(InflectionGraph graph : graphs)
		{
			getInflectionalPattern(graph);
		}
	}

	/**
	 * Read again the next time the graph is filtered, as its content may have changed.
	 */
	public static void invalidateGraph(InflectionGraph graph)
	{
		if(inflectionalPatterns != null)
			inflectionalPatterns.remove(graph);
	}

	/**
	 * Stores the level and, with a lexicon open, filters the graph and graph-set lists again.
	 */
	public static void setGraphFilteringLevel(int level)
	{
		graphFilteringLevel = level;
		if(MinenixController.isLexiconOpen())
		{
			MinenixController.getListOfGraphsModel().filterGraphsList();
			MinenixController.getListOfGraphSetsModel().filterGraphSetsList();
		}
	}

	public static boolean graphFilteringLevelEqual(int level)
	{
		return graphFilteringLevel == level;
	}

	/**
	 * The graphs with exactly that many constituents, whatever the level, in the given order.
	 */
	public static ArrayList<InflectionGraph> filterForSize(ArrayList<InflectionGraph> graphs, int numberOfConstituents)
	{
		ArrayList<InflectionGraph> filtered = new ArrayList<InflectionGraph>();
		for(InflectionGraph graph : graphs)
		{
			if(countConstituents(graph) == numberOfConstituents)
				filtered.add(graph);
		}
		return filtered;
	}

	/**
	 * Whether the graph suits the entry at the current level. Constituents are counted with the
	 * spaces, as the graph's "<$n>" boxes count them.
	 */
	public static boolean lexiconEntryFitsGraph(LexiconEntry lexiconEntry, InflectionGraph inflectionGraph)
	{
		if(graphFilteringLevel == 0)
			return true;
		ArrayList<Constituent> constituents = lexiconEntry.hasConstituents()
				? lexiconEntry.getConstituents() : new ArrayList<Constituent>(0);
		if(countConstituents(inflectionGraph) != constituents.size())
			return false;
		boolean byGraph = graphFilteringLevel == 2 || graphFilteringLevel == 4;
		boolean byName = graphFilteringLevel == 3 || graphFilteringLevel == 4;
		if(byGraph && !inflectionFitsGraph(constituents, getInflectionalPattern(inflectionGraph)))
			return false;
		if(byName && !inflectionFitsName(constituents, GraphNamePrefix.getInflectivePattern(inflectionGraph.getName())))
			return false;
		return true;
	}

	/**
	 * A graph passes when it fits every current entry; with no lexicon open or no entry chosen
	 * every graph passes.
	 */
	public static boolean accept(InflectionGraph graph)
	{
		if(graphFilteringLevel == 0 || !MinenixController.isLexiconOpen())
			return true;
		for(LexiconEntry lexiconEntry : MinenixController.getCurrentListOfLexiconEntries())
		{
			if(!lexiconEntryFitsGraph(lexiconEntry, graph))
				return false;
		}
		return true;
	}

	/**
	 * A new list of the graphs that pass accept, in the given order.
	 */
	public static ArrayList<InflectionGraph> filterGraphsList(ArrayList<InflectionGraph> graphs)
	{
		ArrayList<InflectionGraph> filtered = new ArrayList<InflectionGraph>();
		for(InflectionGraph graph : graphs)
		{
			if(accept(graph))
				filtered.add(graph);
		}
		return filtered;
	}

	/**
	 * A set passes when each flexeme of the current lexeme whose class the set maps fits the
	 * set's graph for that class; with no lexicon open or no lexeme chosen every set passes.
	 */
	public static boolean accept(LexemeInflectionGraphSet graphSet)
	{
		if(graphFilteringLevel == 0 || !MinenixController.isLexiconOpen()
				|| MinenixController.getCurrentLexeme() == null)
			return true;
		Map<String, InflectionGraph> classToGraph = graphSet.getFlexemeClass2GraphMap();
		for(LexiconEntry flexeme : MinenixController.getCurrentLexeme().getFlexemes())
		{
			InflectionGraph graph = classToGraph.get(flexeme.getMorphologicalClass());
			if(graph != null && !lexiconEntryFitsGraph(flexeme, graph))
				return false;
		}
		return true;
	}

	/**
	 * A new list of the sets that pass accept, in the given order.
	 */
	public static ArrayList<LexemeInflectionGraphSet> filterGraphSetsList(ArrayList<LexemeInflectionGraphSet> graphSets)
	{
		ArrayList<LexemeInflectionGraphSet> filtered = new ArrayList<LexemeInflectionGraphSet>();
		for(LexemeInflectionGraphSet graphSet : graphSets)
		{
			if(accept(graphSet))
				filtered.add(graphSet);
		}
		return filtered;
	}

	/**
	 * The highest constituent number the graph refers to, 0 when it refers to none.
	 */
	private static int countConstituents(InflectionGraph graph)
	{
		int count = 0;
		for(int constituent : getInflectionalPattern(graph).keySet())
		{
			count = Math.max(count, constituent);
		}
		return count;
	}

	private static HashMap<Integer,Integer> getInflectionalPattern(InflectionGraph graph)
	{
		if(inflectionalPatterns == null)
			inflectionalPatterns = new HashMap<InflectionGraph, HashMap<Integer,Integer>>();
		HashMap<Integer,Integer> pattern = inflectionalPatterns.get(graph);
		if(pattern == null)
		{
			// Read from the content, not the controller's cached representation, which an edit
			// resets only after this filter has run again.
			pattern = GraphRepresentationIO.loadGraphRepresentation(graph).getInflectionalPattern();
			inflectionalPatterns.put(graph, pattern);
		}
		return pattern;
	}

	/**
	 * Each constituent the entry inflects must be inflected by the graph in every box, and every
	 * other one copied unchanged; a constituent the graph never names counts as copied.
	 */
	private static boolean inflectionFitsGraph(ArrayList<Constituent> constituents, HashMap<Integer,Integer> pattern)
	{
		for(int i = 1; i <= constituents.size(); i++)
		{
			Integer inflected = pattern.get(i);
			boolean entryInflects = constituents.get(i - 1).shouldBeInflected() == Constituent.InflectStatus.INFLECT;
			if(inflected != null && inflected == -1)
				return false;
			if(entryInflects != (inflected != null && inflected == 1))
				return false;
		}
		return true;
	}

	/**
	 * An empty pattern (a name without one) says nothing and fits. Otherwise, as in the DELAC
	 * reading, positions past its end do not inflect.
	 */
	private static boolean inflectionFitsName(ArrayList<Constituent> constituents, ArrayList<Constituent.InflectStatus> pattern)
	{
		if(pattern.isEmpty())
			return true;
		for(int i = 0; i < constituents.size(); i++)
		{
			boolean nameInflects = i < pattern.size() && pattern.get(i) == Constituent.InflectStatus.INFLECT;
			if(nameInflects != (constituents.get(i).shouldBeInflected() == Constituent.InflectStatus.INFLECT))
				return false;
		}
		return true;
	}
}
