package minenix.graphs.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import ndosownww.grafy.io.UnicodeIO;

import minenix.data.InflectionGraph;

/**
 * Provides the grf helper that other graph tests use to build .grf texts. It checks that
 * GraphToFST2 turns a .grf file into the expected .fst2 lines. It also checks that PathHighlight,
 * once given a graph, maps a path string to its box numbers.
 */
public class GraphCompilerTest
{
	/**
	 * The fixed header lines of a .grf file, ending with the "#" line after which the box count
	 * follows.
	 */
	private static final String HEADER = "#Unigraph\nSIZE 1188 840\nFONT Times New Roman:  10\nOFONT Arial Unicode MS:B 12\n"
			+ "BCOLOR 16777215\nFCOLOR 0\nACOLOR 13487565\nSCOLOR 16711680\nCCOLOR 255\nDBOXES y\nDFRAME y\nDDATE y\n"
			+ "DFILE y\nDDIR n\nDRIG n\nDRST n\nFITS 100\nPORIENT L\n#\n";

	/** A .grf text: the header, the number of boxes, then the box lines. */
	public static String grf(String... boxLines)
	{
		// For example, grf(a, b) gives HEADER, then "2", a and b, each on its own line.
		return HEADER + boxLines.length + "\n" + String.join("\n", boxLines) + "\n";
	}

	@Test
	public void aGrfFileCompilesToTheAgreedFst2Lines() throws Exception
	{
		File directory = Files.createTempDirectory("graphs").toFile();
		File grfFile = new File(directory, "1_1-test.grf");
		// Box 2 has two lines, the second a quoted word; its output joins the initial one.
		GraphRaw.writeRawGrfFileContent(grf("\"<E>/<Nb=$n;Case=$c>\" 50 200 1 2 ", "\"\" 300 200 0 ",
				"\"<$1>+\\\"kot\\\"/<Gen=m2>\" 130 200 1 3 ", "\"<$3:Nb=$n;Case=$c>\" 210 200 1 1 "), grfFile);

		// Writes the .fst2 file next to the .grf file under the same base name, which is read back
		// below.
		GraphToFST2.compileGraph(grfFile);

		// The .fst2 output is read as UTF-16 little endian.
		FileInputStream in = UnicodeIO.openUnicodeLittleEndianFileInputStream(new File(directory, "1_1-test.fst2"));
		String fst2 = UnicodeIO.readFile(in);
		in.close();
		assertEquals(Arrays.asList("#FST2\t1_1-test", "4", "0\t2\t<E>\t", "1\t",
				"2\t3\t<$1>\t<Nb=$n;Case=$c;Gen=m2>\t\"kot\"\t<Nb=$n;Case=$c;Gen=m2>", "3\t1\t<$3:Nb=$n;Case=$c>\t"),
				Arrays.asList(fst2.split("\n")));
		// Removes the compiled and source files, then the directory, which must be empty to be
		// deleted.
		for(File f : directory.listFiles())
			f.delete();
		directory.delete();
	}

	@Test
	public void aPathLineOfThePreparedGraphNamesItsBoxes()
	{
		InflectionGraph graph = new InflectionGraph("g");
		// two ways from the initial box to box 3
		graph.setContent(grf("\"<E>\" 50 200 2 2 3 ", "\"\" 300 200 0 ", "\"<$1>\" 130 200 1 3 ", "\"<$2>\" 210 200 1 1 "));
		// Paths can only be looked up after prepareGraphKnowledge, which files them under the
		// graph's name, here "g".
		PathHighlight.prepareGraphKnowledge(GraphRepresentationIO.loadGraphRepresentation(graph));
		assertEquals(Arrays.asList(0, 2, 3, 1), PathHighlight.getPathBoxes("g", "0 2 3 1"));
		assertEquals(Arrays.asList(0, 3, 1), PathHighlight.getPathBoxes("g", "0 3 1"));
		// A box sequence that is not a path of the graph gives an empty list, as does a name the
		// knowledge does not hold.
		assertEquals(0, PathHighlight.getPathBoxes("g", "0 2 1").size());
		assertEquals(0, PathHighlight.getPathBoxes("other", "0 3 1").size());
	}
}
