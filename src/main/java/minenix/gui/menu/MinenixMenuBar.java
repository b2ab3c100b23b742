/*
 * Builds the application's main menu bar from localisation keys, wiring each item to an action
 * object or inline listener, then keeps it in step with the session and config. The constructor
 * creates the File, Edit, Import, Export, Options, View, Language and Help menus, adding some
 * items only when the config reports experimental or debugging mode. It then calls refresh so the
 * view and language radio buttons and the options menu match the current session and locale. Other
 * code then calls setLexiconDependentMenuItemsEnabled to switch the lexicon menus, refreshUndoRedo
 * to update Undo and Redo, and getFileChooser for two reusable choosers that share the last
 * directory.
 */
package minenix.gui.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

import minenix.MinenixConfig;
import minenix.MinenixSession;
import minenix.MinenixUndoManager;
import minenix.MinenixView;
import minenix.gui.actions.AboutMinenixAction;
import minenix.gui.actions.ChangeLocaleAction;
import minenix.gui.actions.DisplayLicenseAction;
import minenix.gui.actions.ExitMinenixAction;
import minenix.gui.actions.ExportAllEntriesAsDELACAction;
import minenix.gui.actions.ExportAllGraphFilesAction;
import minenix.gui.actions.ExportGraphStatsAction;
import minenix.gui.actions.ExportGraphsToXMLAction;
import minenix.gui.actions.ExportLexemeAsDELACAction;
import minenix.gui.actions.ExportLexemeFormsAsDELACFAction;
import minenix.gui.actions.ExportSelectedEntriesAsDELACAction;
import minenix.gui.actions.ImportEntriesFromDELACFileAction;
import minenix.gui.actions.ImportGraphAction;
import minenix.gui.actions.ImportGraphsFromDirectoryAction;
import minenix.gui.actions.ImportLexiconFromMultiflexAction;
import minenix.gui.actions.InflectLexiconAction;
import minenix.gui.actions.NewLexiconAction;
import minenix.gui.actions.OpenLexiconAction;
import minenix.gui.actions.SealLexiconAction;
import minenix.localisation.Localisation;

/**
 * Main visual element of the Toposław user interface, the
 * menu bar listing Toposław's functions (most of the time
 * grouped together).
 * Application language and the operative View (e.g. by
 * Entry or Lexicon) can be changed by menu items in this menu bar.
 * @see minenix.MinenixConfig
 */
public class MinenixMenuBar extends JMenuBar {

    // Edit menu
    private JMenuItem redoMenuItem, undoMenuItem;

    // Enabled and disabled together by setLexiconDependentMenuItemsEnabled
    private ArrayList<JMenuItem> lexiconDependentMenuItems;

    //  View menu
    private JRadioButtonMenuItem entryEditionViewButton, lexiconMetadataViewButton;

    // Language menu
    private HashMap<String, JRadioButtonMenuItem> languageRadioButtonMenuItems;
    /**
     * Makes the language radio items mutually exclusive, so selecting the current language in
     * refresh clears the other one.
     */
    private ButtonGroup languageButtonGroup;

    /**
     * Kept as a field so refresh can delegate to it; it is also in the lexicon-dependent list and
     * gets enabled and disabled with those menus.
     */
    private OptionsMenu optionsMenu;

