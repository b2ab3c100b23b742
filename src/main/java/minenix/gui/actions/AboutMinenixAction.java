package minenix.gui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import minenix.MinenixMessage;
import minenix.MinenixVersion;

/**
 * Shows what the program is and its version.
 */
public class AboutMinenixAction implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		MinenixMessage.messageDynamic(null, "AboutMinenixText", null, MinenixVersion.getProgramVersionString());
	}
}
