/*
 * Stand-in for the graph-editor library's configuration (the library cannot be had here).
 * The stand-in editor (MinenixGraphMainFrame) keeps no settings, so there is nothing to set up.
 */
package ndosownww.grafy;

public class Config
{
	public static void initConfig()
	{
		// the stand-in editor reads no configuration
	}
}
