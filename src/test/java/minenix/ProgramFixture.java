package minenix;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.junit.Assume;

import minenix.data.LexiconEntry;
import minenix.model.MinenixController;

/**
 * The started program shared by the window tests: it needs a display (Xvfb in CI), starts once
 * with no saved session, and runs the tests' work on the event thread.
 */
public class ProgramFixture
{
	public static void start() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		if(MinenixView.singleton() == null)
		{
			MinenixSession.destroySession();
			Application.launch(Minenix.class, new String[0]);
		}
		// Start-up is queued on the event thread before this call.
		onEventThread(() -> null);
	}

	/** Creates and opens a lexicon with the default alphabet and morphology in the folder. */
	public static String newLexicon(File folder, String name) throws Exception
	{
		String path = new File(folder, name + ".db4o").getCanonicalPath();
		onEventThread(() -> {
			Minenix.createNewLexicon(path, name, "lib/db4o6export/defaultAlphabet.txt",
					"lib/db4o6export/defaultMorphology.txt");
			return null;
		});
		return path;
	}

	/** Closes the open lexicon and forgets the session, which names the test's folder. */
	public static void closeLexicon() throws Exception
	{
		if(MinenixView.singleton() != null)
			onEventThread(() -> { Minenix.closeLexicon(); return null; });
		MinenixSession.destroySession();
	}

	/** An entry added to the lexicon, analysed as one added by the user is. */
	public static LexiconEntry entry(String text)
	{
		LexiconEntry entry = new LexiconEntry(text, null, "subst");
		MinenixController.analyseLexiconEntryMorphologically(entry);
		MinenixController.getListOfEntriesModel().add(entry);
		return entry;
	}

	public static void undo()
	{
		MinenixUndoManager.undoAction.actionPerformed(null);
	}

	public static void redo()
	{
		MinenixUndoManager.redoAction.actionPerformed(null);
	}

	/** The button with that text inside the container. */
	public static AbstractButton find(Container container, String text)
	{
		for(Component c : container.getComponents())
		{
			if(c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
				return (AbstractButton) c;
			if(c instanceof Container)
			{
				AbstractButton found = find((Container) c, text);
				if(found != null)
					return found;
			}
		}
		return null;
	}

	/** The first component of that class inside the container. */
	public static <T> T find(Container container, Class<T> type)
	{
		for(Component c : container.getComponents())
		{
			if(type.isInstance(c))
				return type.cast(c);
			if(c instanceof Container)
			{
				T found = find((Container) c, type);
				if(found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Runs the task on the event thread as a click would and answers the dialogs it opens: each
	 * file chooser gets the next of the files and is approved, each message is closed. Returns the
	 * messages' texts once the task has ended.
	 */
	public static List<String> answering(Runnable task, File... files) throws Exception
	{
		List<String> messages = new ArrayList<String>();
		Deque<File> choices = new ArrayDeque<File>(Arrays.asList(files));
		boolean[] done = new boolean[1];
		SwingUtilities.invokeLater(() -> {
			try
			{
				task.run();
			}
			finally
			{
				done[0] = true;
			}
		});
		// The dialogs are modal, so the event thread keeps serving these calls while they show.
		while(!onEventThread(() -> {
			for(Window window : Window.getWindows())
			{
				if(!(window instanceof JDialog) || !window.isShowing())
					continue;
				JFileChooser chooser = find(window, JFileChooser.class);
				JOptionPane pane = find(window, JOptionPane.class);
				if(chooser != null)
				{
					chooser.setSelectedFile(choices.remove());
					chooser.approveSelection();
				}
				else if(pane != null)
				{
					messages.add(String.valueOf(pane.getMessage()));
					pane.setValue(JOptionPane.OK_OPTION);
				}
			}
			return done[0];
		}))
			Thread.sleep(50);
		return messages;
	}

	/** Runs the task on the event thread; a failed assertion or exception comes back as itself. */
	public static <T> T onEventThread(Callable<T> task) throws Exception
	{
		Object[] result = new Object[1];
		Throwable[] failure = new Throwable[1];
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result[0] = task.call();
			}
			catch(Throwable e)
			{
				failure[0] = e;
			}
		});
		if(failure[0] instanceof Error)
			throw (Error) failure[0];
		if(failure[0] != null)
			throw (Exception) failure[0];
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}
}
