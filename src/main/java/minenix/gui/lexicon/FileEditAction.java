package minenix.gui.lexicon;

import javax.swing.AbstractAction;
import javax.swing.JTextArea;

/**
 * An action of a FileEditPanel button. The panel hands it its text area, which subclasses read
 * through getFileEditTextArea().
 */
@SuppressWarnings("serial")
public abstract class FileEditAction extends AbstractAction {
	private JTextArea fileEditTextArea;

	void setFileEditTextArea(JTextArea fileEditTextArea) {
		this.fileEditTextArea = fileEditTextArea;
	}

	public JTextArea getFileEditTextArea() {
		return fileEditTextArea;
	}
}
