/*
 * Stacks the constituents panel above the shared graph panel and keeps them in step: refresh first
 * resets the constituents of the current entry and then redraws the graphs, and
 * showConstituentsPanel hides or shows the upper part without touching the graph panel.
 */
package minenix.gui.inflection;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import minenix.gui.inflection.graphs.GraphPanel;
import minenix.gui.inflection.morphology.ConstituentsPanel;
import minenix.localisation.Localisation;

@SuppressWarnings("serial")
public class InflectionDescriptionPanel extends JPanel {

  private ConstituentsPanel constituentsPanel;

  /**
   * Taken from GraphPanel.getInstance(), the object the graph actions in this package also
   * refresh, so the titled border set below goes on that shared component.
   */
  private GraphPanel graphPanel = GraphPanel.getInstance();

  public InflectionDescriptionPanel() {

    graphPanel.setBorder(BorderFactory
        .createTitledBorder(Localisation.getString("InflectionDescriptionPanel.0")));

    constituentsPanel = new ConstituentsPanel();

    GroupLayout inflectionDescriptionPanelLayout = new GroupLayout(this);
    this.setLayout(inflectionDescriptionPanelLayout);
    inflectionDescriptionPanelLayout.setHorizontalGroup(inflectionDescriptionPanelLayout
        .createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(graphPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
            Short.MAX_VALUE)
        .addComponent(constituentsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
            Short.MAX_VALUE));
    // Vertically the constituents panel is held at its preferred height and the graph panel takes
    // all remaining space; horizontally both stretch to the full width.
    inflectionDescriptionPanelLayout.setVerticalGroup(inflectionDescriptionPanelLayout
        .createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
            inflectionDescriptionPanelLayout.createSequentialGroup()
                .addComponent(constituentsPanel, GroupLayout.PREFERRED_SIZE,
                    GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(graphPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                    Short.MAX_VALUE)));
  }

  public void refresh() {
    constituentsPanel.resetConstituents();
    graphPanel.refresh();
  }

  public void showConstituentsPanel(boolean show) {
    constituentsPanel.setVisible(show);
  }
}
