package minenix.graphs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import minenix.data.Constituent;
import minenix.data.InflectionGraph;
import minenix.data.LexiconEntry;
import minenix.data.TokenConstituent;
import minenix.database.DatabaseManager;
import minenix.graphs.tools.GraphCompilerTest;
import minenix.model.ListOfGraphsModel;
import minenix.model.MinenixController;

public class GraphFilterTest
{
	/** "czerwony kapturek": both words inflect, the space between them counts as a constituent. */
	private static LexiconEntry czerwonyKapturek()
	{
		// The entry's three constituents are set afterwards by setConstituents, replacing whatever
		// the constructor made.
		LexiconEntry entry = new LexiconEntry("czerwony kapturek", null, "subst");
		ArrayList<Constituent> constituents = new ArrayList<Constituent>();
		for(String orth : new String[] {"czerwony", " ", "kapturek"})
		{
			// Each constituent's index is its position: 0, 1, 2.
			Constituent constituent = new TokenConstituent(constituents.size(), orth);
			// The space gets PUNCTUATION and both words INFLECT.
			constituent.setInflectStatus(orth.equals(" ") ? Constituent.InflectStatus.PUNCTUATION : Constituent.InflectStatus.INFLECT);
			constituents.add(constituent);
		}
		entry.setConstituents(constituents);
		return entry;
	}

	/** A graph with one box after another, one box per label. */
	private static InflectionGraph graph(String name, String... labels)
	{
		// Box 0 is the initial box and box 1 the final box, so the label boxes start at index 2.
		String[] boxes = new String[labels.length + 2];
		boxes[0] = "\"<E>\" 50 200 1 2 ";
		boxes[1] = "\"\" 400 200 0 ";
		// Each label box links to the next one and the last links to the final box 1; for three
		// labels the chain is 0, 2, 3, 4, 1, with x at 100, 150, 200.
		for(int i = 0; i < labels.length; i++)
			boxes[i + 2] = "\"" + labels[i] + "\" " + (100 + 50 * i) + " 200 1 " + (i + 1 < labels.length ? i + 3 : 1) + " ";
		InflectionGraph graph = new InflectionGraph(name);
		graph.setContent(GraphCompilerTest.grf(boxes));
		return graph;
	}

	/**
	 * BOTH_INFLECTED, HEAD_ONLY and UNNAMED_HEAD_ONLY each have three label boxes; only
	 * BOTH_INFLECTED gives constituent 1 a category, and UNNAMED_HEAD_ONLY repeats HEAD_ONLY under
	 * a name without a digit pattern.
	 */
	private static final InflectionGraph BOTH_INFLECTED = graph("1_1-adj-subst", "<$1:Nb=$n>", "<$2>", "<$3:Nb=$n>");
	private static final InflectionGraph HEAD_ONLY = graph("0_1-subst", "<$1>", "<$2>", "<$3:Nb=$n>");
	private static final InflectionGraph UNNAMED_HEAD_ONLY = graph("nowy-graf", "<$1>", "<$2>", "<$3:Nb=$n>");
	private static final InflectionGraph ONE_WORD = graph("1-subst", "<$1:Nb=$n>");
	private static final List<InflectionGraph> ALL = Arrays.asList(BOTH_INFLECTED, HEAD_ONLY, UNNAMED_HEAD_ONLY, ONE_WORD);

	/**
	 * Set only by the second test; the first test opens no lexicon.
	 */
	private File database;

	@After
	public void noFiltering()
	{
		// Guards the clean-up so the test without a lexicon skips closing and deleting.
		if(MinenixController.isLexiconOpen())
		{
			MinenixController.destroyLexiconModel();
			DatabaseManager.closeDB();
			database.delete();
		}
		// The level is static, so it goes back to 0 for any later test.
		GraphFilter.setGraphFilteringLevel(0);
	}

