/*
 * A single-selection list over the shared concepts model from MinenixController that listens to
 * its own selection model. Each selection change copies the index into the model and updates the
 * buttons of ConceptSelectionPanel through MinenixView. refresh(Concept) drives the selection from
 * outside and then updates the model. getAdvancedNextMatch hands the search to JList.getNextMatch,
 * which matches list entries by prefix.
 */
package minenix.gui.general.concepts;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

import minenix.MinenixView;
import minenix.data.Concept;
import minenix.gui.tools.SearchableJList;
import minenix.model.MinenixController;

/**
 * A searchable JList of {@link Concept}s.
 * 
 * 
 */
public class ConceptsJList extends SearchableJList<Concept> implements ListSelectionListener {
    /**
     * Listens to changes in the selection. Refreshes the buttons and suchlike.
     * 
     * @param e
     *            The <code>ListSelectionEvent</code> caught.
     */
    public void valueChanged(ListSelectionEvent e) {
        // The index is -1 when the selection is cleared.
        MinenixController.getListOfConceptsModel().setSelectedItem(this.getSelectedIndex());
        // Passes true only when a concept is selected, which is the precondition of
        // refreshButtons.
        MinenixView.singleton().conceptSplitPane.getConceptSelectionPanel().refreshButtons(this.getSelectedIndex() >= 0);
    }

    public ConceptsJList() {
        super();
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        this.setModel(MinenixController.getListOfConceptsModel());

        // Registered in the constructor, so selection changes are reported from the start.
        this.getSelectionModel().addListSelectionListener(this);
    }

    public void refresh(Concept concept) {

            if (concept != null){
                MinenixController.getListOfConceptsModel().setSelectedItem(concept);

                // Selecting the index fires valueChanged, which syncs the model and updates the
                // buttons.
                this.setSelectedIndex(MinenixController.getListOfConceptsModel().getElementIndex(concept));
                this.ensureIndexIsVisible(MinenixController.getListOfConceptsModel().getElementIndex(concept));
            } else{
                // Fires valueChanged with index -1, which disables the buttons.
                this.clearSelection();
            }
            MinenixController.getListOfConceptsModel().update();
    }

    public void refresh() {
        // Reapplies the model's selected item, or clears the selection when the model has none.
        refresh(getSelectedItem());
    }

    public Concept getSelectedItem() {
        Concept item = (Concept) MinenixController.getListOfConceptsModel().getSelectedItem();
        return item;
    }

    public int getAdvancedNextMatch(String infix, int startIndex, Position.Bias bias) {
        return this.getNextMatch(infix, startIndex, bias);
    }
}
