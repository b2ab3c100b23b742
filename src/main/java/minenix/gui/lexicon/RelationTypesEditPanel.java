package minenix.gui.lexicon;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import minenix.MinenixMessage;
import minenix.MinenixView;
import minenix.database.DatabaseManager;
import minenix.gui.tools.LocalisedComponents;
import minenix.managers.RelationManager;
import minenix.model.LexiconModel;
import minenix.model.filters.Filters;

/**
 * The lexicon's relation types, in their order: a type can be added, removed and moved up or
 * down. Every change is stored at once.
 */
@SuppressWarnings("serial")
public class RelationTypesEditPanel extends JPanel {
	private DefaultListModel<String> relationTypesListModel = new DefaultListModel<String>();
	private JList<String> relationTypesList = new JList<String>(relationTypesListModel);
	private JTextField newRelationTypeField = new JTextField();
	private JButton addButton;
	private JButton removeButton;
	private JButton moveUpButton;
	private JButton moveDownButton;

	public RelationTypesEditPanel() {
		addButton = LocalisedComponents.createButton("RelationTypesEditPanel.0", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String relationType = newRelationTypeField.getText().trim();
				if (relationType.isEmpty())
					return;
				// The lexicon keeps the types unique and refuses a type it already has.
				if (!LexiconModel.getLexicon().addRelationType(relationType)) {
					MinenixMessage.message("RelationTypesEditPanel.4");
					return;
				}
				newRelationTypeField.setText("");
				relationTypesChanged(relationType);
			}
		});
		removeButton = LocalisedComponents.createButton("RelationTypesEditPanel.1", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Relations of a removed type get the first type when the lexicon is next opened.
				LexiconModel.getLexicon().removeRelationType(relationTypesList.getSelectedValue());
				relationTypesChanged(null);
			}
		});
		moveUpButton = LocalisedComponents.createButton("RelationTypesEditPanel.2", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String relationType = relationTypesList.getSelectedValue();
				RelationManager.reorderRelationType(relationType, RelationManager.indexOf(relationType) - 1);
				relationTypesChanged(relationType);
			}
		});
		moveDownButton = LocalisedComponents.createButton("RelationTypesEditPanel.3", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The index is a position in the list without the moved type, so one more moves it
				// one place down.
				String relationType = relationTypesList.getSelectedValue();
				RelationManager.reorderRelationType(relationType, RelationManager.indexOf(relationType) + 1);
				relationTypesChanged(relationType);
			}
		});

		relationTypesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		relationTypesList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				refreshButtons();
			}
		});

		JPanel addPanel = new JPanel(new BorderLayout());
		addPanel.add(newRelationTypeField, BorderLayout.CENTER);
		addPanel.add(addButton, BorderLayout.EAST);
		JPanel orderPanel = new JPanel(new GridLayout(3, 1));
		orderPanel.add(moveUpButton);
		orderPanel.add(moveDownButton);
		orderPanel.add(removeButton);
		JPanel eastPanel = new JPanel(new BorderLayout());
		eastPanel.add(orderPanel, BorderLayout.NORTH);

		this.setLayout(new BorderLayout());
		this.add(new JScrollPane(relationTypesList), BorderLayout.CENTER);
		this.add(eastPanel, BorderLayout.EAST);
		this.add(addPanel, BorderLayout.SOUTH);
	}

	/**
	 * Stores the changed list, lets the relations filter and the relation panels take in the new
	 * types, and selects the given type again.
	 */
	private void relationTypesChanged(String selectedRelationType) {
		DatabaseManager.getDB().store(LexiconModel.getLexicon().getRelationTypes());
		DatabaseManager.getDB().store(LexiconModel.getLexicon());
		Filters.getInstance().getEntriesByRelationsFilter().update();
		MinenixView.singleton().conceptSplitPane.refresh();
		refresh();
		relationTypesList.setSelectedIndex(RelationManager.indexOf(selectedRelationType));
	}

	private void refreshButtons() {
		int index = relationTypesList.getSelectedIndex();
		int count = relationTypesListModel.getSize();
		// The last type cannot be removed: relations with an unknown type fall back to the first.
		removeButton.setEnabled(index >= 0 && count > 1);
		moveUpButton.setEnabled(index > 0);
		moveDownButton.setEnabled(index >= 0 && index < count - 1);
	}

	public void refresh() {
		relationTypesListModel.clear();
		for (int i = 0; i < RelationManager.relationTypesCount(); i++) {
			relationTypesListModel.addElement(RelationManager.relationTypeAt(i));
		}
		refreshButtons();
	}
}
