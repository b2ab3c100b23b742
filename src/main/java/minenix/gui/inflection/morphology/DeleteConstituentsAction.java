/*
 * Deletes the selected constituents from the current lexicon entry, renumbers and stores what
 * remains, refreshes the table and posts an undoable edit.
 */
package minenix.gui.inflection.morphology;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.undo.UndoableEdit;

import minenix.MinenixUndoManager;
import minenix.data.Constituent;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.edit.DeleteConstituentsEdit;
import minenix.model.ConstituentsModel;
import minenix.model.MinenixController;

public class DeleteConstituentsAction extends AbstractAction {

  private ConstituentsJTable constituentsTable;

  public DeleteConstituentsAction(ConstituentsJTable constituentsTable) {
    this.constituentsTable = constituentsTable;
  }

  @Override
  public void actionPerformed(ActionEvent arg0) {


    int[] selectedConstituents = constituentsTable.getSelectedRows();

    // With nothing selected there is no edit and no change.
    if (selectedConstituents.length < 1)
      return;


    ArrayList<Constituent> constituents = new ArrayList<Constituent>();

    for (int i = 0; i < selectedConstituents.length; i++) {
      constituents.add(((ConstituentsModel) constituentsTable.getModel())
          .getElementAt(selectedConstituents[i]));
    }


    LexiconEntry currentLexiconEntry = MinenixController.getCurrentLexiconEntry();

    // The edit is created while the entry still holds the constituents, before removeConstituents
    // runs.
    UndoableEdit edit =
        new DeleteConstituentsEdit(currentLexiconEntry, constituents, constituentsTable);

    currentLexiconEntry.removeConstituents(constituents);

    // fixing indexes
    int i = 1;
    for (Constituent c : currentLexiconEntry.getConstituents()) {
      c.setIndex(i++);
    }

    currentLexiconEntry.reconstituteText();
    // Both the entry and its constituent list are stored after the text is rebuilt.
    DatabaseManager.getDB().store(currentLexiconEntry);
    DatabaseManager.getDB().store(currentLexiconEntry.getConstituents());

    constituentsTable.modelChanged();

    // The edit is posted last, once the entry, database and table already reflect the deletion.
    MinenixUndoManager.undoSupport.postEdit(edit);
  }

}
