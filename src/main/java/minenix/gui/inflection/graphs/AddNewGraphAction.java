/*
 * Handles the add-new-graph command: it builds a draft graph shaped by the current lexicon entry
 * and opens it in the graph editor. Afterwards it passes the graph to the graph comparison, then
 * the controller's graph representation, then the graph panel, in that order.
 */
package minenix.gui.inflection.graphs;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

import ndosownww.grafy.MinenixGraphMainFrame;

import minenix.MinenixErrorHandler;
import minenix.MinenixView;
import minenix.data.InflectionGraph;
import minenix.data.LexiconEntry;
import minenix.graphs.InflectionGraphComparison;
import minenix.managers.EntryManager;
import minenix.managers.InflectionGraphManager;
import minenix.model.MinenixController;

/**
 * Add new graph clicked. Creates a prototype inflection graph for the current entry and opens it
 * for editing.
 * 
 */
public class AddNewGraphAction extends AbstractAction {

  private InflectionGraph createPrototypeGraph() throws IOException {

    InflectionGraph draftGraph = new InflectionGraph("nowy-graf");

    // A file left under the fixed draft name is removed before the new prototype content is set.
    if (InflectionGraphManager.getFile(draftGraph).exists()) {
      InflectionGraphManager.getFile(draftGraph).delete();
    }

    LexiconEntry lexiconEntry = MinenixController.getCurrentLexiconEntry();
    // One box per constituent: an entry with three constituents gets a three-box prototype, which
    // is also given the entry's morphological class and head constituent.
    int howManyBoxes = lexiconEntry.getConstituents().size();
    draftGraph.setContent(InflectionGraphManager.createPrototypeGraphContent(howManyBoxes,
        lexiconEntry.getMorphologicalClass(), EntryManager.determineHeadConstituent(lexiconEntry)));


    InflectionGraphManager.prepareGraph(draftGraph);

    return draftGraph;

  }

  @Override
  public void actionPerformed(ActionEvent evt) {

    // The view is blocked before editing; only the catch below lifts the block, after an exception
    // from building, editing or refreshing, which it then logs.
    MinenixView.singleton().blockEverything(true);
    try {

      InflectionGraph draftGraph = createPrototypeGraph();

      MinenixGraphMainFrame.invokeEdit(draftGraph, true, false, false);

      InflectionGraphComparison.updateWith(draftGraph);
      MinenixController.resetGraphRepresentation(draftGraph);
      GraphPanel.getInstance().refresh();

    } catch (Exception e) {
      MinenixView.singleton().blockEverything(false);
      MinenixErrorHandler.log(e);
    }
  }

}
