package minenix.multiflex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import ndosownww.grafy.io.UnicodeIO;

import minenix.MinenixConfig;
import minenix.data.LexiconEntry;
import minenix.tools.Wrap;

/**
 * Runs the inflection program (MultiFlex) on lexicon entries. The program is started as a child
 * process with the command MinenixConfig.getMultiflexCommand() followed by
 * <pre>
 * &lt;input&gt; &lt;output&gt; &lt;alphabet&gt; &lt;morphology&gt; &lt;graph directory&gt; [-paths]
 * </pre>
 * All files are UTF-16LE and lie in Multiflex/tempfiles/, relative to the working directory, which
 * the child shares. The input holds one DELAC line per entry, in the given order; the program
 * writes the forms of each line in that order, each followed by the path that produced it when
 * -paths is given, and exits with 0 on success. The alphabet and morphology files are written by
 * LexiconModel whenever the lexicon's alphabet or morphology is deployed.
 */
public class ExecutingMultiflex {

	private static final String TEMP_DIR = "Multiflex/tempfiles/";
	private static final String INPUT_FILE = TEMP_DIR + "input.dlc";
	private static final String OUTPUT_FILE = TEMP_DIR + "output.dlcf";
	private static final String ALPHABET_FILE = TEMP_DIR + "alphabet.txt";
	private static final String MORPHOLOGY_FILE = TEMP_DIR + "morphology.txt";

	private static ExecutingMultiflex multiflex = null;

	/**
	 * What the program printed during the last generate call, one line each, whether it
	 * succeeded or not.
	 */
	public static String lastMessageBatch = "";

	/**
	 * The shared instance, created on first use.
	 */
	public static ExecutingMultiflex getMultiflex() {
		if (multiflex == null)
			multiflex = new ExecutingMultiflex();
		return multiflex;
	}

	public static String getOutputFilename() {
		return OUTPUT_FILE;
	}

	public static String getAlphabet() {
		return ALPHABET_FILE;
	}

	public static String getMorphology() {
		return MORPHOLOGY_FILE;
	}

	/**
	 * Writes the entries as DELAC lines and runs the program on them. The graphs of the entries
	 * (and of the entries they embed) must already be compiled.
	 * 
	 * @param generatePaths whether each form is followed by the path of the graph that produced it
	 * @return 0 when the program succeeded and its output is at getOutputFilename(), -1 when it
	 *         ended with another exit code; its messages are in lastMessageBatch either way
	 */
	public int generate(List<LexiconEntry> entries, boolean generatePaths) throws IOException, InterruptedException {
		lastMessageBatch = "";
		// Wrap.newFile also makes Multiflex/tempfiles/ when it is missing.
		FileOutputStream input = UnicodeIO.openUnicodeLittleEndianFileOutputStream(Wrap.newFile(INPUT_FILE));
		try {
			for (LexiconEntry entry : entries)
				UnicodeIO.writeString(input, DELAConversion.convertLexiconEntryToDELAC(entry) + '\n');
		} finally {
			input.close();
		}

		List<String> command = MinenixConfig.getMultiflexCommand();
		command.add(INPUT_FILE);
		command.add(OUTPUT_FILE);
		command.add(ALPHABET_FILE);
		command.add(MORPHOLOGY_FILE);
		command.add(MinenixConfig.getGraphDir());
		if (generatePaths)
			command.add("-paths");
		ProcessBuilder processBuilder = new ProcessBuilder(command);
		// Error output is kept with the messages, and one stream read to its end cannot stall the
		// child on a full pipe.
		processBuilder.redirectErrorStream(true);
		Process process = processBuilder.start();

		StringBuilder messages = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		try {
			String line;
			while ((line = reader.readLine()) != null)
				messages.append(line).append('\n');
		} finally {
			reader.close();
		}
		lastMessageBatch = messages.toString();

		return process.waitFor() == 0 ? 0 : -1;
	}
}
