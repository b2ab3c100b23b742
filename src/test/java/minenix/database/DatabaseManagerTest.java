package minenix.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.query.Predicate;

import minenix.data.Concept;
import minenix.data.Constituent;
import minenix.data.EmbeddedEntryConstituent;
import minenix.data.InflectionGraph;
import minenix.data.Lexeme;
import minenix.data.Lexicon;
import minenix.data.LexiconEntry;
import minenix.data.Relation;
import minenix.data.TokenConstituent;

public class DatabaseManagerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private String path;

	@Before
	public void openLexicon() throws Exception {
		path = new File(folder.getRoot(), "lexicon.db4o").getCanonicalPath();
		DatabaseManager.initDB(path);
	}

	@After
	public void closeLexicon() {
		DatabaseManager.closeDB();
	}

	/**
	 * Stores a small lexicon the way the program does: only the lexicon and the lexeme, the rest
	 * being reachable from the lexeme. Returns the number of stored objects.
	 */
	private int storeLexicon() {
		Lexicon lexicon = new Lexicon("Próba", 3, 1);
		lexicon.addLexemeDefinition("VERB", new ArrayList<String>(Arrays.asList("fin", "inf")));
		lexicon.addRelationType("aspekt");

		LexiconEntry embedded = new LexiconEntry("biały kruk", "g", "subst");
		embedded.addConstituent(new TokenConstituent(0, "kruk", "kruk", new ArrayList<String>(Arrays.asList("subst:sg:nom:m2"))), 0);
		LexiconEntry entry = new LexiconEntry("jak biały kruk", "g", "subst");
		TokenConstituent token = new TokenConstituent(0, "jak", new ArrayList<String>(Arrays.asList("jak;adv", "jak;conj")));
		token.setTag(1);
		token.setInflectStatus(Constituent.InflectStatus.INFLECT);
		EmbeddedEntryConstituent subcompound = new EmbeddedEntryConstituent(embedded.getConstituents());
		subcompound.setEmbeddedLexiconEntry(embedded);
		entry.addConstituent(token, 0);
		entry.addConstituent(subcompound, 1);

		InflectionGraph graph = new InflectionGraph("subst-graf");
		graph.setContent("#Unigraph\r\nzażółć gęślą jaźń\r\n");
		entry.setInflectionGraph(graph);
		embedded.setInflectionGraph(graph);

		Concept concept = new Concept(entry);
		for (LexiconEntry end : Arrays.asList(entry, embedded)) {
			Relation relation = new Relation(end, concept, end == entry ? "aspekt" : null);
			end.addRelationWithConcept(relation);
			concept.addRelationWithEntry(relation);
		}

		Lexeme lexeme = new Lexeme("kruk", entry, "subst");
		lexeme.addFlexeme(embedded);
		DatabaseManager.getDB().store(lexicon);
		DatabaseManager.getDB().store(lexeme);
		return DatabaseManager.getDB().query(Object.class).size();
	}

	private void reopen() {
		DatabaseManager.closeDB();
		DatabaseManager.initDB(path);
	}

	@Test
	public void aLexiconReadsBackWithTheSameObjectGraph() {
		int storedObjects = storeLexicon();
		reopen();
		ObjectContainer db = DatabaseManager.getDB();
		assertEquals(storedObjects, db.query(Object.class).size());

		List<Lexicon> lexicons = db.query(Lexicon.class);
		assertEquals(1, lexicons.size());
		assertEquals("Próba", lexicons.get(0).getLexiconTitle());
		assertEquals(Arrays.asList("fin", "inf"), lexicons.get(0).getLexemeDefinitions().get("VERB"));

		Lexeme lexeme = db.query(Lexeme.class).get(0);
		List<LexiconEntry> entries = db.query(LexiconEntry.class);
		assertEquals(2, entries.size());
		LexiconEntry entry = lexeme.getMainFlexeme();
		LexiconEntry embedded = lexeme.getFlexemes().get(1);
		assertTrue(entries.contains(entry) && entries.contains(embedded));

		TokenConstituent token = (TokenConstituent) entry.getConstituents().get(0);
		assertEquals("jak", token.getLemma());
		assertEquals("conj", token.getTag());
		assertEquals(1, token.getSelectedTagIndex());
		assertEquals(Constituent.InflectStatus.INFLECT, token.shouldBeInflected());
		EmbeddedEntryConstituent subcompound = (EmbeddedEntryConstituent) entry.getConstituents().get(1);
		assertSame(embedded, subcompound.getEmbeddedLexiconEntry());
		assertEquals(Arrays.asList("subst:sg:nom:m2"), subcompound.getTags());

		InflectionGraph graph = db.query(InflectionGraph.class).get(0);
		assertSame(graph, entry.getGraph());
		assertSame(graph, embedded.getGraph());
		assertEquals("#Unigraph\r\nzażółć gęślą jaźń\r\n", graph.getContent());

		Concept concept = db.query(Concept.class).get(0);
		assertSame(entry, concept.getMainLexiconEntry());
		Relation relation = entry.getRelationsWithConcepts().get(0);
		assertSame(relation, concept.getRelationsWithEntries().get(0));
		assertSame(concept, relation.getConcept());
		assertSame(entry, relation.getLexiconEntry());
		assertSame(embedded, concept.getRelationsWithEntries().get(1).getLexiconEntry());
		assertNull(concept.getRelationsWithEntries().get(1).getRelationType());
	}

	/**
	 * Constituent queries include both subclasses; a predicate keeps what its match accepts.
	 */
	@Test
	public void queriesTakeSubclassesAndPredicates() {
		storeLexicon();
		ObjectContainer db = DatabaseManager.getDB();
		assertEquals(3, db.query(Constituent.class).size());
		List<Relation> typed = db.query(new Predicate<Relation>() {
			public boolean match(Relation candidate) {
				return candidate.getRelationType() != null;
			}
		});
		assertEquals(1, typed.size());
		assertEquals("aspekt", typed.get(0).getRelationType());
	}

	/**
	 * A deleted relation leaves the queries at once, and after reopening the lists that still
	 * held it hold null, which LexiconUpdater repairs.
	 */
	@Test
	public void aDeletedObjectIsGoneAndItsReferencesReadNull() {
		storeLexicon();
		ObjectContainer db = DatabaseManager.getDB();
		Relation relation = db.query(Concept.class).get(0).getRelationsWithEntries().get(0);
		db.delete(relation);
		assertFalse(db.query(Relation.class).contains(relation));
		assertSame(relation, relation.getLexiconEntry().getRelationsWithConcepts().get(0));

		reopen();
		db = DatabaseManager.getDB();
		assertEquals(1, db.query(Relation.class).size());
		Concept concept = db.query(Concept.class).get(0);
		assertNull(concept.getRelationsWithEntries().get(0));
		assertNull(concept.getMainLexiconEntry().getRelationsWithConcepts().get(0));
	}

	@Test
	public void onlyCommittedObjectsAreInTheFile() {
		DatabaseManager.getDB().store(new InflectionGraph("zapisany"));
		DatabaseManager.getDB().commit();
		DatabaseManager.getDB().store(new InflectionGraph("niezapisany"));
		ObjectContainer fromFile = Db4oEmbedded.openFile(path);
		List<InflectionGraph> graphs = fromFile.query(InflectionGraph.class);
		assertEquals(1, graphs.size());
		assertEquals("zapisany", graphs.get(0).getName());
		fromFile.close();
	}

	/**
	 * LexiconLoader's upgrade path deletes the file of a database still open and opens a new one
	 * under the same name: closing the old one must not write into the new file.
	 */
	@Test
	public void reopeningADeletedFileStartsEmpty() {
		storeLexicon();
		assertTrue(new File(path).delete());
		DatabaseManager.initDB(path);
		assertTrue(DatabaseManager.getDB().query(Object.class).isEmpty());
		reopen();
		assertTrue(DatabaseManager.getDB().query(Object.class).isEmpty());
	}

	@Test
	public void aFileThatIsNoDatabaseCannotBeOpened() throws Exception {
		DatabaseManager.closeDB();
		for (String content : new String[] {"db4o\u0000\u0001binary", "<lexicon/>"}) {
			Files.write(new File(path).toPath(), content.getBytes(StandardCharsets.UTF_8));
			try {
				DatabaseManager.initDB(path);
				fail(content);
			}
			catch (RuntimeException expected) {
				assertNull(DatabaseManager.getDB());
			}
			assertArrayEquals(content.getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(path).toPath()));
		}
	}
}
