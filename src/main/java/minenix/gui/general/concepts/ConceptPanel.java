/*
 * Shows and edits one concept: a comment area, and one ConceptCategoryTree for each concept
 * category index, placed side by side. The hierarchy trees and their label are currently hidden.
 * Every key event in the comment area copies the text into the concept and stores it. Focus gained
 * records the comment, and focus lost posts a SaveConceptCommentEdit holding the old and new text,
 * so one editing session becomes one undo step. refresh reloads the comment and has each tree
 * reflect the concept's categories.
 */
package minenix.gui.general.concepts;

import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.undo.UndoableEdit;

import minenix.MinenixErrorHandler;
import minenix.MinenixUndoManager;
import minenix.data.Concept;
import minenix.database.DatabaseManager;
import minenix.edit.SaveConceptCommentEdit;
import minenix.localisation.Localisation;
import minenix.model.ConceptCategoriesModel;

/**
 * A JPanel that has a JScrollPane, a JTextArea, a couple of JLabels, and a series of JTrees for each Hierarchy.
 * 
 * 
 */

public class ConceptPanel extends JPanel {

    private JLabel commentLabel;
    private JLabel hierarchiesLabel;
    private JScrollPane conceptCommentScrollPane;
    private JPanel hierarchiesPanel;
    private JScrollPane hierarchiesScrollPane;
    private JTextArea conceptCommentTextArea;
    /**
     * Keyed by the indices from ConceptCategoriesModel.getIndices; refresh looks the trees up by
     * those same indices.
     */
    private HashMap<Integer, ConceptCategoryTree> hierarchyTrees;
    /**
     * Package-visible and read by the listeners built in getCommentArea.
     */
    Concept concept;

    public ConceptPanel(Concept concept) {
        this.concept = concept;

        this.setBorder(BorderFactory.createEtchedBorder());

        commentLabel = new JLabel(Localisation.getString("ConceptPanel.0"));
        hierarchiesLabel = new JLabel(Localisation.getString("ConceptPanel.1"));

        // Both builders must run before the layout, which refers to the scroll panes they create.
        getCommentArea();
        getHierarchies();

        /**
         * TODO Remove this line to display the hierarchies.
         */
        hierarchiesLabel.setVisible(false);
        // GroupLayout by default leaves invisible components out of its sizing, so the hidden
        // label and trees take no space.
        hierarchiesScrollPane.setVisible(false);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Every component spans the full width; the comment label has a preferred width of 190.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(hierarchiesScrollPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addComponent(conceptCommentScrollPane).addComponent(commentLabel, GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE).addComponent(hierarchiesLabel, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE));
        // Vertical order is comment label, comment area at its preferred size, hierarchies label,
        // then the hierarchies pane, which takes any extra height (preferred 175).
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(commentLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(conceptCommentScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(hierarchiesLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(hierarchiesScrollPane, GroupLayout.PREFERRED_SIZE, 175, Short.MAX_VALUE).addContainerGap()));

        // Called last, once the text area and every tree exist, so the panel opens already showing
        // the concept's data.
        refresh();
    }

    public void refresh() {
        conceptCommentTextArea.setText(concept.getComment());
        // A NullPointerException in the loop is logged with a localised message and stops the
        // remaining trees from updating. An index with no tree in hierarchyTrees would cause one.
        try {
            for (int i : ConceptCategoriesModel.getIndices()) {
                hierarchyTrees.get(i).traverseAndSetHierarchyTree(concept, i);
            }
        } catch (NullPointerException e) {
            MinenixErrorHandler.log(Localisation.getString("ConceptPanel.4"));
            MinenixErrorHandler.log(e);
        }        
    }

    /**
     * Loads the Hierarchy trees with the various {@link minenix.ConceptCategory #conceptCategoryTree}s.
     */
    private void getHierarchies() {
        // Rebuilt on every call, so the map always matches the current category indices.
        hierarchyTrees = new HashMap<Integer, ConceptCategoryTree>();
        hierarchiesPanel = new JPanel();
        hierarchiesPanel.setLayout(new BoxLayout(hierarchiesPanel, BoxLayout.X_AXIS));
        hierarchiesScrollPane = new JScrollPane();
        for (int i : ConceptCategoriesModel.getIndices()) {
            JScrollPane hierarchyScrollPane = new JScrollPane();
            DefaultMutableTreeNode root = ConceptCategoriesModel.getConceptCategoriesTreeAt(i);

            // The tree gets this panel and its category index; the selection listener below is
            // tied to this panel's concept.
            final ConceptCategoryTree hierarchyTree = new ConceptCategoryTree(root, i, this);
            hierarchyTree.setShowsRootHandles(true);
            hierarchyTree.setRootVisible(false);
            hierarchyTree.addTreeSelectionListener(new ConceptCategoryTreeSelectionListener(hierarchyTree, concept));


            // getRowCount is re-read on each pass, and expanding a row inserts its children right
            // after it, so the loop reaches every node. For example, with root children A(A1, A2)
            // and B, the rows [A, B] become [A, A1, A2, B] after row 0 is expanded, and the loop
            // goes on through A1, A2 and B.
            for (int j = 0; j < hierarchyTree.getRowCount(); j++) {
                hierarchyTree.expandRow(j);
            }

            hierarchyTrees.put(i, hierarchyTree);
            hierarchyScrollPane.setViewportView(hierarchyTree);
            hierarchiesPanel.add(hierarchyScrollPane);
        }
        hierarchiesScrollPane.setViewportView(hierarchiesPanel);
    }

    /**
     * Sets up the conceptCommentTextArea.
     */
    private JTextArea getCommentArea() {
        // Built once; the listeners call getCommentArea again and get this same instance back.
        if (conceptCommentTextArea == null) {
            conceptCommentScrollPane = new JScrollPane();
            conceptCommentTextArea = new JTextArea();
            conceptCommentTextArea.setColumns(20);
            conceptCommentTextArea.setRows(5);
            conceptCommentTextArea.setFont(new Font("Times New Roman", Font.PLAIN, 16));
            conceptCommentTextArea.setLineWrap(true);
            conceptCommentTextArea.setWrapStyleWord(true);

            // All three key callbacks do the same thing, so the concept and the database follow
            // the area while the user types; undo is handled separately by the focus listener.
            conceptCommentTextArea.addKeyListener(new KeyListener() {

                public void keyTyped(KeyEvent e) {
                    concept.setComment(getCommentArea().getText());
                    DatabaseManager.getDB().store(concept);
                }

                public void keyReleased(KeyEvent e) {
                    concept.setComment(getCommentArea().getText());
                    DatabaseManager.getDB().store(concept);
                }

                public void keyPressed(KeyEvent e) {
                    concept.setComment(getCommentArea().getText());
                    DatabaseManager.getDB().store(concept);
                }
            });
            conceptCommentTextArea.addFocusListener(new FocusListener() {

                // previousComment was taken at focus gain, and concept.getComment() is already
                // current thanks to the key listener; the area is passed so the edit can update
                // it.
                public void focusLost(FocusEvent event) {
                    UndoableEdit edit = new SaveConceptCommentEdit(concept, previousComment, concept.getComment(), getCommentArea());
                    MinenixUndoManager.undoSupport.postEdit(edit);
                }

                public void focusGained(FocusEvent event) {
                    // Marks the start of one undoable editing session.
                    previousComment = concept.getComment();
                }
            });
            conceptCommentScrollPane.setViewportView(conceptCommentTextArea);
        }
        return conceptCommentTextArea;
    }
    /**
     * Holds the comment as it was at the last focus gain; until the first gain it keeps this
     * initial value.
     */
    private String previousComment = "";
}
