package minenix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

import minenix.localisation.Localisation;

/**
 * The undo history of the open lexicon. Edits are posted to undoSupport after their change has
 * been made; the Edit menu's Undo and Redo items run undoAction and redoAction.
 */
public class MinenixUndoManager
{
	/**
	 * Gives the edits next in line, which UndoManager keeps protected, so their names can be put
	 * in the program's own language.
	 */
	@SuppressWarnings("serial")
	private static class History extends UndoManager
	{
		String getNextUndoName()
		{
			return getItemText("Undo", canUndo() ? editToBeUndone() : null);
		}

		String getNextRedoName()
		{
			return getItemText("Redo", canRedo() ? editToBeRedone() : null);
		}

		/** "Undo" alone when there is nothing to undo, else followed by the edit's name. */
		private String getItemText(String key, UndoableEdit edit)
		{
			return edit == null ? Localisation.getString(key)
					: Localisation.getString(key) + ' ' + edit.getPresentationName();
		}
	}

	private static final History history = new History();

	public static final UndoableEditSupport undoSupport = new UndoableEditSupport();

	public static final ActionListener undoAction = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				if(history.canUndo())
					history.undo();
			}
			catch(CannotUndoException exception)
			{
				MinenixErrorHandler.log(exception);
			}
			refreshMenuBar();
		}
	};

	public static final ActionListener redoAction = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				if(history.canRedo())
					history.redo();
			}
			catch(CannotRedoException exception)
			{
				MinenixErrorHandler.log(exception);
			}
			refreshMenuBar();
		}
	};

	// The view is not touched here: the menu bar reads these fields while MinenixView is still
	// being built.
	static
	{
		undoSupport.addUndoableEditListener(new UndoableEditListener()
		{
			public void undoableEditHappened(UndoableEditEvent e)
			{
				history.addEdit(e.getEdit());
				refreshMenuBar();
			}
		});
	}

	/**
	 * Forgets every edit. The edits hold objects of one lexicon's database, so closing the
	 * lexicon drops them.
	 */
	public static void discardAllEdits()
	{
		history.discardAllEdits();
		refreshMenuBar();
	}

	/**
	 * Brings the Undo and Redo items to the history's state. Nothing is done before the main
	 * window exists.
	 */
	public static void refreshMenuBar()
	{
		MinenixView view = MinenixView.singleton();
		if(view != null)
			view.menuBar.refreshUndoRedo(history.getNextUndoName(), history.canUndo(),
					history.getNextRedoName(), history.canRedo());
	}
}
