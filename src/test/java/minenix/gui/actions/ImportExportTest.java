/*
 * Runs the Import and Export menu actions in the started program, answering their file choosers
 * through ProgramFixture.answering. The list answering returns is compared with the messages
 * expected, each a localised heading, a newline and a file name. All tests share the lexicon
 * "imports" with the graphs 1_1-subst and 1_0_0-subst imported once before the class. Entries are
 * never removed, so each test looks up only entries it made and compares whole lists only against
 * the model's current content. Files to read are written as UTF-16LE DELAC text, and results are
 * read back the same way.
 */
package minenix.gui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static minenix.ProgramFixture.answering;
import static minenix.ProgramFixture.onEventThread;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import ndosownww.grafy.io.UnicodeIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import minenix.ProgramFixture;
import minenix.data.Constituent;
import minenix.data.Constituent.InflectStatus;
import minenix.data.EmbeddedEntryConstituent;
import minenix.data.InflectionGraph;
import minenix.data.Lexeme;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.graphs.tools.GraphRaw;
import minenix.gui.inflection.morphology.EmbedSubcompoundAction;
import minenix.localisation.Localisation;
import minenix.managers.InflectionGraphManager;
import minenix.model.MinenixController;
import minenix.multiflex.DELAConversion;

/**
 * The Import and Export menus' jobs, run through their actions in the started program with the
 * file choosers answered (a display is needed). Every test makes entries of its own; the graphs
 * "1_1-subst" (for entries such as "biały dom") and "1_0_0-subst" are there from the start.
 */
public class ImportExportTest
{
	/**
	 * One temporary folder holds the lexicon, the input files and the exported files of every
	 * test.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void openLexicon() throws Exception
	{
		ProgramFixture.start();
		ProgramFixture.newLexicon(folder.getRoot(), "imports");
		File graphs = folder.newFolder("graphs");
		// 1_1-subst has three boxes with the head at 2, for two words with a space; 1_0_0-subst
		// has five boxes with the head at 0.
		grf(graphs, "1_1-subst", 3, 2);
		grf(graphs, "1_0_0-subst", 5, 0);
		// The static importGraphs is called directly, so no chooser is involved; it runs on the
		// event thread like the actions.
		onEventThread(() -> { ImportGraphsFromDirectoryAction.importGraphs(graphs); return null; });
	}

	@AfterClass
	public static void closeLexicon() throws Exception
	{
		ProgramFixture.closeLexicon();
	}

	/** A prototype graph of the class subst with that many boxes and that head. */
	private static File grf(File directory, String name, int boxes, int head) throws Exception
	{
		File file = new File(directory, name + ".grf");
		// The same prototype content as the program makes, so every graph written here has one
		// path.
		GraphRaw.writeRawGrfFileContent(InflectionGraphManager.createPrototypeGraphContent(boxes, "subst", head), file);
		return file;
	}

	/** The lines, each with its newline, in a UTF-16LE file with a byte-order mark. */
	private static File delac(String... lines) throws Exception
	{
		// Each call makes a new folder, so the fixed name entries.dlc never overwrites another
		// test's input.
		File file = new File(folder.newFolder(), "entries.dlc");
		try(FileOutputStream out = UnicodeIO.openUnicodeLittleEndianFileOutputStream(file))
		{
			// A newline also ends the last line, as a DELAC file would.
			UnicodeIO.writeString(out, String.join("\n", lines) + "\n");
		}
		return file;
	}

	private static List<String> lines(File file) throws Exception
	{
		// String.split drops trailing empty strings, so the final newline gives no empty last
		// element.
		return Arrays.asList(UnicodeIO.readFile(UnicodeIO.openUnicodeLittleEndianFileInputStream(file)).split("\n"));
	}

	private static File output(String name)
	{
		return new File(folder.getRoot(), name);
	}

	private static InflectionGraph graph(String name)
	{
		return MinenixController.getListOfGraphsModel().getGraphByName(name);
	}

