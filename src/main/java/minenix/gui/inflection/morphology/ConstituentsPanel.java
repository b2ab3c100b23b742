/*
 * Hosts the constituents table, a tag list beside it and a row of action buttons below, and keeps
 * the buttons in step with the table's selection. Each button is filed into buckets for 0, 1 and
 * 2-or-more selected rows. updateButtons enables the buttons in the bucket for the current count,
 * then sets the embed and show-embedded buttons from the table's own checks. resetConstituents
 * loads an entry into the table.
 */
package minenix.gui.inflection.morphology;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

import minenix.data.Constituent;
import minenix.data.LexiconEntry;
import minenix.gui.tools.LocalisedComponents;
import minenix.localisation.Localisation;
import minenix.model.ConstituentsModel;
import minenix.model.MinenixController;

@SuppressWarnings("serial")
public class ConstituentsPanel extends JPanel {

  private TagsListScrollPane tagsListScrollPane;
  private JPanel tagsScrollListPanel;
  private ConstituentsJTable constituentsJTable;
  /**
   * Three button lists indexed by selected-row count, with index 2 standing for two or more; a
   * button sits in every list between its minimum and maximum.
   */
  private ArrayList<ArrayList<JButton>> buttons;

  /**
   * Built lazily on the first call. The constructor calls it after creating the table, which the
   * tag list needs, and before building the layout, which adds tagsScrollListPanel.
   */
  public TagsListScrollPane getTagsList() {
    if (tagsListScrollPane == null) {
      tagsScrollListPanel = new JPanel();
      JLabel selectTagLabel = new JLabel();
      tagsListScrollPane = new TagsListScrollPane(selectTagLabel, constituentsJTable);
      selectTagLabel.setText(Localisation.getString("ConstituentsPanel.1"));
      tagsScrollListPanel.setLayout(new BoxLayout(tagsScrollListPanel, BoxLayout.Y_AXIS));
      tagsScrollListPanel.add(selectTagLabel);
      tagsScrollListPanel.add(tagsListScrollPane);
    }
    return tagsListScrollPane;
  }



  public void resetConstituents() {
    // With several entries selected the table is hidden instead of loaded; refresh makes it
    // visible again once a single entry is loaded.
    if (MinenixController.currentEntriesMultiple()) {
      constituentsJTable.setVisible(false);
    } else
      resetConstituents(MinenixController.getCurrentLexiconEntry());
  }

  public void resetConstituents(LexiconEntry lexiconEntry) {

    // Compares by reference, so the controller is only switched when a different entry object is
    // passed.
    if (MinenixController.getCurrentLexiconEntry() != lexiconEntry)
      MinenixController.setCurrentEntry(lexiconEntry);

    // The table keeps its previous model when the analysis returns false; the buttons are reset
    // and the tag list hidden in either case.
    if (MinenixController.analyseLexiconEntryMorphologically(lexiconEntry)) {
      constituentsJTable.refresh(lexiconEntry);
    }
    updateButtons(0);
    tagsListScrollPane.hideTagsList();
  }

