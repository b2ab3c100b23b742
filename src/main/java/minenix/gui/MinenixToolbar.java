package minenix.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToolBar;

import minenix.MinenixSession;
import minenix.MinenixView;
import minenix.gui.tools.LocalisedComponents;

/**
 * The toolbar on top of both views. It switches between entry editing and the lexicon
 * parameters, as the View menu does.
 */
@SuppressWarnings("serial")
public class MinenixToolbar extends JToolBar
{
	public MinenixToolbar()
	{
		setFloatable(false);
		add(createViewButton("ViewMenu.0", MinenixView.Views.EntryEdition));
		add(createViewButton("ViewMenu.1", MinenixView.Views.LexiconMetadata));
	}

	/**
	 * Like the View menu's items, the button records the view in the session; the menu is then
	 * refreshed so that its selection follows.
	 */
	private JButton createViewButton(String key, final MinenixView.Views view)
	{
		return LocalisedComponents.createButton(key, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				MinenixView.singleton().changeView(view);
				MinenixSession.getSession().lexiconMetadataView = (view == MinenixView.Views.LexiconMetadata);
				MinenixView.singleton().menuBar.refresh();
			}
		});
	}
}
