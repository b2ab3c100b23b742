/*
 * Shows a modal dialog that edits a constituent's orth, lemma and tag, and applies the change when
 * OK is pressed. `display` builds the dialog for the main frame, and the constructor fills three
 * text fields from the constituent. `EditConstituentAction` reads those fields, records an
 * undoable edit holding both the old and new values, and then writes the new values into the
 * constituent. It then rebuilds and stores the current lexicon entry, refreshes the constituents
 * table and posts the edit to the shared undo support. Cancel only disposes the dialog, so the
 * constituent stays untouched.
 */
package minenix.gui.inflection.morphology;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.undo.UndoableEdit;

import minenix.MinenixUndoManager;
import minenix.MinenixView;
import minenix.data.Constituent;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.edit.EditConstituentEdit;
import minenix.gui.tools.LocalisedComponents;
import minenix.localisation.Localisation;
import minenix.model.MinenixController;

/**
 * A dialog window to edit a Constituent
 *
 * @see Constituent
 */

public class EditConstituentDialog extends JDialog {

    /**
     * The constituent being edited; it must be set before the content pane is built, because the
     * fields are filled from it and the OK action writes back into it.
     */
    Constituent constituent = null;
    /**
     * These three fields are created while the content pane is built and read only by the OK
     * action, which uses their text as the new values.
     */
    JTextField lemmaTextField = null;
    JTextField tagTextField = null;
    JTextField constituentTextField = null;

    /**
     * Constructor for a dialog to edit a constituent
     * @param f mainframe
     * @param c the constituent to edit
     */
     public EditConstituentDialog(JFrame f, Constituent c,ConstituentsJTable constituentsTable) {
        // Owning the dialog by the main frame keeps it tied to that window.
        super(f);
        this.constituentsTable = constituentsTable;
        // Assigned before `getPropertiesContentPane` runs, since building the fields reads the
        // constituent's orth, lemma and tag.
        constituent = c ;

        // Being modal, the dialog blocks input to the frame, and `setVisible(true)` in `display`
        // does not return until the dialog is disposed.
        this.setModal(true);
        setTitle(Localisation.getString("EditConstituentDialog.4")); //$NON-NLS-1$
        setContentPane(getPropertiesContentPane());
        // The dialog's preferred size is taken from the panel's size as worked out by its
        // GroupLayout.
        setPreferredSize(this.contentPanel.getPreferredSize());
    }

    private JPanel contentPanel;
    private JButton cancelButton;
    private JButton okButton;

    /**
     * Passed into the undoable edit and told to refresh through `modelChanged` once the
     * constituent has been stored.
     */
    private ConstituentsJTable constituentsTable;

