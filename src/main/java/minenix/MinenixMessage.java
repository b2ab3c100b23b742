package minenix;

import java.awt.Component;

import javax.swing.JOptionPane;

import minenix.localisation.Localisation;

/**
 * Modal dialogs telling the user something or asking a yes/no question. Every key is a
 * localisation key; the dialogs sit over the main window once it exists.
 */
public class MinenixMessage
{
	public static void message(String key)
	{
		JOptionPane.showMessageDialog(getMainFrame(), Localisation.getString(key), getTitle(),
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * The localised text is followed by the exception on a line of its own.
	 */
	public static void error(String key, Exception e)
	{
		JOptionPane.showMessageDialog(getMainFrame(), Localisation.getString(key) + '\n' + e,
				getTitle(), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Shows the text of key1, then dynamicText, then the text of key2 if key2 is not null. A null
	 * parent means the main window.
	 */
	public static void messageDynamic(Component parent, String key1, String key2, String dynamicText)
	{
		JOptionPane.showMessageDialog(parent == null ? getMainFrame() : parent,
				dynamicMessage(key1, key2, dynamicText), getTitle(), JOptionPane.INFORMATION_MESSAGE);
	}

	/** @return true if the user answered yes */
	public static boolean question(String key)
	{
		return ask(Localisation.getString(key));
	}

	/** @return true if the user answered yes; the text is built as in messageDynamic */
	public static boolean questionDynamic(String key1, String key2, String dynamicText)
	{
		return ask(dynamicMessage(key1, key2, dynamicText));
	}

	private static boolean ask(String text)
	{
		return JOptionPane.showConfirmDialog(getMainFrame(), text, getTitle(),
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	private static String dynamicMessage(String key1, String key2, String dynamicText)
	{
		return Localisation.getString(key1) + dynamicText + (key2 == null ? "" : Localisation.getString(key2));
	}

	/** Null before the main window is built, which centres the dialog on the screen. */
	private static Component getMainFrame()
	{
		return MinenixView.singleton() == null ? null : MinenixView.singleton().getFrame();
	}

	/** The main window's title, so every dialog names the program. */
	private static String getTitle()
	{
		return MinenixView.singleton() == null ? null : MinenixView.singleton().getFrame().getTitle();
	}
}
