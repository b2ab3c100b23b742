/*
 * Stand-in for the graph-editor library's box class (the library cannot be had here): one box of
 * a .grf file. Its content "line1+line2/output" is split into the lines (alternatives) and the
 * output; a "+" or "/" inside <...> or after a backslash splits nothing.
 */
package ndosownww.grafy;

import java.util.ArrayList;

public class GenericGraphBox
{
	/** The box's content lines, without the output. The final box has none. */
	public ArrayList<String> lines = new ArrayList<String>();
	/** The output written after the "/", or "" when the box has none. */
	public String transduction = "";
	/** The box's position as the .grf gives it: left edge and vertical middle. */
	public int X1, Y1;
	/** The numbers of the boxes this one leads to. */
	public ArrayList<Integer> transitions = new ArrayList<Integer>();
	/** The zone drawing the box; null for a box read outside an editor. */
	public GraphicalZone parentGraphicalZone;

	public GenericGraphBox(int x, int y, String content)
	{
		X1 = x;
		Y1 = y;
		int slash = findUnprotected(content, '/', 0);
		String input = slash < 0 ? content : content.substring(0, slash);
		if(slash >= 0)
			transduction = content.substring(slash + 1);
		if(input.length() == 0)
			return;
		int start = 0;
		int plus;
		while((plus = findUnprotected(input, '+', start)) >= 0)
		{
			lines.add(input.substring(start, plus));
			start = plus + 1;
		}
		lines.add(input.substring(start));
	}

	/**
	 * The index of the first c from start that is neither escaped nor inside <...>, or -1.
	 */
	private static int findUnprotected(String s, char c, int start)
	{
		int depth = 0;
		for(int i = start; i < s.length(); i++)
		{
			char ch = s.charAt(i);
			if(ch == '\\')
				i++;
			else if(ch == '<')
				depth++;
			else if(ch == '>' && depth > 0)
				depth--;
			else if(ch == c && depth == 0)
				return i;
		}
		return -1;
	}
}
