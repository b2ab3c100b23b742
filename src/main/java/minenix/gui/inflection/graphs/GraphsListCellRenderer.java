/*
 * One panel serves as the renderer for every row of a graph list. Each call recolours it for the
 * row's selection state and shows a warning icon when the graph's transductions are incomplete for
 * the current morphological class. It then fills the extra-info label according to the graph
 * panel's mode flags. The row height is measured once in the constructor, and getPreferredSize
 * combines it with the current label widths, so the size reflects whichever row was configured
 * last.
 */
package minenix.gui.inflection.graphs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import minenix.MinenixConfig;
import minenix.data.InflectionGraph;
import minenix.graphs.AutoAssignInflectionGraphs;
import minenix.graphs.InflectionGraphComparison;
import minenix.localisation.Localisation;
import minenix.managers.InflectionGraphManager;
import minenix.model.MinenixController;

/**
 * GraphsListCellRenderer receives an inflection graph and shows extra info next to it: the number
 * of similar graphs, the auto-assignment score or an example entry.
 * 
 * 
 * JPanel
 *    JLabel icon
 *    JLabel graph name
 *    JLabel extra info
 */

@SuppressWarnings("serial")
public class GraphsListCellRenderer extends JPanel implements ListCellRenderer<InflectionGraph> {

  private JLabel extraInfoLabel;
  private JLabel graphLabel;
  private JLabel iconLabel;


  /**
   * Taller of the two labels' preferred heights at construction; used as the height of every row.
   */
  private int cellHeight;

  /**
   * Pixel gap between name and extra info, used both for the rigid spacer and in the preferred
   * width sum.
   */
  private static final int gap = 5;
  private Icon errorIcon;

  @Override
  public Component getListCellRendererComponent(JList<? extends InflectionGraph> list,
      InflectionGraph graph, int index, boolean isSelected, boolean cellHasFocus) {


    // inflection graph received
    String text = graph.getName();

    // #Orientation
    this.setComponentOrientation(list.getComponentOrientation());


    Color background;
    Color foreground;

    // checking selection
    if (isSelected) {

      background = list.getSelectionBackground();
      foreground = list.getSelectionForeground();

    } else {

      background = list.getBackground();
      foreground = list.getForeground();

    }

    setBackground(background);
    setForeground(foreground);
    setToolTipText(text);

    Color labelForeground;

    // Extra info is drawn red on a selected row and blue otherwise, while the name follows the
    // list's selection colours.
    if (isSelected) {

      labelForeground = Color.RED;

    } else {

      labelForeground = Color.BLUE;

    }

    boolean incompleteTransductions = !InflectionGraphManager.areTransductionsComplete(graph,
        MinenixController.getCurrentMorphologicalClass());

    this.iconLabel.setVisible(incompleteTransductions);

    // This replaces the name tooltip set above: a row carries the localised warning tooltip when
    // transductions are incomplete and none otherwise.
    this.setToolTipText(incompleteTransductions
        ? Localisation.getString("IncompleteTransductionsTooltip") : null);

    extraInfoLabel.setForeground(labelForeground);

    // Group mode shows the count of similar graphs, e.g. 4, a space, the localised plural word and
    // a full stop. Prediction mode shows the score string, but only when debugging is on.
    // Otherwise it shows an entry using the graph, or nothing when none is found.
    if (GraphPanel.getInstance().comparedGraphsGroupMode) {

      extraInfoLabel
          .setText(
              InflectionGraphComparison.getGraphsSimilarTo(graph).size() + " "
                  + Localisation.getString("GraphsPlural") + '.');
    } else {
      if (GraphPanel.getInstance().showingAutoassignmentPredictionsMode
          && MinenixConfig.isDebugging()) {
        extraInfoLabel.setText(AutoAssignInflectionGraphs.getGraphScoreString(graph));
      } else {

        String example = MinenixController.getListOfEntriesModel().findEntryStringByGraph(graph);
        extraInfoLabel.setText(example == null ? "" : example);
      }
    }

    extraInfoLabel.setBackground(this.getBackground());

    // checking if the graph name is not null
    graphLabel.setText(text == null ? "" : text);
    graphLabel.setForeground(this.getForeground());

    graphLabel.setBackground(this.getBackground());

    return this;
  }



  @Override
  public Dimension getPreferredSize() {

    // Width is name plus gap plus extra info, e.g. 80 + 5 + 120 = 205; the icon label's width is
    // not counted.
    int nameWidth = graphLabel.getPreferredSize().width;
    int extraInfoWidth = extraInfoLabel.getPreferredSize().width;

    int width = nameWidth + gap + extraInfoWidth;

    return new Dimension(width, cellHeight);
  }

  private ImageIcon loadIcon(String name) {
    // Looked up at the classpath root; a missing resource gives null, and the label then shows no
    // image.
    URL imageURL = getClass().getResource("/" + name);

    if (imageURL != null) { // image found
      return new ImageIcon(imageURL);
    } else { // no image found
      return null;
    }
  }

  public GraphsListCellRenderer() {

    BoxLayout layout = new BoxLayout(this, BoxLayout.LINE_AXIS);

    setLayout(layout);

    extraInfoLabel = new JLabel("");
    // Placeholder text gives the name label a real text height when cellHeight is measured below.
    graphLabel = new JLabel("entry");

    int exampleEntryLabelHeight = extraInfoLabel.getPreferredSize().height;
    int graphLabelHeight = graphLabel.getPreferredSize().height;

    if (exampleEntryLabelHeight > graphLabelHeight)
      cellHeight = exampleEntryLabelHeight;
    else
      cellHeight = graphLabelHeight;



    errorIcon = loadIcon("NO_icon.png");
    iconLabel = new JLabel(errorIcon);
    iconLabel.setIcon(errorIcon);

    add(iconLabel);
    add(graphLabel);
    add(Box.createRigidArea(new Dimension(gap, 0)));
    add(extraInfoLabel);
  }


}
