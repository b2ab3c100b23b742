/*
 * Lets the user create a new concept for the current lexicon entry. A disabled text field shows
 * the entry's text, and a button runs NewConceptAction. The action builds a Concept from the
 * current entry, adds it to the shared concepts list model and opens a relation tab for it through
 * RelationsTabbedPane.addRelation with relation type index 0. It then links the relation to both
 * sides, stores every changed object, refreshes the concepts split pane and posts an undoable
 * edit. The text field changes only when refresh is called, so callers must call refresh whenever
 * the current entry changes.
 */
package minenix.gui.general.concepts;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.undo.UndoableEdit;

import minenix.MinenixUndoManager;
import minenix.MinenixView;
import minenix.data.Concept;
import minenix.data.LexiconEntry;
import minenix.data.Relation;
import minenix.database.DatabaseManager;
import minenix.edit.NewConceptEdit;
import minenix.gui.tools.LocalisedComponents;
import minenix.model.MinenixController;

/**
 * A JPanel containing a button to create a new {@link Concept}.
 * 
 * 
 */
public class AddNewConceptPanel extends JPanel {

	/**
	 * Field initialisers run before the constructor body, so the button and its action exist by
	 * the time the layout adds them.
	 */
	private JButton addConceptButton = LocalisedComponents.createButton(
			"AddNewConceptPanel.0", new NewConceptAction());
	private JLabel addConceptLabel;
	/**
	 * Created lazily by getConceptNameTextField; refresh dereferences it, so it relies on the
	 * constructor having built it first.
	 */
	private JTextField conceptNameTextField;

	/**
	 * Refreshes the concept name field according to the current lexicon entry.
	 * 
	 */
	public void refresh() {
		LexiconEntry currentLexiconEntry = MinenixController
				.getCurrentLexiconEntry();
		// With no current entry the field is blanked rather than left showing the previous entry's
		// text.
		conceptNameTextField.setText(currentLexiconEntry == null ? ""
				: currentLexiconEntry.getText());
	}

	private JTextField getConceptNameTextField() {
		if (conceptNameTextField == null) {
			conceptNameTextField = new JTextField();
			LexiconEntry currentLexiconEntry = MinenixController
					.getCurrentLexiconEntry();
			conceptNameTextField.setText(currentLexiconEntry == null ? ""
					: currentLexiconEntry.getText());
			// Display only: the action below reads the current entry itself and never reads this
			// field.
			conceptNameTextField.setEnabled(false);
		}
		return conceptNameTextField;
	}

	/**
	 * Constructs the AddNewConceptPanel.
	 * 
	 */
	public AddNewConceptPanel() {
		
		// Must run before the layout code, which uses the field directly and would otherwise
		// receive null.
		this.getConceptNameTextField();
		
		this.addConceptLabel = LocalisedComponents.createLabel("AddNewConceptPanel.1");
		
		GroupLayout addConceptPanelLayout = new GroupLayout(this);
		this.setLayout(addConceptPanelLayout);
		// Label, field and button share one column, each with a preferred width of 179 and
		// stretching to the panel's width.
		addConceptPanelLayout.setHorizontalGroup(addConceptPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(addConceptPanelLayout.createSequentialGroup().addContainerGap().addGroup(addConceptPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(addConceptButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 179, Short.MAX_VALUE).addComponent(this.conceptNameTextField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 179, Short.MAX_VALUE).addComponent(addConceptLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 179, Short.MAX_VALUE)).addContainerGap()));
		// Stacked top to bottom as label, field, button; the trailing gap of at least 20 absorbs
		// any extra height.
		addConceptPanelLayout.setVerticalGroup(addConceptPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(addConceptPanelLayout.createSequentialGroup().addContainerGap().addComponent(addConceptLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.conceptNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(addConceptButton).addContainerGap(20, Short.MAX_VALUE)));

	}

	/**
	 * The action performed when the new concept button is clicked. Creates a new relation between an entry and a concept.
	 */
	class NewConceptAction extends AbstractAction {
		public void actionPerformed(ActionEvent evt) {
			// Precondition: a current lexicon entry must exist, because it is dereferenced below
			// when the relation is linked.
			Concept concept = new Concept(MinenixController
					.getCurrentLexiconEntry());
			LexiconEntry lexiconEntry = MinenixController
					.getCurrentLexiconEntry();
			// The concept must be in the model before addRelation, which calls back into
			// ConceptsJList.refresh; that method looks up the concept's index in this model in
			// order to select it.
			MinenixController.getListOfConceptsModel()
					.addElement(concept);
			// Index 0 is turned into a relation type by RelationManager.relationTypeAt;
			// addRelation also adds a tab for the relation and selects it.
			Relation r = RelationsTabbedPane
					.addRelation(concept, 0);
			concept.addRelationWithEntry(r);
			lexiconEntry.addRelationWithConcept(r);
			// The edit is built only after the relation is linked to both the concept and the
			// entry.
			UndoableEdit edit = new NewConceptEdit(r);
			// Both ends, both relation lists and the relation itself are stored, so the database
			// holds the link from either side.
			DatabaseManager.getDB().store(lexiconEntry);
			DatabaseManager.getDB().store(
					lexiconEntry.getRelationsWithConcepts());
			DatabaseManager.getDB().store(concept);
			DatabaseManager.getDB().store(concept.getRelationsWithEntries());
			DatabaseManager.getDB().store(r);
			// Rebuilds the selection panel and one relation tab for each relation of the entry,
			// including the new one.
			MinenixView.singleton().conceptSplitPane.refresh(lexiconEntry);
			// Posted last, once the model, the database and the view all reflect the new concept.
			MinenixUndoManager.undoSupport.postEdit(edit);
		}
	}
}
