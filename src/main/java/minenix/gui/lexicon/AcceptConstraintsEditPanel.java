package minenix.gui.lexicon;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import minenix.database.DatabaseManager;
import minenix.localisation.Localisation;
import minenix.model.LexiconModel;

/**
 * What an entry of each morphological class needs before it counts as fully described and may be
 * accepted: one row per class, one check box per requirement (graph, not pristine, constituents
 * analysed, concepts, relation types, concept categories). Every change is stored at once.
 */
@SuppressWarnings("serial")
public class AcceptConstraintsEditPanel extends JPanel {
	/**
	 * The requirements, in the order of their indices, DESCRIPTION_GRAPH to
	 * DESCRIPTION_CONCEPT_CATEGORIES.
	 */
	private static final int CONSTRAINTS_COUNT = 6;

	private ArrayList<String> morphologicalClasses = new ArrayList<String>();

	private AbstractTableModel constraintsModel = new AbstractTableModel() {
		public int getRowCount() {
			return morphologicalClasses.size();
		}

		public int getColumnCount() {
			return CONSTRAINTS_COUNT + 1;
		}

		/**
		 * Column 0 names the class; column i shows requirement i - 1.
		 */
		@Override
		public String getColumnName(int column) {
			return Localisation.getString("AcceptConstraintsEditPanel." + column);
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return column == 0 ? String.class : Boolean.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column > 0;
		}

		public Object getValueAt(int row, int column) {
			String morphologicalClass = morphologicalClasses.get(row);
			if (column == 0)
				return morphologicalClass;
			return LexiconModel.getFullDescriptionConstraints(morphologicalClass).get(column - 1);
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			String morphologicalClass = morphologicalClasses.get(row);
			// A class without constraints of its own gets a fresh list of defaults, which takes
			// effect only once it is put into the lexicon.
			ArrayList<Boolean> constraints = LexiconModel.getFullDescriptionConstraints(morphologicalClass);
			constraints.set(column - 1, (Boolean) value);
			LexiconModel.getLexicon().setFullDescriptionConstraint(morphologicalClass, constraints);
			DatabaseManager.getDB().store(constraints);
			DatabaseManager.getDB().store(LexiconModel.getLexicon().getFullDescriptionConstraints());
			DatabaseManager.getDB().store(LexiconModel.getLexicon());
			fireTableCellUpdated(row, column);
		}
	};

	public AcceptConstraintsEditPanel() {
		JTable constraintsTable = new JTable(constraintsModel);
		constraintsTable.getTableHeader().setReorderingAllowed(false);
		this.setLayout(new BorderLayout());
		this.add(new JScrollPane(constraintsTable), BorderLayout.CENTER);
		// Saving the morphology refreshes no other tab, so the classes are read again whenever
		// this tab is shown.
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				refresh();
			}
		});
	}

	/**
	 * Takes the classes from the lexicon's morphology again, as it may have changed.
	 */
	public void refresh() {
		morphologicalClasses = LexiconModel.getMorphologicalClasses();
		constraintsModel.fireTableDataChanged();
	}
}
