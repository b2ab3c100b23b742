/*
 * Round-trips a lexicon through the XML export. The test fills a temporary database with a lexicon
 * holding a graph, two entries (one embedded in the other), a concept and a relation, then writes
 * it with XMLCreator.createXMLLexicon. It then destroys the model, opens a second empty database
 * and loads the file with LexiconOutOfOldXML. Finally it checks that every part comes back, and
 * that links between parts point to the same read instances, not to copies. Each temporary file is
 * listed in files, so the teardown can delete it after closing the model and database.
 */
package minenix.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;

import minenix.data.Concept;
import minenix.data.Constituent;
import minenix.data.EmbeddedEntryConstituent;
import minenix.data.InflectionGraph;
import minenix.data.LexiconEntry;
import minenix.data.Relation;
import minenix.data.TokenConstituent;
import minenix.database.DatabaseManager;
import minenix.model.ConceptCategoriesModel;
import minenix.model.LexiconModel;
import minenix.model.ListOfEntriesModel;
import minenix.model.MinenixController;

public class XMLCreatorTest
{
	/**
	 * A minimal morphology with one category and one class; the lexicon read back must hold
	 * exactly this text.
	 */
	private static final String MORPHOLOGY = "morphology\n<CATEGORIES>\nNb: sg, pl\n<CLASSES>\nsubst: (Nb,<var>)\n";
	/**
	 * The read-back graph content is compared character for character, so the quotes and angle
	 * brackets in it must survive XML writing and reading.
	 */
	private static final String GRAPH = "#Unigraph\n#\n4\n\"<E>/<Nb=$n>\" 50 200 1 2 \n\"\" 300 0 \n"
			+ "\"<$1:Nb=$n>\" 130 200 1 1 \n";

	private final ArrayList<File> files = new ArrayList<File>();

	private File temporary(String suffix) throws IOException
	{
		File file = File.createTempFile("xml", suffix);
		// Only the unique name is kept; the database or XML file is made at that path later.
		file.delete();
		files.add(file);
		return file;
	}

	@After
	public void closeLexicon()
	{
		// Runs after each test, even a failed one, so that no lexicon model or database stays open
		// for the next test.
		MinenixController.destroyLexiconModel();
		DatabaseManager.closeDB();
		for (File file : files)
			file.delete();
	}

	private static ArrayList<String> tags(String... tags)
	{
		return new ArrayList<String>(Arrays.asList(tags));
	}

