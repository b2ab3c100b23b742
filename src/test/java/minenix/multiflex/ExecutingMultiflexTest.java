/*
 * Checks what generation reports when the inflection program it runs fails: a negative status, the
 * program's own messages kept in ExecutingMultiflex.lastMessageBatch, and an input file written
 * all the same. The command to run comes from the system property minenix.multiflex, which the
 * test sets and the teardown clears.
 */
package minenix.multiflex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import ndosownww.grafy.io.UnicodeIO;

import minenix.data.Constituent;
import minenix.data.LexiconEntry;
import minenix.data.TokenConstituent;

public class ExecutingMultiflexTest
{
	@After
	public void defaultCommand()
	{
		// Runs after every test, also a failed one, so that later tests in the same JVM run the
		// default command and not the failing java one.
		System.clearProperty("minenix.multiflex");
	}

	@Test
	public void aFailingProgramGivesANegativeStatusAndItsMessages() throws Exception
	{
		// Java itself stands for a program that fails: the class it is asked to run does not exist.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The property holds a whole command line: the java launcher followed by a class name it
		// cannot find, so the process exits with an error that names that class.
		System.setProperty("minenix.multiflex", java + " NoSuchInflectionProgram");
		LexiconEntry entry = new LexiconEntry("kot", null, "subst");
		entry.setConstituents(new ArrayList<Constituent>(Arrays.asList(
				new TokenConstituent(0, "kot", "kot", new ArrayList<String>()))));
		// The constituent is built with an empty tag list and then given its tag directly; the
		// DELAC line checked below carries this tag.
		entry.getConstituents().get(0).setTag("subst:sg:nom:m2");

		int status = ExecutingMultiflex.getMultiflex().generate(Arrays.asList(entry), false);

		assertTrue(status < 0);
		// The collected messages double as the assertion message, so a failure shows what the
		// program printed.
		assertTrue(ExecutingMultiflex.lastMessageBatch, ExecutingMultiflex.lastMessageBatch.contains("NoSuchInflectionProgram"));
		// the input was written all the same, one DELAC line per entry
		FileInputStream input = UnicodeIO.openUnicodeLittleEndianFileInputStream(new File("Multiflex/tempfiles/input.dlc"));
		// The file is read as little-endian Unicode; one entry gives exactly one line, ended by a
		// single newline.
		assertEquals("kot(kot:subst:sg:nom:m2)\n", UnicodeIO.readFile(input));
		input.close();
	}
}
