/*
 * Holds per-user session state as one lazily created instance, persisted to a file under
 * Multiflex/tempfiles by Java serialization. The state covers the stack of opened lexicon paths,
 * whether a lexicon is in use, the language, the graph filtering level, the entry status filters
 * and the metadata navigation. getSession loads the saved file on its first call or falls back to
 * a fresh session. saveSession writes the current instance back, and destroySession drops it and
 * deletes the file. Setters change only memory, so a change persists only if saveSession runs
 * afterwards.
 */
package minenix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Stack;

import minenix.localisation.Localisation;

/** 
 * The MinenixSession class stores data considering the last session of Minenix.
 * @attribute previousLexiconPaths is a stack containing the paths to all previous lexicons.
 */
public class MinenixSession implements Serializable 
{
	/**
	 * If this value changes, earlier session files no longer deserialize; getSession then logs the
	 * error and starts a fresh session.
	 */
	private static final long serialVersionUID = 2L;
	private static String sessionFilePath = "Multiflex/tempfiles/MinenixSession.ser";
	/**
	 * Cached session. It is null until getSession runs, and again after destroySession.
	 */
	private static MinenixSession instance = null;
	
	/**
	 * The top of the stack is the most recent lexicon. Repeated opens of the same path push it
	 * once, but a path can appear several times if other paths were opened in between.
	 */
	private Stack<String> previousLexiconPaths;
	private boolean lexiconInUse = false;
	private String languageCode = null;
	private int graphFilteringLevel = 0;
	public boolean autoAssignInflectionGraphs = false;
	/*
	 * (corresponding number of EntryStatus) ==> filter?
	 */
	private boolean[] entryDescriptionStatusFilter = new boolean[] 
			{
					true,
					true,
					true
			};
	public MinenixSession()
	{
		previousLexiconPaths = new Stack<String>();
	}
	/**
	 * Navigation fields saved with the session. They are reset to tab 0 and the non-metadata view
	 * whenever a different lexicon path is pushed.
	 */
	public int lexiconMetadataSelectedTabIndex = 0;
	public boolean lexiconMetadataView = false;
	
	private void resetSessionInterfaceNavigationData()
	{
		lexiconMetadataSelectedTabIndex = 0;
		lexiconMetadataView = false;
	}
	
	/**
	 * Pushes the path only when the stack is empty or the path differs from the top. Example:
	 * opening "a", "a", "b" leaves [a, b], and the navigation data resets only on those two
	 * pushes. A null path is logged and leaves the in-use flag unchanged.
	 */
	public void updateLexiconPath(String newPath)
	{
		if(newPath == null)
			MinenixErrorHandler.log(Localisation.getString("MinenixSessionError.0"));
		else
		{
			if(isPreviousLexiconListEmpty() || !newPath.equals(getLastUsedLexiconPath()))
			{
				resetSessionInterfaceNavigationData();
				previousLexiconPaths.push(newPath);
			}
			lexiconInUse = true;
		}
	}
	
	/**
	 * Also repairs inconsistent state: an in-use flag with no recorded path is logged and cleared,
	 * and false is returned.
	 */
	public boolean isALexiconInUse() 
	{
		if (lexiconInUse)
		{
			if(isPreviousLexiconListEmpty())
			{
				MinenixErrorHandler.log(Localisation.getString("MinenixSessionError.1"));
				lexiconInUse = false;
			}
		}
		return lexiconInUse;
	}
	
	public void setNoLexiconInUse()
	{
		lexiconInUse = false;
	}
	
	private boolean isPreviousLexiconListEmpty()
	{
		return previousLexiconPaths.isEmpty();
	}
	
	public String getLastUsedLexiconPath()
	{
		if(isPreviousLexiconListEmpty())
			return null;
		else
			return previousLexiconPaths.peek();
	}
	
	/**
	 * Returns the live stack, so pushes or pops by callers change the session directly.
	 */
	public Stack<String> getAllPreviousLexiconPaths()
	{
		return previousLexiconPaths;
	}
	