	@Test
	public void aWrittenLexiconIsReadBackIntoAnEmptyOne() throws Exception
	{
		// a lexicon with a graph, two entries (one embedded in the other), a concept and a relation
		DatabaseManager.initDB(temporary(".db4o").getPath());
		MinenixController.initLexiconModel("Bajki", "aąb", MORPHOLOGY);
		HashMap<Integer, String> trees = new HashMap<Integer, String>();
		// A tab puts "las" and "wieś" under "miejsce"; key 0 is the tree number that
		// setConceptCategory(0, ...) uses below.
		trees.put(0, "miejsce\n\tlas\n\twieś\nosoba\n");
		LexiconModel.getLexicon().setConceptCategories(trees);
		// Built after the trees are set on the lexicon it is given.
		ConceptCategoriesModel.initModel(LexiconModel.getLexicon());

		InflectionGraph graph = new InflectionGraph("NA-1");
		graph.setContent(GRAPH);
		MinenixController.getListOfGraphsModel().add(graph);

		LexiconEntry hood = new LexiconEntry("kapturek", "wydzielona", "subst");
		hood.setConstituents(new ArrayList<Constituent>(Arrays.asList(
				new TokenConstituent(0, "kapturek", "kapturek", tags("subst:sg:nom:m2")))));
		// The accepted flag and the custom group "wydzielona" are both checked on the read entry.
		hood.accept();
		LexiconEntry entry = new LexiconEntry("czerwony kapturek", null, "subst");
		// Two readings with different lemmas, each written as "lemma;tag"; setTag(0) picks the
		// first, so lemma "czerwony" and tag "adj:sg:nom:m1" must come back as chosen.
		TokenConstituent red = new TokenConstituent(0, "czerwony", tags("czerwony;adj:sg:nom:m1", "czerwone;subst:pl:nom:n"));
		red.setTag(0);
		EmbeddedEntryConstituent embedded = new EmbeddedEntryConstituent();
		embedded.setOrth("kapturek");
		embedded.setLemma("kapturek");
		embedded.setTags(tags("subst:sg:nom:m2"));
		// This constituent points to hood, so after reading it must point to the very entry read
		// as "kapturek", which assertSame checks.
		embedded.setEmbeddedLexiconEntry(hood);
		embedded.setInflectStatus(Constituent.InflectStatus.INFLECT);
		TokenConstituent space = new TokenConstituent(1, " ", " ", tags("sp"));
		// The space constituent is marked PUNCTUATION, and the embedded one INFLECT; both statuses
		// are checked after reading.
		space.setInflectStatus(Constituent.InflectStatus.PUNCTUATION);
		entry.setConstituents(new ArrayList<Constituent>(Arrays.asList(red, space, embedded)));
		entry.setInflectionGraph(graph);
		// The angle brackets in both comments must come back unchanged from the XML.
		entry.setComment("z <baśni>");
		MinenixController.getListOfEntriesModel().addSorted(hood);
		MinenixController.getListOfEntriesModel().addSorted(entry);

		Concept concept = new Concept(entry);
		concept.setComment("postać <baśniowa>");
		concept.setConceptCategory(0, new ArrayList<String>(Arrays.asList("miejsce", "las")));
		MinenixController.getListOfConceptsModel().addElement(concept);
		// The relation is added to both its entry and its concept; read back, both sides must hold
		// the same Relation instance.
		Relation relation = new Relation(entry, concept);
		entry.addRelationWithConcept(relation);
		concept.addRelationWithEntry(relation);

		File xml = temporary(".xml");
		XMLCreator.createXMLLexicon(xml);
		MinenixController.destroyLexiconModel();

		DatabaseManager.initDB(temporary(".db4o").getPath());
		// With no arguments the model starts empty, and loadFromFile fills it.
		MinenixController.initLexiconModel();
		LexiconOutOfOldXML.loadFromFile(xml);

		assertEquals("Bajki", LexiconModel.getLexicon().getLexiconTitle());
		assertEquals(MORPHOLOGY, LexiconModel.getLexicon().getMorphology());
		assertEquals("aąb", LexiconModel.getLexicon().getAlphabet());
		assertEquals(trees, LexiconModel.getLexicon().getConceptCategories());

		ListOfEntriesModel entries = MinenixController.getListOfEntriesModel();
		LexiconEntry readHood = entries.findLexiconEntry("kapturek");
		LexiconEntry read = entries.findLexiconEntry("czerwony kapturek");
		// Exactly two entries: the entry embedded in the other is not read in twice.
		assertEquals(2, entries.getFullListOfLexiconEntries().size());
		assertTrue(readHood.isAccepted());
		assertEquals("wydzielona", readHood.getCustomGroup());
		assertEquals("z <baśni>", read.getComment());
		assertEquals("NA-1", read.getGraph().getName());
		assertEquals(GRAPH, read.getGraph().getContent());

		ArrayList<Constituent> constituents = read.getConstituents();
		assertEquals(3, constituents.size());
		TokenConstituent readRed = (TokenConstituent) constituents.get(0);
		// The lemma stays ambiguous, yet the chosen tag still gives the lemma and the bare tag.
		assertTrue(readRed.isLemmaAmbigous());
		assertEquals(red.getTags(), readRed.getTags());
		assertEquals("czerwony", readRed.getLemma());
		assertEquals("adj:sg:nom:m1", readRed.getTag());
		assertEquals(Constituent.InflectStatus.PUNCTUATION, constituents.get(1).shouldBeInflected());
		assertSame(readHood, ((EmbeddedEntryConstituent) constituents.get(2)).getEmbeddedLexiconEntry());
		assertEquals(Constituent.InflectStatus.INFLECT, constituents.get(2).shouldBeInflected());

		assertEquals(1, MinenixController.getListOfConceptsModel().getSize());
		Concept readConcept = MinenixController.getListOfConceptsModel().getElementAt(0);
		assertSame(read, readConcept.getMainLexiconEntry());
		assertEquals("postać <baśniowa>", readConcept.getComment());
		assertEquals(Arrays.asList("miejsce", "las"), readConcept.getConceptCategory(0));
		Relation readRelation = read.getRelationsWithConcepts().get(0);
		assertSame(readConcept, readRelation.getConcept());
		assertSame(readRelation, readConcept.getRelationsWithEntries().get(0));
	}
}
