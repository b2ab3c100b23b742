package minenix.graphs.tools;

import static minenix.graphs.tools.GraphCompilerTest.grf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import minenix.data.InflectionGraph;
import minenix.database.DatabaseManager;
import minenix.graphs.representation.GraphRepresentation;
import minenix.managers.InflectionGraphManager;
import minenix.model.MinenixController;

/**
 * Checks how GraphRepresentationIO reads graph contents into a GraphRepresentation, with a lexicon
 * open for each test. Each test gets a fresh database file and a model built from a morphology
 * where subst has variable number and case and a fixed gender. InflectionGraphManager then checks
 * each path's transductions against that class. Unreadable content gives a null reading or a
 * representation with no boxes, not an exception. Reordering a box's successors leaves
 * describePaths unchanged.
 */
public class GraphRepresentationIOTest
{
	/**
	 * Gender is <fixed> for subst, so every path of a subst graph must set Gen once outputs are
	 * merged.
	 */
	private static final String MORPHOLOGY = "morphology\n<CATEGORIES>\nNb: sg, pl\nCase: nom, gen\nGen: m2, m3, f\n"
			+ "<CLASSES>\nsubst: (Nb,<var>),(Case,<var>),(Gen,<fixed>)\n";

	private File database;

	@Before
	public void openLexicon() throws IOException
	{
		// The temporary file is deleted right away so db4o creates a new database under its unique
		// name.
		database = File.createTempFile("graphs", ".db4o");
		database.delete();
		DatabaseManager.initDB(database.getPath());
		MinenixController.initLexiconModel("test", null, MORPHOLOGY);
	}

	@After
	public void closeLexicon()
	{
		// The model is destroyed before the database it was built on is closed, then the file is
		// deleted.
		MinenixController.destroyLexiconModel();
		DatabaseManager.closeDB();
		database.delete();
	}

	private static InflectionGraph graph(String name, String content)
	{
		InflectionGraph graph = new InflectionGraph(name);
		graph.setContent(content);
		return graph;
	}

	@Test
	public void thePrototypeGraphIsComplete()
	{
		// "czerwony kapturek": three constituents with the space, the head is the third
		InflectionGraph prototype = graph("proto", InflectionGraphManager.createPrototypeGraphContent(3, "subst", 2));
		// The prototype for three constituents with the head at index 2 reads back as five
		// vertices along a single path.
		GraphRepresentation gr = GraphRepresentationIO.loadGraphRepresentation(prototype);
		assertEquals(5, gr.getVertices().size());
		assertEquals(1, gr.countDifferentPaths());
		// Vertex 4 carries the head box, which starts with "<$3:".
		assertTrue(gr.getVertices().get(4).getInflectionBox().getRawString().startsWith("<$3:"));
		assertTrue(InflectionGraphManager.areTransductionsComplete(gr, "subst"));
		// The pattern maps constituent numbers to 1 when inflected and 0 when not: the head, 3,
		// gives 1 and the first word gives 0.
		assertEquals(Integer.valueOf(1), gr.getInflectionalPattern().get(3));
		assertEquals(Integer.valueOf(0), gr.getInflectionalPattern().get(1));
	}

	@Test
	public void everyPathNeedsEveryCategoryAfterMerging()
	{
		// The path through box 3 sets no gender.
		String initialBox = "\"<E>/<Nb=$n;Case=$c>\" 50 200 2 2 3 ";
		String[] boxes = {"\"\" 300 200 0 ", "\"<$1:Nb=$n;Case=$c>/<Gen=m3>\" 130 150 1 1 ",
				"\"<$1:Nb=$n;Case=$c>\" 130 250 1 1 "};
		GraphRepresentation incomplete = GraphRepresentationIO.loadGraphRepresentation(
				graph("g", grf(initialBox, boxes[0], boxes[1], boxes[2])));
		// One transduction per path, so two here.
		assertEquals(2, incomplete.getAllTransductions().size());
		// The path through box 3 never sets Gen, which the class subst requires.
		assertFalse(InflectionGraphManager.areTransductionsComplete(incomplete, "subst"));
		// A gender on the initial box serves both paths; box 2's own one still replaces it.
		GraphRepresentation complete = GraphRepresentationIO.loadGraphRepresentation(
				graph("g", grf(initialBox.replace("Case=$c>", "Case=$c;Gen=f>"), boxes[0], boxes[1], boxes[2])));
		// Merged after optimise, box 2's Gen=m3 replaces the f of the initial box, as the next
		// check's string shows.
		complete.optimise();
		assertTrue(InflectionGraphManager.areTransductionsComplete(complete, "subst"));
		assertTrue(complete.getAllTransductions().toString().contains("<Nb=$n;Case=$c;Gen=m3>"));
		// The same paths listed in another order describe the graph the same way.
		assertEquals(complete.describePaths(), GraphRepresentationIO.loadGraphRepresentation(graph("h",
				grf(initialBox.replace("Case=$c>", "Case=$c;Gen=f>").replace("2 2 3", "2 3 2"), boxes[0], boxes[1], boxes[2])))
				.describePaths());
	}

	@Test
	public void unreadableContentGivesNoBoxes()
	{
		InflectionGraph noClosingQuote = graph("broken", grf("\"<E> 50 200 1 1 ", "\"\" 300 200 0 "));
		// loadGraphReprIO gives null for content it cannot parse.
		assertNull(GraphRepresentationIO.loadGraphReprIO(noClosingQuote));
		// loadGraphRepresentation still returns a representation carrying the graph's name, but
		// with no vertices.
		GraphRepresentation gr = GraphRepresentationIO.loadGraphRepresentation(noClosingQuote);
		assertEquals("broken", gr.getGraphName());
		assertEquals(0, gr.getVertices().size());
		// A successor outside the graph, or no content at all, leaves the boxes empty.
		assertEquals(0, GraphRepresentationIO.loadGraphReprIO(graph("g", grf("\"<E>\" 50 200 1 5 ", "\"\" 300 200 0 "))).boxes.size());
		// A graph with null content reads as no boxes rather than null.
		assertEquals(0, GraphRepresentationIO.loadGraphReprIO(graph("g", null)).boxes.size());
	}
}
