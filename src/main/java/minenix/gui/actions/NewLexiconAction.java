/*
 * Shows a modal dialog that collects a lexicon name plus database, alphabet and morphology file
 * paths, then creates the lexicon from them. createNewLexicon first offers to close an open
 * lexicon, then builds, sizes and places CreateNewLexiconDialog over the main frame. The dialog
 * keeps the three chosen File objects as fields, which its choose buttons and name field
 * overwrite. On OK, CreateNewLexiconAction reads them back through the getters, turns them into
 * canonical paths, creates the lexicon, records the database path in the session and re-enables
 * the lexicon menus.
 */
package minenix.gui.actions;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import ndosownww.grafy.exceptions.NotAUnicodeLittleEndianFileException;

import minenix.Minenix;
import minenix.MinenixErrorHandler;
import minenix.MinenixMessage;
import minenix.MinenixSession;
import minenix.MinenixView;
import minenix.gui.tools.LocalisedComponents;
import minenix.localisation.Localisation;
import minenix.model.MinenixController;

public class NewLexiconAction implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		createNewLexicon();

	}

	public void createNewLexicon() {
		// If the user declines, nothing is closed and no dialog opens. If they accept, the old
		// lexicon is closed here, before the dialog appears, so it stays closed even if the dialog
		// is then cancelled.
		if (MinenixController.isLexiconOpen()) {
			boolean answer = MinenixMessage.question("CloseLexiconToCreateNewQuestion");
			if (!answer)
				return;
			else {
				Minenix.closeLexicon();
			}
		}
		JFrame frame = MinenixView.singleton().getFrame();
		CreateNewLexiconDialog dialog = new CreateNewLexiconDialog(frame);
		dialog.pack();
		Point loc = frame.getLocation();
		// getLocation returns a new Point, so the frame is not moved; a frame at (100, 200) puts
		// the dialog at (140, 240).
		loc.translate(40, 40);
		dialog.setLocation(loc);
		// The dialog is modal, so this call blocks until OK, Cancel or the window close disposes
		// it.
		dialog.setVisible(true);

	}

	/**
	 * OK-button action that copies the dialog's current choices into the lexicon-creation call and
	 * then closes the dialog.
	 */
	@SuppressWarnings("serial")
	class CreateNewLexiconAction extends AbstractAction {

		private CreateNewLexiconDialog dialog;

		public CreateNewLexiconAction(CreateNewLexiconDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			try {
				// getCanonicalPath turns the relative defaults into absolute paths resolved
				// against the working directory, and it can throw IOException.
				Minenix.createNewLexicon(dialog.getDatabaseFile().getCanonicalPath(), dialog.getLexiconName(),
						dialog.getAlphabetFile().getCanonicalPath(), dialog.getMorphologyFile().getCanonicalPath());
				// Reached only if creation did not throw, so a failed creation leaves the session
				// path and menus unchanged.
				MinenixSession.getSession().updateLexiconPath(dialog.getDatabaseFile().getCanonicalPath());
				MinenixView.singleton().menuBar.refresh();
				MinenixView.singleton().menuBar.setLexiconDependentMenuItemsEnabled(true);
			} catch (IOException e) {
				MinenixErrorHandler.log(e);
				e.printStackTrace();
			} catch (NotAUnicodeLittleEndianFileException e) {
				MinenixErrorHandler.log(e);
				e.printStackTrace();
			}
			// Runs whether creation succeeded or an exception was logged.
			dialog.dispose();
		}

	}

	/**
	 * Dialog whose fields hold the current choices; the OK action reads them only when it runs.
	 */
	@SuppressWarnings("serial")
	private class CreateNewLexiconDialog extends JDialog {

		private File databaseFile;
		private File alphabetFile;
		private File morphologyFile;

		private JLabel lexiconNameLabel;
		private JLabel databaseFileLabel;
		private JLabel alphabetFileLabel;
		private JLabel morphologyFileLabel;

		private JButton okButton;
		private JButton cancelButton;
		private JButton chooseAlphabetButton;
		private JButton chooseMorphologyButton;
		private JButton chooseDatabaseFileButton;

		private JTextField lexiconNameTextField;
		private JTextField databaseFileTextField;
		private JTextField alphabetFileTextField;
		private JTextField morphologyFileTextField;

		public CreateNewLexiconDialog(JFrame frame) {
			super(frame);
			// DEFAULT_MODALITY_TYPE is application-modal, which is what makes setVisible in
			// createNewLexicon block.
			setModalityType(JDialog.DEFAULT_MODALITY_TYPE);
			setTitle(Localisation.getString("CreatingNewLexicon"));

			// Relative defaults are resolved against the working directory; the database name
			// matches the default lexicon name below plus ".db4o".
			databaseFile = new File("Verboleksykon.db4o");
			alphabetFile = new File("lib/db4o6export/defaultAlphabet.txt");
			morphologyFile = new File("lib/db4o6export/defaultMorphology.txt");
			
			lexiconNameLabel = LocalisedComponents.createLabel("LexiconTitleInput");
			databaseFileLabel = LocalisedComponents.createLabel("PathToDatabaseFile");
			alphabetFileLabel = LocalisedComponents.createLabel("PathToAlphabetFile");
			morphologyFileLabel = LocalisedComponents.createLabel("PathToMorphologyFile");

			lexiconNameTextField = new JTextField("Verboleksykon");
			lexiconNameTextField.addKeyListener(new KeyListener() {

				@Override
				public void keyTyped(KeyEvent e) {
				}

				@Override
				public void keyReleased(KeyEvent e) {
					// Once the key is released the text holds its change (Backspace included), so
					// the name is taken from it: with "Lexa" typed, the database file becomes
					// "Lexa.db4o". Typing also overwrites a database file picked through the
					// chooser.
					String databaseFileName = lexiconNameTextField.getText() + ".db4o";
					databaseFileTextField.setText(databaseFileName);
					databaseFile = new File(databaseFileName);
				}

				@Override
				public void keyPressed(KeyEvent e) {
				}

			});
			// The key listener above refers to this field only when a key is released, which
			// happens after the constructor has finished, so creating the field after the listener
			// causes no problem.
			databaseFileTextField = new JTextField(databaseFile.toString());
			// The path fields are neither editable nor enabled, so paths change only through the
			// choose buttons or, for the database, by typing the lexicon name.
			databaseFileTextField.setEditable(false);
			databaseFileTextField.setEnabled(false);
			alphabetFileTextField = new JTextField(alphabetFile.toString());
			alphabetFileTextField.setEditable(false);
			alphabetFileTextField.setEnabled(false);
			morphologyFileTextField = new JTextField(morphologyFile.toString());
			morphologyFileTextField.setEditable(false);
			morphologyFileTextField.setEnabled(false);

			okButton = LocalisedComponents.createButton("OK", new CreateNewLexiconAction(this));
			cancelButton = LocalisedComponents.createButton("Cancel", new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});

			chooseAlphabetButton = LocalisedComponents.createButton("ChooseYourOwnAlphabet", new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Cancelling the chooser returns the current file, so the field and the stored
					// choice stay the same.
					File file = chooseFile(alphabetFile, "SelectAlphabetFile");
					alphabetFile = file;
					alphabetFileTextField.setText(file.toString());
				}
			});

			chooseMorphologyButton = LocalisedComponents.createButton("ChooseYourOwnMorphology",
					new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							File file = chooseFile(morphologyFile, "SelectMorphologyFile");
							morphologyFile = file;
							morphologyFileTextField.setText(file.toString());
						}
					});

			chooseDatabaseFileButton = LocalisedComponents.createButton("ChooseFileToSaveLexiconAs",
					new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							File file = chooseFile(databaseFile, "SelectLexiconFile");
							databaseFile = file;
							databaseFileTextField.setText(file.toString());
						}
					});

			BoxLayout layout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
			setLayout(layout);

			add(lexiconNameLabel);
			add(lexiconNameTextField);
			add(databaseFileLabel);
			add(databaseFileTextField);
			add(chooseDatabaseFileButton);
			add(alphabetFileLabel);
			add(alphabetFileTextField);
			add(chooseAlphabetButton);
			add(morphologyFileLabel);
			add(morphologyFileTextField);
			add(chooseMorphologyButton);

			Box buttonsBox = new Box(BoxLayout.X_AXIS);
			buttonsBox.add(okButton);
			buttonsBox.add(cancelButton);
			add(buttonsBox);

		}

		/**
		 * Uses the menu bar's shared chooser, so the title and directory set here carry over to
		 * other uses of that chooser. An open dialog is shown even when picking where to save the
		 * database. Returns defaultFile unless the user approves a selection.
		 */
		private File chooseFile(File defaultFile, String dialogTitleL10nKey) {
			JFileChooser fileChooser = MinenixView.singleton().menuBar.getFileChooser();
			fileChooser.setDialogTitle(Localisation.getString(dialogTitleL10nKey));
			fileChooser.setAcceptAllFileFilterUsed(true);

			int returnVal = fileChooser.showOpenDialog(MinenixView.singleton().getFrame());
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				return fileChooser.getSelectedFile();
			}
			return defaultFile;
		}

		public File getDatabaseFile() {
			return databaseFile;
		}

		public File getAlphabetFile() {
			return alphabetFile;
		}

		public File getMorphologyFile() {
			return morphologyFile;
		}

		/**
		 * Read from the text field when OK is pressed, not kept in a field like the file choices.
		 */
		public String getLexiconName() {
			return lexiconNameTextField.getText();
		}

	}

}
