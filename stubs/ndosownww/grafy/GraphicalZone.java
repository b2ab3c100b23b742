/*
 * Stand-in for the graph-editor library's drawing zone (the library cannot be had here). The
 * stand-in editor edits a graph as text, so a zone only carries the preferences its boxes are
 * drawn with.
 */
package ndosownww.grafy;

public class GraphicalZone
{
	public Preferences pref = new Preferences();
}
