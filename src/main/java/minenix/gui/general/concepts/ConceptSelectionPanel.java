/*
 * Left side of the concepts split pane. From top to bottom it holds an AddNewConceptPanel, a
 * search field wired to the concepts list through SearchFieldAdapter, the list of concepts, a
 * create-relation button and a delete button. The list's selection listener calls refreshButtons.
 * Both buttons are enabled while a concept is selected, except that create-relation is disabled
 * when the current entry already relates to that concept. CreateRelationAction links the selected
 * concept to the current entry, stores the result, refreshes the relation tabs, posts an undo edit
 * and then clears the selection.
 */
package minenix.gui.general.concepts;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.undo.UndoableEdit;

import minenix.MinenixMessage;
import minenix.MinenixUndoManager;
import minenix.MinenixView;
import minenix.data.Concept;
import minenix.data.LexiconEntry;
import minenix.data.Relation;
import minenix.database.DatabaseManager;
import minenix.edit.CreateRelationEdit;
import minenix.gui.tools.LocalisedComponents;
import minenix.gui.tools.SearchFieldAdapter;
import minenix.localisation.Localisation;
import minenix.model.MinenixController;

/**
 * The pane on the left-hand side of the user interface. Contains a {@link ConceptsJList} and some buttons.
 * 
 * 
 */
public class ConceptSelectionPanel extends JPanel {

    private JButton createRelationButton;

    /**
     * Field initialisers run in declaration order before the constructor, so this panel and the
     * list exist before the layout is built.
     */
    private AddNewConceptPanel addConceptPanel = new AddNewConceptPanel();

    private JScrollPane conceptsListScrollPane = new JScrollPane();
    private JTextField searchField;
    private JLabel searchLabel;
    private JButton deleteConceptButton;

    /**
     * The list attaches its selection listener in its own constructor; that listener calls back
     * into this panel through MinenixView.
     */
    private ConceptsJList conceptsJList = new ConceptsJList();

