package minenix.gui.inflection.graphs;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import minenix.MinenixMessage;
import minenix.MinenixView;
import minenix.data.InflectionGraph;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.graphs.AutoAssignInflectionGraphs;
import minenix.graphs.GraphFilter;
import minenix.graphs.tools.GraphPreview;
import minenix.gui.tools.LocalisedComponents;
import minenix.localisation.Localisation;
import minenix.model.MinenixController;
import minenix.model.filters.Filters;

/**
 * The graphs of the Flexeme step: the list of graphs, a preview of the selected one, and buttons
 * to assign it to the selected entries, to create a graph for the entry or edit its graph in the
 * graph editor, to take the next auto-assignment candidate, and to list the entries using the
 * selected graph. The class is a singleton, built on first use after a lexicon has been opened,
 * and kept across lexicons.
 */
@SuppressWarnings("serial")
public class GraphPanel extends JPanel {

  private static GraphPanel instance = null;

  /**
   * When true, the list shows next to each graph the number of graphs similar to it.
   */
  public boolean comparedGraphsGroupMode = false;

  /**
   * When true, the list shows each graph's auto-assignment score (in debugging mode only). Set
   * when candidates have been scored for the current entry, and only while the list is thinned
   * to graphs of the entry's size, which are the scored ones; cleared when the entry changes.
   */
  public boolean showingAutoassignmentPredictionsMode = false;

  /**
   * The entry whose candidates were scored last.
   */
  private LexiconEntry predictionEntry = null;

  private GraphsJList graphsJList;
  private ListSelectionListener previewFollower;
  private GraphPreview graphPreview;
  private JButton assignButton;
  private JButton newGraphButton;
  private JButton editGraphButton;
  private JButton nextCandidateButton;
  private JButton showEntriesButton;

  public static GraphPanel getInstance() {
    if (instance == null)
      instance = new GraphPanel();
    return instance;
  }

  /**
   * Drops the panel, whose texts are in the language it was built in, so that the next
   * getInstance() builds it anew. The dropped panel stops following the shared list of graphs.
   */
  public static void dropInstance() {
    if (instance != null)
      instance.graphsJList.removeListSelectionListener(instance.previewFollower);
    instance = null;
  }

  private GraphPanel() {
    graphsJList = GraphsJList.getInstance();
    graphPreview = new GraphPreview();

    // The preview follows the selection, whether the user or refresh makes it.
    previewFollower = new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting())
          showSelectedGraph();
      }
    };
    graphsJList.addListSelectionListener(previewFollower);

    assignButton = LocalisedComponents.createButton("GraphPanel.0", new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        assignSelectedGraph();
      }
    });
    newGraphButton = LocalisedComponents.createButton("GraphPanel.1", new AddNewGraphAction());
    editGraphButton = LocalisedComponents.createButton("GraphPanel.2", new EditAssignedGraphAction());
    nextCandidateButton = LocalisedComponents.createButton("GraphPanel.3", new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        assignNextCandidate();
      }
    });
    showEntriesButton = LocalisedComponents.createButton("GraphPanel.4", new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        Filters.getInstance().getEntriesSpecialFilter().activate(graphsJList.getSelectedValue());
        MinenixView.singleton().entryListPanel.filterAndRefresh();
      }
    });
    final JCheckBox groupCheckBox = new JCheckBox(Localisation.getString("GraphPanel.5"), comparedGraphsGroupMode);
    groupCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        comparedGraphsGroupMode = groupCheckBox.isSelected();
        graphsJList.repaint();
      }
    });

    // Two rows of three, so the panel stays narrow enough for the window in either language.
    JPanel buttonPanel = new JPanel(new GridLayout(0, 3, 5, 5));
    buttonPanel.add(assignButton);
    buttonPanel.add(newGraphButton);
    buttonPanel.add(editGraphButton);
    buttonPanel.add(nextCandidateButton);
    buttonPanel.add(showEntriesButton);
    buttonPanel.add(groupCheckBox);

    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(graphsJList),
        new JScrollPane(graphPreview));
    splitPane.setDividerLocation(250);

    setLayout(new BorderLayout());
    add(splitPane, BorderLayout.CENTER);
    add(buttonPanel, BorderLayout.SOUTH);

    updateButtons();
  }

  /**
   * Selects the graph assigned to the selected entries in the freshly filtered list, shows it
   * afresh (an edit or undo may have changed the graph that stays selected) and sets the buttons.
   */
  public void refresh() {
    if (MinenixController.currentEntriesMultiple()
        || MinenixController.getCurrentLexiconEntry() != predictionEntry)
      showingAutoassignmentPredictionsMode = false;
    graphsJList.refresh(MinenixController.getCurrentlyAssignedGraph());
    showSelectedGraph();
  }

  private void showSelectedGraph() {
    graphPreview.setGraph(graphsJList.getSelectedValue());
    updateButtons();
  }

  /**
   * Creating a graph and taking candidates need one entry, with its constituents.
   */
  private void updateButtons() {
    boolean graphSelected = graphsJList.getSelectedValue() != null;
    boolean singleEntry = MinenixController.isEntrySelected()
        && !MinenixController.currentEntriesMultiple()
        && MinenixController.getCurrentLexiconEntry().hasConstituents();
    assignButton.setEnabled(graphSelected && MinenixController.isEntrySelected());
    newGraphButton.setEnabled(singleEntry);
    editGraphButton.setEnabled(MinenixController.getCurrentlyAssignedGraph() != null);
    nextCandidateButton.setEnabled(singleEntry);
    showEntriesButton.setEnabled(graphSelected);
  }

  /**
   * Gives the selected graph to every selected entry. Not undoable.
   */
  private void assignSelectedGraph() {
    InflectionGraph graph = graphsJList.getSelectedValue();
    for (LexiconEntry lexiconEntry : MinenixController.getCurrentListOfLexiconEntries()) {
      lexiconEntry.setInflectionGraph(graph);
      DatabaseManager.getDB().store(lexiconEntry);
    }
    refresh();
  }

  /**
   * Gives the entry the candidate ranked after its present graph (the best one when its graph
   * was not among the candidates), so repeated clicks go down the ranking. Not undoable.
   */
  private void assignNextCandidate() {
    LexiconEntry lexiconEntry = MinenixController.getCurrentLexiconEntry();
    InflectionGraph candidate = AutoAssignInflectionGraphs.assignInflectionGraphTo(lexiconEntry, true);
    if (candidate == null) {
      MinenixMessage.message("GraphPanel.6");
      return;
    }
    lexiconEntry.setInflectionGraph(candidate);
    DatabaseManager.getDB().store(lexiconEntry);
    predictionEntry = lexiconEntry;
    showingAutoassignmentPredictionsMode = !GraphFilter.graphFilteringLevelEqual(0);
    refresh();
  }
}
