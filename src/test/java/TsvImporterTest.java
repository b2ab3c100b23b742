/*
 * Runs the TSV import tool as a separate JVM on a three-row file, then opens the database it wrote
 * and checks that only the row with a target yields a relation. The tool's printed output becomes
 * each assertion's message, so a failure shows its log.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import minenix.data.Relation;
import minenix.database.DatabaseManager;

public class TsvImporterTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The tool reads VERBEL.tsv and the default files from its working directory, so it runs as a
	 * program of its own in a folder holding them. Only "beta" names a target (column 5).
	 */
	@Test
	public void aRowWithoutATargetIsLinkedToNoConcept() throws Exception
	{
		Path root = folder.getRoot().toPath();
		Files.createDirectories(root.resolve("lib/db4o6export"));
		// The files are copied from the project's own folder, so the test must run with the
		// project root as its working directory.
		for(String name : new String[] {"defaultAlphabet.txt", "defaultMorphology.txt"})
			Files.copy(new File("lib/db4o6export", name).toPath(), root.resolve("lib/db4o6export/" + name));
		// The first row is a header. Row beta puts gamma under the aspekt header, which should
		// link entry beta to the concept whose main entry is gamma.
		Files.write(root.resolve("VERBEL.tsv"), ("id\tlexeme\tflexeme\t\tinwariant\taspekt\t\t\t\t\t\t\n"
				+ "1\talfa\t\t\t\t\t\t\t\t\t\t\n2\tbeta\tbeta\t\t\tgamma\t\t\t\t\t\t\n3\tgamma\tgamma\t\t\t\t\t\t\t\t\t\n")
				.getBytes(StandardCharsets.UTF_8));

		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The child uses the running JVM's java binary and class path, so it loads the same
		// classes as the test.
		Process importer = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				tsv_importer.class.getName(), "verbel.db4o").directory(root.toFile()).redirectErrorStream(true).start();
		// All output, with errors merged in, is read before waitFor, so the child cannot stall on
		// a full pipe.
		String printed = new String(importer.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(printed, 0, importer.waitFor());

		DatabaseManager.initDB(root.resolve("verbel.db4o").toString());
		List<Relation> relations = DatabaseManager.getDB().query(Relation.class);
		DatabaseManager.closeDB();
		assertEquals(printed, 1, relations.size());
		assertEquals("beta", relations.get(0).getLexiconEntry().getText());
		assertEquals("gamma", relations.get(0).getConcept().getMainLexiconEntry().getText());
	}
}
