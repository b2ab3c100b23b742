package minenix.gui.general;

import javax.swing.JPanel;

/**
 * Panel type of MinenixView.entryPanel. The view neither builds nor shows one; the entry's data
 * is shown by the lexeme and workflow panels.
 */
public class EntryPanel extends JPanel {
}
