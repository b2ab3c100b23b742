/*
 * Shows every form that Multiflex generates for the flexemes of the current lexeme, in a
 * single-selection list. The constructor creates the list and wraps it in a scroll pane that fills
 * the panel. operate() compiles the flexemes and runs generation into the Multiflex output file.
 * It then reads that file line by line as little-endian Unicode and reformats each line into a
 * list entry.
 */
package minenix.gui.lexeme;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import ndosownww.grafy.io.UnicodeIO;

import minenix.MinenixErrorHandler;
import minenix.data.Lexeme;
import minenix.gui.results.GenerateListOfFormsAction;
import minenix.model.MinenixController;
import minenix.model.lexeme.LexemeManager;
import minenix.multiflex.ExecutingMultiflex;
import minenix.tools.Wrap;

/**
 * GUI panel with the list of all forms generated for the flexemes of the
 * current lexeme. The forms are read back from the Multiflex output file.
 */
public class LexemeAllFormsPanel extends JPanel {

  private JList<String> listOfInflectedForms;
  private JScrollPane listOfInflectionsScrollPane;

  /** Creates new form LexemeAllFormsPanel. */
  public LexemeAllFormsPanel() {
    // This must run before the scroll pane is built, because it creates the list that becomes the
    // viewport view.
    getListOfInflections();
    listOfInflectionsScrollPane = new JScrollPane();
    listOfInflectionsScrollPane.setViewportView(listOfInflectedForms);
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(layout.createParallelGroup(
        GroupLayout.Alignment.LEADING).addGroup(
        layout.createSequentialGroup().addContainerGap()
            .addComponent(listOfInflectionsScrollPane).addContainerGap()));
    // The scroll pane starts at its preferred height but may grow without limit, so the list takes
    // the panel's spare height.
    layout.setVerticalGroup(layout.createParallelGroup(
        GroupLayout.Alignment.LEADING).addGroup(
        layout.createSequentialGroup().addContainerGap().addComponent(
            listOfInflectionsScrollPane, GroupLayout.PREFERRED_SIZE,
            GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
  }

  private JList<String> getListOfInflections() {
    if (this.listOfInflectedForms == null) {
      this.listOfInflectedForms = new JList<String>();
      this.listOfInflectedForms.setFont(new java.awt.Font("Times New Roman", Font.PLAIN, 16));
      this.listOfInflectedForms.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    return this.listOfInflectedForms;
  }

  public void setNewInflectionModel(DefaultListModel<String> listOfInflectionsModel) {
  }

  public void operate() {
    FileInputStream fis = null;
    DefaultListModel<String> listOfInflectionsModel = new DefaultListModel<String>();
    try {
      Lexeme lexeme = MinenixController.getCurrentLexeme();
      if (lexeme.getFlexemes().isEmpty())
        return;
      // the flexemes have to be compiled before the generation
      GenerateListOfFormsAction.compileBeforeUse(lexeme.getFlexemes());
      ExecutingMultiflex multiflex = ExecutingMultiflex.getMultiflex();
      // the generated forms are written to the output file
      if (multiflex.generate(LexemeManager.sequenceFlexemes(lexeme), false) < 0) {
        return;
      }

      ArrayList<String> listOfInflections = new ArrayList<String>();
      File resultFile = new File(ExecutingMultiflex.getOutputFilename());
      fis = UnicodeIO.openUnicodeLittleEndianFileInputStream(resultFile);
      String line;
      do {
        line = UnicodeIO.readLine(fis);
        if (line != null) {
          String printLine = line;
          // Doubled backslashes become single, each comma becomes a ◂ separator, and a
          // backslash-escaped comma is restored. For example, a\,b,c becomes a,b ◂ c.
          printLine = printLine.replace("\\\\", "\\");
          printLine = printLine.replace(",", " ◂ ");
          printLine = printLine.replace("\\ ◂ ", ",");
          listOfInflections.add(printLine);
        }
      } while (line != null && line.compareTo("") != 0);
      for (String inflectionResult : listOfInflections) {
        listOfInflectionsModel.addElement(inflectionResult);
      }
    } catch (Exception ex) {
      MinenixErrorHandler.log(ex);
    } finally {
      // This also runs after an early return or an exception, so the list always shows the new
      // model, which is empty unless reading finished.
      this.listOfInflectedForms.getSelectionModel().clearSelection();
      this.listOfInflectedForms.setModel(listOfInflectionsModel);
      if (fis != null)
        Wrap.closeFileInputStream(fis);
    }
  }
}