	public static void saveSession()
	{
		try 
		{
			// Creates the parent directory first, so the first save on a new installation can open
			// the file.
			new File(sessionFilePath).getParentFile().mkdirs();
			FileOutputStream fileOut = new FileOutputStream(sessionFilePath);
			ObjectOutputStream out = new ObjectOutputStream(fileOut);
			// Goes through getSession, so a save made before any load still writes a session,
			// either the loaded one or a fresh one.
			out.writeObject(getSession());
			out.close();
			fileOut.close();
		} 
		catch (IOException e) 
		{
			MinenixErrorHandler.log(e);
		}
	}
	/**
	 * After this, the next getSession reads the disk again and builds a fresh session if the file
	 * is gone. If the delete fails, it is logged and the old file would be loaded again.
	 */
	public static void destroySession()
	{
		if(instance != null)
		{
			instance = null;
		}
		File sessionFile = new File(sessionFilePath);
		if(sessionFile.exists())
		{
			if(!sessionFile.delete())
			{
				MinenixErrorHandler.log(Localisation.getString("MinenixSessionError.2"));
			}
		}
	}
	
	/**
	 * The first call reads the file. A missing file is the normal first-run case and is not
	 * logged; any other failure, such as a corrupt file or a class mismatch, is logged. Both
	 * failures yield a new empty session, and later calls return the cached instance without
	 * reading.
	 */
	public static MinenixSession getSession()
	{
		if(instance == null)
		{
			boolean success = true;
			MinenixSession savedSession = null;
			try {

				FileInputStream fileIn = new FileInputStream(sessionFilePath);
				ObjectInputStream in = new ObjectInputStream(fileIn);
				savedSession = (MinenixSession) in.readObject();
				in.close();
				fileIn.close();

			} catch (Exception e)
			{
				success = false;
				//The error file not found will most of the time be caused by an unexisting
				// session. It only appears when the program is run for the first time.
				// It is thus a normal situation that we do not need to report.
				if(!e.getClass().equals(FileNotFoundException.class))
					MinenixErrorHandler.log(e);
			}
			if(success)
			{
				instance = savedSession;
			}
			else
				instance = new MinenixSession();
			
		}
		return instance;
	}

	public void setLanguageCode(String languageCode)
	{
		this.languageCode  = languageCode;
	}
	
	public String getLanguageCode()
	{
		return languageCode;
	}
	public void setGraphFilteringLevel(int currentGraphFilteringLevel)
	{
		this.graphFilteringLevel = currentGraphFilteringLevel;
	}
	public int getGraphFilteringLevel()
	{
		return graphFilteringLevel;
	}
	
	/**
	 * Self-check of the save and load round trip; its asserts run only when the JVM has assertions
	 * enabled. It ends by deleting the session file it wrote.
	 */
	public static void main(String[] args)
	{
		MinenixSession session = getSession();
		System.out.println(session);
		System.out.println(session.getLastUsedLexiconPath());
		System.out.println(session.getLanguageCode());
		assert(session.getLastUsedLexiconPath() == null);

		session.updateLexiconPath("../NewLexicon.db4o");
		session.updateLexiconPath("../NewLexicon.db4o");
		
		System.out.println(session.getLastUsedLexiconPath());
		assert(session.previousLexiconPaths.size() == 1);
		saveSession();
		session = getSession();
		System.out.println(session.getLanguageCode());
		session.setLanguageCode("pl");
		System.out.println(session.getLanguageCode());
		System.out.println(session.getLastUsedLexiconPath());
		assert(session.getLastUsedLexiconPath() == "../NewLexicon.db4o");

		session.updateLexiconPath("../NewestLexicon.db4o");
		
		System.out.println(session.getLastUsedLexiconPath());
		assert(session.getLastUsedLexiconPath() == "../NewestLexicon.db4o");
		saveSession();
		File sessionFile= new File(sessionFilePath);
		System.out.println("File exists? "+sessionFile.exists());
		assert(sessionFile.exists());
		
		
		System.out.println("Tests successfully passed!");
		session = getSession();
		System.out.println(session.getLanguageCode());
		destroySession();
	}
	
	/*
	 * (corresponding number of EntryStatus) ==> filter?
	 */
	public void toggleEntryDescStatusFilter(int index)
	{
		entryDescriptionStatusFilter[index] = !entryDescriptionStatusFilter[index];
	}
	public boolean getEntryDescStatusFilter(int index)
	{
		return entryDescriptionStatusFilter[index];
	}

}