	private static LexiconEntry entry(String text)
	{
		return MinenixController.getListOfEntriesModel().findLexiconEntry(text);
	}

	private static Lexeme lexemeOf(LexiconEntry entry)
	{
		// Linear search over all lexemes; the first lexeme listing the entry among its flexemes
		// wins, and null means none.
		for(Lexeme lexeme : MinenixController.getListOfLexemesModel().getFullListOfLexemes())
			if(lexeme.getFlexemes().contains(entry))
				return lexeme;
		return null;
	}

	private static List<String> allAsDelac()
	{
		// Sorted so that comparisons do not depend on the order of the entry list.
		return MinenixController.getListOfEntriesModel().getFullListOfLexiconEntries().stream()
				.map(DELAConversion::convertLexiconEntryToDELAC).sorted().collect(Collectors.toList());
	}

	private static List<Object> statuses(LexiconEntry entry)
	{
		// Typed as a list of Object so it can equal Arrays.asList of InflectStatus values.
		return entry.getConstituents().stream().map(Constituent::shouldBeInflected).collect(Collectors.toList());
	}

	@Test
	public void oneGraphFileComesInUnderItsNameOnce() throws Exception
	{
		File file = grf(folder.newFolder(), "0_1-one", 3, 2);
		answering(() -> new ImportGraphAction().actionPerformed(null), file);
		InflectionGraph graph = graph("0_1-one");
		// The imported graph keeps the file's exact content, is stored in db4o, and the program's
		// own file for it holds the same content.
		assertEquals(GraphRaw.getRawGrfFileContent(file), graph.getContent());
		assertTrue(DatabaseManager.getDB().query(InflectionGraph.class).contains(graph));
		assertEquals(graph.getContent(), GraphRaw.getRawGrfFileContent(InflectionGraphManager.getFile(graph)));

		// Importing the same file again gives one message and leaves a single graph of that name.
		assertEquals(1, answering(() -> new ImportGraphAction().actionPerformed(null), file).size());
		assertEquals(1, MinenixController.getListOfGraphsModel().getFullGraphList().stream()
				.filter(g -> g.getName().equals("0_1-one")).count());
	}

	@Test
	public void aFolderBringsItsNewGraphsAndNamesTheSkippedAndTheUnreadable() throws Exception
	{
		File directory = folder.newFolder();
		grf(directory, "1-folder", 1, 0);
		grf(directory, "1_1-subst", 3, 2);
		// A file written in UTF-8, which the import reports as failed.
		Files.write(new File(directory, "utf8.grf").toPath(), "#Unigraph\n".getBytes(StandardCharsets.UTF_8));
		InflectionGraph present = graph("1_1-subst");

		// The skipped file comes before the failed one, each message with its own heading.
		assertEquals(Arrays.asList(Localisation.getString("ImportGraphsSkipped") + "\n1_1-subst.grf",
				Localisation.getString("ImportGraphsFailed") + "\nutf8.grf"),
				answering(() -> new ImportGraphsFromDirectoryAction().actionPerformed(null), directory));
		assertNotNull(graph("1-folder"));
		// The graph already present stays the same object; the folder's file of that name does not
		// replace it.
		assertSame(present, graph("1_1-subst"));
	}

