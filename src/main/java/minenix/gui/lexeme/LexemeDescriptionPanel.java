/*
 * Swing panel for describing the inflection of MinenixController's current lexeme. It offers a
 * morphological class selector, the main flexeme's text with a reset button, that flexeme's
 * constituents, a table of generated flexemes, and controls for inflection graph sets. refresh()
 * repopulates every section from the current lexeme and calls reconsiderFlexemes, which fills
 * flexemesList; the assign action reads that map, so assignment reflects the last refresh or
 * constituent edit. The create, delete, rename, assign and unassign actions each change the model,
 * persist through DatabaseManager and post an UndoableEdit to MinenixUndoManager.undoSupport.
 * refreshGraphSets then re-derives which buttons are enabled and what the info area shows.
 */
package minenix.gui.lexeme;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.undo.UndoableEdit;

import minenix.MinenixConfig;
import minenix.MinenixMessage;
import minenix.MinenixUndoManager;
import minenix.MinenixView;
import minenix.data.Lexeme;
import minenix.data.LexemeInflectionGraphSet;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.edit.AssignGraphSetEdit;
import minenix.edit.CreateGraphSetEdit;
import minenix.edit.DeleteGraphSetEdit;
import minenix.edit.RenameGraphSetEdit;
import minenix.edit.UnassignGraphSetEdit;
import minenix.gui.inflection.morphology.ConstituentsPanel;
import minenix.gui.tools.LocalisedComponents;
import minenix.localisation.Localisation;
import minenix.managers.EntryManager;
import minenix.model.LexiconModel;
import minenix.model.MinenixController;
import minenix.model.lexeme.FlexemesModel;
import minenix.model.lexeme.InflectionGraphSetsModel;
import minenix.model.lexeme.LexemeManager;

/**
 * Holds no lexeme of its own: every handler and refresh method re-reads the current lexeme from
 * MinenixController each time it runs, so the panel always shows whichever lexeme is current when
 * it is refreshed.
 */
public class LexemeDescriptionPanel extends JPanel {

    // ekstrakcja odmiany / generowanie odmiany - pole wyboru i przyciski

    private SetLexemeClassAction setLexemeClassAction;

    // dolny panel ekstrakcja odmiany / generowanie odmiany - panel z tabelą (oraz label, który aktywuje się w razie niepoprawności)
    private JLabel morphologicalClassLabel, flexemeSelectionLabel;
    /**
     * Selecting an item fires setLexemeClassAction; refresh() detaches that listener while it sets
     * the selection from the lexeme, so only user choices reach the action.
     */
    private JComboBox<String> morphologicalClassComboBox;
    /**
     * Shows the main flexeme's constituents; its table's model listener triggers
     * reconsiderFlexemes whenever the constituents change.
     */
    private ConstituentsPanel constituentsPanel;
    /**
     * Shows flexemesList; its own model listener re-evaluates whether a graph set may be created.
     */
    private FlexemesJTable flexemesJTable;
    private JScrollPane flexemeTableScrollPane;
    
    /**
     * Regenerates the flexeme list on demand; it is made visible only in debugging mode at the end
     * of the constructor.
     */
    private JButton generateFlexemesButton;
    
    // dolny/dodatkowy panel ekstrakcji odmiany
    private JScrollPane graphSetsScrollPane;
    /**
     * Its selected item is the graph set that rename, delete and assign act on, and the one
     * refreshGraphSets(false) describes.
     */
    private InflectionGraphSetJList graphSetJList;
    private JLabel graphSetListLabel;
    private JButton assignGraphSetButton, unassignGraphSetButton, createGraphSetButton, deleteGraphSetButton, renameGraphSetButton;
    private JLabel graphSetsInfoLabel, flexemeTableAltText;
    private JTextField graphSetNameField;
    /**
     * Read-only text area filled by refreshGraphSets with the set's title, one example lexeme and
     * its class-to-graph pairs.
     */
    private JTextArea graphSetGraphsInfoArea;
    private JLabel mainFlexemeLabel;
    /**
     * The reset action builds the new single main flexeme from whatever text this field holds at
     * the moment of the click.
     */
    private JTextField mainFlexemeTextField;
    private JButton mainFlexemeResetButton;
    
    /**
     * Generated flexemes keyed by morphological class, filled by reconsiderFlexemes once the
     * current lexeme's constituents are complete and empty otherwise; the assign action looks
     * classes up here.
     */
    private Map<String, LexiconEntry> flexemesList = new HashMap<String, LexiconEntry>();
    /**
     * The same border instance is handed to FlexemesJTable together with constituentsPanel.
     */
    private TitledBorder constituentsPanelBorder;
    
