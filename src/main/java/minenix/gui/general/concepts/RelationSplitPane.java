/*
 * One relation tab: a RelationPanel on top and a ConceptPanel for the relation's concept below;
 * refresh updates both.
 */
package minenix.gui.general.concepts;

import javax.swing.JSplitPane;

import minenix.data.Relation;

/**
 * A JSplitPane containing the elements necessary for the partial refresh of the view.
 * 
 * 
 */
public class RelationSplitPane extends JSplitPane {

    private ConceptPanel conceptPanel;
    private RelationPanel relationPanel;
    private Relation relation;

    public RelationSplitPane(Relation relation) {
        super(VERTICAL_SPLIT);
        this.relation = relation;
        this.conceptPanel = new ConceptPanel(relation.getConcept());
        this.relationPanel = new RelationPanel(relation);
            // Gives the relation panel a quarter of the height and the concept panel the rest.
            this.setDividerLocation(1.0 / 4.0);
            this.setTopComponent(relationPanel);
            this.setBottomComponent(conceptPanel);
    }

        public void refresh() {
        conceptPanel.refresh();
        relationPanel.refresh();
    }

    public Relation getRelation() {
        return relation;
    }
}
