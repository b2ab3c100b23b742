package minenix.graphs.tools;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;

import ndosownww.grafy.GenericGraphBox;

import minenix.graphs.representation.GraphLabels;
import minenix.graphs.representation.GraphRepresentation;

/**
 * One box as a GraphPreview draws it: a frame round its lines, the output below it, the example
 * entry's constituent above it (GraphLabels). The final box is a small circle.
 */
public class GraphPreviewBox
{
	private static final int PADDING = 4;
	private static final int FINAL_RADIUS = 8;

	public GraphPreview parentGraphPreview;
	/** Top-left corner. */
	public int X1, Y1;
	int width, height;
	int number;
	ArrayList<Integer> transitions;
	private ArrayList<String> lines;
	private String output;
	private int lineHeight, ascent;

	/**
	 * The .grf gives a box's left edge and vertical middle; the size follows from the lines in
	 * the input font.
	 */
	GraphPreviewBox(GraphPreview parentGraphPreview, int number, GenericGraphBox box, FontMetrics inputMetrics)
	{
		this.parentGraphPreview = parentGraphPreview;
		this.number = number;
		transitions = box.transitions;
		output = box.transduction;
		lines = new ArrayList<String>(box.lines);
		if(lines.isEmpty() && number != GraphRepresentation.FINAL_STATE)
			lines.add("<E>");
		lineHeight = inputMetrics.getHeight();
		ascent = inputMetrics.getAscent();
		if(number == GraphRepresentation.FINAL_STATE)
		{
			width = 2 * FINAL_RADIUS;
			height = 2 * FINAL_RADIUS;
		}
		else
		{
			for(String line : lines)
			{
				width = Math.max(width, inputMetrics.stringWidth(line));
			}
			width += 2 * PADDING;
			height = lines.size() * lineHeight + 2 * PADDING;
		}
		X1 = box.X1;
		Y1 = box.Y1 - height / 2;
	}

	int getMiddleY()
	{
		return Y1 + height / 2;
	}

	/**
	 * The lowest point drawn: the output goes one output line below the frame.
	 */
	int getBottom(FontMetrics outputMetrics)
	{
		return Y1 + height + (output.length() > 0 ? outputMetrics.getHeight() : 0);
	}

	int getRight(FontMetrics outputMetrics)
	{
		return X1 + Math.max(width, outputMetrics.stringWidth(output));
	}

	void draw(Graphics2D g, boolean highlighted)
	{
		Color color = highlighted ? Color.red : Color.black;
		g.setColor(color);
		if(number == GraphRepresentation.FINAL_STATE)
		{
			g.drawOval(X1, Y1, width, height);
			g.fillRect(X1 + width / 4, Y1 + height / 4, width / 2, height / 2);
			return;
		}
		g.setFont(parentGraphPreview.getFont());
		for(int i = 0; i < lines.size(); i++)
		{
			g.drawString(lines.get(i), X1 + PADDING, Y1 + PADDING + i * lineHeight + ascent);
		}
		g.drawRect(X1, Y1, width, height);
		if(number == GraphRepresentation.INITIAL_STATE)
		{
			// The initial box gets a marker on its left.
			g.fillPolygon(new int[] {X1 - 8, X1, X1 - 8}, new int[] {getMiddleY() - 5, getMiddleY(), getMiddleY() + 5}, 3);
		}
		if(output.length() > 0)
		{
			g.setFont(parentGraphPreview.pref.output);
			g.drawString(output, X1, Y1 + height + g.getFontMetrics().getAscent());
		}
		GraphLabels.drawLabel(this, g, lines.size(), lines);
	}
}
