/*
 * Tests the entries list model against a fresh db4o database and a minimal morphology, made before
 * each test and closed after it. Filtering applies a Filters object to the full list to choose the
 * shown rows, and entries added later are held to the same kept filters. Adding and removing are
 * checked in both the model and the database.
 */
package minenix.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import minenix.MinenixSession;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.model.filters.EntriesByStatusFilter;
import minenix.model.filters.Filters;

public class ListOfEntriesModelTest
{
	/**
	 * One category Nb with the values sg and pl, and one class subst that uses it; every entry
	 * below is of class subst.
	 */
	private static final String MORPHOLOGY = "morphology\n<CATEGORIES>\nNb: sg, pl\n<CLASSES>\nsubst: (Nb,<var>)\n";

	private File database;

	@Before
	public void openEmptyLexicon() throws IOException
	{
		// the status filter starts from the session's flags, all on in a fresh session
		MinenixSession.destroySession();
		// createTempFile only provides a unique name: the file is deleted again, so the database
		// starts from nothing at that path.
		database = File.createTempFile("entries", ".db4o");
		database.delete();
		DatabaseManager.initDB(database.getPath());
		MinenixController.initLexiconModel("test", null, MORPHOLOGY);
	}

	@After
	public void closeLexicon()
	{
		MinenixController.destroyLexiconModel();
		DatabaseManager.closeDB();
		database.delete();
		MinenixSession.destroySession();
	}

	private static List<String> shown(ListOfEntriesModel model)
	{
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < model.getSize(); i++)
			texts.add(model.getElementAt(i).getText());
		return texts;
	}

	@Test
	public void theTextAndStatusFiltersChooseTheShownEntries()
	{
		ListOfEntriesModel model = MinenixController.getListOfEntriesModel();
		// Three levels of description: untouched, touched, and touched then accepted.
		LexiconEntry untouched = new LexiconEntry("czerwony kapturek", null, "subst");
		LexiconEntry partial = new LexiconEntry("biały kruk", null, "subst");
		partial.touch();
		LexiconEntry finished = new LexiconEntry("czarny kot", null, "subst");
		finished.touch();
		finished.accept();
		model.addAll(Arrays.asList(untouched, partial, finished));
		Filters filters = new Filters();

		filters.getEntriesByTextFilter().setFilterText("kapturek");
		model.applyFilters(filters);
		assertEquals(Arrays.asList("czerwony kapturek"), shown(model));
		// the text filter is case-sensitive
		filters.getEntriesByTextFilter().setFilterText("Kapturek");
		model.applyFilters(filters);
		assertEquals(0, model.getSize());

		filters.getEntriesByTextFilter().reset();
		// Each level set here is taken out of the shown statuses: after UNTOUCHED the other two
		// remain, after FINISHED only the partial entry, and after PARTIAL none.
		filters.getEntryStatusFilter().setLevelOfDesc(EntriesByStatusFilter.UNTOUCHED);
		model.applyFilters(filters);
		assertEquals(Arrays.asList("biały kruk", "czarny kot"), shown(model));
		filters.getEntryStatusFilter().setLevelOfDesc(EntriesByStatusFilter.FINISHED);
		model.applyFilters(filters);
		assertEquals(Arrays.asList("biały kruk"), shown(model));

		// an entry added later is listed in full but shown only if the kept filters pass it
		model.add(new LexiconEntry("zielony kot", null, "subst"));
		assertEquals(4, model.getFullListOfLexiconEntries().size());
		// The new entry is untouched, and the kept filter already hides that status.
		assertEquals(Arrays.asList("biały kruk"), shown(model));

		filters.getEntryStatusFilter().setLevelOfDesc(EntriesByStatusFilter.PARTIAL);
		model.applyFilters(filters);
		assertEquals(0, model.getSize());
	}

	@Test
	public void removedEntriesLeaveTheDatabase()
	{
		ListOfEntriesModel model = MinenixController.getListOfEntriesModel();
		LexiconEntry kept = new LexiconEntry("biały kruk", null, "subst");
		LexiconEntry deleted = new LexiconEntry("czarny kot", null, "subst");
		// Both entries go in through addSorted; the database checks below show that removeAll also
		// deleted the stored entry.
		model.addSorted(kept);
		model.addSorted(deleted);
		model.removeAll(Arrays.asList(deleted));
		assertEquals(Arrays.asList("biały kruk"), shown(model));
		assertFalse(DatabaseManager.getDB().query(LexiconEntry.class).contains(deleted));
		// Exactly one entry is left stored, since each test starts from an empty database.
		assertEquals(1, DatabaseManager.getDB().query(LexiconEntry.class).size());
	}
}