    /**
     * Constructs the <code>ConceptSelectionPanel</code>.
     * 
     */
    public ConceptSelectionPanel() {
        // The list supplies its own model and selection listener, so only the viewport is set
        // here.
        conceptsListScrollPane.setViewportView(conceptsJList);

        // Both getters must run before the layout, which refers to searchField and searchLabel
        // directly.
        getSearchField();
        getSearchLabel();
        createRelationButton = LocalisedComponents.createButton(
                "ConceptSelectionPanel.1", new CreateRelationAction());
        deleteConceptButton = LocalisedComponents.createButton(
                "ConceptSelectionPanel.0", new DeleteConceptAction());

        GroupLayout groupLayout = new GroupLayout(this);
        this.setLayout(groupLayout);
        // Every row spans the full width (preferred 199); the search label and field share one
        // row, with the field taking the remaining width.
        groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGroup(
                groupLayout.createSequentialGroup().addContainerGap().addGroup(
                groupLayout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addComponent(
                conceptsListScrollPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 199, Short.MAX_VALUE).addComponent(
                addConceptPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(
                createRelationButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 199, Short.MAX_VALUE).addGroup(
                groupLayout.createSequentialGroup().addContainerGap().addComponent(
                this.searchLabel).addComponent(this.searchField, GroupLayout.DEFAULT_SIZE, 199, Short.MAX_VALUE).addContainerGap()).addComponent(
                deleteConceptButton, GroupLayout.Alignment.LEADING,
                GroupLayout.DEFAULT_SIZE, 199, Short.MAX_VALUE))));
        // Vertical order is add panel, search row, concept list, create button, delete button;
        // only the list (preferred 449) grows with extra height.
        groupLayout.setVerticalGroup(groupLayout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGroup(
                groupLayout.createSequentialGroup().addComponent(
                addConceptPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(
                groupLayout.createParallelGroup().addComponent(
                this.searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(
                this.searchLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 5, 5).addComponent(conceptsListScrollPane, GroupLayout.DEFAULT_SIZE, 449, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(createRelationButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(deleteConceptButton)));
    }

    /**
     * Refreshes the buttons according to the state of the view.
     * 
     * @param enableButtons
     */
    public void refreshButtons(boolean enableButtons) {
        // Delete follows the flag directly; create may still be switched off below.
        boolean state = enableButtons;
        deleteConceptButton.setEnabled(state);

        if (state) {
            // Callers pass true only for a non-negative selected index, as
            // ConceptsJList.valueChanged does.
            Concept concept = MinenixController.getListOfConceptsModel().getElementAt(conceptsJList.getSelectedIndex());
            LexiconEntry lexiconEntry = MinenixController.getCurrentLexiconEntry();
            // With no current entry there is nothing to compare against, so create-relation stays
            // enabled.
            if (lexiconEntry != null) {
                Iterator<Relation> resultsIterator = lexiconEntry.getRelationsWithConcepts().iterator();
                while (resultsIterator.hasNext()) {
                    Relation relation = resultsIterator.next();
                    // Compared by reference, so the model's Concept and the relation's Concept
                    // must be the same instance. For example, if the entry relates to X and Y,
                    // selecting Y disables create-relation, while delete stays enabled.
                    if (relation.getConcept() == concept) {
                        state = false;
                        break;
                    }
                }
            }

        }
        createRelationButton.setEnabled(state);
    }

    /**
     * Built lazily and only once; the key adapter is attached exactly once.
     */
    private JTextField getSearchField() {
        if (searchField == null) {
            searchField = new JTextField();
            searchField.setToolTipText(Localisation.getString(
                    "ConceptSelectionPanel.2"));
            // The adapter receives both the field and the list it searches.
            searchField.addKeyListener(new SearchFieldAdapter(searchField,
                    conceptsJList));
        }
        return searchField;
    }

    private JLabel getSearchLabel() {
        if (searchLabel == null) {
            searchLabel = new JLabel(Localisation.getString(
                    "ConceptSelectionPanel.3"));
            searchLabel.setToolTipText(Localisation.getString(
                    "ConceptSelectionPanel.4"));
        }
        return searchLabel;
    }

    /**
     * The action performed when the create relation button is clicked. Creates a relation between the current entry and the selected {@link minenix.data.Concept}.
     */
    class CreateRelationAction extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {
            LexiconEntry lexiconEntry = MinenixController.getCurrentLexiconEntry();
            int index = conceptsJList.getSelectedIndex();
            // With no selection a localised message is shown and nothing is created or stored.
            if (index < 0) {
                MinenixMessage.message("ConceptSelectionPanel.6");
                return;
            } else {
                Concept concept = MinenixController.getListOfConceptsModel().getElementAt(index);
                // Passes a null relation type; addRelation also opens a tab for the relation and
                // selects it.
                Relation relation = RelationsTabbedPane.addRelation(concept, null);
                // The relation is added to both sides so it can be reached from either the concept
                // or the entry.
                concept.addRelationWithEntry(relation);
                lexiconEntry.addRelationWithConcept(relation);
                UndoableEdit edit = new CreateRelationEdit(relation);
                // Stores the concept, the relation, the entry and both relation lists.
                DatabaseManager.getDB().store(concept);
                DatabaseManager.getDB().store(relation);
                DatabaseManager.getDB().store(lexiconEntry);
                DatabaseManager.getDB().store(lexiconEntry.getRelationsWithConcepts());
                DatabaseManager.getDB().store(concept.getRelationsWithEntries());
                // Refreshes this panel and the tabs; the tabs are then rebuilt explicitly from the
                // entry captured above.
                MinenixView.singleton().conceptSplitPane.refresh();
                RelationsTabbedPane.getInstance().refresh(lexiconEntry);
                // The undo edit is posted only after the data is saved and the view is refreshed.
                MinenixUndoManager.undoSupport.postEdit(edit);
                // Clearing the selection and disabling both buttons prevents a second click from
                // relating the same concept again.
                conceptsJList.clearSelection();
                refreshButtons(false);
            }
        }
    }

    /**
     * Reloads the add panel's entry text and the concept model, then disables both buttons until a
     * new selection is made.
     */
    public void refresh() {
        addConceptPanel.refresh();
        MinenixController.getListOfConceptsModel().update();
        conceptsListScrollPane.setViewportView(conceptsJList);
        refreshButtons(false);
    }

    /**
     * Selects the concept in the list and scrolls to it; null clears the selection.
     */
    public void refreshSelection(Concept concept) {
        conceptsJList.refresh(concept);
    }
}
