package minenix.graphs.tools;

import java.awt.Font;
import java.util.ArrayList;

import ndosownww.grafy.GenericGraphBox;

import minenix.data.InflectionGraph;
import minenix.graphs.representation.GraphRepresentation;

/**
 * Reads the .grf text an InflectionGraph keeps as its content into boxes. Layout: header lines 0
 * to 18 (among them "FONT name:style size" and "OFONT ..." name the box and output fonts), the
 * number of boxes on line 19, then one box a line from line 20: "label" X Y k successor1 ...
 * successork. In the label a quote is written \"; the label ends at the first quote with no
 * backslash before it.
 */
public class GraphRepresentationIO
{
	private static final int COUNT_LINE = 19;
	private static final int FIRST_BOX_LINE = 20;

	/** The boxes in state order: 0 the initial box, 1 the final one. */
	public ArrayList<GenericGraphBox> boxes = new ArrayList<GenericGraphBox>();
	/** The box and output fonts of the header; default ones when the header names none. */
	Font inputFont = new Font(Font.SERIF, Font.PLAIN, 10);
	Font outputFont = new Font(Font.SANS_SERIF, Font.BOLD, 12);

	/**
	 * Thrown when a label's closing quote is missing.
	 */
	private static class NoClosingQuoteException extends Exception
	{
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Null when a label's closing quote is missing. Null content, or content that breaks the
	 * layout in any other way, gives no boxes.
	 */
	public static GraphRepresentationIO loadGraphReprIO(InflectionGraph graph)
	{
		GraphRepresentationIO graphIO = new GraphRepresentationIO();
		try
		{
			graphIO.read(graph.getContent());
		}
		catch(NoClosingQuoteException e)
		{
			return null;
		}
		return graphIO;
	}

	/**
	 * Never throws: a graph whose content cannot be read gives a representation with no vertices.
	 */
	public static GraphRepresentation loadGraphRepresentation(InflectionGraph graph)
	{
		GraphRepresentationIO graphIO = loadGraphReprIO(graph);
		return new GraphRepresentation(graph.getName(),
				(graphIO == null) ? new ArrayList<GenericGraphBox>(0) : graphIO.boxes);
	}

	private void read(String content) throws NoClosingQuoteException
	{
		if(content == null)
			return;
		String[] lines = content.split("\n");
		for(int i = 0; i < lines.length; i++)
		{
			if(lines[i].endsWith("\r"))
				lines[i] = lines[i].substring(0, lines[i].length() - 1);
		}
		for(int i = 0; i < Math.min(COUNT_LINE, lines.length); i++)
		{
			if(lines[i].startsWith("FONT "))
				inputFont = readFont(lines[i].substring(5), inputFont);
			else if(lines[i].startsWith("OFONT "))
				outputFont = readFont(lines[i].substring(6), outputFont);
		}
		if(lines.length <= COUNT_LINE)
			return;
		int count;
		try
		{
			count = Integer.parseInt(lines[COUNT_LINE].trim());
		}
		catch(NumberFormatException e)
		{
			return;
		}
		if(lines.length < FIRST_BOX_LINE + count)
			return;
		ArrayList<GenericGraphBox> read = new ArrayList<GenericGraphBox>(count);
		for(int i = 0; i < count; i++)
		{
			GenericGraphBox box = readBox(lines[FIRST_BOX_LINE + i], count);
			// One broken box line makes the whole graph unreadable.
			if(box == null)
				return;
			read.add(box);
		}
		boxes = read;
	}

	/**
	 * Null when the line is not a box line or names a successor outside 0..count-1.
	 */
	private static GenericGraphBox readBox(String line, int count) throws NoClosingQuoteException
	{
		if(!line.startsWith("\""))
			return null;
		int close = 1;
		while(close < line.length() && (line.charAt(close) != '"' || line.charAt(close - 1) == '\\'))
			close++;
		if(close == line.length())
			throw new NoClosingQuoteException();
		String label = line.substring(1, close).replace("\\\"", "\"");
		String[] fields = line.substring(close + 1).trim().split("\\s+");
		try
		{
			if(fields.length < 3)
				return null;
			GenericGraphBox box = new GenericGraphBox(Integer.parseInt(fields[0]), Integer.parseInt(fields[1]), label);
			int successors = Integer.parseInt(fields[2]);
			if(fields.length < 3 + successors)
				return null;
			for(int i = 0; i < successors; i++)
			{
				int successor = Integer.parseInt(fields[3 + i]);
				if(successor < 0 || successor >= count)
					return null;
				box.transitions.add(successor);
			}
			return box;
		}
		catch(NumberFormatException e)
		{
			return null;
		}
	}

	/**
	 * "Arial Unicode MS:B 12" gives bold Arial Unicode MS of size 12; "B" and "I" in the style
	 * make it bold and italic. A description that does not parse gives the default font.
	 */
	private static Font readFont(String description, Font defaultFont)
	{
		int colon = description.lastIndexOf(':');
		if(colon < 0)
			return defaultFont;
		String[] styleAndSize = description.substring(colon + 1).trim().split("\\s+");
		String style = (styleAndSize.length > 1) ? styleAndSize[0] : "";
		try
		{
			int size = Integer.parseInt(styleAndSize[styleAndSize.length - 1]);
			return new Font(description.substring(0, colon).trim(),
					(style.contains("B") ? Font.BOLD : 0) | (style.contains("I") ? Font.ITALIC : 0), size);
		}
		catch(NumberFormatException e)
		{
			return defaultFont;
		}
	}
}
