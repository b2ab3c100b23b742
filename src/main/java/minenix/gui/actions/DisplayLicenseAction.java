/*
 * Reads the licence resource's bytes, decodes them as UTF-8 and shows the text in a modal dialog
 * over the main frame; a read failure is logged and reported to the user instead.
 */
package minenix.gui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import minenix.MinenixErrorHandler;
import minenix.MinenixMessage;
import minenix.MinenixView;
import minenix.localisation.Localisation;

/**
 * Shows the licence text, a UTF-8 resource shipped with the program, in a read-only text area.
 */
public class DisplayLicenseAction implements ActionListener
{
	private static final String LICENSE_RESOURCE = "/minenix/resources/License.txt";

	public void actionPerformed(ActionEvent e)
	{
		// The try-with-resources closes the resource stream whether or not the dialog is shown.
		try(InputStream in = DisplayLicenseAction.class.getResourceAsStream(LICENSE_RESOURCE))
		{
			// 8 rows by 60 columns only sets the area's preferred size; the scroll pane handles
			// longer text.
			JTextArea textArea = new JTextArea(new String(in.readAllBytes(), StandardCharsets.UTF_8), 8, 60);
			textArea.setEditable(false);
			// Wrapping at word boundaries keeps long licence lines within the 60 columns, so there
			// is no horizontal scrolling.
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);
			JOptionPane.showMessageDialog(MinenixView.singleton().getFrame(), new JScrollPane(textArea),
					Localisation.getString("License"), JOptionPane.PLAIN_MESSAGE);
		}
		catch(IOException exception)
		{
			MinenixErrorHandler.log(exception);
			MinenixMessage.error("LicenseNotShown", exception);
		}
	}
}
