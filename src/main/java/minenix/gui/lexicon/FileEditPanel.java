package minenix.gui.lexicon;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import minenix.gui.tools.LocalisedComponents;

/**
 * The text of a lexicon file (alphabet, morphology, ...) in a text area, with a button to save the
 * edited text and one to import the text from a file.
 */
@SuppressWarnings("serial")
public class FileEditPanel extends JPanel {
	/**
	 * The rows and columns only set the size of the scrolled view; a longer file scrolls inside it
	 * and leaves the buttons in sight.
	 */
	public JTextArea fileEditTextArea = new JTextArea(20, 60);

	private JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));

	/**
	 * Both actions get this panel's text area.
	 */
	public FileEditPanel(FileEditAction saveAction, FileEditAction importAction) {
		saveAction.setFileEditTextArea(fileEditTextArea);
		importAction.setFileEditTextArea(fileEditTextArea);

		buttonsPanel.add(LocalisedComponents.createButton("FileEditPanel.0", saveAction));
		buttonsPanel.add(LocalisedComponents.createButton("FileEditPanel.1", importAction));

		this.setLayout(new BorderLayout());
		this.add(new JScrollPane(fileEditTextArea), BorderLayout.CENTER);
		this.add(buttonsPanel, BorderLayout.SOUTH);
	}

	public void showButtons(boolean show) {
		buttonsPanel.setVisible(show);
	}
}
