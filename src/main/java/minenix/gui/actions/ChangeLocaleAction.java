package minenix.gui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import minenix.MinenixSession;
import minenix.MinenixUndoManager;
import minenix.MinenixView;
import minenix.gui.inflection.graphs.GraphPanel;
import minenix.gui.menu.MinenixMenuBar;
import minenix.model.MinenixController;

/**
 * Switches the interface language. The code is kept in the session, where
 * MinenixConfig.getLocale() reads it, and so it holds at the next start as well.
 */
public class ChangeLocaleAction implements ActionListener
{
	private String languageCode;

	/**
	 * @param languageCode "pl" or "en", the code of a localisation bundle
	 */
	public ChangeLocaleAction(String languageCode)
	{
		this.languageCode = languageCode;
	}

	/**
	 * Texts are read when widgets are built, so the menu bar is built again, with its state
	 * restored, and so are the open lexicon's panels, the graph panel among them.
	 */
	public void actionPerformed(ActionEvent e)
	{
		MinenixSession.getSession().setLanguageCode(languageCode);
		MinenixSession.saveSession();
		MinenixView view = MinenixView.singleton();
		view.menuBar = new MinenixMenuBar();
		view.setMenuBar(view.menuBar);
		// Setting the menu bar does not lay the window out again.
		view.getRootPane().revalidate();
		view.menuBar.setLexiconDependentMenuItemsEnabled(MinenixController.isLexiconOpen());
		MinenixUndoManager.refreshMenuBar();
		// The graph panel is kept across lexicons, so it is dropped to be built in the new language.
		GraphPanel.dropInstance();
		if(MinenixController.isLexiconOpen())
			view.initLexiconComponents();
	}
}