    // główny konstruktor
    public LexemeDescriptionPanel() {
        
        // Must be created before flexemesJTable, whose constructor receives this panel and its
        // border.
        constituentsPanel = new ConstituentsPanel();
        constituentsPanel.getConstituentsTable().setConstituentsModelListener(new TableModelListener() {

            @Override
            public void tableChanged(TableModelEvent e) {
                // Constituent edits only regenerate flexemes when the entry being edited is the
                // very same object as the lexeme's main flexeme (identity, not equality); edits to
                // other entries leave flexemesList alone.
                LexiconEntry flexeme = MinenixController.getCurrentLexiconEntry();
                if (MinenixController.getCurrentLexeme().getMainFlexeme() == flexeme) {
                    reconsiderFlexemes(true);
                }
            }
        
        });
        
        mainFlexemeLabel = new JLabel(Localisation.getString("MainFlexemeForm"));
        mainFlexemeTextField = new JTextField();
        // Replaces all of the current lexeme's flexemes with one new entry built from the text
        // field and makes it the main flexeme.
        mainFlexemeResetButton = LocalisedComponents.createButton("ResetMainFlexeme", new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean execute = true;
                // Confirmation is asked only when more than one flexeme would be discarded; with
                // one flexeme the reset goes ahead silently, and a declined question leaves
                // everything unchanged.
                if (MinenixController.getCurrentLexeme().getFlexemes().size() > 1)
                    execute = MinenixMessage.question("ResetMainFlexemeQuestion");
                if (execute) {
                    Lexeme lexeme = MinenixController.getCurrentLexeme();
                    // A fresh entry is created rather than editing the existing main flexeme, so
                    // the old objects can be removed from the entries model as a group.
                    LexiconEntry flexeme = new LexiconEntry(mainFlexemeTextField.getText(),"RESET",null);
                    lexeme.setText(lexeme.getText());
                    ArrayList<LexiconEntry> singularFlexemes = new ArrayList<>(1);
                    singularFlexemes.add(flexeme);
                    // The old flexemes are removed from the global entries model before the list
                    // is replaced, so the model does not keep entries the lexeme no longer owns;
                    // the new entry is then added in their place.
                    MinenixController.getListOfEntriesModel().removeAll(lexeme.getFlexemes());                    
                    lexeme.setFlexemes(singularFlexemes);
                    MinenixController.getListOfEntriesModel().add(flexeme);
                    lexeme.setMainFlexeme(flexeme);
                    // The panel is refreshed from the updated lexeme first, then the new flexeme
                    // list and the lexeme are stored; this action posts no undoable edit.
                    refresh();
                    DatabaseManager.getDB().store(lexeme.getFlexemes());
                    DatabaseManager.getDB().store(lexeme);
                }
            }
        
        });
        
        morphologicalClassLabel = new JLabel(Localisation.getString("ChooseLexemeClass"));
        flexemeSelectionLabel = new JLabel(Localisation.getString("FlexemeSelection"));
        flexemeTableAltText= new JLabel(Localisation.getString("FlexemeTableAltText"));
        // The class list is copied into a Vector once, at construction, so the selectable classes
        // stay fixed for the panel's lifetime.
        morphologicalClassComboBox = new JComboBox<String>(new Vector<String>(LexiconModel.getLexemeClasses()));
                
        setLexemeClassAction = new SetLexemeClassAction();

        morphologicalClassComboBox.addActionListener(setLexemeClassAction);
        
        constituentsPanelBorder = BorderFactory.createTitledBorder(Localisation.getString("ConstituentsOfBaseLexemeForm"));
        constituentsPanel.setBorder(constituentsPanelBorder);
        
        generateFlexemesButton = LocalisedComponents.createButton("GenerateFlexemes", new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Without a selected lexeme nothing happens; the returned map is not kept here,
                // unlike reconsiderFlexemes, which stores it in flexemesList.
                if (MinenixController.isLexemeSelected())
                    LexemeManager.generateFlexemeList(MinenixController.getCurrentLexeme());
            }
            
                        
        });
        
        // Creates a graph set from the current lexeme, titles it from a dialog, adds it to the
        // graph sets model and assigns it to that lexeme.
        createGraphSetButton = LocalisedComponents.createButton("CreateGraphSet",new ActionListener() {
           
            @Override
            public void actionPerformed(ActionEvent e) {
                Lexeme lexeme = MinenixController.getCurrentLexeme();
                // The dialog returns null on cancel;
                // null and empty titles are both ignored.
                String title = (String)JOptionPane.showInputDialog(MinenixView.singleton().getFrame(), Localisation.getString("CreateGraphDialog.0"), Localisation.getString("CreateGraphDialog.1"),JOptionPane.PLAIN_MESSAGE,null,null,"");
                if (title != null && !title.isEmpty()) {
                    // When no graph set can be constructed from the lexeme, the action stops
                    // silently after the dialog: nothing is added, stored or posted.
                    LexemeInflectionGraphSet graphSet = LexemeManager.constructGraphSetBasedOn(lexeme);
                    if (graphSet != null) {
                        graphSet.setTitle(title);
                        MinenixController.getListOfGraphSetsModel().add(graphSet);
                        lexeme.setInflectionalParadigm(graphSet);
    
                        DatabaseManager.getDB().store(lexeme);
                        // The edit is built after the set is added, assigned and stored, and
                        // posted only after refreshGraphSets(true), which now describes the new
                        // set because it has become the current lexeme's set.
                        UndoableEdit edit = new CreateGraphSetEdit(graphSet, lexeme);
                        refreshGraphSets(true);
                        MinenixUndoManager.undoSupport.postEdit(edit);
                    }
                }
                
            }
        });
        
        deleteGraphSetButton = LocalisedComponents.createButton("DeleteGraphSet", new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                // Acts on the list selection; the create/delete enabling in refreshGraphSets keeps
                // this button disabled when there is no set to act on.
                LexemeInflectionGraphSet graphSet = graphSetJList.getSelectedItem();
                // The users of the set are collected before their paradigms are cleared, so the
                // edit receives every lexeme that still referenced it.
                List<Lexeme> lexemes = MinenixController.getListOfLexemesModel().findLexemesByGraphSet(graphSet);
                UndoableEdit edit = new DeleteGraphSetEdit(graphSet, lexemes);
                
                // Each affected lexeme loses the set and is stored individually before the set
                // leaves the graph sets model.
                for (Lexeme lexeme:lexemes) {
                    lexeme.setInflectionalParadigm(null);
                    DatabaseManager.getDB().store(lexeme);
                }
               
                MinenixController.getListOfGraphSetsModel().remove(graphSet);
                // false makes the refresh describe the list's selection rather than the current
                // lexeme's set.
                refreshGraphSets(false);
                MinenixUndoManager.undoSupport.postEdit(edit);
                
                
            }
        
        });
        
         renameGraphSetButton = LocalisedComponents.createButton("RenameGraphSet", new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                LexemeInflectionGraphSet graphSet = graphSetJList.getSelectedItem();
                // The dialog is prefilled with the current title; cancel returns null and, like an
                // empty title, leaves the set untouched.
                String title = (String)JOptionPane.showInputDialog(MinenixView.singleton().getFrame(), Localisation.getString("RenameGraphDialog.0"), Localisation.getString("RenameGraphDialog.1"),JOptionPane.PLAIN_MESSAGE,null,null,graphSet.getTitle());
                if (title != null && !title.isEmpty()) {
                    // The edit is constructed while the set still has its old title, before
                    // setTitle changes it.
                    UndoableEdit edit = new RenameGraphSetEdit(graphSet, title);
                    
                    graphSet.setTitle(title);   
                    DatabaseManager.getDB().store(graphSet);
                    refreshGraphSets(false);
                    MinenixUndoManager.undoSupport.postEdit(edit);
                }                               
            }
        
        });
        
        // The listener passed here recomputes the create button from the same rule as
        // refreshGraphSets: inflection fully described and more than one flexeme on the current
        // lexeme.
        flexemesJTable = new FlexemesJTable(constituentsPanel, constituentsPanelBorder, new TableModelListener() {

            @Override
            public void tableChanged(TableModelEvent e) {
                createGraphSetButton.setEnabled(LexemeManager.isLexemeInflectionFullyDescribed() && MinenixController.getCurrentLexeme().getFlexemes().size() > 1);
            }
           
        });
        
        assignGraphSetButton = LocalisedComponents.createButton("AssignGraphSet", new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                LexemeInflectionGraphSet graphSet = graphSetJList.getSelectedItem();
                Lexeme lexeme = MinenixController.getCurrentLexeme();
                // The edit is created before any flexeme is added, so it is built from the lexeme
                // as it stood before the assignment.
                UndoableEdit edit = new AssignGraphSetEdit(graphSet, lexeme, flexemesJTable, graphSetJList);
                
                // Every flexeme class the graph set maps to a graph must have a generated flexeme
                // of that class in flexemesList, or the assignment is refused with a message and
                // the lexeme is left as it was. Otherwise the matching flexemes the lexeme does not
                // yet contain are added to it.
                boolean success = flexemesList.keySet().containsAll(graphSet.getFlexemeClass2GraphMap().keySet());
                // Example: a set mapping classes A and B, with flexemesList holding A, B and C,
                // succeeds and adds the A and B flexemes if missing; with only A present, nothing
                // is added and a message is shown; with flexemesList empty, as when constituents
                // are incomplete, any set naming a class is refused.
                for (String morphClass:graphSet.getFlexemeClass2GraphMap().keySet())
                    if (success && !lexeme.contains(flexemesList.get(morphClass)))
                            lexeme.addFlexeme(flexemesList.get(morphClass));
                             
                if (success) {
                    // Newly added flexemes are stored before LexemeManager.assign links the set,
                    // then the table and the set list models are told to redisplay.
                    DatabaseManager.getDB().store(lexeme.getFlexemes());                
                    LexemeManager.assign(lexeme, graphSet);
                    ((FlexemesModel)(flexemesJTable.getModel())).fireTableChanged(new TableModelEvent(flexemesJTable.getModel()));
                    ((InflectionGraphSetsModel)(graphSetJList.getModel())).setsReassigned();
                    // Posted only on success; a refused assignment leaves no undoable edit.
                    MinenixUndoManager.undoSupport.postEdit(edit);
                } else MinenixMessage.message("GraphSetNotAssignedLackOfProperFlexemes");
                
            }
           
        });
        
        unassignGraphSetButton = LocalisedComponents.createButton("UnassignGraphSet", new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Lexeme lexeme = MinenixController.getCurrentLexeme();
                // Only a lexeme that has a set can be unassigned; the button is enabled by
                // refreshGraphSets on the same condition.
                if (lexeme.getGraphSet() != null) {
                    // The edit receives the lexeme while its set is still attached, before
                    // setInflectionalParadigm(null) clears it.
                    UndoableEdit edit = new UnassignGraphSetEdit(lexeme, flexemesJTable, graphSetJList);
                    lexeme.setInflectionalParadigm(null);
                    DatabaseManager.getDB().store(lexeme);
                    ((InflectionGraphSetsModel)(graphSetJList.getModel())).setsReassigned();
                    MinenixUndoManager.undoSupport.postEdit(edit);
                }
            }
        
        });
        
        // Wrapped in its own scroll pane so reconsiderFlexemes can hide the whole table area and
        // show the alternative label instead.
        flexemeTableScrollPane = new JScrollPane(flexemesJTable);
        
        graphSetJList = new InflectionGraphSetJList();
        
        graphSetListLabel = new JLabel(Localisation.getString("GraphSetList"));
        graphSetsInfoLabel = new JLabel(Localisation.getString("GraphSetsInfoLabel"));
        graphSetNameField = new JTextField();
        graphSetGraphsInfoArea = new JTextArea();
        // The info area is display only; it is rewritten on every refreshGraphSets call.
        graphSetGraphsInfoArea.setEditable(false);
        graphSetGraphsInfoArea.setFont(new Font("Times New Roman", Font.PLAIN, 16));
        graphSetsScrollPane = new JScrollPane(graphSetJList);
                
        // Minimum width, in pixels, shared by every component in the two graph-set columns so they
        // line up.
        int graphColumnWidth = 200;
        
        // The panel lays itself out with a GroupLayout; every component above must be placed in
        // both the horizontal and the vertical group.
        GroupLayout lexemeDescriptionPanelLayout = new GroupLayout(this);
        this.setLayout(lexemeDescriptionPanelLayout);
        
        // Rows are stacked in one parallel group: class selector, main flexeme row, constituents,
        // generate row, then the table beside the graph-set button column and the info column.
        // Only the main flexeme text field stretches (preferred 100, maximum Short.MAX_VALUE); the
        // others are fixed at their preferred size.
        lexemeDescriptionPanelLayout.setHorizontalGroup(lexemeDescriptionPanelLayout
                .createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(lexemeDescriptionPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(morphologicalClassLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(morphologicalClassComboBox, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap()
                    )
                    .addGroup(lexemeDescriptionPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(mainFlexemeLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(mainFlexemeTextField, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(mainFlexemeResetButton, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap()
                    )
                    .addComponent(constituentsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(lexemeDescriptionPanelLayout.createSequentialGroup()
                            .addComponent(flexemeSelectionLabel)
                            .addComponent(generateFlexemesButton, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                    )
                    .addGroup(lexemeDescriptionPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(lexemeDescriptionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(flexemeTableScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(flexemeTableAltText)
                            )
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                            .addGroup(lexemeDescriptionPanelLayout.createParallelGroup()
                                    .addComponent(createGraphSetButton, graphColumnWidth, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(graphSetListLabel, graphColumnWidth, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(assignGraphSetButton, graphColumnWidth, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(unassignGraphSetButton, graphColumnWidth, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(graphSetsScrollPane, graphColumnWidth, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(deleteGraphSetButton, graphColumnWidth, GroupLayout.PREFERRED_SIZE,GroupLayout.PREFERRED_SIZE)
                                    .addComponent(renameGraphSetButton, graphColumnWidth, GroupLayout.PREFERRED_SIZE,GroupLayout.PREFERRED_SIZE)
                            )
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)  
                            .addGroup(lexemeDescriptionPanelLayout.createParallelGroup()
                                      .addComponent(graphSetsInfoLabel, graphColumnWidth, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                      .addComponent(graphSetGraphsInfoArea, graphColumnWidth, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                      
                             )
                    .addContainerGap()
                    )
                );
                
                // Vertically the same rows follow one another; in the last row the table column,
                // the button column and the info column run side by side, with the table scroll
                // pane at least 200 pixels high.
                lexemeDescriptionPanelLayout.setVerticalGroup(lexemeDescriptionPanelLayout
                        .createSequentialGroup()
                        .addContainerGap()
                        .addGroup(lexemeDescriptionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(morphologicalClassLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(morphologicalClassComboBox, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        )
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(lexemeDescriptionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(mainFlexemeLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(mainFlexemeTextField, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(mainFlexemeResetButton, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        )
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(constituentsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(lexemeDescriptionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(flexemeSelectionLabel)
                                .addComponent(generateFlexemesButton)
                        )                 
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(lexemeDescriptionPanelLayout.createParallelGroup()
                                .addGroup(lexemeDescriptionPanelLayout.createSequentialGroup()
                                        .addComponent(flexemeTableAltText)
                                        .addComponent(flexemeTableScrollPane, 200, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                )
                                .addGroup(lexemeDescriptionPanelLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(createGraphSetButton, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(graphSetListLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(graphSetsScrollPane, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(assignGraphSetButton, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(unassignGraphSetButton, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(deleteGraphSetButton, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(renameGraphSetButton, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addContainerGap()
                                )
                                .addGroup(lexemeDescriptionPanelLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(graphSetsInfoLabel)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(graphSetGraphsInfoArea)
                                        .addContainerGap()    
                                )
                        )
                        .addContainerGap()
                );
        
        // The generate button is a debugging aid and stays hidden otherwise.
        generateFlexemesButton.setVisible(MinenixConfig.isDebugging());
        // The alternative label starts hidden; reconsiderFlexemes decides later which of it and
        // the table is visible.
        flexemeTableAltText.setVisible(false); 
    }
    
    /**
     * The table is shown only once the main flexeme's constituents are completely described; until
     * then, the alternative label takes its place and flexemesList is empty.
     */
    public void reconsiderFlexemes(boolean replaceCurrent) {
        // Reads the current lexeme's main flexeme, so the caller must ensure it is set; refresh()
        // only calls this when it is non-null.
        Lexeme currentLexeme = MinenixController.getCurrentLexeme();
        if (EntryManager.areConstituentsCompletelyDescribed(currentLexeme.getMainFlexeme())) {       
                flexemeTableAltText.setVisible(false);
                flexemeTableScrollPane.setVisible(true);
                // flexemesList is replaced by the freshly generated map, not merged, so classes
                // from an earlier lexeme do not survive into the assign check.
                flexemesList = LexemeManager.generateFlexemeList(currentLexeme);
                flexemesJTable.refresh(flexemesList);
        } else {
            flexemeTableAltText.setVisible(true);
            flexemeTableScrollPane.setVisible(false);
            // An empty map makes any later assign attempt on a set with classes fail its
            // containment check.
            flexemesList = new HashMap<String, LexiconEntry>();
        }
    }
    
    /**
     * Repopulates the whole panel from the current lexeme: main flexeme text, constituents,
     * generated flexemes, class selection and graph-set controls.
     */
    public void refresh() {
        Lexeme currentLexeme = MinenixController.getCurrentLexeme();
        if (currentLexeme.getMainFlexeme() != null) {
            mainFlexemeTextField.setText(currentLexeme.getMainFlexeme().getText());
            // The lexeme is prepared before the constituents panel is reset to its main flexeme
            // and before flexemes are regenerated.
            LexemeManager.prepareLexeme(currentLexeme);
            constituentsPanel.resetConstituents(currentLexeme.getMainFlexeme());
            constituentsPanel.setVisible(true);
            reconsiderFlexemes(false);
        } else {
            // A lexeme with no main flexeme has no constituents to show, so the panel is hidden,
            // and no flexemes are generated for it: the previous lexeme's table is hidden too.
            constituentsPanel.setVisible(false);
            flexemeTableScrollPane.setVisible(false);
            flexemesList = new HashMap<String, LexiconEntry>();
        }
        // Detaching the listener around setSelectedItem keeps this programmatic selection from
        // firing SetLexemeClassAction as if the user had chosen a class.
        morphologicalClassComboBox.removeActionListener(setLexemeClassAction);
        morphologicalClassComboBox.setSelectedItem(currentLexeme.getMorphologicalClass());
        morphologicalClassComboBox.addActionListener(setLexemeClassAction);
        // true makes the graph-set section describe the lexeme's own set rather than whatever the
        // list had selected.
        refreshGraphSets(true);
    }
    
    /**
     * Re-derives the graph-set buttons, info label and info area, and the list's selection, from
     * one chosen graph set.
     */
    public void refreshGraphSets(boolean forCurrentLexeme) {
        LexemeInflectionGraphSet graphSet;
        // forCurrentLexeme selects the current lexeme's set; otherwise the list's selection is
        // used, which may be null.
        if (forCurrentLexeme) graphSet = MinenixController.getCurrentLexeme().getGraphSet();
        else graphSet = graphSetJList.getSelectedItem();
        assignGraphSetButton.setEnabled(graphSet != null);
        // Unlike the other buttons, unassign always follows the current lexeme's set, whatever the
        // argument.
        unassignGraphSetButton.setEnabled(MinenixController.getCurrentLexeme() != null && MinenixController.getCurrentLexeme().getGraphSet() != null);
        renameGraphSetButton.setEnabled(graphSet != null);
        deleteGraphSetButton.setEnabled(graphSet != null);
        // Creating a set requires a fully described inflection and more than one flexeme; a lexeme
        // with just its main flexeme cannot create one.
        createGraphSetButton.setEnabled(LexemeManager.isLexemeInflectionFullyDescribed() && MinenixController.getCurrentLexeme().getFlexemes().size() > 1 );
        // The info label and area both stay empty when there is no set, and the area also stays
        // empty when no lexeme uses the set.
        graphSetsInfoLabel.setVisible(graphSet != null);
        // Without a set, or when no lexeme uses it, the info area is left empty.
        graphSetGraphsInfoArea.setText("");
        if (graphSet != null) {
            List<Lexeme> exampleLexemes = MinenixController.getListOfLexemesModel().findLexemesByGraphSet(graphSet);
            if (!exampleLexemes.isEmpty()) {
                String info = "";
                // The first lexeme found serves as the example; with title T and example text X
                // the first line reads T, the localised sentence, X and a full stop.
                info += (graphSet.getTitle() + ' ' + Localisation.getString("GraphSetExamplesSentence")+ ' '+ exampleLexemes.get(0).getText()) + '.' + '\n';
                info += Localisation.getString("GraphSetPairingHeader") + '\n';
                // Each class is left-justified and padded to at least 10 characters before its
                // graph's name: class "N1" gets eight trailing spaces, while a class of 10 or more
                // characters is not cut, so the name follows it directly.
                for (String flexemeMorph:graphSet.getFlexemeClass2GraphMap().keySet())
                    info += String.format("%1$-10s",flexemeMorph) + graphSet.getFlexemeClass2GraphMap().get(flexemeMorph).getName() + '\n';
                graphSetGraphsInfoArea.setText(info);
            }
        }
        // The list is refreshed last with the same set that the buttons and the info area were
        // computed from.
        graphSetJList.refresh(graphSet);
    }
 
}
