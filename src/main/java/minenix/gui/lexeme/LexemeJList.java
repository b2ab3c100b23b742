package minenix.gui.lexeme;

import java.util.ArrayList;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

import minenix.MinenixView;
import minenix.data.Lexeme;
import minenix.gui.tools.SearchableJList;
import minenix.model.MinenixController;
import minenix.model.filters.Filters;
import minenix.model.lexeme.ListOfLexemesModel;

/**
 * 
 * The JList component which displays the list of the lexemes.
 *
 */
public class LexemeJList extends SearchableJList<Lexeme> implements ListSelectionListener {
	
	/**
	 * Also called for every intermediate event while a selection is being dragged, so
	 * actUponSelection runs each time.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		ListSelectionModel lsm = (ListSelectionModel) e.getSource();
		
		actUponSelection(lsm);
	}
	
	/**
	 * 
	 * This method is the part of the method valueChanged which actually does something significant
	 * with the selected items in the list. One of the reasons for keeping it in a separate 
	 * method is that it can be accessed directly without triggering an artificial ListSelectionEvent.
	 * 
	 * @param listSelectionModel - List selection model
	 */
	public void actUponSelection(ListSelectionModel listSelectionModel) {

		//Find out which indexes are selected.
		ArrayList<Lexeme> selectionOfLexemes = new ArrayList<Lexeme>();

		// The delete button is only ever enabled here, never disabled.
		if (!listSelectionModel.isSelectionEmpty()) {
			int minIndex = listSelectionModel.getMinSelectionIndex();
			int maxIndex = listSelectionModel.getMaxSelectionIndex();

			// Multiple interval selection can leave gaps between min and max, so each index is
			// checked; the result is in ascending index order.
			for (int i = minIndex; i <= maxIndex; i++) {
				if (listSelectionModel.isSelectedIndex(i)) {

					Lexeme l = getModel().getElementAt(i);
					selectionOfLexemes.add(l);
				}
			}

			MinenixView.singleton().lexemeListPanel.deleteLexemesButton.setEnabled(true);
		}

		// Pass on the information to the Controller, which will pass it on to the Model.
		MinenixController.updateModel(selectionOfLexemes);
		
		// Only the first, lowest-index lexeme drives the special entries filter.
		if (!selectionOfLexemes.isEmpty())
			Filters.getInstance().getEntriesSpecialFilter().activate(selectionOfLexemes.get(0));
		
		// Refresh the other UI components after re-selecting a lexeme in this list for example.
		// That hides this list for a moment, which takes the keyboard focus away; a list that had
		// it gets it back, so that typing and the arrow keys go on working in it.
		boolean focused = isFocusOwner();
		MinenixView.singleton().reconsiderWorkflow();
		if (focused)
			requestFocusInWindow();
	}
	
	/**
	 * Returns this list itself, so refresh can detach and reattach the exact listener registered
	 * in the constructor.
	 */
	public ListSelectionListener getModelListSelectionListener() {
		return this;
	}
	
	public LexemeJList() {
		ListOfLexemesModel listOfLexemesModel = MinenixController.getListOfLexemesModel();
		
		// Allows gaps in the selection, which actUponSelection must handle.
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		setModel(listOfLexemesModel);

		ListSelectionModel listSelectionModel = getSelectionModel();

		listSelectionModel.addListSelectionListener(this);
		setCellRenderer(new LexemesListCellRenderer());
	}
	
	/**
	 * 
	 * Finds the next match for the given infix starting at a specific index. Backward searches
	 * use the default JList lookup.
	 * 
	 */
	@Override
	public int getAdvancedNextMatch(String infix, int startIndex, Position.Bias bias) {
		
		if (bias == Position.Bias.Backward) {
			return getNextMatch(infix, startIndex, bias);
		}
		else {
			return MinenixController.getListOfLexemesModel().findByInfixFrom(infix, startIndex);
		}
	}
}
