package minenix.gui.inflection.morphology;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.undo.UndoableEdit;

import minenix.MinenixUndoManager;
import minenix.data.Constituent;
import minenix.data.LexiconEntry;
import minenix.data.TokenConstituent;
import minenix.database.DatabaseManager;
import minenix.edit.InsertConstituentEdit;
import minenix.localisation.Localisation;
import minenix.model.MinenixController;
import minenix.morphoanalyser.MorphologicalAnalyser;

/**
 * Action class for inserting a new Constituent
 * in the selected position.
 *
 * @see ConstituentsPanel
 */
public class InsertConstituentAction extends AbstractAction {
    private ConstituentsPanel constituentsPanel;
    private ConstituentsJTable constituentsJTable;

    public InsertConstituentAction(ConstituentsPanel constituentsPanel,
                                   ConstituentsJTable constituentsJTable) {
        this.constituentsPanel = constituentsPanel;
        this.constituentsJTable = constituentsJTable;
    }

    /**
     * Asks for a text and inserts it as a new constituent
     * after the last selected row of the Constituents table
     * (or at the beginning if nothing is selected)
     */
    public void actionPerformed(ActionEvent arg0) {
        // An empty input re-opens the prompt. Cancel yields null and ends the action.
        String text = null;
        do {
            text = (String)JOptionPane.showInputDialog(
                    null,
                    Localisation.getString("InsertConstituentAction.0"), //$NON-NLS-1$
                    Localisation.getString("InsertConstituentAction.1"), //$NON-NLS-1$
                    JOptionPane.PLAIN_MESSAGE, null, null, null);
        } while ((text != null) && (text.length() == 0));

        //if text has not been put in, just return
        if (text == null) {
            return;
        }

        int[] selectedConstituents = constituentsJTable.getSelectedRows();

        // Inserts after the last selected row. With rows 1 and 4 selected, where is 5 and the
        // constituent index is 6, since indices are one-based.
        int where;

        if (selectedConstituents.length == 0) {
            where = 0;
        }
        else {
            where = selectedConstituents[selectedConstituents.length-1]+1;
        }

        TokenConstituent newTokenConstituent = null;
        ArrayList<Constituent> constituents = MorphologicalAnalyser.analyze(text);

        // The analyser's result is used only when it yields exactly one constituent. Otherwise the
        // raw text becomes a single plain token.
        if (constituents.size() == 1) {
            newTokenConstituent = (TokenConstituent) constituents.get(0);
            newTokenConstituent.setIndex(where + 1);
        }
        if (newTokenConstituent == null) {
            newTokenConstituent = new TokenConstituent(where + 1, text);
        }

        LexiconEntry currentLexiconEntry = MinenixController.getCurrentLexiconEntry();

        // The edit is created before the constituent is added to the entry.
        UndoableEdit edit = new InsertConstituentEdit(currentLexiconEntry, newTokenConstituent,
                                                      constituentsPanel);
        currentLexiconEntry.addConstituent(newTokenConstituent, where);
        // The constituents after it move one place on, so all are renumbered from 1.
        int i = 1;
        for (Constituent c : currentLexiconEntry.getConstituents())
            c.setIndex(i++);

        currentLexiconEntry.reconstituteText();

        DatabaseManager.getDB().store(currentLexiconEntry);
        DatabaseManager.getDB().store(currentLexiconEntry.getConstituents());

        constituentsJTable.refresh(currentLexiconEntry);
        MinenixUndoManager.undoSupport.postEdit(edit);
    }

}
