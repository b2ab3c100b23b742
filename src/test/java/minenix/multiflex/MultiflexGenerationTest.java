/*
 * Runs the inflection program on a really compiled graph and checks the forms file it writes. A
 * class-level setup builds one temporary database and a lexicon model from the default alphabet
 * and morphology files. It then analyses the single entry "czerwony kapturek", picks one reading
 * per word, marks the noun as head, and writes and compiles a prototype graph for it. All tests
 * share that entry and compiled file. The teardown deletes the compiled file, destroys the model,
 * closes the database and deletes its file.
 */
package minenix.multiflex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ndosownww.grafy.io.UnicodeIO;

import minenix.data.Constituent;
import minenix.data.InflectionGraph;
import minenix.data.LexiconEntry;
import minenix.data.TokenConstituent;
import minenix.database.DatabaseManager;
import minenix.graphs.representation.GraphRepresentation;
import minenix.graphs.tools.GraphCompiler;
import minenix.graphs.tools.GraphRepresentationIO;
import minenix.managers.EntryManager;
import minenix.managers.InflectionGraphManager;
import minenix.model.LexiconModel;
import minenix.morphoanalyser.MorphologicalAnalyser;

/**
 * Forms generation as the forms list runs it: a new lexicon with the default morphology, an
 * analysed noun phrase with its head marked, a prototype graph compiled as
 * GenerateListOfFormsAction.compileBeforeUse does, then the inflection program.
 */
public class MultiflexGenerationTest
{
	private static final String GRAPH = "multiflexGenerationTest";
	private static File database;
	private static LexiconEntry entry;

	@BeforeClass
	public static void lexiconAndCompiledGraph() throws Exception
	{
		// createTempFile only reserves a unique name; deleting the file right away lets initDB
		// create the database at that path from nothing.
		database = File.createTempFile("multiflex", ".db4o");
		database.delete();
		DatabaseManager.initDB(database.getPath());
		LexiconModel.initModel("test", read("lib/db4o6export/defaultAlphabet.txt"), read("lib/db4o6export/defaultMorphology.txt"));
		LexiconModel.deployMultiflexFiles();

		entry = new LexiconEntry("czerwony kapturek", null, "subst");
		ArrayList<Constituent> constituents = MorphologicalAnalyser.analyze(entry.getText());
		// Index 0 is "czerwony" and index 2 is "kapturek"; index 1 is the space the analyser turns
		// into a constituent of its own.
		select(constituents.get(0), "adj:sg:nom:m3:pos");
		select(constituents.get(2), "subst:sg:nom:m3");
		// The head must be marked before determineHeadConstituent is called below, since the
		// prototype graph is built around that head.
		constituents.get(2).setHead(true);
		entry.setConstituents(constituents);
		InflectionGraph graph = new InflectionGraph(GRAPH);
		// The prototype content is made from the constituent count (three here), the class "subst"
		// and the head constituent.
		graph.setContent(InflectionGraphManager.createPrototypeGraphContent(
			constituents.size(), "subst", EntryManager.determineHeadConstituent(entry)));
		entry.setInflectionGraph(graph);
		GraphRepresentation gr = GraphRepresentationIO.loadGraphRepresentation(graph);
		// The initial transduction is propagated before compiling, as compileBeforeUse does;
		// generate later finds the compiled file by the graph's name.
		gr.propagateInitialTransduction();
		GraphCompiler.compileToFst2andWrite(graph, gr);
	}

	@AfterClass
	public static void cleanUp()
	{
		// getCompiledFile gives the file compileToFst2andWrite wrote under the same graph name.
		InflectionGraphManager.getCompiledFile(GRAPH).delete();
		LexiconModel.destroyModel();
		DatabaseManager.closeDB();
		database.delete();
	}

	@Test
	public void theDefaultMorphologyHoldsEveryClassTheLexemeDefinitionsName()
	{
		Set<String> classes = LexiconModel.getMorphologyRepresentation().getMorphologicalClasses();
		// Both views of the morphology are compared as sets, so order and repeats in the model's
		// list do not matter.
		assertEquals(classes, new HashSet<String>(LexiconModel.getMorphologicalClasses()));
		// Each class list of each lexeme definition must lie within the morphology; the list
		// itself becomes the failure message.
		for(List<String> flexemeClasses : LexiconModel.getLexicon().getLexemeDefinitions().values())
			assertTrue(flexemeClasses.toString(), classes.containsAll(flexemeClasses));
	}

