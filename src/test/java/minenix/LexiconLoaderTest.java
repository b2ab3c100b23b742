/*
 * Writes a lexicon database before each test and loads it through LexiconLoader. The tests check
 * that loading fills the models, repairs old-format data and rewrites the Multiflex alphabet and
 * morphology files. They also check that an interrupted export and a file that is no lexicon both
 * report failure. Each test gets its own temporary folder, and the method marked @After closes
 * whatever a test left open.
 */
package minenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ndosownww.grafy.io.UnicodeIO;

import minenix.data.Concept;
import minenix.data.InflectionGraph;
import minenix.data.Lexeme;
import minenix.data.Lexicon;
import minenix.data.LexiconEntry;
import minenix.data.Relation;
import minenix.database.DatabaseManager;
import minenix.model.LexiconModel;
import minenix.model.MinenixController;
import minenix.multiflex.ExecutingMultiflex;

public class LexiconLoaderTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private String path;

	private static String read(String file) throws Exception
	{
		// The default files and the Multiflex files are compared as UTF-16LE text, the encoding
		// UnicodeIO's little-endian stream reads.
		FileInputStream in = UnicodeIO.openUnicodeLittleEndianFileInputStream(new File(file));
		String text = UnicodeIO.readFile(in);
		in.close();
		return text;
	}

	/**
	 * Writes a lexicon as the program creates one (the seeding is checked here) and gives it
	 * what an older lexicon holds: a relation of an unknown type known to its concept only, a
	 * relation without a concept and a verb class missing. The Multiflex files are then removed.
	 */
	@Before
	public void writeLexicon() throws Exception
	{
		path = new File(folder.getRoot(), "próba.db4o").getPath();
		DatabaseManager.initDB(path);
		MinenixController.initLexiconModel("Próba", read("lib/db4o6export/defaultAlphabet.txt"),
				read("lib/db4o6export/defaultMorphology.txt"));
		Lexicon lexicon = LexiconModel.getLexicon();
		// The repaired relation checked further down ends up with the first of these types,
		// "tożsame".
		assertEquals(Arrays.asList("tożsame", "inwariant", "aspekt"), lexicon.getRelationTypes());
		assertTrue(lexicon.getLexemeDefinitions().get("VERB").containsAll(Arrays.asList("fin", "futInf", "praetAglt")));
		assertEquals(Arrays.asList("subst", "depr"), lexicon.getLexemeDefinitions().get("RZECZOWNIK"));
		assertEquals(Arrays.asList("adj"), lexicon.getLexemeDefinitions().get("adj"));

		LexiconEntry kapturek = new LexiconEntry("czerwony kapturek", "próba", "subst");
		LexiconEntry kruk = new LexiconEntry("biały kruk", "próba", "subst");
		InflectionGraph graph = new InflectionGraph("subst-próba");
		graph.setContent("#Unigraph\n");
		kapturek.setInflectionGraph(graph);
		MinenixController.getListOfGraphsModel().add(graph);
		MinenixController.getListOfEntriesModel().add(kapturek);
		MinenixController.getListOfEntriesModel().add(kruk);
		MinenixController.getListOfLexemesModel().add(new Lexeme("czerwony kapturek", kapturek, "subst"));
		Concept concept = new Concept(kapturek);
		MinenixController.getListOfConceptsModel().addElement(concept);
		// "nieznany" is not among the seeded types, and the relation is added to the concept only,
		// not to kruk, so loading has to both retype it and attach it to the entry.
		Relation relation = new Relation(kruk, concept, "nieznany");
		concept.addRelationWithEntry(relation);
		DatabaseManager.getDB().store(relation);
		// A relation with no concept; after loading only one relation may remain, so this one must
		// be removed.
		DatabaseManager.getDB().store(new Relation(kruk, null, "aspekt"));
		// futInf is taken out of both the VERB definitions and the morphology text, and both
		// stores follow, so the loader finds the class missing and has to restore it.
		lexicon.getLexemeDefinitions().get("VERB").remove("futInf");
		lexicon.setMorphology(lexicon.getMorphology().replaceAll("futInf:[^\n]*\n", ""));
		DatabaseManager.getDB().store(lexicon.getLexemeDefinitions());
		DatabaseManager.getDB().store(lexicon);
		// The model is destroyed and the database closed before the Multiflex files are deleted,
		// so only loading can bring those files back.
		MinenixController.destroyLexiconModel();
		DatabaseManager.closeDB();
		new File(ExecutingMultiflex.getAlphabet()).delete();
		new File(ExecutingMultiflex.getMorphology()).delete();
	}

	@After
	public void closeLexicon()
	{
		// A failed test can leave the lexicon open. closeDB is called either way.
		if(MinenixController.isLexiconOpen())
			MinenixController.destroyLexiconModel();
		DatabaseManager.closeDB();
	}

	@Test
	public void openingFillsTheModelsRepairsAndWritesTheMultiflexFiles() throws Exception
	{
		// True marks the lexicon as used before, which skips the old-format probe described at the
		// next test.
		assertTrue(LexiconLoader.loadLexicon(path, true));

		// Loading lists biały kruk first, although czerwony kapturek was added first.
		assertEquals("[biały kruk, czerwony kapturek]", MinenixController.getListOfEntriesModel().getFullListOfLexiconEntries().toString());
		assertEquals(1, MinenixController.getListOfLexemesModel().getSize());
		assertEquals("subst-próba", MinenixController.getListOfGraphsModel().getFullGraphList().get(0).getName());
		assertEquals(1, MinenixController.getListOfConceptsModel().getSize());
		// the relations repaired: the one without a concept gone, the other typed and attached
		List<Relation> relations = DatabaseManager.getDB().query(Relation.class);
		assertEquals(1, relations.size());
		Relation relation = relations.get(0);
		assertEquals("tożsame", relation.getRelationType());
		assertTrue(relation.getLexiconEntry().getRelationsWithConcepts().contains(relation));
		// the missing class migrated back into the definitions and the morphology
		Lexicon lexicon = LexiconModel.getLexicon();
		assertTrue(lexicon.getLexemeDefinitions().get("VERB").contains("futInf"));
		assertTrue(LexiconModel.getMorphologicalClasses().contains("futInf"));
		// Equal texts show that the deleted files were written again from the lexicon, including
		// the restored futInf line.
		assertEquals(lexicon.getAlphabet(), read(ExecutingMultiflex.getAlphabet()));
		assertEquals(lexicon.getMorphology(), read(ExecutingMultiflex.getMorphology()));
	}

	/**
	 * A lexicon not marked as used before goes through the old-format probe first; without the
	 * converter that is only logged and the file opens as it is.
	 */
	@Test
	public void withoutTheConverterAFileOpensInTheCurrentFormat() throws Exception
	{
		assertTrue(LexiconLoader.loadLexicon(path, false));
		assertEquals(2, MinenixController.getListOfEntriesModel().getFullListOfLexiconEntries().size());
	}

	@Test
	public void anExportInterruptedWhileWaitingIsNoSuccess() throws Exception
	{
		// With the interrupt flag already set, the export's wait ends at once and must report
		// false.
		Thread.currentThread().interrupt();
		try
		{
			assertFalse(LexiconLoader.export_db4o6_lexicon(new File(path), folder.newFile("lexicon.xml"), folder.getRoot()));
		}
		finally
		{
			// Clears the flag so it does not carry over to later tests on this thread.
			Thread.interrupted();
		}
	}

	@Test
	public void aFileThatIsNoLexiconDoesNotLoad() throws Exception
	{
		File notALexicon = folder.newFile("notatki.db4o");
		// The file holds plain text, not a database, so loading fails whether or not the
		// old-format probe runs.
		Files.write(notALexicon.toPath(), "<notatki/>".getBytes("UTF-8"));
		assertFalse(LexiconLoader.loadLexicon(notALexicon.getPath(), true));
		assertFalse(LexiconLoader.loadLexicon(notALexicon.getPath(), false));
	}
}
