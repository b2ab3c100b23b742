/*
 * Reopens the graph assigned to the current entry in the graph editor, then updates the graph
 * comparison, the controller's graph representation and the graph panel with it; with no assigned
 * graph it returns before blocking the view.
 */
package minenix.gui.inflection.graphs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import ndosownww.grafy.MinenixGraphMainFrame;

import minenix.MinenixView;
import minenix.data.InflectionGraph;
import minenix.graphs.InflectionGraphComparison;
import minenix.model.MinenixController;

public class EditAssignedGraphAction extends AbstractAction {

  @Override
  public void actionPerformed(ActionEvent arg0) {

    InflectionGraph graph = MinenixController.getCurrentlyAssignedGraph();
    if (graph == null)
      return;

    MinenixView.singleton().blockEverything(true);

    MinenixGraphMainFrame.invokeEdit(graph, false, true, false);

    InflectionGraphComparison.updateWith(graph);
    MinenixController.resetGraphRepresentation(graph);
    GraphPanel.getInstance().refresh();


  }

}
