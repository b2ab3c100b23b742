package minenix.edit;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import minenix.data.Constituent;
import minenix.data.LexiconEntry;
import minenix.localisation.Localisation;

/**
 * An undoable edit of Minenix. It is posted after its change has been made; subclasses undo and
 * redo the change and store what they touch.
 */
public abstract class GenericMinenixEdit extends AbstractUndoableEdit
{
	private static final long serialVersionUID = 1L;

	@Override
	public void undo() throws CannotUndoException
	{
		super.undo();
		doUndo();
	}

	@Override
	public void redo() throws CannotRedoException
	{
		super.redo();
		doRedo();
	}

	@Override
	public String getPresentationName()
	{
		return Localisation.getString(getEditString());
	}

	protected abstract void doUndo();

	protected abstract void doRedo();

	/** @return the localisation key of the edit's name */
	protected abstract String getEditString();

	/** Numbers the entry's constituents from 1 in list order, as the constituent actions do. */
	protected static void renumber(LexiconEntry lexiconEntry)
	{
		int i = 1;
		for (Constituent c : lexiconEntry.getConstituents())
			c.setIndex(i++);
	}
}
