/*
 * Holds the lexicon settings tabs: lexicon, alphabet, morphology, read-only lexeme definitions,
 * relation types and full-description constraints. The alphabet and morphology tabs each pair an
 * apply action, which takes the text area's contents, with an import action, which reads a file
 * chosen by the user. Both record an undoable edit built before the model is changed and posted to
 * the shared undo support afterwards. refresh reloads every text area and child panel from the
 * model, and the selected tab index is kept in the session so it survives rebuilding the pane.
 */
package minenix.gui.lexicon;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.undo.UndoableEdit;

import ndosownww.grafy.exceptions.NotAUnicodeLittleEndianFileException;
import ndosownww.grafy.io.UnicodeIO;

import minenix.MinenixErrorHandler;
import minenix.MinenixSession;
import minenix.MinenixUndoManager;
import minenix.MinenixView;
import minenix.data.TemporaryLexemeDefs;
import minenix.database.DatabaseManager;
import minenix.edit.EditAlphabetEdit;
import minenix.edit.EditMorphologyEdit;
import minenix.edit.ImportAlphabetEdit;
import minenix.edit.ImportMorphologyEdit;
import minenix.localisation.Localisation;
import minenix.model.LexiconModel;

public class LexiconParametersTabbedPane extends JTabbedPane implements ChangeListener{
	private FileEditPanel morphologyPanel;
	private FileEditPanel alphabetPanel;
	private LexiconPanel lexiconPanel = new LexiconPanel();

	private FileEditPanel lexemeDefinitionsPanel;
	private AcceptConstraintsEditPanel fullDescriptionConstraintsPanel;
	private ConceptCategoriesEditPanel conceptsPanel = new ConceptCategoriesEditPanel();
	private RelationTypesEditPanel relationTypesPanel;
	
	/**
	 * The panels must exist before refresh dereferences them, and the change listener is attached
	 * only after all tabs are added, because adding the first tab selects index 0 and fires a
	 * change event that would otherwise overwrite the session's saved index.
	 */
	public LexiconParametersTabbedPane(){
		alphabetPanel = getAlphabetPanel();
		morphologyPanel = getMorphologyPanel();
		lexemeDefinitionsPanel = getTempLexemeDefinitionsPanel();
		fullDescriptionConstraintsPanel = new AcceptConstraintsEditPanel();
		relationTypesPanel = new RelationTypesEditPanel();
		
		
		this.addTab(Localisation.getString("Lexicon"), lexiconPanel);
		this.addTab(Localisation.getString("Alphabet"), alphabetPanel);
		this.addTab(Localisation.getString("Morphology"), morphologyPanel);
		this.addTab(Localisation.getString("LexemeDefinitions"), lexemeDefinitionsPanel);
		this.addTab(Localisation.getString("RelationTypes"), relationTypesPanel);
		this.addTab(Localisation.getString("FullDescriptionConstraints"), fullDescriptionConstraintsPanel);
		
		refresh();
		
		this.addChangeListener(this);
		// JTabbedPane throws IndexOutOfBoundsException unless the saved index is -1 or below the
		// tab count, here six.
		this.setSelectedIndex(MinenixSession.getSession().lexiconMetadataSelectedTabIndex);
	}
	
	/**
	 * Generates the alphabet tab tile*/
	private FileEditPanel getAlphabetPanel(){				
		return new FileEditPanel(
				new FileEditAction(){
					@Override
					public void actionPerformed(ActionEvent e){
						String alphabetTextFieldContent = this.getFileEditTextArea().getText();
						// The edit is given the alphabet as it stands before updateAlphabet
						// replaces it, so undo can go back to it.
						UndoableEdit edit = new EditAlphabetEdit(LexiconModel.getLexicon().getAlphabet(), alphabetTextFieldContent);						
						LexiconModel.updateAlphabet(alphabetTextFieldContent);
						MinenixUndoManager.undoSupport.postEdit(edit);
					}
					
				 },
				new FileEditAction(){
					
					@Override
					public void actionPerformed(ActionEvent e) {
						JFileChooser fileChooser = MinenixView.singleton().menuBar.getFileChooser();
						fileChooser.setDialogTitle(Localisation.getString("ImportAlphabetFromFile"));
						fileChooser.setAcceptAllFileFilterUsed(true); 
						int returnVal = fileChooser.showOpenDialog(MinenixView.singleton().getFrame());
						if (returnVal == JFileChooser.APPROVE_OPTION) {
							File f = fileChooser.getSelectedFile();
							try {
								// openUnicodeLittleEndianFileInputStream can throw
								// NotAUnicodeLittleEndianFileException; since reading comes first
								// in the block, a failed read leaves the model and the undo
								// history untouched.
								String alphabet = UnicodeIO.readFile(UnicodeIO.openUnicodeLittleEndianFileInputStream(f));
	
								UndoableEdit edit = new ImportAlphabetEdit(LexiconModel.getLexicon().getAlphabet(), alphabet);
								LexiconModel.updateAlphabet(alphabet);
								MinenixUndoManager.undoSupport.postEdit(edit);
								// Unlike the apply action, an import has to refresh the pane
								// because the text area does not yet show the new alphabet.
								MinenixView.singleton().lexiconParametersTabbedPane.refresh();
							} catch (FileNotFoundException e1) {
								MinenixErrorHandler.log(e1);
								e1.printStackTrace();
							} catch (IOException e1) {
								MinenixErrorHandler.log(e1);
								e1.printStackTrace();
							} catch (NotAUnicodeLittleEndianFileException e1) {
								MinenixErrorHandler.log(e1);
								e1.printStackTrace();
							}
							
						} 
						
					}
					  
				});
	}
	