  public ConstituentsPanel() {

    setBorder(BorderFactory.createTitledBorder(Localisation.getString("ConstituentsPanel.0")));

    constituentsJTable = new ConstituentsJTable(this);

    JScrollPane constituentsScrollPane = new JScrollPane();
    constituentsScrollPane.setViewportView(constituentsJTable);

    getTagsList();

    JPanel buttonPanel = getButtonPanel();

    GroupLayout constituentsPanelLayout = new GroupLayout(this);
    this.setLayout(constituentsPanelLayout);
    constituentsPanelLayout.setHorizontalGroup(constituentsPanelLayout
        .createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
            constituentsPanelLayout
                .createSequentialGroup()
                .addContainerGap()
                .addGroup(
                    constituentsPanelLayout
                        .createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(buttonPanel, GroupLayout.Alignment.LEADING,
                            GroupLayout.DEFAULT_SIZE,
                            GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(
                            GroupLayout.Alignment.LEADING,
                            constituentsPanelLayout
                                .createSequentialGroup()
                                .addComponent(constituentsScrollPane,
                                    GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                                    GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(tagsScrollListPanel))).addContainerGap()));
    // Table and tag panel share a row with a preferred height of 180. The tag panel may grow
    // taller, while the table is capped at its preferred height; the buttons sit beneath at their
    // preferred height.
    constituentsPanelLayout.setVerticalGroup(constituentsPanelLayout
        .createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
            constituentsPanelLayout
                .createSequentialGroup()
                .addContainerGap()
                .addGroup(
                    constituentsPanelLayout
                        .createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(tagsScrollListPanel, GroupLayout.DEFAULT_SIZE, 180,
                            Short.MAX_VALUE)
                        .addComponent(constituentsScrollPane, GroupLayout.DEFAULT_SIZE, 180,
                            GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                    GroupLayout.PREFERRED_SIZE)));

  }

  /**
   * Creates the panel holding the constituent action buttons.
   */
  private JPanel getButtonPanel() {

    // Buckets 0, 1 and 2, created before any button is registered into them.
    buttons = new ArrayList<ArrayList<JButton>>(3);
    for (int i = 0; i <= 2; i++)
      buttons.add(new ArrayList<JButton>());

    // insert constituent
    createConstituentsActionButton("ConstituentsPanel.3",
        new InsertConstituentAction(this, constituentsJTable), 0, 2);

    createConstituentsActionButton("ConstituentsPanel.6",
        new AbstractAction() {
          @Override
          public void actionPerformed(ActionEvent e) {
            if (constituentsJTable.getSelectedRowCount() == 1) {
              Constituent constituent = ((ConstituentsModel) constituentsJTable.getModel())
                  .getElementAt(constituentsJTable.getSelectedRow());
              EditConstituentDialog.display(constituent, constituentsJTable);
            }
          }
        }, 1, 1);

    createConstituentsActionButton("ConstituentsPanel.7",
        new ReanalyseConstituentAction(constituentsJTable), 1, 2);

    createConstituentsActionButton("ConstituentsPanel.5",
        new DeleteConstituentsAction(constituentsJTable), 1, 2);

    // Ranges of -1 to -1 put the embed and show-embedded buttons in no bucket, so updateButtons
    // first disables them and then enables them from the table's checks.
    embedSubcompoundButton =
        createConstituentsActionButton("ConstituentsPanel.2", new EmbedSubcompoundAction(
            constituentsJTable), -1, -1);

    embedSubcompoundButton.setToolTipText(Localisation.getString("EmbedSubcompoundTooltip"));

    showEmbeddedButton =
        createConstituentsActionButton("ShowEmbeddedCompoundButton", new ShowEmbeddedCompoundAction(
            constituentsJTable), -1, -1);

    JPanel buttonPanel = new JPanel();
    for (JButton button : allButtons)
      buttonPanel.add(button);

    return buttonPanel;
  }

  /**
   * Initialised with the field declarations, which run before the constructor body calls
   * getButtonPanel, so the list is ready to collect buttons.
   */
  private ArrayList<JButton> allButtons = new ArrayList<JButton>();
  private JButton embedSubcompoundButton;
  private JButton showEmbeddedButton;

  /**
   * Registers the button in allButtons and in each bucket i with min ≤ i ≤ max; e.g. min 1 and max
   * 2 file it in buckets 1 and 2.
   */
  private JButton createConstituentsActionButton(String buttonTextKey, AbstractAction action,
      int constituents_min, int constituents_max) {

    JButton constituentsActionButton = LocalisedComponents.createButton(buttonTextKey, action);
    allButtons.add(constituentsActionButton);
    for (int i = 0; i <= 2; i++) {
      if (constituents_min <= i && i <= constituents_max)
        buttons.get(i).add(constituentsActionButton);
    }

    return constituentsActionButton;

  }

  /**
   * Enables the buttons that apply to the given number of selected constituents.
   * 
   * @param numberOfConstituentsSelected
   */
  public void updateButtons(int numberOfConstituentsSelected) {

    // constituentsSelected = 3..inf -> 2
    numberOfConstituentsSelected = numberOfConstituentsSelected > 2 ? 2 : numberOfConstituentsSelected;
    if (buttons != null)
      for (JButton button : allButtons) {
        button.setEnabled(buttons.get(numberOfConstituentsSelected).contains(button));
      }

    // Embedding takes two or more selected rows that all have a lemma.
    embedSubcompoundButton.setEnabled(numberOfConstituentsSelected == 2
        && constituentsJTable.canSelectedConstituentsBeEmbedded());
    // Enabled only for a single selected row holding an embedded constituent, whatever the bucket
    // says.
    showEmbeddedButton.setEnabled(constituentsJTable.isSelectedConstituentEmbedded());

    // Callers that want the tag list, such as the table's selection handler, must show it after
    // this call.
    this.tagsListScrollPane.hideTagsList();


  }

  public ConstituentsJTable getConstituentsTable() {
    return this.constituentsJTable;
  }

}
