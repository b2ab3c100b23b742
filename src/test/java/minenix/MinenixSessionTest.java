/*
 * Checks MinenixSession's list of previous lexicon paths, its in-use flag, and its settings kept
 * across saving and loading. The same method runs before and after each test and destroys the
 * singleton, so every test starts and ends without a session.
 */
package minenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MinenixSessionTest
{
	@Before
	@After
	public void freshSession()
	{
		MinenixSession.destroySession();
	}

	@Test
	public void aPathIsPushedOnceAndMarksTheLexiconInUse()
	{
		MinenixSession session = MinenixSession.getSession();
		assertFalse(session.isALexiconInUse());
		session.updateLexiconPath("a.db4o");
		// The sequence a, a, b, a leaves three paths. Only the immediate repeat of a is dropped,
		// and the final a after b is kept.
		session.updateLexiconPath("a.db4o");
		session.updateLexiconPath("b.db4o");
		session.updateLexiconPath("a.db4o");
		assertEquals(3, session.getAllPreviousLexiconPaths().size());
		assertEquals("a.db4o", session.getLastUsedLexiconPath());
		assertTrue(session.isALexiconInUse());
		session.setNoLexiconInUse();
		assertFalse(session.isALexiconInUse());
	}

	@Test
	public void aNullPathChangesNothing()
	{
		MinenixSession session = MinenixSession.getSession();
		// A null path neither sets a last path nor marks a lexicon in use.
		session.updateLexiconPath(null);
		assertNull(session.getLastUsedLexiconPath());
		assertFalse(session.isALexiconInUse());
	}

	@Test
	public void settingsAreKeptAcrossSaveAndLoad() throws Exception
	{
		MinenixSession session = MinenixSession.getSession();
		session.updateLexiconPath("kept.db4o");
		session.setLanguageCode("en");
		session.setGraphFilteringLevel(3);
		session.toggleEntryDescStatusFilter(1);
		MinenixSession.saveSession();

		// a new session instance is read back from the file
		java.io.File file = new java.io.File("Multiflex/tempfiles/MinenixSession.ser");
		// saveSession writes to this path relative to the working directory.
		assertTrue(file.exists());
		// Clearing the static field by reflection makes getSession build a new instance, which can
		// only take these values from the saved file.
		java.lang.reflect.Field instance = MinenixSession.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		MinenixSession loaded = MinenixSession.getSession();
		assertTrue(loaded != session);
		assertEquals("kept.db4o", loaded.getLastUsedLexiconPath());
		assertTrue(loaded.isALexiconInUse());
		assertEquals("en", loaded.getLanguageCode());
		assertEquals(3, loaded.getGraphFilteringLevel());
		// Toggling turned status filter 1 off; filter 0 keeps its default of on.
		assertFalse(loaded.getEntryDescStatusFilter(1));
		assertTrue(loaded.getEntryDescStatusFilter(0));
	}
}