	@Test
	public void delacEntriesComeWithLexemesGraphsAndEmbeddedEntries() throws Exception
	{
		// Five lines: two full ones, an empty line, one cut off inside its brackets, and one with
		// no paradigm part; only the cut-off line is reported.
		File file = delac("biały(biały:adj:sg:nom:m3:pos) dom(dom:subst:sg:nom:m3),subst(1_1-subst)",
				"{biały dom}(biały dom:subst:sg:nom:m3) prezydenta(prezydent:subst:sg:gen:m1),subst(1_0_0-subst)", "",
				"zepsuty(zepsuty:adj", "ulica {Nowy Świat}(Nowy Świat:subst:sg:nom:m3)");

		assertEquals(Arrays.asList(Localisation.getString("ImportEntriesMalformed") + "\nzepsuty(zepsuty:adj"),
				answering(() -> new ImportEntriesFromDELACFileAction().actionPerformed(null), file));
		LexiconEntry house = entry("biały dom");
		assertSame(graph("1_1-subst"), house.getGraph());
		// The space between the words is a constituent of its own, marked PUNCTUATION.
		assertEquals(Arrays.asList(InflectStatus.INFLECT, InflectStatus.PUNCTUATION, InflectStatus.INFLECT), statuses(house));
		assertNotNull(lexemeOf(house));
		// an embedded constituent is linked to the entry of its lemma, made when there is none
		assertSame(house, ((EmbeddedEntryConstituent) entry("biały dom prezydenta").getConstituents().get(0))
				.getEmbeddedLexiconEntry());
		// Constituent 2 is the braced part after "ulica" and the space; its new entry is stored in
		// db4o, placed in the embedded group, and keeps the plain text.
		LexiconEntry street = ((EmbeddedEntryConstituent) entry("ulica Nowy Świat").getConstituents().get(2))
				.getEmbeddedLexiconEntry();
		assertEquals("Nowy Świat", street.getText());
		assertEquals(EmbedSubcompoundAction.embeddedString, street.getCustomGroup());
		assertTrue(DatabaseManager.getDB().query(LexiconEntry.class).contains(street));
	}

	@Test
	public void aParadigmWithoutBracketsIsAMalformedLineAndTheOthersComeIn() throws Exception
	{
		File file = delac("mały(mały:adj:sg:nom:m3:pos) dom(dom:subst:sg:nom:m3),subst(1_1-subst)",
				"wilk(wilk:subst:sg:nom:m2),NC");
		// A paradigm not in brackets, as ",NC", makes the line malformed, while the other line is
		// still imported.
		assertEquals(Arrays.asList(Localisation.getString("ImportEntriesMalformed") + "\nwilk(wilk:subst:sg:nom:m2),NC"),
				answering(() -> new ImportEntriesFromDELACFileAction().actionPerformed(null), file));
		assertTrue(DatabaseManager.getDB().query(LexiconEntry.class).contains(entry("mały dom")));
	}

	@Test
	public void anEmbeddedEntryWithoutDescriptionMayEndTheLine() throws Exception
	{
		// A braced entry with no description in brackets may close the line and still reads.
		assertEquals("dom biały kot", onEventThread(() -> new DELAConversion()
				.convertDELACtoLexiconEntry("dom {biały kot}", null)).getText());
	}

	@Test
	public void anOrthWithoutLemmaIsWrittenSoThatItReadsBack() throws Exception
	{
		// The escaped comma inside the braces is written back escaped by
		// convertLexiconEntryToDELAC, so reading the written line gives the same text with a plain
		// comma.
		assertEquals("Kowalski, Jan i syn", onEventThread(() -> new DELAConversion().convertDELACtoLexiconEntry(
				DELAConversion.convertLexiconEntryToDELAC(new DELAConversion()
						.convertDELACtoLexiconEntry("{Kowalski\\, Jan} i syn", null)), null)).getText());
	}

	@Test
	public void aLemmaOverSeveralAnalysedTokensIsOneConstituentInItsPlace() throws Exception
	{
		LexiconEntry entry = onEventThread(() -> new DELAConversion().convertDELACtoLexiconEntry(
				"e-mail(e-mail:subst:sg:nom:m3) firmowy(firmowy:adj:sg:nom:m3:pos),subst(1_1-subst)", null));
		// Three constituents result, "e-mail", the space and "firmowy", with indexes 1 to 3.
		assertEquals(Arrays.asList(1, 2, 3),
				entry.getConstituents().stream().map(Constituent::getIndex).collect(Collectors.toList()));
		assertEquals("e-mail", entry.getConstituents().get(0).getLemma());
		assertEquals(Arrays.asList(InflectStatus.INFLECT, InflectStatus.PUNCTUATION, InflectStatus.INFLECT), statuses(entry));
	}

