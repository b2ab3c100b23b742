package minenix.gui.inflection.morphology;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.undo.UndoableEdit;

import minenix.MinenixUndoManager;
import minenix.data.Constituent;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.edit.AnalyseConstituentEdit;
import minenix.model.ConstituentsModel;
import minenix.model.MinenixController;
import minenix.morphoanalyser.MorphologicalAnalyser;

/**
 * An action for re-analysing the selected constituent ( or a group of
 * consecutive constituents) and replacing them with the new analysis
 *
 * @see MorphologicalAnalyser,AnalyseConstituentEdit
 */
public class ReanalyseConstituentAction extends AbstractAction {
    private ConstituentsJTable constituentsTable;

    public ReanalyseConstituentAction(ConstituentsJTable constituentsTable) {
        this.constituentsTable = constituentsTable;
    }

    /**
     * Re-analyses the concatenated orth of the selected rows and puts the new constituents in their
     * place, from the first selected row on. It expects at least one selected row.
     */
    public void actionPerformed(ActionEvent arg0) {
        int[] selectedIndices = constituentsTable.getSelectedRows();

        ArrayList<Constituent> oldConstituents = new ArrayList<Constituent>();
        //add selected Constituents to list
        for (int i = 0; i < selectedIndices.length; i++) {
            oldConstituents.add(((ConstituentsModel) (constituentsTable.getModel()))
                                    .getElementAt(selectedIndices[i]));
        }
        String textToAnalyse = "";
        Iterator<Constituent> it = oldConstituents.iterator();
        while (it.hasNext()) {
            Constituent constituent = it.next();
            textToAnalyse = textToAnalyse + constituent.getOrth();
        }
        ArrayList<Constituent> newConstituents = MorphologicalAnalyser.analyze(textToAnalyse);

        LexiconEntry currentLexiconEntry = MinenixController.getCurrentLexiconEntry();
        currentLexiconEntry.removeConstituents(oldConstituents);

        // Indices are one-based. For example, a first selected row of 2 gives new indices starting
        // at 3.
        int index = selectedIndices[0] + 1;

        // Every new constituent is inserted, in order, from the first selected row on; the analysis
        // may give more or fewer of them than there were selected rows.
        for (int i = 0; i < newConstituents.size(); i++) {
            Constituent constituent = newConstituents.get(i);
            constituent.setIndex(i + index);
            currentLexiconEntry.addConstituent(constituent, selectedIndices[0] + i);
        }
        // The constituents after them may have moved, so all are renumbered from 1.
        int number = 1;
        for (Constituent c : currentLexiconEntry.getConstituents())
            c.setIndex(number++);

        // The old constituents and the selected indices are passed explicitly, so building the
        // edit after the entry has changed still keeps what undo needs.
        UndoableEdit edit = new AnalyseConstituentEdit(currentLexiconEntry,
                                                       oldConstituents, newConstituents,
                                                       selectedIndices, constituentsTable);
        currentLexiconEntry.reconstituteText();

        DatabaseManager.getDB().store(currentLexiconEntry.getConstituents());
        DatabaseManager.getDB().store(currentLexiconEntry);

        constituentsTable.modelChanged();
        MinenixUndoManager.undoSupport.postEdit(edit);

    }

}
