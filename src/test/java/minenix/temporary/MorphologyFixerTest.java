/*
 * Checks that MorphologyFixer rewrites old tags in a stored lexicon. Each case builds its own
 * database in a fresh temporary folder, holding one entry with one constituent carrying the old
 * tag. It closes the database so the tool can open it by path, runs the tool, then reopens the
 * database and returns the tag found there.
 */
package minenix.temporary;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import minenix.data.Constituent;
import minenix.data.LexiconEntry;
import minenix.data.TokenConstituent;
import minenix.database.DatabaseManager;

public class MorphologyFixerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The tag of the one constituent of a lexicon's one entry, after the tool has run on it. */
	private String fixed(String tag) throws Exception
	{
		// newFolder makes a distinct folder on each call, so the two calls within one test never
		// share a database.
		String path = new File(folder.newFolder(), "fix.db4o").getPath();
		DatabaseManager.initDB(path);
		TokenConstituent constituent = new TokenConstituent(1, "x", "x", new ArrayList<String>(Arrays.asList(tag)));
		constituent.setTag(tag);
		LexiconEntry entry = new LexiconEntry("x", null, null);
		entry.setConstituents(new ArrayList<Constituent>(Arrays.asList(constituent)));
		DatabaseManager.getDB().store(entry);
		// The database is closed before main runs, because the tool opens it by path itself.
		DatabaseManager.closeDB();
		MorphologyFixer.main(new String[] {path});
		// Reopening reads what the tool left in the file, not the objects still in memory.
		DatabaseManager.initDB(path);
		String fixed = DatabaseManager.getDB().query(LexiconEntry.class).get(0).getConstituents().get(0).getTag();
		DatabaseManager.closeDB();
		return fixed;
	}

	@Test
	public void collectiveAndPluraleTantumMarkersFollowTheOldGenderCodes() throws Exception
	{
		// The old codes n1 and p3 become plain genders followed by the col and pt markers.
		assertEquals("subst:sg:nom:n:col", fixed("subst:sg:nom:n1"));
		assertEquals("subst:pl:nom:n:pt", fixed("subst:pl:nom:p3"));
	}

	@Test
	public void participleGendersAreConverted() throws Exception
	{
		assertEquals("pact:sg:nom:n:imperf:aff", fixed("pact:sg:nom:n2:imperf:aff"));
	}
}
