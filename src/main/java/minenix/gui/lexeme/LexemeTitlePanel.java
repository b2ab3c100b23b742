/*
 * Shows and edits the current lexeme taken from MinenixController: its title, meaning,
 * morphological class, a read-only aspect and a free-text comment. Title and meaning reach the
 * database only when their buttons are pressed. The comment is stored on every key event and,
 * separately, turned into one undoable edit per focus session by the panel's own focus methods.
 * refresh copies the current lexeme's values into the fields, and class changes go through
 * SetLexemeClassAction, which refresh detaches while it shows the stored class.
 */
package minenix.gui.lexeme;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.undo.UndoableEdit;

import minenix.MinenixUndoManager;
import minenix.MinenixView;
import minenix.data.Lexeme;
import minenix.database.DatabaseManager;
import minenix.edit.SaveLexemeCommentEdit;
import minenix.gui.general.ShowEntriesWithEmbeddedEntryAction;
import minenix.gui.tools.LocalisedComponents;
import minenix.localisation.Localisation;
import minenix.model.LexiconModel;
import minenix.model.MinenixController;
import minenix.model.lexeme.LexemeManager;

/**
 * 
 * A JPanel subclass which displays information for the selected lexeme, i.e. its title, morphological
 * class, aspect and a description.
 *
 */
@SuppressWarnings("serial")
public class LexemeTitlePanel extends JPanel implements FocusListener{
	
	private JLabel commentLabel;
	private JTextArea commentTextArea;
	
	private JTextField titleTextField;
	private JScrollPane commentScrollPane;
	private JLabel morphologicalClassLabel;
	private JComboBox<String> morphologicalClassComboBox;
	private JButton changeLexemeTitleButton;
	private JTextField meaningTextField;
	private JButton saveLexemeMeaningButton;
	private JLabel aspectLabel;
	private JTextField aspectField;
	
	private JButton showEntriesWhereEmbeddedButton;
	
	// The method used to create the comment field for a lexeme. It creates a new text area, sets
	// its parameters, and adds a keyListener to it, which saves the comment automatically
	// as the user types in the value.
	private JTextArea getCommentArea() {
		// Created lazily together with commentScrollPane, which is assigned nowhere else; refresh
		// uses commentTextArea directly, relying on the constructor having called this method.
		if(commentTextArea == null) {
			commentScrollPane = new JScrollPane();
			
			commentTextArea = new JTextArea();
			commentTextArea.setColumns(20);
			commentTextArea.setRows(5);
			commentTextArea.setFont(new Font("Times New Roman", Font.PLAIN, 16));
			commentTextArea.setLineWrap(true);
			commentTextArea.setWrapStyleWord(true);
			
			// The panel is the focus listener, registered here on the comment area only.
			commentTextArea.addFocusListener(this);
			
			commentTextArea.addKeyListener(new KeyListener() {
				@Override
				public void keyPressed(KeyEvent e) {					
				}
			
				// keyTyped runs before the character is in the text, so the comment is stored again
				// once the key is released.
				@Override
				public void keyReleased(KeyEvent e) {
					keyTyped(e);
				}
			
				@Override
				public void keyTyped(KeyEvent e) {
					// Writes the whole text of the area to the current lexeme and the database;
					// currentComment keeps the latest text for the edit posted on focus loss. The
					// lexeme written is the current one at the key event, while editedLexeme stays
					// as captured at focus gain.
					currentComment = getCommentArea().getText();
					Lexeme lexeme = MinenixController.getCurrentLexeme();
					lexeme.setComment(currentComment);
					DatabaseManager.getDB().store(lexeme);
				}
			});
			
			commentScrollPane.setViewportView(commentTextArea);
		}
		
		return commentTextArea;
	}
	
	/**
	 * previousComment and currentComment bracket one focus session: focusGained sets both to the
	 * stored comment, key events advance currentComment, and focusLost posts them as the old and
	 * new values.
	 */
	private String previousComment = "";
	private String currentComment = "";
	/**
	 * Captured on focus gain, so the edit still refers to this lexeme even if the current lexeme
	 * changes before focus is lost.
	 */
	private Lexeme editedLexeme = null;
	/**
	 * Kept in a field so refresh can detach and reattach this same listener instance.
	 */
	private SetLexemeClassAction setLexemeClassAction;
	
	@Override
	public void focusGained(FocusEvent e) {
		previousComment = MinenixController.getCurrentLexeme().getComment();
		// Until a key is typed the comment stays as it was, not as another lexeme's was last typed.
		currentComment = previousComment;
		editedLexeme = MinenixController.getCurrentLexeme();
	}

	@Override
	public void focusLost(FocusEvent e) {
		// One undoable edit is posted per focus session of the comment area.
		UndoableEdit edit = new SaveLexemeCommentEdit(editedLexeme, previousComment, currentComment, getCommentArea());
		// With no key typed in the session, the old and new comments of the edit are the same
		// text.
		MinenixUndoManager.undoSupport.postEdit(edit);
	}
	
