package minenix.gui.inflection.morphology;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import minenix.MinenixView;
import minenix.data.Constituent;
import minenix.data.EmbeddedEntryConstituent;
import minenix.model.ConstituentsModel;
import minenix.model.filters.Filters;

/**
 * Shows the entry of the selected embedded constituent alone in the entry list and selects it,
 * which makes it the current entry.
 */
public class ShowEmbeddedCompoundAction extends AbstractAction {

  private ConstituentsJTable constituentsTable;

  public ShowEmbeddedCompoundAction(ConstituentsJTable constituentsTable) {
    this.constituentsTable = constituentsTable;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (constituentsTable.getSelectedRowCount() != 1)
      return;

    Constituent constituent =
        ((ConstituentsModel) constituentsTable.getModel()).getElementAt(constituentsTable.getSelectedRow());
    // Exact class match, as the table uses to enable the button.
    if (constituent.getClass() != EmbeddedEntryConstituent.class)
      return;
    EmbeddedEntryConstituent embedded = (EmbeddedEntryConstituent) constituent;
    // A link to an entry that was not loaded is null, and there is nothing to show.
    if (embedded.getEmbeddedLexiconEntry() == null)
      return;

    Filters.getInstance().getEntriesSpecialFilter().activate(embedded);
    MinenixView.singleton().entryListPanel.filterAndRefresh();
    MinenixView.singleton().entryListPanel.select(embedded.getEmbeddedLexiconEntry());
  }
}
