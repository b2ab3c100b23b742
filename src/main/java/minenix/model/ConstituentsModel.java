/*
 * Table model that shows the constituents of one multi-word lexicon entry as rows, with six
 * columns: index, orthographic form, lemma, tag, whether the constituent is inflected, and whether
 * it is the head. A model built without an entry is empty, reports no rows and returns null
 * values. Only the inflect and head columns are editable. Edits change the Constituent objects in
 * the entry, store them through DatabaseManager and fire table change events.
 */
package minenix.model;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import minenix.data.Constituent;
import minenix.data.Constituent.InflectStatus;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.gui.inflection.graphs.GraphsJList;
import minenix.localisation.Localisation;

/**
 * Model tabeli. Reprezentuje informacje o składnikach jednego wyrażenia
 * wielowyrazowego.
 */
public class ConstituentsModel extends AbstractTableModel {
	private String[] columnNames = new String[] { "$", Localisation.getString("ConstituentsModel.1"), //$NON-NLS-1$ //$NON-NLS-2$
			Localisation.getString("ConstituentsModel.2"), //$NON-NLS-1$
			Localisation.getString("ConstituentsModel.3"), //$NON-NLS-1$
			Localisation.getString("ConstituentsModel.4"), //$NON-NLS-1$
			Localisation.getString("ConstituentsModelHead") }; //$NON-NLS-1$
	/**
	 * Must match the six entries of columnNames.
	 */
	private static final int columnCount = 6;
	private LexiconEntry constituency = null;
	/**
	 * True only after the no-argument constructor, where constituency stays null; getRowCount and
	 * getValueAt check it before touching the entry.
	 */
	private boolean isEmpty;

	public int getColumnCount() {
		return columnCount;
	}

	public int getRowCount() {
		return isEmpty ? 0 : constituency.getConstituents().size();
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// The class is taken from the value in row 0, so the Boolean columns 4 and 5 get Swing's
		// check box rendering; an empty model falls back to Object.
		if (getValueAt(0, columnIndex) == null)
			return Object.class;
		else
			return getValueAt(0, columnIndex).getClass();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isEmpty)
			return null;
		else {
			Constituent c = constituency.getConstituents().get(rowIndex);
			switch (columnIndex) {
			case 0:
				return c.getIndex();
			case 1:
				return c.getOrth();
			case 2:
				String lemma = c.getLemma();
				return (lemma != null) ? lemma : Localisation
						.getString("ConstituentsModel.5"); //$NON-NLS-1$
			case 3:
				String tag = c.getTag();
				// With no single tag chosen, a localised placeholder tells several candidate tags
				// apart from none; with exactly one candidate the null tag itself is returned.
				if (tag == null)
					if (c.getTags().size() > 1)
						return Localisation.getString("ConstituentsModel.6"); //$NON-NLS-1$
					else if (c.getTags().size() < 1)
						return Localisation.getString("ConstituentsModel.7"); //$NON-NLS-1$
				return tag;
			case 4: {
				InflectStatus status = c.shouldBeInflected();
				// Every read of this cell also refreshes the graphs list. Only INFLECT shows as
				// checked, so PUNCTUATION displays like DONT_INFLECT.
				GraphsJList.getInstance().refresh();
				if (status == InflectStatus.INFLECT)
					return true;
				else
					return false;
			}
			case 5: {
				return c.isHead();
			}
				default:
					return null;
			}
		}
	}

	public Constituent getConstituent(int rowIndex) {
		return constituency.getConstituents().get(rowIndex);
	}

	public ConstituentsModel(LexiconEntry constituency) {
		this.constituency = constituency;
		this.isEmpty = false;
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}

	public ConstituentsModel() {
		isEmpty = true;
	}

	public Constituent getElementAt(int index) {
		return constituency.getConstituents().get(index);
	}

	public void setValueAt(Object value, int row, int col) {
		Constituent constituent = constituency.getConstituents().get(row);
		if (col == 4) {
			// An edit toggles between INFLECT and DONT_INFLECT. Any other status except
			// PUNCTUATION is stored unchanged, while PUNCTUATION returns early without storing or
			// firing an event.
			InflectStatus status = constituent.shouldBeInflected();
			// PUNCTUATION nie powinno być tu możliwe, bo taka komórka nie jest edytowalna.
			switch (status) {
			case PUNCTUATION:
				System.err.println(Localisation.getString("ConstituentsModel.9")); //$NON-NLS-1$
				return;
			case INFLECT:
				status = InflectStatus.DONT_INFLECT;
				break;
			case DONT_INFLECT:
				status = InflectStatus.INFLECT;
				break;
			default:
				break;
			}
			constituent.setInflectStatus(status);
			DatabaseManager.getDB().store(constituent);
		}
		if (col == 5) {
			// Clearing every head before setting the new one keeps at most one head per entry; the
			// whole list is stored, and every row reported, because several rows may change.
			for (Constituent c : constituency.getConstituents()) {
				if(c.isHead())
					c.setHead(false);
			}
			constituent.setHead(true);
			DatabaseManager.getDB().store(constituency.getConstituents());
		}
		
		// A head change can touch any row, so for column 5 the event spans all rows, for example
		// rows 0 to 2 with three constituents; the inflect column reports only the edited row.
		fireTableChanged(new TableModelEvent(this, col == 5 ? 0 : row, col == 5 ? getRowCount() - 1 : row, col));
	}

	public boolean isCellEditable(int row, int col) {
		switch (col) {
		case 4: {
			// Punctuation constituents cannot have their inflect flag edited, which keeps the
			// PUNCTUATION branch of setValueAt out of normal table editing.
			if (constituency.getConstituents().get(row).shouldBeInflected() != InflectStatus.PUNCTUATION)
				return true;
			else
				return false;
		}
		case 5:
			return true;
		default:
			return false;
		}
	}
}
