package minenix;

import java.awt.Window;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Answers the modal dialogs a job opens, as the user would: the answer waits on the event thread
 * for the next dialog shown and runs inside that dialog's own loop. Set it up before the job.
 */
public class Dialogs
{
	public static void answer(Consumer<JDialog> answer)
	{
		Timer timer = new Timer(50, null);
		timer.addActionListener(e -> {
			for(Window window : Window.getWindows())
				if(window instanceof JDialog && window.isShowing() && ((JDialog) window).isModal())
				{
					timer.stop();
					answer.accept((JDialog) window);
					return;
				}
		});
		timer.start();
	}

	/** Types the text into the next input dialog and confirms it. */
	public static void input(String text)
	{
		answer(dialog -> {
			JOptionPane pane = ProgramFixture.find(dialog, JOptionPane.class);
			pane.setInputValue(text);
			pane.setValue(JOptionPane.OK_OPTION);
		});
	}

	/** Closes the next message dialog; its text is added to the list. */
	public static void message(List<String> texts)
	{
		answer(dialog -> {
			JOptionPane pane = ProgramFixture.find(dialog, JOptionPane.class);
			texts.add(String.valueOf(pane.getMessage()));
			pane.setValue(JOptionPane.OK_OPTION);
		});
	}
}
