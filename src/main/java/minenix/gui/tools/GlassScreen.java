package minenix.gui.tools;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JFrame;

import minenix.MinenixMessage;

/**
 * Listens on a window's glass pane. While the pane is visible it swallows every mouse event, tells
 * the user why on a click, and keeps the focus, so the keyboard is blocked as well.
 */
public class GlassScreen extends FocusAdapter implements MouseListener, MouseMotionListener
{
	private JFrame frame;
	private String messageKey;

	public GlassScreen(JFrame frame, String messageKey)
	{
		this.frame = frame;
		this.messageKey = messageKey;
	}

	public void mouseClicked(MouseEvent e)
	{
		e.consume();
		MinenixMessage.message(messageKey);
	}

	public void mousePressed(MouseEvent e)
	{
		e.consume();
	}

	public void mouseReleased(MouseEvent e)
	{
		e.consume();
	}

	public void mouseEntered(MouseEvent e)
	{
		e.consume();
	}

	public void mouseExited(MouseEvent e)
	{
		e.consume();
	}

	public void mouseDragged(MouseEvent e)
	{
		e.consume();
	}

	public void mouseMoved(MouseEvent e)
	{
		e.consume();
	}

	/**
	 * Takes the focus back within the window, so it returns here when the window is active
	 * again; another window, such as the graph editor, keeps its own focus.
	 */
	@Override
	public void focusLost(FocusEvent e)
	{
		if(frame.getGlassPane().isVisible())
			frame.getGlassPane().requestFocusInWindow();
	}
}
