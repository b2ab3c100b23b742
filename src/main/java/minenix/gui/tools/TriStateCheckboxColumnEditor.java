package minenix.gui.tools;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * Check box editor for a column of three-valued flags such as a constituent's inflect status:
 * the table model makes the third value (punctuation) not editable and turns each edit into a
 * switch between the other two. One click ends the edit, so each click makes one setValueAt.
 */
public class TriStateCheckboxColumnEditor extends AbstractCellEditor implements TableCellEditor {

	private JCheckBox checkBox = new JCheckBox();

	public TriStateCheckboxColumnEditor() {
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		checkBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				stopCellEditing();
			}
		});
	}

	@Override
	public Object getCellEditorValue() {
		return Boolean.valueOf(checkBox.isSelected());
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
			int row, int column) {
		checkBox.setSelected(Boolean.TRUE.equals(value));
		checkBox.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return checkBox;
	}
}
