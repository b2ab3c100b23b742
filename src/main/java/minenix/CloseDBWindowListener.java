package minenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.jdesktop.application.Application;

/**
 * Closing the main window exits the program the same way as the Exit menu item: the
 * application's shutdown saves the session and closes the lexicon's database.
 */
class CloseDBWindowListener extends WindowAdapter
{
	@Override
	public void windowClosing(WindowEvent e)
	{
		Application.getInstance().exit(e);
	}
}