	/**
	 * Keeps the order of ALL, which the expected lists in the asserts rely on.
	 */
	private static List<InflectionGraph> fitting(LexiconEntry entry)
	{
		List<InflectionGraph> fitting = new ArrayList<InflectionGraph>();
		for(InflectionGraph graph : ALL)
			if(GraphFilter.lexiconEntryFitsGraph(entry, graph))
				fitting.add(graph);
		return fitting;
	}

	@Test
	public void eachLevelThinsTheGraphsForAnEntry()
	{
		LexiconEntry entry = czerwonyKapturek();
		GraphFilter.setGraphFilteringLevel(0);
		assertTrue(GraphFilter.graphFilteringLevelEqual(0));
		assertEquals(ALL, fitting(entry));
		GraphFilter.setGraphFilteringLevel(1);
		// At level 1 only the one-box graph drops out, for an entry of three constituents.
		assertEquals(Arrays.asList(BOTH_INFLECTED, HEAD_ONLY, UNNAMED_HEAD_ONLY), fitting(entry));
		GraphFilter.setGraphFilteringLevel(2);
		assertEquals(Arrays.asList(BOTH_INFLECTED), fitting(entry));
		// a name without a pattern says nothing
		GraphFilter.setGraphFilteringLevel(3);
		assertEquals(Arrays.asList(BOTH_INFLECTED, UNNAMED_HEAD_ONLY), fitting(entry));
		GraphFilter.setGraphFilteringLevel(4);
		assertEquals(Arrays.asList(BOTH_INFLECTED), fitting(entry));
		entry.getConstituents().get(0).setInflectStatus(Constituent.InflectStatus.DONT_INFLECT);
		// With the first word no longer inflected, level 4 keeps the two head-only graphs and
		// drops BOTH_INFLECTED.
		assertEquals(Arrays.asList(HEAD_ONLY, UNNAMED_HEAD_ONLY), fitting(entry));
		// size alone, whatever the level
		assertEquals(Arrays.asList(ONE_WORD), GraphFilter.filterForSize(new ArrayList<InflectionGraph>(ALL), 1));
	}

	@Test
	public void theLevelRefiltersTheOpenLexiconsGraphsAndANewLexiconIsReadAfresh() throws Exception
	{
		// createTempFile reserves a unique name; the file is deleted so db4o makes a new database
		// under it.
		database = File.createTempFile("filter", ".db4o");
		database.delete();
		DatabaseManager.initDB(database.getPath());
		MinenixController.initLexiconModel("test", null, "morphology\n<CATEGORIES>\nNb: sg, pl\n<CLASSES>\nsubst: (Nb,<var>)\n");
		ListOfGraphsModel graphs = MinenixController.getListOfGraphsModel();
		for(InflectionGraph graph : ALL)
			graphs.add(graph);
		// The filter must know the full list before a level is set.
		GraphFilter.initialiseGraphFiltering(graphs.getFullGraphList());
		assertTrue(GraphFilter.isInitialised());
		MinenixController.setCurrentEntry(czerwonyKapturek());
		// Setting the level refilters the open lexicon's graph model at once, leaving only
		// BOTH_INFLECTED.
		GraphFilter.setGraphFilteringLevel(2);
		assertEquals(1, graphs.getSize());
		assertEquals(BOTH_INFLECTED, graphs.getElementAt(0));

		// Another lexicon brings other graph objects, which the filter does not know yet.
		MinenixController.destroyLexiconModel();
		DatabaseManager.closeDB();
		// The same file name is reused for the second lexicon after deleting the first file.
		database.delete();
		DatabaseManager.initDB(database.getPath());
		MinenixController.initLexiconModel("other", null, "morphology\n<CLASSES>\n");
		MinenixController.getListOfGraphsModel().add(graph("1-other", "<$1:Nb=$n>"));
		// Opening another lexicon leaves the filter uninitialised until it is given the new graph
		// list.
		assertFalse(GraphFilter.isInitialised());
		GraphFilter.initialiseGraphFiltering(MinenixController.getListOfGraphsModel().getFullGraphList());
		assertTrue(GraphFilter.isInitialised());
	}
}
