/*
 * Shows the possible tags for one constituent in a single-selection list, shown and hidden
 * together with its label. `showTagsList` records the constituent's index and installs a fresh
 * list with the current choice preselected. Choosing a tag calls `valueChanged`, which sets that
 * tag on the current lexicon entry at the recorded index. It then stores the result, posts an
 * undoable edit and refreshes the table.
 */
package minenix.gui.inflection.morphology;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.undo.UndoableEdit;

import minenix.MinenixUndoManager;
import minenix.MinenixView;
import minenix.data.Constituent;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.edit.DisambiguateTagEdit;
import minenix.model.MinenixController;

/**
 * A panel containing available tags for a particular word (Constituent)
 *
 * @see TagEnumeration,ListOfTagsModel, Constituent
 */
public class TagsListScrollPane extends JScrollPane implements ListSelectionListener {
    private JLabel tagsListLabel;
    /**
     * Set by `showTagsList` and read by `valueChanged` as a position in the current lexicon
     * entry's constituent list.
     */
    private int constituentIndex;
    private ConstituentsJTable constituentsTable;

    public void hideTagsList() {
        setVisible(false);
        tagsListLabel.setVisible(false);
    }

    public void showTagsList(Constituent constituent, int index) {
        constituentIndex = index;
        /**
         * the list of all possible tags
         */
        JList<String> tagsList = new JList<String>();
        // With single selection, the minimum selected index read in `valueChanged` is the chosen
        // tag.
        tagsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tagsList.setModel(MinenixController.getListOfTagsModel().update(constituent));
        int selectedTagIndex = constituent.getSelectedTagIndex();

        // A negative stored index leaves the list with nothing selected.
        if (selectedTagIndex >= 0) {
            tagsList.setSelectedIndex(selectedTagIndex);
        }
        // The listener is added after the preselection, so showing the list does not itself store
        // a tag or post an edit.
        tagsList.getSelectionModel().addListSelectionListener(this);

        // Each call replaces the previously shown list with this new one.
        this.setViewportView(tagsList);

        setVisible(true);
        tagsListLabel.setVisible(true);
        repaint();
    }

    public void valueChanged(ListSelectionEvent e) {
//Ignore extra messages.
        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        // Only the final event of a selection change is handled, so one choice produces one store
        // and one edit.
        if (!e.getValueIsAdjusting()) {
            // If the selection has been cleared, this is -1, and it is passed on unchanged.
            int selectedIndex = lsm.getMinSelectionIndex();

            LexiconEntry lexiconEntry = MinenixController.getCurrentLexiconEntry();
            // Read before `setTag`, so the entry list is refreshed according to the entry's state
            // before this choice.
            boolean entryListRefresh = !lexiconEntry.isPartiallyCompleted();

            // The previous choice is captured before `setTag` overwrites it, so the edit can
            // restore it.
            int previousTag = lexiconEntry.getConstituents().get(constituentIndex)
                                  .getSelectedTagIndex();
            lexiconEntry.setTag(constituentIndex, selectedIndex);
            UndoableEdit edit = new DisambiguateTagEdit(lexiconEntry,
                                                        constituentIndex, selectedIndex, previousTag, constituentsTable);
            // The changed constituent is stored first, then the entry.
            DatabaseManager.getDB().store(lexiconEntry.getConstituents().get(constituentIndex));
            DatabaseManager.getDB().store(lexiconEntry);

            if (entryListRefresh) {
                MinenixView.singleton().entryListPanel.refresh();
            }
            MinenixUndoManager.undoSupport.postEdit(edit);

            constituentsTable.modelChanged();
        }
    }

    /**
     * No list is installed until `showTagsList` is first called.
     */
    public TagsListScrollPane(JLabel tagsListLabel,ConstituentsJTable constituentsTable) {
        this.tagsListLabel = tagsListLabel;
        this.constituentsTable = constituentsTable;
    }
}
