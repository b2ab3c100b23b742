package minenix.graphs.tools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

import ndosownww.grafy.GenericGraphBox;
import ndosownww.grafy.Preferences;

import minenix.data.InflectionGraph;

/**
 * A read-only drawing of an inflection graph: its boxes where the .grf puts them and the
 * transitions between them. A path can be highlighted. With resizing on, the drawing is scaled to
 * the component's size (in a scroll pane, the size of its view); otherwise it keeps its own size
 * and the scroll pane scrolls it.
 */
public class GraphPreview extends JPanel implements Scrollable
{
	private static final long serialVersionUID = 1L;
	private static final int MARGIN = 20;

	private static boolean resizingPreview = false;
	/** Every preview made, so the resizing switch reaches them all. */
	private static ArrayList<GraphPreview> previews = new ArrayList<GraphPreview>();

	/** The drawing preferences; the output font comes from the graph's header. */
	public Preferences pref = new Preferences();

	private String graphName = null;
	private ArrayList<GraphPreviewBox> boxes = new ArrayList<GraphPreviewBox>();
	private ArrayList<Integer> highlightedPath = new ArrayList<Integer>(0);
	private int minX, minY, maxX, maxY;

	public GraphPreview()
	{
		setBackground(Color.white);
		previews.add(this);
	}

	public static boolean isResizingPreview()
	{
		return resizingPreview;
	}

	public static void toggleResizingPreview()
	{
		resizingPreview = !resizingPreview;
		for(GraphPreview preview : previews)
		{
			preview.revalidate();
			preview.repaint();
		}
	}

	/**
	 * Shows the graph as its content stands now, with no path highlighted. Null, or content that
	 * cannot be read, shows nothing.
	 */
	public void setGraph(InflectionGraph graph)
	{
		boxes = new ArrayList<GraphPreviewBox>();
		highlightedPath = new ArrayList<Integer>(0);
		graphName = (graph == null) ? null : graph.getName();
		GraphRepresentationIO graphIO = (graph == null) ? null : GraphRepresentationIO.loadGraphReprIO(graph);
		if(graphIO != null)
		{
			setFont(graphIO.inputFont);
			pref.output = graphIO.outputFont;
			FontMetrics inputMetrics = getFontMetrics(getFont());
			for(GenericGraphBox box : graphIO.boxes)
			{
				boxes.add(new GraphPreviewBox(this, boxes.size(), box, inputMetrics));
			}
		}
		measure();
		revalidate();
		repaint();
	}

	/**
	 * Highlights the path a line of the inflection program names ("0 2 3 1"), if it is a path of
	 * the graph shown that PathHighlight prepared; otherwise nothing is highlighted.
	 */
	public void highlightPath(String pathLine)
	{
		highlightedPath = PathHighlight.getPathBoxes(graphName, pathLine);
		repaint();
	}

	/**
	 * The corners of everything drawn; the labels above the boxes need one line of room.
	 */
	private void measure()
	{
		FontMetrics outputMetrics = getFontMetrics(pref.output);
		minX = minY = Integer.MAX_VALUE;
		maxX = maxY = Integer.MIN_VALUE;
		for(GraphPreviewBox box : boxes)
		{
			minX = Math.min(minX, box.X1);
			minY = Math.min(minY, box.Y1 - outputMetrics.getHeight());
			maxX = Math.max(maxX, box.getRight(outputMetrics));
			maxY = Math.max(maxY, box.getBottom(outputMetrics));
		}
		if(boxes.isEmpty())
			minX = minY = maxX = maxY = 0;
	}

	@Override
	public Dimension getPreferredSize()
	{
		if(resizingPreview || boxes.isEmpty())
			return super.getPreferredSize();
		return new Dimension(maxX - minX + 2 * MARGIN, maxY - minY + 2 * MARGIN);
	}

	/**
	 * At most 400 by 250, so a large graph does not push the panels around it.
	 */
	@Override
	public Dimension getPreferredScrollableViewportSize()
	{
		Dimension size = getPreferredSize();
		return new Dimension(Math.min(size.width, 400), Math.min(size.height, 250));
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		return 10;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		return (orientation == SwingConstants.HORIZONTAL) ? visibleRect.width : visibleRect.height;
	}

	@Override
	public boolean getScrollableTracksViewportWidth()
	{
		return resizingPreview;
	}

	@Override
	public boolean getScrollableTracksViewportHeight()
	{
		return resizingPreview;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if(boxes.isEmpty())
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.translate(MARGIN, MARGIN);
		if(resizingPreview)
		{
			double scale = Math.min((getWidth() - 2.0 * MARGIN) / Math.max(1, maxX - minX),
					(getHeight() - 2.0 * MARGIN) / Math.max(1, maxY - minY));
			if(scale > 0)
				g2.scale(scale, scale);
		}
		g2.translate(-minX, -minY);
		for(GraphPreviewBox box : boxes)
		{
			for(int successor : box.transitions)
			{
				GraphPreviewBox target = boxes.get(successor);
				g2.setColor(isHighlightedTransition(box.number, successor) ? Color.red : Color.gray);
				g2.drawLine(box.X1 + box.width, box.getMiddleY(), target.X1, target.getMiddleY());
			}
		}
		for(GraphPreviewBox box : boxes)
		{
			box.draw(g2, highlightedPath.contains(box.number));
		}
		g2.dispose();
	}

	private boolean isHighlightedTransition(int from, int to)
	{
		int index = highlightedPath.indexOf(from);
		return index >= 0 && index + 1 < highlightedPath.size() && highlightedPath.get(index + 1) == to;
	}
}
