/*
 * Shows the constituents of the current lexicon entry as a six-column table and turns its row
 * selection into panel state. The number of selected rows sets which buttons the owning
 * ConstituentsPanel enables, and a single selected row opens the tag list for that constituent.
 * refresh swaps in a new model for each entry, and edits call modelChanged afterwards to redraw
 * the table and reset the buttons.
 */
package minenix.gui.inflection.morphology;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;

import minenix.data.Constituent;
import minenix.data.EmbeddedEntryConstituent;
import minenix.data.LexiconEntry;
import minenix.gui.tools.TriStateCheckboxColumnEditor;
import minenix.localisation.Localisation;
import minenix.model.ConstituentsModel;
import minenix.model.MinenixController;

public class ConstituentsJTable extends JTable implements ListSelectionListener {

  /**
   * Stays null until the first refresh, so modelChanged must not run before an entry has been
   * loaded.
   */
  private ConstituentsModel model = null;
  private ConstituentsPanel constituentsPanel;
  private TableModelListener constituentsModelListener;
  /**
   * Set by setConstituentsModelListener; only models created by later refresh calls get the
   * listener attached.
   */
  private boolean listenToConstituentModel = false;

  public ConstituentsJTable(ConstituentsPanel constituentsPanel) {

    this.constituentsPanel = constituentsPanel;

    // An empty model is installed so the header setup below finds its six columns.
    setModel(new ConstituentsModel());

    getColumnModel().getColumn(0).setHeaderValue("$");

    getColumnModel().getColumn(1)
        .setHeaderValue(Localisation.getString("ConstituentsJTable.1"));
    getColumnModel().getColumn(2)
        .setHeaderValue(Localisation.getString("ConstituentsJTable.2"));
    getColumnModel().getColumn(3)
        .setHeaderValue(Localisation.getString("ConstituentsJTable.3"));
    getColumnModel().getColumn(4)
        .setHeaderValue(Localisation.getString("ConstituentsJTable.4"));
    getColumnModel().getColumn(4).setCellEditor(new TriStateCheckboxColumnEditor());
    getColumnModel().getColumn(5)
        .setHeaderValue(Localisation.getString("ConstituentsJTable.5"));

    // Selection is always one contiguous block of rows.
    setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    getSelectionModel().addListSelectionListener(this);

    getTableHeader().setReorderingAllowed(false);
    setColumnSelectionAllowed(false);
    setRowSelectionAllowed(true);

  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    // Ignore extra messages.
    if (e.getValueIsAdjusting())
      return;

    ListSelectionModel lsm = (ListSelectionModel) e.getSource();

    if (lsm.isSelectionEmpty()) {
      return;
    } else {
      int minIndex = lsm.getMinSelectionIndex();
      int maxIndex = lsm.getMaxSelectionIndex();
      // Counts the selected rows, e.g. rows 2 to 4 give 3, which updateButtons treats like 2. An
      // empty selection has already returned above without touching the buttons.
      int indexCount = 0;
      for (int i = minIndex; i <= maxIndex; i++) {
        if (lsm.isSelectedIndex(i)) {
          indexCount++;
        }
      }
      constituentsPanel.updateButtons(indexCount);
      // The tag list is shown only after updateButtons, because updateButtons hides it. A single
      // row shows that constituent with its row index, and a range keeps the list hidden.
      if (minIndex == maxIndex) {
        for (int i = minIndex; i <= maxIndex; i++) {
          if (lsm.isSelectedIndex(i)) {
            indexCount++;
            constituentsPanel.getTagsList().showTagsList(
                ((ConstituentsModel) this.getModel()).getElementAt(i), i);
            break;
          }
        }
      } else {
        constituentsPanel.getTagsList().hideTagsList();
      }
      repaint();
    }
  }


  public void refresh(LexiconEntry lexiconEntry) {

    // update
    model = new ConstituentsModel(lexiconEntry);
    if (listenToConstituentModel) model.addTableModelListener(constituentsModelListener);
    // setModel rebuilds the columns from the new model when auto-creation is on, as it is by
    // default, so the widths are set again on every refresh.
    setModel(model);
    getColumnModel().getColumn(0).setPreferredWidth(16);
    getColumnModel().getColumn(1).setPreferredWidth(40);
    getColumnModel().getColumn(2).setPreferredWidth(40);
    getColumnModel().getColumn(3).setMinWidth(75);
    getColumnModel().getColumn(4).setPreferredWidth(16);
    getColumnModel().getColumn(5).setPreferredWidth(16);
    this.setVisible(true);
  }

  public boolean canSelectedConstituentsBeEmbedded() {

    if (MinenixController.getCurrentLexiconEntry().getConstituents() == null)
      return false;

    if (getSelectedRowCount() == 0) {
      return false;
    }

    // every selected constituent needs a lemma
    int[] indexes = getSelectedRows();

    int constituentCount = MinenixController.getCurrentLexiconEntry().getConstituents().size();
    // getSelectedRows is ascending, so the loop stops at the first row past the constituent list
    // and checks only rows inside it. For example, with three constituents and rows 1 and 2
    // selected, a null lemma at row 2 gives false.
    for (int i = 0; i < indexes.length && indexes[i] < constituentCount; i++) {

      if (MinenixController.getCurrentLexiconEntry().getConstituents().get(indexes[i])
          .getLemma() == null)
        return false;
    }

    return true;
  }

  public boolean isSelectedConstituentEmbedded() {
    if (getSelectedRowCount() != 1)
      return false;

    if (MinenixController.getCurrentLexiconEntry().getConstituents() == null)
      return false;

    // The class must be exactly EmbeddedEntryConstituent; subclasses do not count.
    if (((ConstituentsModel) getModel()).getElementAt(this.getSelectedRow())
        .getClass() == EmbeddedEntryConstituent.class) return true;
    else
      return false;
  }

  public void setConstituentsModelListener(TableModelListener cml) {
    this.listenToConstituentModel = true;
    this.constituentsModelListener = cml;
  }

  public void modelChanged() {
    // On the empty selection this leaves, valueChanged returns early, so the buttons are reset
    // explicitly afterwards.
    clearSelection();
    model.fireTableChanged(null);
    constituentsPanel.updateButtons(0);
  }
}
