package minenix;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.jdesktop.application.SingleFrameApplication;

import ndosownww.grafy.exceptions.NotAUnicodeLittleEndianFileException;
import ndosownww.grafy.io.UnicodeIO;

import minenix.database.DatabaseManager;
import minenix.graphs.AutoAssignInflectionGraphs;
import minenix.gui.tools.CursorManager;
import minenix.localisation.Localisation;
import minenix.model.LexiconModel;
import minenix.model.MinenixController;
import minenix.tools.Wrap;

/**
 * The application: it reads the switches, builds the main window and reopens the lexicon left
 * open last time. Creating, opening and closing a lexicon go through the static routines here,
 * which keep the model, the window, the menus and the session in step.
 */
public class Minenix extends SingleFrameApplication
{
	/**
	 * Switches: -debug and -experimental; other arguments are ignored.
	 */
	public static void main(String[] args)
	{
		launch(Minenix.class, args);
	}

	/**
	 * The switches are read before any window is built, since the menu bar asks for them.
	 */
	@Override
	protected void initialize(String[] args)
	{
		MinenixConfig.initConfig(args);
	}

	/**
	 * The interface language comes from the session through MinenixConfig.getLocale(). The
	 * lexicon menus are disabled when no lexicon is reopened.
	 */
	@Override
	protected void startup()
	{
		MinenixView view = new MinenixView(this);
		// The scroll pane is empty until a lexicon is loaded, so the packed window would be tiny.
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		view.getComponent().setPreferredSize(new Dimension(screen.width * 4 / 5, screen.height * 4 / 5));
		show(view);
		MinenixSession session = MinenixSession.getSession();
		if(session.isALexiconInUse())
			openLexicon(session.getLastUsedLexiconPath(), true);
		else
			view.menuBar.setLexiconDependentMenuItemsEnabled(false);
	}

	/**
	 * Runs at every exit, by the menu or by closing the window. The lexicon-in-use flag is kept,
	 * so the next start reopens the lexicon. Closing a database twice does nothing.
	 */
	@Override
	protected void shutdown()
	{
		MinenixSession.saveSession();
		DatabaseManager.closeDB();
		super.shutdown();
	}

	/**
	 * Opens the lexicon file at path, closing the open one first, and shows it. A file that is
	 * missing or does not load leaves no lexicon open and tells the user.
	 * 
	 * @param previouslyUsed true if the file is expected in the current format (see LexiconLoader)
	 * @return whether the lexicon is open
	 */
	public static boolean openLexicon(String path, boolean previouslyUsed)
	{
		closeLexicon();
		MinenixView view = MinenixView.singleton();
		boolean opened = false;
		CursorManager.startWaitCursor(view.getFrame());
		try
		{
			// A missing file is not loaded, since opening the database would create an empty one.
			opened = new File(path).isFile() && LexiconLoader.loadLexicon(path, previouslyUsed);
		}
		catch(IOException e)
		{
			MinenixErrorHandler.log(e);
		}
		finally
		{
			CursorManager.stopWaitCursor(view.getFrame());
		}
		if(opened)
			showLexicon(path);
		else
		{
			// The loader may leave the database open when building the model failed.
			DatabaseManager.closeDB();
			MinenixSession.getSession().setNoLexiconInUse();
			MinenixSession.saveSession();
			view.menuBar.setLexiconDependentMenuItemsEnabled(false);
			MinenixMessage.messageDynamic(null, "OpenLexiconFailed", null, path);
		}
		return opened;
	}

	/**
	 * Makes a new lexicon in the database file from the two UTF-16LE files and shows it. An
	 * existing database file is replaced only if the user agrees; otherwise an IOException says
	 * nothing was created.
	 */
	public static void createNewLexicon(String databasePath, String lexiconName, String alphabetPath,
			String morphologyPath) throws IOException, NotAUnicodeLittleEndianFileException
	{
		String alphabet = readUnicodeFile(alphabetPath);
		String morphology = readUnicodeFile(morphologyPath);
		closeLexicon();
		// The model would reuse a lexicon stored in the file, so a new lexicon starts from a new file.
		File databaseFile = new File(databasePath);
		if(databaseFile.exists())
		{
			if(!MinenixMessage.questionDynamic("ReplaceLexiconFileQuestion.0", "ReplaceLexiconFileQuestion.1",
					databasePath))
				throw new IOException(Localisation.getString("LexiconNotCreated") + databasePath);
			if(!databaseFile.delete())
				throw new IOException(Localisation.getString("LexiconNotCreated") + databasePath);
		}
		DatabaseManager.initDB(databasePath);
		MinenixController.initLexiconModel(lexiconName, alphabet, morphology);
		// Edits only store; the new lexicon is written to the file here.
		DatabaseManager.getDB().commit();
		LexiconModel.deployMultiflexFiles();
		showLexicon(databasePath);
	}

	/**
	 * Closes the open lexicon, if any: the panels and the model go, the undo history holding its
	 * objects is dropped, and the database is committed and closed. The session no longer marks
	 * a lexicon in use.
	 */
	public static void closeLexicon()
	{
		if(!MinenixController.isLexiconOpen())
			return;
		MinenixView.singleton().destroyLexiconComponents();
		MinenixController.destroyLexiconModel();
		AutoAssignInflectionGraphs.deactivate();
		AutoAssignInflectionGraphs.resetAutoAssignments();
		MinenixUndoManager.discardAllEdits();
		DatabaseManager.closeDB();
		MinenixSession.getSession().setNoLexiconInUse();
		MinenixSession.saveSession();
		MinenixView.singleton().menuBar.setLexiconDependentMenuItemsEnabled(false);
	}

	/**
	 * The path goes into the session before the panels are built, since a new path resets the
	 * view and tab the panels start from.
	 */
	private static void showLexicon(String path)
	{
		MinenixSession.getSession().updateLexiconPath(path);
		MinenixView.singleton().initLexiconComponents();
		MinenixView.singleton().menuBar.setLexiconDependentMenuItemsEnabled(true);
		MinenixSession.saveSession();
	}

	private static String readUnicodeFile(String path) throws IOException, NotAUnicodeLittleEndianFileException
	{
		FileInputStream in = UnicodeIO.openUnicodeLittleEndianFileInputStream(new File(path));
		try
		{
			return UnicodeIO.readFile(in);
		}
		finally
		{
			Wrap.closeFileInputStream(in);
		}
	}
}
