package minenix.gui.tools;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;

import minenix.localisation.Localisation;

/**
 * Builds components whose text is the localised text of a key. The listener is added with
 * addActionListener, so an action without a name keeps the localised text.
 */
public class LocalisedComponents
{
	public static JButton createButton(String key, ActionListener listener)
	{
		JButton button = new JButton(Localisation.getString(key));
		button.addActionListener(listener);
		return button;
	}

	public static JLabel createLabel(String key)
	{
		return new JLabel(Localisation.getString(key));
	}

	public static JCheckBoxMenuItem createCheckBoxMenuItem(String key, boolean selected, ActionListener listener)
	{
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(Localisation.getString(key), selected);
		item.addActionListener(listener);
		return item;
	}
}
