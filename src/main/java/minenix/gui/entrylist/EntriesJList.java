package minenix.gui.entrylist;

import java.util.ArrayList;

import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import minenix.MinenixView;
import minenix.data.LexiconEntry;
import minenix.model.MinenixController;

/**
 * The JList component which displays the list of the lexicon entries. Several entries may be
 * selected at once.
 */
public class EntriesJList extends JList<LexiconEntry> implements ListSelectionListener {

	@Override
	public void valueChanged(ListSelectionEvent e) {
		actUponSelection((ListSelectionModel) e.getSource());
	}

	/**
	 * Passes the selected entries, in ascending index order, to the controller and refreshes the
	 * workflow. Both happen only when the selection differs from the controller's: the workflow
	 * refresh filters and refreshes this list again, which ends here, so the check stops the
	 * recursion.
	 * 
	 * @param listSelectionModel - List selection model
	 */
	public void actUponSelection(ListSelectionModel listSelectionModel) {
		ArrayList<LexiconEntry> selectionOfEntries = new ArrayList<LexiconEntry>();

		if (!listSelectionModel.isSelectionEmpty()) {
			int minIndex = listSelectionModel.getMinSelectionIndex();
			int maxIndex = listSelectionModel.getMaxSelectionIndex();

			// Multiple interval selection can leave gaps between min and max.
			for (int i = minIndex; i <= maxIndex; i++) {
				if (listSelectionModel.isSelectedIndex(i))
					selectionOfEntries.add(getModel().getElementAt(i));
			}

			// While EntryListPanel is being built, the view holds no panel yet or the previous
			// one.
			if (MinenixView.singleton().entryListPanel != null)
				MinenixView.singleton().entryListPanel.deleteEntriesButton.setEnabled(true);
		}

		if (MinenixController.isDifferentSelection(selectionOfEntries)) {
			MinenixController.updateModel(selectionOfEntries);
			MinenixView.singleton().reconsiderWorkflow();
		}
	}

	/**
	 * Returns this list itself, so refresh can detach and reattach the exact listener registered
	 * in the constructor.
	 */
	public ListSelectionListener getModelListSelectionListener() {
		return this;
	}

	public EntriesJList() {
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		setModel(MinenixController.getListOfEntriesModel());

		getSelectionModel().addListSelectionListener(this);
	}
}
