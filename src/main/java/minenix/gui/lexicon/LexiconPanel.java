package minenix.gui.lexicon;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import minenix.MinenixSession;
import minenix.data.Lexicon;
import minenix.gui.tools.LocalisedComponents;
import minenix.model.LexiconModel;

/**
 * The general data of the open lexicon: its title, its version and the file it is kept in.
 */
@SuppressWarnings("serial")
public class LexiconPanel extends JPanel {
	private JLabel titleLabel = new JLabel();
	private JLabel versionLabel = new JLabel();
	private JLabel pathLabel = new JLabel();

	public LexiconPanel() {
		this.setLayout(new GridBagLayout());
		addRow(0, "LexiconPanel.0", titleLabel);
		addRow(1, "LexiconPanel.1", versionLabel);
		addRow(2, "LexiconPanel.2", pathLabel);
		// An empty last row takes the spare height, so the rows stay at the top.
		GridBagConstraints filler = new GridBagConstraints();
		filler.gridy = 3;
		filler.weighty = 1;
		this.add(new JLabel(), filler);
	}

	private void addRow(int row, String key, JLabel valueLabel) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.anchor = GridBagConstraints.LINE_START;
		c.insets = new Insets(4, 8, 4, 8);
		this.add(LocalisedComponents.createLabel(key), c);
		c.weightx = 1;
		this.add(valueLabel, c);
	}

	/**
	 * The file is the last lexicon path of the session, which is the open lexicon's.
	 */
	public void refresh() {
		Lexicon lexicon = LexiconModel.getLexicon();
		titleLabel.setText(lexicon.getLexiconTitle());
		versionLabel.setText(lexicon.getLexiconVersionString());
		pathLabel.setText(MinenixSession.getSession().getLastUsedLexiconPath());
	}
}
