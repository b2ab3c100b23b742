/*
 * Checks that GraphFixer repairs a stored graph whose content cannot be parsed, because one box
 * label lacks its closing quote. The test stores such a graph and closes the database, then runs
 * the tool in a separate JVM on the database path. It checks the printed report, reopens the
 * database and parses the fixed content.
 */
package toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import minenix.data.InflectionGraph;
import minenix.database.DatabaseManager;
import minenix.graphs.tools.GraphCompilerTest;
import minenix.graphs.tools.GraphRepresentationIO;

public class GraphFixerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The tool neither commits nor closes the database; its repair is kept because the database
	 * is closed when the program ends. It runs as a program of its own for that reason.
	 */
	@Test
	public void aLabelWithoutItsClosingQuoteIsRepairedInTheFile() throws Exception
	{
		String path = new File(folder.getRoot(), "grafy.db4o").getPath();
		DatabaseManager.initDB(path);
		InflectionGraph graph = new InflectionGraph("subst-cudzyslow");
		// The third label opens with a quote and has escaped quotes inside, but no closing quote
		// before its coordinates; the fourth label is well formed with escaped quotes.
		graph.setContent(GraphCompilerTest.grf("\"<E>\" 50 200 1 2 ", "\"\" 300 200 0 ",
				"\"<$1>+\\\"w butach\\\" 130 200 1 1 ", "\"Usage: \\\"kot\\\"\" 400 100 0 "));
		// loadGraphReprIO gives null for this content, which shows that the unrepaired graph
		// cannot be read.
		assertNull(GraphRepresentationIO.loadGraphReprIO(graph));
		DatabaseManager.getDB().store(graph);
		DatabaseManager.closeDB();

		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The child JVM uses this test's launcher and class path, with stderr merged into stdout.
		Process fixer = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				GraphFixer.class.getName(), path).redirectErrorStream(true).start();
		// All output is read before waitFor, so the child cannot block on a full pipe.
		String printed = new String(fixer.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(printed, 0, fixer.waitFor());
		// the graph, one graph rewritten, two lines changed
		assertEquals(Arrays.asList("subst-cudzyslow", "1", "2"), Arrays.asList(printed.trim().split("\\s*\n")));

		DatabaseManager.initDB(path);
		InflectionGraph fixed = DatabaseManager.getDB().query(InflectionGraph.class).get(0);
		DatabaseManager.closeDB();
		GraphRepresentationIO read = GraphRepresentationIO.loadGraphReprIO(fixed);
		assertNotNull(fixed.getContent(), read);
		// The fourth box's label now reads without its escaped quotes.
		assertEquals("Usage: kot", read.boxes.get(3).lines.get(0));
	}
}
