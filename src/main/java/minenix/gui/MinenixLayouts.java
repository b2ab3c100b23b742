package minenix.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import minenix.MinenixView;
import minenix.gui.general.concepts.ConceptsSplitPane;
import minenix.gui.lexeme.LexemeTitlePanel;

/**
 * Lays out the composite panels of the main window. Each method fills the panel it is given and
 * returns it.
 */
public class MinenixLayouts
{
	/**
	 * The parameters view: its toolbar on top and the parameter tabs filling the rest. Both are
	 * taken from the view, which builds them just before.
	 */
	public static JPanel doLexiconParametersLayout(JPanel panel)
	{
		panel.setLayout(new BorderLayout());
		panel.add(MinenixView.singleton().toolbarParameterView, BorderLayout.NORTH);
		panel.add(MinenixView.singleton().lexiconParametersTabbedPane, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * The general step: the lexeme's title above its concepts. The workflow hides the concepts
	 * pane at times, which leaves the title where it is.
	 */
	public static JPanel doGeneralDescriptionPanelLayout(JPanel panel, LexemeTitlePanel titlePanel,
			ConceptsSplitPane conceptsPane)
	{
		panel.setLayout(new BorderLayout());
		panel.add(titlePanel, BorderLayout.NORTH);
		panel.add(conceptsPane, BorderLayout.CENTER);
		return panel;
	}
}