	/**
	 * Generates the morphology tab tile*/
	private FileEditPanel getMorphologyPanel(){
			return new FileEditPanel(
					new FileEditAction(){
						@Override
						public void actionPerformed(ActionEvent e){
							String morphologyTextFieldContent = this.getFileEditTextArea().getText();
							// Mirrors the alphabet apply action: the edit gets the old morphology
							// before updateMorphology changes it.
							UndoableEdit edit = new EditMorphologyEdit(LexiconModel.getLexicon().getMorphology(), morphologyTextFieldContent);							
							LexiconModel.updateMorphology(morphologyTextFieldContent);
							MinenixUndoManager.undoSupport.postEdit(edit);
						}
						
					 },

					new FileEditAction(){	
						@Override
						public void actionPerformed(ActionEvent e) {
							JFileChooser fileChooser = MinenixView.singleton().menuBar.getFileChooser();
							fileChooser.setDialogTitle(Localisation.getString("ImportMorphologyFromFile"));
							fileChooser.setAcceptAllFileFilterUsed(true); 
							int returnVal = fileChooser.showOpenDialog(MinenixView.singleton().getFrame());
							if (returnVal == JFileChooser.APPROVE_OPTION) {
								File f = fileChooser.getSelectedFile();
								try {
									String morphology = UnicodeIO.readFile(UnicodeIO.openUnicodeLittleEndianFileInputStream(f));
		
									UndoableEdit edit = new ImportMorphologyEdit(LexiconModel.getLexicon().getMorphology(), morphology);
									LexiconModel.updateMorphology(morphology);
									MinenixUndoManager.undoSupport.postEdit(edit);
									// Refreshes the pane so the text area shows the imported
									// morphology.
									MinenixView.singleton().lexiconParametersTabbedPane.refresh();

								} catch (FileNotFoundException e1) {									
									MinenixErrorHandler.log(e1);
									e1.printStackTrace();
								} catch (IOException e1) {
									MinenixErrorHandler.log(e1);
									e1.printStackTrace();
								} catch (NotAUnicodeLittleEndianFileException e1) {
									MinenixErrorHandler.log(e1);
									e1.printStackTrace();
								}
								
							} 
						}
					});
	}
	
	/**
	 * Generates the temporary lexeme definitions tab tile (read-only, no buttons)*/
	private FileEditPanel getTempLexemeDefinitionsPanel(){
			// Both actions do nothing; their buttons are hidden and the text area is made
			// read-only, so this tab only displays text filled in by refresh.
			FileEditPanel fileEditPanel = new FileEditPanel(
					new FileEditAction(){

						@Override
						public void actionPerformed(ActionEvent e) {
						}	
					},
					new FileEditAction(){

						@Override
						public void actionPerformed(ActionEvent e) {
						}
						
					});
				fileEditPanel.showButtons(false);
				fileEditPanel.fileEditTextArea.setEditable(false);
				return fileEditPanel;
	}

	

	@Override
	public void stateChanged(ChangeEvent evt) {
		JTabbedPane jtp = (JTabbedPane)evt.getSource();
		switch(jtp.getSelectedIndex()){
		default:
		}
		// Saving the index lets the constructor and refresh reselect the tab the user last viewed.
		MinenixSession.getSession().lexiconMetadataSelectedTabIndex = jtp.getSelectedIndex();
		
	}
	
	/**
	 * Call after the lexicon model changes: it copies the alphabet, morphology and lexeme
	 * definitions into their text areas and refreshes each child panel.
	 */
	public void refresh(){
		alphabetPanel.fileEditTextArea.setText(LexiconModel.getLexicon().getAlphabet());
		morphologyPanel.fileEditTextArea.setText(LexiconModel.getLexicon().getMorphology());
		
		if (!DatabaseManager.getDB().query(TemporaryLexemeDefs.class).isEmpty()){
			lexemeDefinitionsPanel.fileEditTextArea.setText(DatabaseManager.getDB().query(TemporaryLexemeDefs.class).next().toString());
		}
		lexemeDefinitionsPanel.fileEditTextArea.setText(LexiconModel.getLexemeDefinitionsString());
		conceptsPanel.refresh();
		fullDescriptionConstraintsPanel.refresh();
		relationTypesPanel.refresh();
		lexiconPanel.refresh();
		
		// The listener is attached by now, so this reselection writes the same index back into the
		// session.
		this.setSelectedIndex(MinenixSession.getSession().lexiconMetadataSelectedTabIndex);
	}
	
}
