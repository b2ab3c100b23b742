package minenix.gui.inflection.graphs;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

import minenix.data.InflectionGraph;
import minenix.model.ListOfGraphsModel;
import minenix.model.MinenixController;

/**
 * The list of inflection graphs, thinned by GraphFilter for the current entry. The class is a
 * singleton; its model, the controller's graphs model, is kept across lexicons.
 */
@SuppressWarnings("serial")
public class GraphsJList extends JList<InflectionGraph> {

  private static GraphsJList instance = null;

  /**
   * Built on first use, which must come after a lexicon has been opened.
   */
  public static GraphsJList getInstance() {
    if (instance == null)
      instance = new GraphsJList();
    return instance;
  }

  private GraphsJList() {
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setModel(MinenixController.getListOfGraphsModel());
    setCellRenderer(new GraphsListCellRenderer());
  }

  /**
   * Filters the list again and selects the given graph if it is shown; otherwise the selection
   * is cleared. Only the list changes: the entries keep their graphs.
   */
  public void refresh(InflectionGraph graph) {
    ListOfGraphsModel model = (ListOfGraphsModel) getModel();
    model.filterGraphsList();
    int index = graph == null ? -1 : model.getElementIndex(graph);
    if (index < 0) {
      clearSelection();
    } else {
      setSelectedIndex(index);
      ensureIndexIsVisible(index);
    }
  }

  /**
   * Filters the list again and keeps the selected graph if it is still shown. Also run each time
   * a constituent's inflect flag is read, since level 2 of the filter depends on those flags.
   */
  public void refresh() {
    refresh(getSelectedValue());
  }
}