    /**
     * Initializes Toposław's menu bar items from localisation
     * file.
     */
    public MinenixMenuBar() {
        /* Menu: File */
        lexiconDependentMenuItems = new ArrayList<JMenuItem>(5);
        // Maps a language code ("pl" or "en") to its radio item so refresh can find the item for
        // the configured locale's language.
        languageRadioButtonMenuItems = new HashMap<String, JRadioButtonMenuItem>(2);
        JMenu menu = createMenu("EntryMenu.0");
        menu.add(createMenuItem("NewLexicon", new NewLexiconAction()));
        menu.add(createMenuItem("OpenLexicon", new OpenLexiconAction()));
        JMenuItem menuItem;
        menuItem = createMenuItem("CloseLexicon", new SealLexiconAction());
        menu.add(menuItem);
        // Registered so setLexiconDependentMenuItemsEnabled switches the close item along with the
        // lexicon menus.
        lexiconDependentMenuItems.add(menuItem);
        menu.add(menuItem);
        lexiconDependentMenuItems.add(menuItem);
        // Inflecting a whole lexicon is offered only when the config reports experimental mode;
        // otherwise the item is never created or registered.
        if (MinenixConfig.isExperimental()) {
            menuItem = createMenuItem("EntryMenu.24", new InflectLexiconAction());
            menu.add(menuItem);
            lexiconDependentMenuItems.add(menuItem);
        }
        menu.add(createMenuItem("ExitMinenix", new ExitMinenixAction()));
        add(menu);
        /* Menu: Edit */
        menu = createMenu("EditMenu.0");
        this.undoMenuItem = createMenuItem("Undo", MinenixUndoManager.undoAction);
        // Both start disabled with their localised labels; refreshUndoRedo later replaces the text
        // and the enabled state.
        this.undoMenuItem.setEnabled(false);
        menu.add(undoMenuItem);
        this.redoMenuItem = createMenuItem("Redo", MinenixUndoManager.redoAction);
        this.redoMenuItem.setEnabled(false);
        menu.add(redoMenuItem);
        add(menu);
        // A whole JMenu is registered here, since JMenu extends JMenuItem, so disabling it greys
        // out the Edit title and blocks all its items at once.
        lexiconDependentMenuItems.add(menu);

        /* Menu: Import */
        menu = createMenu("Import");
        menu.add(createMenuItem("GraphsMenu.29", new ImportGraphAction()));
        menu.add(createMenuItem("GraphsMenu.22", new ImportGraphsFromDirectoryAction()));
        menu.add(createMenuItem("ImportEntriesFromDELAC", new ImportEntriesFromDELACFileAction()));
        if (MinenixConfig.isExperimental()) {
            menu.add(createMenuItem("ImportLexiconFromMultiflex", new ImportLexiconFromMultiflexAction()));
        }
        add(menu);
        lexiconDependentMenuItems.add(menu);

        /* Menu: Export */
        menu = createMenu("Export");
        // These four exports appear only in debugging mode; the three added below are present in
        // every mode.
        if (MinenixConfig.isDebugging()) {
            menu.add(createMenuItem("EntryMenu.8", new ExportSelectedEntriesAsDELACAction()));
            menu.add(createMenuItem("EntryMenu.14", new ExportAllEntriesAsDELACAction()));
            menu.add(createMenuItem("EntryMenu.5", new ExportGraphsToXMLAction()));
            menu.add(createMenuItem("GraphsMenu.11", new ExportGraphStatsAction()));
        }
        menu.add(createMenuItem("ExportLexemeAsDELAC", new ExportLexemeAsDELACAction()));
        menu.add(createMenuItem("ExportLexemeForms", new ExportLexemeFormsAsDELACFAction()));
        menu.add(createMenuItem("GraphsMenu.7", new ExportAllGraphFilesAction()));
        add(menu);
        lexiconDependentMenuItems.add(menu);

        /* Menu: Options */
        optionsMenu = new OptionsMenu();
        add(optionsMenu);
        lexiconDependentMenuItems.add(optionsMenu);

        /* Menu: View */
        menu = createMenu("View");
        ButtonGroup viewButtonGroup = new ButtonGroup();
        entryEditionViewButton = createRadioButtonMenuItem("ViewMenu.0", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Switches the displayed view first, then records the choice in the session flag
                // that refresh reads to reselect this button.
                MinenixView.singleton().changeView(MinenixView.Views.EntryEdition);
                MinenixSession.getSession().lexiconMetadataView = false;
            }
        }, viewButtonGroup);
        menu.add(entryEditionViewButton);
        lexiconMetadataViewButton = createRadioButtonMenuItem("ViewMenu.1", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                MinenixView.singleton().changeView(MinenixView.Views.LexiconMetadata);
                MinenixSession.getSession().lexiconMetadataView = true;
            }
        }, viewButtonGroup);
        menu.add(lexiconMetadataViewButton);
        add(menu);
        lexiconDependentMenuItems.add(menu);

        /* Menu: Locale */
        menu = createMenu("LanguageMenu");
        languageButtonGroup = new ButtonGroup();
        // Only these two codes get items, shown in array order; their labels come from the keys
        // "Locale_pl" and "Locale_en".
        for (String languageCode : new String[]{"pl", "en"}) {
            JRadioButtonMenuItem languageButtonMenuItem = createRadioButtonMenuItem(
                    "Locale_" + languageCode,
                    new ChangeLocaleAction(languageCode),
                    languageButtonGroup
            );
            menu.add(languageButtonMenuItem);
            languageRadioButtonMenuItems.put(languageCode, languageButtonMenuItem);
        }
        add(menu);

        /* Menu: Help */
        menu = createMenu("HelpMenu");
        menu.add(createMenuItem("License", new DisplayLicenseAction()));
        menu.add(createMenuItem("AboutMinenix", new AboutMinenixAction()));
        add(menu);

        // Refresh menu bar according to settings from Toposław's session
        refresh();
    }

    /**
     * Enables or disables every registered item in one pass; the Language and Help menus and the
     * New, Open and Exit items are not in the list and stay usable either way.
     */
    public void setLexiconDependentMenuItemsEnabled(boolean enabled) {
        for (JMenuItem menuItem : lexiconDependentMenuItems) {
            menuItem.setEnabled(enabled);
        }
    }

    public JFileChooser getFileChooser() {
        return getFileChooser(false);
    }

    public JFileChooser getFileChooser(boolean directories_only) {
        // The start directory comes from whichever chooser was handed out last, so file and folder
        // dialogs open where the user last was; before the first call it is "..", relative to the
        // working directory.
        File currentDirectory = lastUsedChooser == null ? new File("..") : lastUsedChooser.getCurrentDirectory();
        if (directories_only) {
            // Each chooser is created once on first request and reused afterwards, keeping its
            // selection mode.
            if (folderChooser == null) {
                folderChooser = new JFileChooser();
                folderChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            }
            folderChooser.setCurrentDirectory(currentDirectory);
            // Recording the returned chooser makes its current directory the start point for the
            // next call of either kind.
            lastUsedChooser = folderChooser;
        } else {
            if (fileChooser == null) {
                fileChooser = new JFileChooser();
                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            }
            fileChooser.setCurrentDirectory(currentDirectory);
            lastUsedChooser = fileChooser;
        }
        return lastUsedChooser;
    }

    /**
     * Created on demand by getFileChooser; lastUsedChooser stays null until the first call.
     */
    private JFileChooser fileChooser = null, folderChooser = null, lastUsedChooser = null;

    /*
     * Methods activated during processing of events.
     */

    public void refreshUndoRedo(String undoPresentationName, boolean canUndo,
                                String redoPresentationName, boolean canRedo) {
        // The presentation names replace the localised labels set in the constructor; the caller
        // supplies both the text and the flags, so this method keeps no undo state of its own.
        undoMenuItem.setText(undoPresentationName);
        undoMenuItem.setEnabled(canUndo);
        redoMenuItem.setText(redoPresentationName);
        redoMenuItem.setEnabled(canRedo);
    }

    /*
     * Factory methods
     */

    public static JMenu createMenu(String menuTextKey) {
        JMenu menu = new JMenu();
        // The key is resolved once here, so the menu keeps the text of the language active when it
        // was created.
        menu.setText(Localisation.getString(menuTextKey));
        return menu;
    }

    public static JMenuItem createMenuItem(String menuItemTextKey, ActionListener actionListener) {
        JMenuItem menuItem = new JMenuItem();
        menuItem.setText(Localisation.getString(menuItemTextKey));
        menuItem.addActionListener(actionListener);
        return menuItem;
    }

    /**
     * Unlike the two static factories above, this one also adds the item to the given group, so
     * the caller only has to add it to a menu.
     */
    public JRadioButtonMenuItem createRadioButtonMenuItem(String localisationKey, ActionListener action, ButtonGroup buttonGroup) {
        JRadioButtonMenuItem radioButtonMenuItem = new JRadioButtonMenuItem();
        radioButtonMenuItem.setText(Localisation.getString(localisationKey));
        radioButtonMenuItem.addActionListener(action);
        buttonGroup.add(radioButtonMenuItem);
        return radioButtonMenuItem;
    }


    /*
     * Refresh method: to bring components to a state according to Toposław's
     * Session parameters.
     */
    public void refresh() {
        // Both view buttons come from the one session flag, true meaning the lexicon metadata
        // view, so one of them is selected and the other cleared.
        lexiconMetadataViewButton.setSelected(MinenixSession.getSession().lexiconMetadataView);
        entryEditionViewButton.setSelected(!MinenixSession.getSession().lexiconMetadataView);
        optionsMenu.refresh();
        String currentLanguage = MinenixConfig.getLocale().getLanguage();
        // A locale whose language is neither "pl" nor "en" finds no item, leaving the language
        // buttons unchanged.
        JRadioButtonMenuItem languageButtonMenuItem = languageRadioButtonMenuItems.get(currentLanguage);
        if (languageButtonMenuItem != null) {
            languageButtonMenuItem.setSelected(true);
        }
    }
}