    /**
     * Builds the panel once and caches it in `contentPanel`; later calls return the same panel.
     */
    private JPanel getPropertiesContentPane() {
        if (contentPanel == null) {
            contentPanel = new JPanel();
            contentPanel.setLayout(new BoxLayout(getPropertiesContentPane(),BoxLayout.X_AXIS));
            {
                JLabel constituentLabel = new JLabel(Localisation.getString("EditConstituentDialog.0")); //$NON-NLS-1$

                JLabel lemmaLabel = new JLabel(Localisation.getString("EditConstituentDialog.1")); //$NON-NLS-1$
                JLabel tagLabel = new JLabel(Localisation.getString("EditConstituentDialog.2")); //$NON-NLS-1$

                // Only the lemma and tag are guarded against null below, so a null orth would
                // reach `setText` as null.
                constituentTextField = createTextField(constituent.getOrth());
                // A null lemma or tag is shown as an empty field, so pressing OK without typing
                // stores "" in place of null.
                lemmaTextField = createTextField((constituent.getLemma()==null)?"":constituent.getLemma());
                tagTextField = createTextField((constituent.getTag()==null)?"":constituent.getTag());

                // OK runs `EditConstituentAction`, which applies the change and disposes the
                // dialog; Cancel only disposes it.
                okButton = LocalisedComponents.createButton("OK", new EditConstituentAction());
                cancelButton = LocalisedComponents.createButton("Cancel",
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            dispose();
                        }
                    }
                );
                // The GroupLayout puts the orth column on the left, 33 pixels before a right-hand
                // block. The lemma and tag columns are 34 pixels apart, and the OK and Cancel
                // buttons sit 18 pixels apart.
                GroupLayout EditConstituentDialogLayout = new GroupLayout(contentPanel);
                contentPanel.setLayout(EditConstituentDialogLayout);
                EditConstituentDialogLayout.setHorizontalGroup(EditConstituentDialogLayout
                    .createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(
                        EditConstituentDialogLayout.createSequentialGroup().addContainerGap().addGroup(
                            EditConstituentDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(constituentLabel).addComponent(constituentTextField,
                                    GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)).addGap(33, 33, 33)
                            .addGroup(EditConstituentDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(EditConstituentDialogLayout.createSequentialGroup().addComponent(okButton)
                                    .addGap(18, 18, 18).addComponent(cancelButton))
                                .addGroup(EditConstituentDialogLayout.createSequentialGroup().addGroup(
                                    EditConstituentDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(lemmaLabel).addComponent(lemmaTextField,
                                            GroupLayout.PREFERRED_SIZE, 162, GroupLayout.PREFERRED_SIZE)).addGap(34,
                                        34, 34).addGroup(
                                    EditConstituentDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(tagLabel).addComponent(tagTextField, GroupLayout.PREFERRED_SIZE,
                                            155, GroupLayout.PREFERRED_SIZE)))).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
                // Vertically, the layout leaves a 28-pixel top gap, then the row of labels and the
                // row of fields, both baseline-aligned. A stretchable gap of at least 20 pixels
                // follows, then the button row.
                EditConstituentDialogLayout.setVerticalGroup(EditConstituentDialogLayout
                    .createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        EditConstituentDialogLayout
                            .createSequentialGroup().addGap(28, 28, 28).addGroup(
                                EditConstituentDialogLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(constituentLabel).addComponent(lemmaLabel).addComponent(tagLabel))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(
                                EditConstituentDialogLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(constituentTextField, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(
                                        lemmaTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE).addComponent(tagTextField,
                                        GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE))
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 20, Short.MAX_VALUE)
                                    .addGroup(
                                    EditConstituentDialogLayout
                                        .createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(okButton)
                                        .addComponent(cancelButton)).addContainerGap()));
            }
        }
        return contentPanel;
    }


    /**
     * Makes a 20-column field holding the given text, centred along the X axis.
     */
    private JTextField createTextField(String initialText) {
        JTextField textField = new JTextField(20);
        textField.setText(initialText);
        textField.setAlignmentX(0.5f);
        return textField;
    }


    /**
     * The old orth, lemma and tag are read from the constituent when the edit is built, before the
     * setters overwrite them, so undo can restore them.
     */
    private class EditConstituentAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            LexiconEntry lexiconEntry = MinenixController.getCurrentLexiconEntry();
            String newConstituentText = constituentTextField.getText();
            String newLemma = lemmaTextField.getText();
            String newTag = tagTextField.getText();

            // This must come before the setters; building it afterwards would record the new
            // values as the old ones.
            UndoableEdit edit = new EditConstituentEdit(lexiconEntry, constituent,
                  constituent.getOrth(), newConstituentText,
                  constituent.getLemma(), newLemma,
                  constituent.getTag(), newTag,constituentsTable);

            constituent.setOrth(newConstituentText);
            constituent.setLemma(newLemma);
            constituent.setTag(newTag);
            // The constituent is stored before the entry's text is rebuilt from its constituents,
            // and the entry is stored after that, so both records hold the new orth.
            DatabaseManager.getDB().store(constituent);
            lexiconEntry.reconstituteText();
            DatabaseManager.getDB().store(lexiconEntry);

            // The edit is posted only after the change has been applied and stored, so the undo
            // manager receives an edit that has already been performed.
            constituentsTable.modelChanged();
            MinenixUndoManager.undoSupport.postEdit(edit);
            dispose();
        }
    }

    /**
     * Builds and packs the dialog, places it 40 pixels right of and 40 pixels below the frame's
     * top-left corner, and shows it. Because the dialog is modal, this call blocks until the
     * dialog closes.
     */
    public static void display(Constituent c,ConstituentsJTable constituentsTable) {
        EditConstituentDialog dialog =
                 new EditConstituentDialog(MinenixView.singleton().getFrame(),
                    c,constituentsTable);
         dialog.pack() ;
         Point loc = MinenixView.singleton().getFrame().getLocation();
         loc.translate(40, 40);
         dialog.setLocation(loc);
         dialog.setVisible(true);
    }

}
