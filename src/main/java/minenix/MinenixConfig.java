package minenix;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Static settings of Minenix: the command-line switches, the interface language and the
 * paths and command used for inflection.
 */
public class MinenixConfig
{
	public static final String DEFAULT_LANGUAGE = "pl";
	private static final String DEBUG_SWITCH = "-debug";
	private static final String EXPERIMENTAL_SWITCH = "-experimental";
	/** The system property that replaces the inflection program's command (words split on spaces). */
	private static final String MULTIFLEX_COMMAND_PROPERTY = "minenix.multiflex";
	/** The main class of the inflection program run when no command is set. */
	private static final String DEFAULT_MULTIFLEX_MAIN = "multiflex.Multiflex";

	private static boolean debugging = false;
	private static boolean experimental = false;
	private static boolean generatingPaths = false;
	/** Made once: the comparators ask for it at every comparison. */
	private static final Collator collator = Collator.getInstance(new Locale(DEFAULT_LANGUAGE));
	private static String graphDir = "Multiflex" + File.separator + "graphs" + File.separator;

	/**
	 * Reads the switches; positional arguments, such as a database file, are ignored.
	 */
	public static void initConfig(String[] args)
	{
		if(args == null)
			return;
		for(String arg : args)
		{
			if(DEBUG_SWITCH.equals(arg))
				debugging = true;
			else if(EXPERIMENTAL_SWITCH.equals(arg))
				experimental = true;
		}
	}

	public static boolean isDebugging()
	{
		return debugging;
	}

	public static boolean isExperimental()
	{
		return experimental;
	}

	public static boolean isGeneratingPaths()
	{
		return generatingPaths;
	}

	public static void toggleGeneratingPaths()
	{
		generatingPaths = !generatingPaths;
	}

	/**
	 * The interface language, taken from the session's language code; Polish when none is set.
	 */
	public static Locale getLocale()
	{
		String code = MinenixSession.getSession().getLanguageCode();
		return new Locale(code == null ? DEFAULT_LANGUAGE : code);
	}

	/** Sorts the Polish data of a lexicon. */
	public static Collator getCollator()
	{
		return collator;
	}

	/** The directory of the graph files; it ends with a path separator. */
	public static String getGraphDir()
	{
		return graphDir;
	}

	/**
	 * The command that starts the inflection program: the system property minenix.multiflex if
	 * set, else the running Java with the running class path and the default main class.
	 */
	public static List<String> getMultiflexCommand()
	{
		String command = System.getProperty(MULTIFLEX_COMMAND_PROPERTY);
		if(command != null && !command.trim().isEmpty())
			return new ArrayList<String>(Arrays.asList(command.trim().split(" +")));
		List<String> result = new ArrayList<String>();
		result.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		result.add("-cp");
		result.add(System.getProperty("java.class.path"));
		result.add(DEFAULT_MULTIFLEX_MAIN);
		return result;
	}
}
