/*
 * Checks the report ConceptFixer prints about how relations are linked from their entry and their
 * concept. The test stores five relations of one entry and one concept, each linked from a
 * different side, and closes the database. It then runs the tool's main on the path with
 * System.out captured and looks for each count line in the output.
 */
package toolbox;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import minenix.data.Concept;
import minenix.data.LexiconEntry;
import minenix.data.Relation;
import minenix.database.DatabaseManager;

public class ConceptFixerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Two relations known to their entry only, one to its concept only, one to neither and one to
	 * both: each is counted under its own heading.
	 */
	@Test
	public void relationsAreCountedByTheSideThatKnowsThem() throws Exception
	{
		String path = new File(folder.getRoot(), "relacje.db4o").getPath();
		DatabaseManager.initDB(path);
		LexiconEntry entry = new LexiconEntry("czerwony kapturek", null, "subst");
		Concept concept = new Concept(entry);
		// Entry only for sides 0 and 1, concept only for side 2, neither for side 3, both for side
		// 4: counts of 2, 1, 1 and 1.
		for(int side = 0; side < 5; side++)
		{
			Relation relation = new Relation(entry, concept, "tożsame");
			if(side != 2 && side != 3)
				entry.addRelationWithConcept(relation);
			if(side >= 2 && side != 3)
				concept.addRelationWithEntry(relation);
			// Each relation is stored directly, so the one that neither side lists is still in the
			// database and is part of the count of 5.
			DatabaseManager.getDB().store(relation);
		}
		DatabaseManager.closeDB();

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The captured stream is UTF-8 with autoflush, matching the toString("UTF-8") below;
		// finally restores System.out even if main throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try
		{
			ConceptFixer.main(new String[] {path});
		}
		finally
		{
			System.setOut(out);
		}
		String report = printed.toString("UTF-8");
		assertTrue(report, report.contains("attached to entry, but not concept: 2\n"));
		assertTrue(report, report.contains("attached to concept, but not entry: 1\n"));
		assertTrue(report, report.contains("their entry AND concept: 1\n"));
		assertTrue(report, report.contains("properly attached to their entry or concept: 1\n"));
		assertTrue(report, report.contains("Relation count: 5\n"));
	}
}
