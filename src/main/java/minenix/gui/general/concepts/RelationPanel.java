package minenix.gui.general.concepts;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import minenix.data.Relation;
import minenix.database.DatabaseManager;
import minenix.gui.tools.LocalisedComponents;
import minenix.managers.RelationManager;

/**
 * Shows one relation between an entry and a concept: its type, chosen from the lexicon's relation
 * types, and a button deleting it.
 */
public class RelationPanel extends JPanel {

	private Relation relation;
	private JComboBox<String> relationTypeComboBox = new JComboBox<String>();

	/**
	 * Stores the chosen type with the relation. Detached while refresh fills the box.
	 */
	private ActionListener relationTypeListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			relation.setRelationType(RelationManager.relationTypeAt(relationTypeComboBox.getSelectedIndex()));
			// A relation change keeps the entry's acceptance.
			relation.getLexiconEntry().touch(true);
			DatabaseManager.getDB().store(relation);
			DatabaseManager.getDB().store(relation.getLexiconEntry());
		}
	};

	public RelationPanel(Relation relation) {
		this.relation = relation;
		setLayout(new FlowLayout(FlowLayout.LEADING));
		add(LocalisedComponents.createLabel("RelationPanel.0"));
		add(relationTypeComboBox);
		add(LocalisedComponents.createButton("RelationPanel.1", new DeleteRelationAction(relation)));
		refresh();
	}

	/**
	 * Reloads the lexicon's relation types and selects the relation's own. A type that is null or
	 * no longer among them leaves nothing selected.
	 */
	public void refresh() {
		relationTypeComboBox.removeActionListener(relationTypeListener);
		relationTypeComboBox.removeAllItems();
		for (int i = 0; i < RelationManager.relationTypesCount(); i++)
			relationTypeComboBox.addItem(RelationManager.relationTypeAt(i));
		relationTypeComboBox.setSelectedIndex(RelationManager.indexOf(relation.getRelationType()));
		relationTypeComboBox.addActionListener(relationTypeListener);
	}
}
