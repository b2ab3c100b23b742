/*
 * Merges the selected constituent rows into one embedded-entry constituent linked to a lexicon
 * entry. That entry is found by the merged lemma, then among the embedded entries by the
 * constituents' lemmas; if both searches fail, a new entry is created. `AutoTagger` picks a shared
 * tag for the merged constituent. The selected constituents are then replaced by this one at the
 * first selected position, the entry is renumbered, rebuilt and stored, and an undoable edit is
 * posted.
 */
package minenix.gui.inflection.morphology;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.undo.UndoableEdit;

import minenix.MinenixMessage;
import minenix.MinenixUndoManager;
import minenix.MinenixView;
import minenix.data.Constituent;
import minenix.data.EmbeddedEntryConstituent;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.edit.EmbedSubcompoundEdit;
import minenix.model.ConstituentsModel;
import minenix.model.MinenixController;

public class EmbedSubcompoundAction extends AbstractAction {

    /**
     * The table whose selected rows are merged; it is also refreshed and handed to the edit.
     */
    private ConstituentsJTable constituentsJTable;

    public EmbedSubcompoundAction(ConstituentsJTable constituentsJTable) {
        this.constituentsJTable = constituentsJTable;
    }


    public void actionPerformed(ActionEvent arg0) {
        int[] selectedConstituentIndices = constituentsJTable.getSelectedRows();
        // At least two rows must be selected; with fewer, nothing is changed.
        if (selectedConstituentIndices.length < 2) {
            return;
        }

        ArrayList<Constituent> constituents = new ArrayList<Constituent>();
        for (int i=0; i < selectedConstituentIndices.length; i++) {
            // Constituents are collected in the order `getSelectedRows` returns the row indices.
            constituents.add(((ConstituentsModel)(constituentsJTable.getModel())).getElementAt(selectedConstituentIndices[i]));
        }

        EmbeddedEntryConstituent embeddedSubcompound = new EmbeddedEntryConstituent(constituents);

        // Stays true when an existing entry is reused, and is set to false only when a new entry
        // is created; the edit receives this flag.
        boolean isFound = true;

        // Embedded lexicon entry instance
        LexiconEntry lexiconEntry =
            MinenixController.getListOfEntriesModel().findLexiconEntry(
                                                embeddedSubcompound.getLemma());
        // Search for Lexicon Entry by constituent lemmas
        if (lexiconEntry == null) {
            lexiconEntry = findLexiconEntryByConstituents(constituents);
        }
        if (lexiconEntry != null) {
            // Reports the reused entry's text to the user.
            MinenixMessage.messageDynamic(null, "EmbedSubcompoundAction.0", //$NON-NLS-1$
                null,
                lexiconEntry.getText());
        }
        else {
            MinenixMessage.message("EmbedSubcompoundAction.1"); //$NON-NLS-1$
            // Makes a new entry and adds it to both the sorted entry list and the embedded-entries
            // list.
            lexiconEntry = createLexiconEntryFromEmbeddedSubcompound(embeddedSubcompound);
            isFound = false;
        }
        embeddedSubcompound.setEmbeddedLexiconEntry(lexiconEntry);

        // If the tags do not reduce to a single one, the merged constituent's tag is left unset.
        String embeddedTag = AutoTagger.chooseRepresentativeTag(constituents);
        if (embeddedTag != null) {
            embeddedSubcompound.setTag(embeddedTag);
        }

        LexiconEntry currentLexiconEntry = MinenixController.getCurrentLexiconEntry();
        // Built before the current entry changes; the first selected row is where the merged
        // constituent is placed.
        UndoableEdit edit = new EmbedSubcompoundEdit(lexiconEntry, embeddedSubcompound,
                                                     currentLexiconEntry, constituents,
                                                     selectedConstituentIndices[0],
                                                     isFound, constituentsJTable);
        // Example: with rows 2, 3 and 4 of six selected, those three are removed, and the merged
        // constituent goes in at position 2 of the remaining four. This gives four constituents,
        // renumbered 1 to 4 below.
        currentLexiconEntry.removeConstituents(constituents);
        currentLexiconEntry.addConstituent(embeddedSubcompound, selectedConstituentIndices[0]);
        // Renumber from 1 so that indices match list positions again.
        int i = 1;
        for (Constituent c : currentLexiconEntry.getConstituents()) {
            c.setIndex(i++);
        }
        // The entry's text is rebuilt from the new constituent list before both the constituents
        // and the entry are stored.
        currentLexiconEntry.reconstituteText();

        DatabaseManager.getDB().store(currentLexiconEntry.getConstituents());
        DatabaseManager.getDB().store(currentLexiconEntry);

        constituentsJTable.refresh(currentLexiconEntry);
        MinenixUndoManager.undoSupport.postEdit(edit);
    }