	@Test
	public void aMultiflexLexiconBringsItsGraphsBeforeItsEntries() throws Exception
	{
		File directory = folder.newFolder();
		grf(directory, "1_0-mf", 3, 0);
		File file = delac("kot(kot:subst:sg:nom:m2) domowy(domowy:adj:sg:nom:m2:pos),subst(1_0-mf)");
		// The first chooser gets the DELAC file and the second the graph folder; the graph must
		// already be in the lexicon for the entry to take it.
		answering(() -> new ImportLexiconFromMultiflexAction().actionPerformed(null), file, directory);
		assertSame(graph("1_0-mf"), entry("kot domowy").getGraph());
	}

	@Test
	public void theSelectedLexemeIsWrittenAsDelacAndItsFormsAsDelacf() throws Exception
	{
		String line = "czarny(czarny:adj:sg:nom:m2:pos) kot(kot:subst:sg:nom:m2),subst(1_1-subst)";
		File file = delac(line);
		onEventThread(() -> {
			ImportEntriesFromDELACFileAction.importEntries(file);
			// updateModel with one lexeme makes it the selection the lexeme exports work on.
			MinenixController.updateModel(Arrays.asList(lexemeOf(entry("czarny kot"))));
			return null;
		});
		answering(() -> new ExportLexemeAsDELACAction().actionPerformed(null), output("lexeme.dlc"));
		// The exported DELAC line equals the imported one character for character.
		assertEquals(Arrays.asList(line), lines(output("lexeme.dlc")));

		answering(() -> new ExportLexemeFormsAsDELACFAction().actionPerformed(null), output("lexeme.dlcf"));
		// The DELACF file holds the inflected forms, such as the genitive singular line checked
		// here.
		assertTrue(lines(output("lexeme.dlcf")).contains("czarny kota,czarny kot.subst:sg:m2:gen"));
		onEventThread(() -> { MinenixController.updateModel(new ArrayList<Lexeme>()); return null; });
		// With no lexeme selected, the export writes nothing and answers NoLexemeSelected.
		assertEquals(Arrays.asList(Localisation.getString("NoLexemeSelected")),
				answering(() -> new ExportLexemeFormsAsDELACFAction().actionPerformed(null), output("none.dlcf")));
	}

	@Test
	public void allGraphFilesAreWrittenIntoANewFolder() throws Exception
	{
		// The folder does not exist beforehand; the export creates it and writes each graph as
		// name.grf.
		File directory = output("exported-graphs");
		answering(() -> new ExportAllGraphFilesAction().actionPerformed(null), directory);
		for(InflectionGraph graph : MinenixController.getListOfGraphsModel().getFullGraphList())
			assertEquals(graph.getContent(), GraphRaw.getRawGrfFileContent(new File(directory, graph.getName() + ".grf")));
	}

	@Test
	public void theSelectedEntriesAreWrittenAsDelacInTheirOrder() throws Exception
	{
		String first = "zielony(zielony:adj:sg:nom:m3:pos) dom(dom:subst:sg:nom:m3),subst(1_1-subst)";
		String second = "kot(kot:subst:sg:nom:m2) w(w:prep:loc:nwok) butach(but:subst:pl:loc:m3),subst(1_0_0-subst)";
		File file = delac(first, second);
		onEventThread(() -> {
			ImportEntriesFromDELACFileAction.importEntries(file);
			// The selection order is the order of the lines in the exported file.
			MinenixController.updateModel(new ArrayList<LexiconEntry>(Arrays.asList(entry("zielony dom"), entry("kot w butach"))));
			return null;
		});
		answering(() -> new ExportSelectedEntriesAsDELACAction().actionPerformed(null), output("selected.dlc"));
		assertEquals(Arrays.asList(first, second), lines(output("selected.dlc")));
	}