	public LexemeTitlePanel() {
		super();
		
		setBorder(BorderFactory.createTitledBorder(Localisation.getString("LexemeTitle")));
		
		commentLabel = new JLabel();
		
		morphologicalClassLabel = new JLabel(Localisation.getString("ChooseLexemeClass"));
		
		JLabel lexemeMeaningLabel = new JLabel(Localisation.getString("LexemeMeaning"));
		
		// The class list is copied into a new Vector once, at construction, so the box keeps that
		// snapshot.
		morphologicalClassComboBox = new JComboBox<String>(new Vector<String>(LexiconModel.getLexemeClasses()));
		
		setLexemeClassAction = new SetLexemeClassAction();
		
		morphologicalClassComboBox.addActionListener(setLexemeClassAction);
		
		aspectLabel = new JLabel(Localisation.getString("AspectLabel"));
		
		// The aspect is read from the current lexeme already at construction; the field is
		// display-only and is updated by refresh.
		aspectField = new JTextField(LexemeManager.getLexemeAspect(MinenixController.getCurrentLexeme()));
		aspectField.setEnabled(false);
		
		titleTextField = new JTextField();
		meaningTextField = new JTextField();
		
		saveLexemeMeaningButton = LocalisedComponents.createButton("SaveLexemeMeaning", new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Lexeme currentLexeme = MinenixController.getCurrentLexeme();
				String newMeaning = meaningTextField.getText();
				// Stored as typed, with no undoable edit and no list refresh.
				currentLexeme.setMeaning(newMeaning);
				DatabaseManager.getDB().store(currentLexeme);
			}});
		changeLexemeTitleButton =LocalisedComponents.createButton("ChangeLexemeTitle", new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Lexeme currentLexeme = MinenixController.getCurrentLexeme();
				String newTitle = titleTextField.getText();
				// The list refresh shows the new title, keeps the list selection and passes it to
				// the controller again through actUponSelection.
				currentLexeme.setText(newTitle);		
				DatabaseManager.getDB().store(currentLexeme);
				MinenixView.singleton().lexemeListPanel.refresh();
			}});
		
		showEntriesWhereEmbeddedButton = LocalisedComponents.createButton("ShowEntriesWhereCurrentIsEmbedded", new ShowEntriesWithEmbeddedEntryAction()); 
		
		// Must run before the layout code, which adds commentScrollPane.
		getCommentArea();
		
		commentLabel.setText(Localisation.getString("EntryPanel.4"));

		GroupLayout titlePanelLayout = new GroupLayout(this);
		setLayout(titlePanelLayout);
		
		// Rows align on their trailing edge; the comment pane prefers 382 pixels and the title and
		// meaning fields 303, all free to grow, while the aspect field is fixed at 150 and a gap
		// of at least 75 pushes the embedded-entries button right.
		titlePanelLayout.setHorizontalGroup(
			titlePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, titlePanelLayout.createSequentialGroup()
				.addGroup(titlePanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addGroup(titlePanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(commentScrollPane, GroupLayout.DEFAULT_SIZE, 382, Short.MAX_VALUE))
				.addGroup(titlePanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(titleTextField, GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(changeLexemeTitleButton))
				.addGroup(titlePanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(lexemeMeaningLabel)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(meaningTextField, GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(saveLexemeMeaningButton))
				.addGroup(titlePanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(morphologicalClassLabel)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(morphologicalClassComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(aspectLabel)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(aspectField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 75, Short.MAX_VALUE)
					.addComponent(showEntriesWhereEmbeddedButton, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGroup(GroupLayout.Alignment.LEADING, titlePanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(commentLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)))
				.addContainerGap()));
		// Top to bottom: title, class and aspect row, meaning, comment label, then the comment
		// pane, which prefers 165 pixels and takes any extra height.
		titlePanelLayout.setVerticalGroup(
			titlePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(titlePanelLayout
				.createSequentialGroup()
				.addGroup(titlePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(changeLexemeTitleButton)
					.addComponent(titleTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGap(1, 1, 1)
				.addGroup(titlePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(morphologicalClassLabel)
					.addComponent(aspectLabel)
					.addComponent(aspectField)
					.addComponent(morphologicalClassComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(showEntriesWhereEmbeddedButton))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(titlePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(lexemeMeaningLabel)
					.addComponent(saveLexemeMeaningButton)
					.addComponent(meaningTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(1, 1, 1)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(commentLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(commentScrollPane, GroupLayout.DEFAULT_SIZE, 165, Short.MAX_VALUE)
				.addContainerGap()));
	
		showEntriesWhereEmbeddedButton.setVisible(false);
	}
	
	public void refresh() {
		Lexeme currentLexeme = MinenixController.getCurrentLexeme();
		// Every field is overwritten from the current lexeme, so unsaved text in the title and
		// meaning fields is discarded.
		aspectField.setText(LexemeManager.getLexemeAspect(currentLexeme));
		titleTextField.setText(currentLexeme.getText());
		meaningTextField.setText(currentLexeme.getMeaning());
		// setText produces no key events, so showing the comment does not store it again.
		commentTextArea.setText(currentLexeme.getComment());
		
		// The action listener is detached so that showing the lexeme's class does not fire the class change action.
		morphologicalClassComboBox.removeActionListener(setLexemeClassAction);
		morphologicalClassComboBox.setSelectedItem(currentLexeme.getMorphologicalClass());
		morphologicalClassComboBox.addActionListener(setLexemeClassAction);
	}
}
