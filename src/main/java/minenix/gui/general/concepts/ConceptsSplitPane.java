/*
 * Holds the concept selection panel on the left and the relation tabs, inside a scroll pane, on
 * the right. Each refresh method refreshes both sides, either for a given entry or for the
 * controller's current entry.
 */
package minenix.gui.general.concepts;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import minenix.data.LexiconEntry;
import minenix.localisation.Localisation;

/**
 * A JSplitPane containing the elements necessary for the partial refresh of the right-hand-side of the view.
 * 
 * 
 */
public class ConceptsSplitPane extends JSplitPane {

    private ConceptSelectionPanel conceptSelectionPanel;
    private RelationsTabbedPane relationsTabbedPane;

    public ConceptsSplitPane() {

        this.setBorder(BorderFactory.createTitledBorder(Localisation.getString("ConceptsSplitPane.0")));


        // Created first; its constructor makes it the instance that the static
        // RelationsTabbedPane.addRelation uses.
        relationsTabbedPane = new RelationsTabbedPane(this);
        JScrollPane scroller = new JScrollPane(relationsTabbedPane);
        conceptSelectionPanel = new ConceptSelectionPanel();
        this.setLeftComponent(conceptSelectionPanel);
        this.setRightComponent(scroller);
    }

    /**
     * Refresh the <code>ConceptsSplitPane</code>.
     * 
     * @param lexiconEntry
     */
    public void refresh(LexiconEntry lexiconEntry) {
        // Rebuilds the tabs for the given entry rather than for the controller's current one.
        conceptSelectionPanel.refresh();
        relationsTabbedPane.refresh(lexiconEntry);
    }

    public void refresh() {
        conceptSelectionPanel.refresh();
        relationsTabbedPane.refresh();
    }

    public RelationsTabbedPane getRelationsTabbedPane() {
        return relationsTabbedPane;
    }

    public ConceptSelectionPanel getConceptSelectionPanel() {
        return conceptSelectionPanel;
    }
}
