package minenix.gui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jdesktop.application.Application;

/**
 * Ends the program as closing the main window does: the application's shutdown saves the
 * session and closes the lexicon's database.
 */
public class ExitMinenixAction implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		Application.getInstance().exit(e);
	}
}