	@Test
	public void theHeadTakesEveryNumberAndCase() throws Exception
	{
		// Status 0 means the program succeeded; false asks for forms without their paths.
		assertEquals(0, ExecutingMultiflex.getMultiflex().generate(entries(), false));
		ArrayList<String> lines = output();
		// Fourteen form lines, and the last line read is empty.
		assertEquals(15, lines.size());
		assertEquals("", lines.get(14));
		TreeSet<String> forms = new TreeSet<String>();
		for(String line : lines.subList(0, 14))
		{
			assertTrue(line, line.contains(",czerwony kapturek.subst:"));
			// A line starts with the form up to the first comma; the set folds repeated forms, so
			// 14 lines give the 10 forms expected below.
			forms.add(line.substring(0, line.indexOf(',')));
		}
		// The prototype graph inflects the head only; nom/acc and three plural cases coincide.
		assertEquals(new TreeSet<String>(Arrays.asList("czerwony kapturek", "czerwony kapturka",
			"czerwony kapturkowi", "czerwony kapturkiem", "czerwony kapturku", "czerwony kapturki",
			"czerwony kapturków", "czerwony kapturkom", "czerwony kapturkami", "czerwony kapturkach")), forms);
	}

	@Test
	public void withPathsEachFormIsFollowedByItsPath() throws Exception
	{
		assertEquals(0, ExecutingMultiflex.getMultiflex().generate(entries(), true));
		ArrayList<String> lines = output();
		// With paths, each of the 14 forms takes two lines, form then path, plus the empty last
		// line: 14 × 2 + 1 = 29.
		assertEquals(29, lines.size());
		// Odd indices 1 to 27 hold the paths; every form takes the same path through the prototype
		// graph.
		for(int i = 1; i < 28; i += 2)
			assertEquals("0 2 3 4 1", lines.get(i));
	}

	@Test
	public void aMissingCompiledGraphFailsWithAMessage() throws Exception
	{
		LexiconEntry withoutFile = new LexiconEntry("kot", null, "subst");
		withoutFile.setConstituents(MorphologicalAnalyser.analyze("kot"));
		select(withoutFile.getConstituents().get(0), "subst:sg:nom:m2");
		withoutFile.setInflectionGraph(new InflectionGraph("noSuchCompiledGraph"));
		ArrayList<LexiconEntry> entries = new ArrayList<LexiconEntry>();
		entries.add(withoutFile);
		// No compiled file exists under this graph name, so generation returns -1, with a message
		// naming the graph.
		assertEquals(-1, ExecutingMultiflex.getMultiflex().generate(entries, false));
		assertTrue(ExecutingMultiflex.lastMessageBatch.contains("noSuchCompiledGraph"));
	}

	/**
	 * Picks a reading by its position in the tag list; indexOf gives -1 for a tag not in the list,
	 * and the result of setTag is not checked here.
	 */
	private static void select(Constituent constituent, String tag)
	{
		((TokenConstituent) constituent).setTag(constituent.getTags().indexOf(tag));
	}

	/**
	 * A fresh list on each call, holding only the shared entry.
	 */
	private static ArrayList<LexiconEntry> entries()
	{
		ArrayList<LexiconEntry> entries = new ArrayList<LexiconEntry>();
		entries.add(entry);
		return entries;
	}

	private static String read(String file) throws Exception
	{
		// Reads the default alphabet and morphology files as little-endian Unicode text.
		return UnicodeIO.readFile(UnicodeIO.openUnicodeLittleEndianFileInputStream(new File(file)));
	}

	private static ArrayList<String> output() throws Exception
	{
		ArrayList<String> lines = new ArrayList<String>();
		// The output file name comes from ExecutingMultiflex; lines are read until readLine
		// returns null.
		FileInputStream in = UnicodeIO.openUnicodeLittleEndianFileInputStream(new File(ExecutingMultiflex.getOutputFilename()));
		String line;
		while((line = UnicodeIO.readLine(in)) != null)
			lines.add(line);
		in.close();
		return lines;
	}
}