	@Test
	public void allEntriesWrittenAsDelacAndReadBackByTheImportAreTheSame() throws Exception
	{
		onEventThread(() -> { ImportEntriesFromDELACFileAction.importEntries(delac(
				"biały(biały:adj:sg:nom:m3:pos) kot(kot:subst:sg:nom:m2),subst(1_1-subst)",
				"ulica {Stary Rynek}(Stary Rynek:subst:sg:nom:m3) w(w:prep:loc:nwok) mieście(miasto:subst:sg:loc:n)"));
				return null; });
		File file = output("all.dlc");
		answering(() -> new ExportAllEntriesAsDELACAction().actionPerformed(null), file);
		// Both sides are sorted so the file and the model compare regardless of order.
		List<String> written = allAsDelac();
		List<String> read = new ArrayList<String>(lines(file));
		Collections.sort(read);
		// entries made for embedded constituents have no constituents yet and are blank lines
		assertEquals(written.stream().filter(l -> !l.isEmpty()).collect(Collectors.toList()),
				read.stream().filter(l -> !l.isEmpty()).collect(Collectors.toList()));

		// prepareGraph writes each graph file into the folder; the path needs the trailing
		// separator.
		File graphs = folder.newFolder();
		for(InflectionGraph graph : MinenixController.getListOfGraphsModel().getFullGraphList())
			InflectionGraphManager.prepareGraph(graph, graphs.getPath() + File.separator);
		// A second lexicon, "copy", is made in a new folder to read the exports back into.
		ProgramFixture.newLexicon(folder.newFolder(), "copy");
		onEventThread(() -> {
			// Graphs are imported before entries so each entry's paradigm finds its graph.
			ImportGraphsFromDirectoryAction.importGraphs(graphs);
			ImportEntriesFromDELACFileAction.importEntries(file);
			return null;
		});
		// The full lists must match, blank lines of embedded entries included.
		assertEquals(written, allAsDelac());
	}

	@Test
	public void theGraphsAreWrittenAsXml() throws Exception
	{
		answering(() -> new ExportGraphsToXMLAction().actionPerformed(null), output("graphs.xml"));
		// Every graph element of the XML file is compared with the graph its name attribute names.
		NodeList graphs = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(output("graphs.xml"))
				.getElementsByTagName("graph");
		assertEquals(MinenixController.getListOfGraphsModel().getFullGraphList().size(), graphs.getLength());
		for(int i = 0; i < graphs.getLength(); i++)
		{
			Element graph = (Element) graphs.item(i);
			// Contents are compared trimmed, so whitespace at either end is ignored.
			assertEquals(graph(graph.getAttribute("name")).getContent().trim(), graph.getTextContent().trim());
		}
	}

	@Test
	public void graphStatisticsCountEntriesAndPaths() throws Exception
	{
		onEventThread(() -> { ImportEntriesFromDELACFileAction.importEntries(delac(
				"stary(stary:adj:sg:nom:m1:pos) pan(pan:subst:sg:nom:m1),subst(1_1-subst)")); return null; });
		answering(() -> new ExportGraphStatsAction().actionPerformed(null), output("stats.txt"));
		// The statistics file is read in the platform's default charset, not UTF-16LE.
		List<String> lines = Files.readAllLines(output("stats.txt").toPath(), Charset.defaultCharset());
		List<InflectionGraph> graphs = MinenixController.getListOfGraphsModel().getFullGraphList();
		// The first line is the GraphsMenu.9 heading followed by the number of graphs.
		assertEquals(Localisation.getString("GraphsMenu.9") + graphs.size(), lines.get(0));
		// Each graph has a line with its name, a tab and the number of entries using it, counted
		// by identity.
		for(InflectionGraph graph : graphs)
			assertTrue(lines.contains(graph.getName() + '\t' + MinenixController.getListOfEntriesModel()
					.getFullListOfLexiconEntries().stream().filter(e -> e.getGraph() == graph).count()));
		// every prototype graph has one path
		assertTrue(lines.stream().anyMatch(l -> l.startsWith("1 : " + graphs.size())));
	}
}