    /**
     * The new entry's text is the merged lemma unless that lemma is empty or only spaces, in which
     * case the merged orth is used. For example, a lemma of "  " falls back to the orth.
     */
    private LexiconEntry createLexiconEntryFromEmbeddedSubcompound(EmbeddedEntryConstituent embeddedSubcompound) {
        String newEntryText;
        if (embeddedSubcompound.getLemma().replace(" ", "").equals("")) { //$NON-NLS-1$ //$NON-NLS-2$
            newEntryText = embeddedSubcompound.getOrth();
        } else {
            newEntryText = embeddedSubcompound.getLemma();
        }
        // The morphological class of the embedded entry is set to the same morphological class
        // as the parent entry
        LexiconEntry lexiconEntry =
                new LexiconEntry(newEntryText, embeddedString, MinenixController.getCurrentLexiconEntry().getMorphologicalClass());
        MinenixController.getListOfEntriesModel().addSorted(lexiconEntry);
        MinenixController.getListOfEmbeddedEntriesModel().add(lexiconEntry);
        MinenixView.singleton().entryListPanel.refresh();
        return lexiconEntry;

    }

// Used internally for finding embedded lexicon entries in ListOfEmbeddedEntriesModel
    private LexiconEntry findLexiconEntryByConstituents(ArrayList<Constituent> constituents) {
    // Lemmas are copied in constituent order, and a null lemma is copied as null; the
    // embedded-entries model matches them as an array.
    String[] lemma = new String[constituents.size()];
    Iterator<Constituent> i = constituents.iterator();
    int j = 0;
    while (i.hasNext()) {
        Constituent constituent = i.next();
        lemma[j++] = constituent.getLemma();
    }
    return MinenixController.getListOfEmbeddedEntriesModel().findByLemma(lemma);
    }

    /**
     * Passed as the second constructor argument of every lexicon entry this class creates.
     */
    public static String embeddedString = "wydzielona"; //$NON-NLS-1$




    /**
     * Picks one tag for a group of constituents, skipping those tagged `spaceTag`. It returns null
     * if any tag is null, if two non-space tags differ, or if every tag is the space tag. For
     * example, tags A, sp, A give A; A, B give null; and sp, sp give null.
     */
    static class AutoTagger {

        /**
         * Constituents with this tag do not count when choosing or checking the candidate tag.
         */
        private static final String spaceTag = "sp"; //$NON-NLS-1$

        public static String chooseRepresentativeTag(ArrayList<Constituent> constituents) {
            Iterator<Constituent> it = constituents.iterator();
            String tagCandidate = null;
            while (it.hasNext()) {
                Constituent constituent = it.next();
                if (constituent.getTag() == null) {
                    return null;
                }
                if (tagCandidate == null) {
                    if (!constituent.getTag().equals(spaceTag)) {
                        tagCandidate = constituent.getTag();
                    }
                } else {
                    if ((!constituent.getTag().equals(spaceTag)) &&
                        (!constituent.getTag().equals(tagCandidate))) {
                        return null;
                    }
                }
            }
            return tagCandidate;
        }
    }
}
