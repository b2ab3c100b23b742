package minenix.gui.tools;

import java.awt.Cursor;

import javax.swing.JFrame;

/**
 * Shows the wait cursor over a window during long work. Stopping is safe without a start and may
 * be repeated, since callers stop in a finally block.
 */
public class CursorManager
{
	public static void startWaitCursor(JFrame frame)
	{
		frame.getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static void stopWaitCursor(JFrame frame)
	{
		frame.getRootPane().setCursor(Cursor.getDefaultCursor());
	}
}
