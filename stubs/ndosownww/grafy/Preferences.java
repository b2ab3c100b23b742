/*
 * Stand-in for the graph-editor library's drawing preferences (the library cannot be had here).
 * Only the output font is kept: the font outputs and constituent labels are drawn with.
 */
package ndosownww.grafy;

import java.awt.Font;

public class Preferences
{
	/** The output font, the OFONT line of a .grf header. */
	public Font output = new Font(Font.SANS_SERIF, Font.BOLD, 12);
}
