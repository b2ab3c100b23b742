package minenix.gui.lexeme;

import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import minenix.MinenixView;
import minenix.data.LexemeInflectionGraphSet;
import minenix.model.MinenixController;
import minenix.model.lexeme.InflectionGraphSetsModel;

/**
 * This list shows the available inflection graph sets associated with the
 * current lexeme.
 * 
 *
 */
public class InflectionGraphSetJList extends JList<LexemeInflectionGraphSet> implements ListSelectionListener {
	/**
	 * Every selection event, including adjusting ones and clearing, is passed to the model. A
	 * cleared list passes index -1.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		((InflectionGraphSetsModel) getModel())
				.setSelectedItem(getSelectedIndex());
		MinenixView.singleton().lexemeDescriptionPanel
				.refreshGraphSets(false);
	}

	/**
	 * Creates the list on the graph sets model of the controller.
	 */
	public InflectionGraphSetJList() {
		super();
		InflectionGraphSetsModel model = MinenixController
				.getListOfGraphSetsModel();
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.setModel(model);
		this.getSelectionModel().addListSelectionListener(this);
		this.setCellRenderer(new LexemeInflectionGraphSetListCellRenderer());
	}

	/**
	 * This method filters the graph sets list and selects the given graph set
	 * if it is in the filtered list; otherwise the selection is cleared.
	 * @param graphSet 
	 */
	public void refresh(LexemeInflectionGraphSet graphSet) {
		((InflectionGraphSetsModel) getModel()).filterGraphSetsList();
		// A null graph set, or one the filter removed, clears the selection instead of selecting a
		// hidden item.
		if (graphSet == null || !((InflectionGraphSetsModel) getModel()).getCurrentGraphSetsList().contains(graphSet)) {
			clearSelection();
		}
		else {
			((InflectionGraphSetsModel) getModel()).setSelectedItem(graphSet);
			this.setSelectedIndex(((InflectionGraphSetsModel) getModel()).getElementIndex(graphSet));
			this.ensureIndexIsVisible(((InflectionGraphSetsModel) getModel()).getElementIndex(graphSet));
		}
	}

	public void refresh() {
    // This reapplies the filter and keeps the model's selected graph set if it is still in the
    // filtered list.
    refresh(getSelectedItem());
  }

	/**
	 * This method returns the selected inflection graph set.
	 */
	public LexemeInflectionGraphSet getSelectedItem() {
		LexemeInflectionGraphSet graph = (LexemeInflectionGraphSet) ((InflectionGraphSetsModel) getModel())
				.getSelectedItem();
		return graph;
	}

}
