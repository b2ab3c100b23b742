package minenix.gui.lexeme;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import minenix.data.LexemeInflectionGraphSet;
import minenix.localisation.Localisation;
import minenix.model.MinenixController;

/**
 * 
 * A class that represents the way that the list of wordforms grouped together into one inflection graph set
 * is rendered.
 *
 */
public class LexemeInflectionGraphSetListCellRenderer extends JPanel implements ListCellRenderer<LexemeInflectionGraphSet> {

	// These components are displayed horizontally, left to right.
	private JLabel extraInfoLabel, graphSetLabel, iconLabel;
	
	/**
	 * The taller of the two label heights, measured once in the constructor; every cell gets this
	 * height whatever its text.
	 */
	private int cellHeight;

	private final static int gap = 5;

	private Icon icon;
	
	/**
	 * One instance paints every cell, so each call must reset every colour, text, tooltip and
	 * visibility it uses, or the last cell's state leaks into this one.
	 */
	@Override
	public Component getListCellRendererComponent(
			JList<? extends LexemeInflectionGraphSet> list,
			LexemeInflectionGraphSet graphSet, int index, boolean isSelected,
			boolean cellHasFocus) {
		
		final String text = graphSet.getTitle();

		setComponentOrientation(list.getComponentOrientation());

		Color bg = null;
		Color fg = null;

		if (isSelected) {
			bg = list.getSelectionBackground();
			fg = list.getSelectionForeground();
		} else {
			bg = list.getBackground();
			fg = list.getForeground();
		}

		setBackground(bg);
		setForeground(fg);
		
		setToolTipText(text);

		Color extraInfoLabelColour;

		if (isSelected) 
			extraInfoLabelColour = Color.RED;
		else 
			extraInfoLabelColour = Color.BLUE;


		// Matches by identity, not equals. With no lexeme selected, no graph set gets the icon.
		boolean assignedToCurrentLexeme = MinenixController.isLexemeSelected() ? (graphSet == MinenixController.getCurrentLexeme().getGraphSet()) : false;
		iconLabel.setVisible(assignedToCurrentLexeme);

		// Only the set assigned to the current lexeme gets a tooltip; null removes it for all
		// others.
		setToolTipText(assignedToCurrentLexeme ? Localisation.getString("AssignedToCurrentLexeme") : null);
		
		extraInfoLabel.setForeground(extraInfoLabelColour);

		// Count the lexemes which defer to the current graph set.
		int corefs = MinenixController.getListOfLexemesModel()
				.findLexemesByGraphSet(graphSet).size();

		// InfoNumberOfCorefs part of the string looks like this: "2 coreferences"
		String infoNumberOfCorefs = null;
		// A zero count gives an empty label, so nothing appears after the title; a count of 2
		// gives "2 " followed by the localised word.
		if (corefs > 0)
			infoNumberOfCorefs = corefs + " " + Localisation.getString("OfLexemes");
		else
			infoNumberOfCorefs = "";

		extraInfoLabel.setText(infoNumberOfCorefs);
		extraInfoLabel.setBackground(getBackground());

		graphSetLabel.setText(text == null ? "" : text);
		graphSetLabel.setForeground(getForeground());
		graphSetLabel.setBackground(getBackground());

		return this;
	}
	
	/**
	 * Width is icon (when shown) + count label + gap + title, e.g. 16 + 40 + 5 + 120 = 181;
	 * height stays fixed at cellHeight.
	 */
	@Override
	public Dimension getPreferredSize() {

		int statusWidth = extraInfoLabel.getPreferredSize().width;
		int nazwaWidth = graphSetLabel.getPreferredSize().width;

		int width = (iconLabel.isVisible() ? iconLabel.getPreferredSize().width : 0) + statusWidth + gap + nazwaWidth;
		return new Dimension(width, cellHeight);
	}
	
	/**
	 * 
	 * Loads an image icon from the root of the classpath.
	 * 
	 * @param path	the name of the image resource
	 * @return the icon, or null if the image is not found
	 */
	private ImageIcon loadIcon(String path) {
		// The leading slash makes the lookup start at the classpath root rather than this class's
		// package.
		URL imageURL = getClass().getResource("/" + path);

		if (imageURL != null) { // Image found
			return (new ImageIcon(imageURL));

		} else {
			return null;
		}
	}
	
	public LexemeInflectionGraphSetListCellRenderer() {

		BoxLayout layout = new BoxLayout(this, BoxLayout.LINE_AXIS);

		setLayout(layout);

		extraInfoLabel = new JLabel("");

		graphSetLabel = new JLabel("graph set");

		// The title label is measured with its placeholder text because an empty JLabel can report
		// a lower height.
		int extraInfoLabelHeight = extraInfoLabel.getPreferredSize().height;
		int graphLabelHeight = graphSetLabel.getPreferredSize().height;

		if (extraInfoLabelHeight > graphLabelHeight)
			cellHeight = extraInfoLabelHeight;
		else
			cellHeight = graphLabelHeight;

		String path = "OK_icon.png";
		icon = loadIcon(path);

		// If the image is missing the icon is null and the label shows nothing.
		iconLabel = new JLabel(icon);
		iconLabel.setIcon(icon);

		// Add order sets the order on screen: icon, title, gap, count; the list's orientation can
		// reverse it.
		add(iconLabel);
		add(graphSetLabel);
		
		// Uses the same gap as getPreferredSize so both widths agree.
		add(Box.createRigidArea(new Dimension(gap, 0)));
		
		add(extraInfoLabel);
	}

}
