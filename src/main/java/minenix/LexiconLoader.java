/*
 * Opens a lexicon database and uses an external exporter program to convert files that do not open
 * in the current format. loadLexicon opens the file through DatabaseManager directly when it was
 * used this session. Otherwise, or if that fails, it runs the exporter's format test, exports the
 * old file to a temporary XML file plus a backup, replaces the database file and rebuilds the
 * model from that XML. After any successful path it runs LexiconUpdater and deploys the Multiflex
 * files. Both exporter calls start a separate java process in the exporter's directory and wait
 * until it exits.
 */
package minenix;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import ndosownww.grafy.exceptions.NotAUnicodeLittleEndianFileException;

import minenix.database.DatabaseManager;
import minenix.localisation.Localisation;
import minenix.model.LexiconModel;
import minenix.model.MinenixController;
import minenix.tools.Wrap;
import minenix.xml.LexiconOutOfOldXML;

public class LexiconLoader
{
	/**
	 * Base name of the exporter jar. ".jar" is appended, and the name is resolved against
	 * db4oExportPath, which is the child process's working directory.
	 */
	private static String jarFile = "minenix-db4o6export";
	private static String db4oExportPath = "./lib/db4o6export/";
	/**
	 * These relative paths resolve against this JVM's working directory, and each export
	 * overwrites the same XML file.
	 */
	private static String xmlTempPath = "./Multiflex/tempfiles/tmp_lexicon.xml";
	private static String backupPath = "./backup";

	

	/**
	 * Opens the file as a database and builds the lexicon model from it. Any exception, including
	 * one from building the model, is logged and returned as false instead of being thrown.
	 */
	private static boolean loadCurrentFormatFromFile(File file)
	{
		boolean success = true;
		try
		{
			DatabaseManager.initDB(file.getCanonicalPath());
			MinenixController.initLexiconModel();
		}
		catch(Exception e)
		{
			MinenixErrorHandler.log(e);
			success = false;
		}
		return success;
	}
	
	/*
	 * @param previouslyUsed - true if the lexicon has been used in current session and is expected 
	 * to be of the right format. Set to false if the lexicon has been used previously
	 */
	public static boolean loadLexicon(String filename, boolean previouslyUsed) throws IOException
	{
		boolean successful_load = false;
		File lexicon_file = new File(filename);
		if(previouslyUsed)
			successful_load = loadCurrentFormatFromFile(lexicon_file);
		try
		{
			// An upgrade is tried when the lexicon is new to the session or the direct open
			// failed. A previously used lexicon that opened directly skips this whole block.
			if(!previouslyUsed || !successful_load)
				if(check_upgradeability(lexicon_file))
				{
					File xmlFile = new File(xmlTempPath);
					File backupDirectory = new File(backupPath);
					successful_load = export_db4o6_lexicon(lexicon_file, xmlFile, backupDirectory);
					if(successful_load)
					{
						File new_lexicon_file = lexicon_file;
						// Deleting the old file frees its name for the new database. If the delete
						// fails, a free name is searched for in the working directory by appending
						// "." and a date string until no file with that name exists.
						if(!lexicon_file.delete())
						{
							for(new_lexicon_file = new File(lexicon_file.getName()); 
								new_lexicon_file.exists(); 
								new_lexicon_file = 
									new File(
											lexicon_file.getName()+'.'+Wrap.getDateString()));
						}
						// The new database starts empty here and is filled from the exported XML.
						// A NotAUnicodeLittleEndianFileException from the XML marks the load as
						// failed.
						DatabaseManager.initDB(new_lexicon_file.getCanonicalPath());
						try { MinenixController.initLexiconModel(); LexiconOutOfOldXML.loadFromFile(xmlFile);}
						catch(NotAUnicodeLittleEndianFileException e)
						{
							successful_load = false;
							MinenixErrorHandler.log(e);
						}
					}
				}
		}
		catch(Exception e)
		{
			MinenixErrorHandler.log(e);
		}
		
		// A lexicon not used earlier this session falls back to a direct open in the current
		// format whenever the upgrade path fails, including when the format test rejects it. A
		// previously used lexicon that fails both paths is returned as failed.
		if(!previouslyUsed && !successful_load)
			successful_load = loadCurrentFormatFromFile(lexicon_file);
		
		// The update and the deployment run only after a successful load, whichever path produced
		// it.
		if(successful_load)
		{
			LexiconUpdater.update();
			LexiconModel.deployMultiflexFiles();
		}
		return successful_load;
	}
	
	/**
	 * Passes the database, the target XML and the backup directory to the exporter as canonical
	 * paths. Returns true only for exit code 0, logs any other code, and turns an interrupted wait
	 * into false. A process that cannot be started surfaces as an IOException.
	 */
	public static boolean export_db4o6_lexicon(File db_file, File xml_file, File backupDirectory) throws IOException
	{
		String[] command = 
			{ 
				"java", 
				"-jar", 
				jarFile+".jar", 
				db_file.getCanonicalPath(), 
				xml_file.getCanonicalPath(),
				"-backup",
				backupDirectory.getCanonicalPath()
            };
		ProcessBuilder probuilder = new ProcessBuilder(command);
		
		probuilder.directory(new File(db4oExportPath));
		
		Process process = probuilder.start();

		try
		{
			int exitValue = process.waitFor();
			if(exitValue == 0)
					return true;
			else
			{
				MinenixErrorHandler.log(Localisation.getString("LexiconLoaderError.0")+exitValue);
				return false;
			}
		}
		catch (InterruptedException e)
		{ MinenixErrorHandler.log(e); return false;}

	}

	/**
	 * Runs the exporter in "-format-test" mode and reads its standard output to the end. The file
	 * counts as upgradeable only when the first output line is exactly "Success!". In every other
	 * case the command and the output are logged, with the output lines joined without separators.
	 */
	public static boolean check_upgradeability(File db_file) throws IOException
	{
		String[] command = 
			{ 
				"java", 
				"-jar", 
				jarFile+".jar", 
				db_file.getCanonicalPath(), 
				"-format-test"
	         };
		ProcessBuilder probuilder = new ProcessBuilder(command);
		
		probuilder.directory(new File(db4oExportPath));
		
		Process process = probuilder.start();

		InputStream inputStream = process.getInputStream();
		InputStreamReader isr = new InputStreamReader(inputStream);
		BufferedReader br = new BufferedReader(isr);
		String line;
		boolean firstDone = false;
		boolean success = false;
		String output = "";
		// Standard output is read to end-of-stream before waitFor, so the child cannot block on a
		// full output pipe while this thread waits for it.
		while ((line = br.readLine()) != null) 
		{
			if(firstDone == false)
			{
				firstDone = true;
				if(line.equals("Success!"))
					success = true;
			}
			output += line;
		}
		if(!success)
			MinenixErrorHandler.log(Localisation.getString("LexiconLoaderError.1")+Arrays.toString(command)+" :\n "+output);
		try
		{
			process.waitFor();
			// Wait for the process so that the file is not used by it when
			// it is passed to another lexicon for writing
		} 
		catch (InterruptedException e)
		{ MinenixErrorHandler.log(e);}
		return success;
	}
}
