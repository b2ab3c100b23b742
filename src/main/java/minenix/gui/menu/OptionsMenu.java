/*
 * Builds the Options submenu: two checkbox toggles, for path generation and preview resizing, plus
 * a radio submenu for the graph filtering level. Each filtering item captures its level; choosing
 * one sets that level in GraphFilter and in the session while a wait cursor is shown. The button
 * model of each level is stored in a map, so refresh can select the item that matches the
 * session's level after the session changes outside this menu.
 */
package minenix.gui.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

import minenix.MinenixConfig;
import minenix.MinenixSession;
import minenix.MinenixView;
import minenix.graphs.GraphFilter;
import minenix.graphs.tools.GraphPreview;
import minenix.gui.tools.CursorManager;
import minenix.gui.tools.LocalisedComponents;
import minenix.localisation.Localisation;

public class OptionsMenu extends JMenu {
    /**
     * Assigned in getGraphFilteringMenu during construction; refresh depends on it being set.
     */
    private ButtonGroup graphFilterButtonGroup;

    /**
     * Main constructor.
     */
    public OptionsMenu() {
        setText(Localisation.getString("OptionsMenu.0"));
        // The checkbox starts from the current config value, and its listener toggles the setting
        // instead of reading the box's own state.
        add(LocalisedComponents.createCheckBoxMenuItem("OptionsMenu.1", MinenixConfig.isGeneratingPaths(),
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        MinenixConfig.toggleGeneratingPaths();
                    }
                }));
        add(LocalisedComponents.createCheckBoxMenuItem("OptionsMenu.2", GraphPreview.isResizingPreview(),
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        GraphPreview.toggleResizingPreview();
                    }
                }));
        add(getGraphFilteringMenu());
    }

    private JMenu getGraphFilteringMenu() {
        JMenu graphFilteringMenu = new JMenu(Localisation.getString("OptionsMenu.5"));
        // Levels 0 to 4 go to the factory in menu order, and each one's model is stored in
        // graphFilterButtonModels under that level.
        final JRadioButtonMenuItem noFiltering = getGraphFilteringRadioButtonMenuItem("OptionsMenu.6",
                0);
        final JRadioButtonMenuItem numberFiltering = getGraphFilteringRadioButtonMenuItem("OptionsMenu.7",
                1);
        final JRadioButtonMenuItem inflectByGraphFiltering = getGraphFilteringRadioButtonMenuItem("OptionsMenu.8",
                2);
        final JRadioButtonMenuItem inflectByNameFiltering = getGraphFilteringRadioButtonMenuItem("OptionsMenu.9",
                3);
        final JRadioButtonMenuItem inflectByBothFiltering = getGraphFilteringRadioButtonMenuItem("OptionsMenu.10",
                4);
        graphFilterButtonGroup = new ButtonGroup();
        graphFilteringMenu.add(noFiltering);
        graphFilterButtonGroup.add(noFiltering);
        graphFilteringMenu.add(numberFiltering);
        graphFilterButtonGroup.add(numberFiltering);
        graphFilteringMenu.add(inflectByGraphFiltering);
        graphFilterButtonGroup.add(inflectByGraphFiltering);
        graphFilteringMenu.add(inflectByNameFiltering);
        graphFilterButtonGroup.add(inflectByNameFiltering);
        graphFilteringMenu.add(inflectByBothFiltering);
        graphFilterButtonGroup.add(inflectByBothFiltering);
        // Levels 3 and 4 stay in the group and the model map but are hidden, so refresh can still
        // select one if the session holds that level.
        inflectByNameFiltering.setVisible(false);
        inflectByBothFiltering.setVisible(false);
        return graphFilteringMenu;
    }

    /**
     * Field initialisers run before the constructor body, so graphFilterButtonModels already
     * exists when the constructor reaches this method.
     */
    private JRadioButtonMenuItem getGraphFilteringRadioButtonMenuItem(String labelKey, final int graphFilteringLevel) {
        JRadioButtonMenuItem button = new JRadioButtonMenuItem(Localisation.getString(labelKey));
        // Add to inner map to later control the state of these buttons
        graphFilterButtonModels.put(graphFilteringLevel, button.getModel());
        // Select the button if its level is the current filtering level
        button.setSelected(GraphFilter.graphFilteringLevelEqual(graphFilteringLevel));
        // Add listener to process changes of the filtering level
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CursorManager.startWaitCursor(MinenixView.singleton().getFrame());
                // The level is stored both in GraphFilter and in the session; refresh reads the
                // session copy.
                GraphFilter.setGraphFilteringLevel(graphFilteringLevel);
                MinenixSession.getSession().setGraphFilteringLevel(graphFilteringLevel);
                CursorManager.stopWaitCursor(MinenixView.singleton().getFrame());
            }
        });
        return button;
    }

    // Filtering level ----> button model of its radio button
    private HashMap<Integer, ButtonModel> graphFilterButtonModels = new HashMap<Integer, ButtonModel>(6);

    public void refresh() {
        // Selecting a model through the group clears the previously selected filtering item.
        graphFilterButtonGroup.setSelected(graphFilterButtonModels.get(MinenixSession.getSession()
                .getGraphFilteringLevel()), true);
    }
}
