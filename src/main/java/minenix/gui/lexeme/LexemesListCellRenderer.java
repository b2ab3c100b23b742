package minenix.gui.lexeme;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import minenix.data.Lexeme;
import minenix.model.lexeme.LexemeManager;

/**
 * Renders the lexeme cells on the lexeme list panel
 */
@SuppressWarnings("serial")
public class LexemesListCellRenderer extends JPanel implements ListCellRenderer<Lexeme> {
	
	private Icon blankIcon;
	private Icon unhappyIcon;
	private Icon acceptedIcon;
	
	private JLabel statusLabel;
	private JLabel entryLabel;
	
	
	/**Number of (empty) pixels between the entry and the status icon*/
	private static int gap = 5;
	
	/** The height of the standard cell. In other words, this is maximum value
	 * you would obtain by comparing heights of all possible elements which may
	 * be present in the cell*/
	private int cellHeight;
	
	/**
	 * One panel instance is reused for every cell, so each call must reset every property it sets,
	 * or values from the previously rendered lexeme remain.
	 */
	@Override
	public Component getListCellRendererComponent(JList<? extends Lexeme> list, Lexeme lexeme, int index,
			boolean isSelected, boolean cellHasFocus) {
		
		String text = lexeme.getText();
		


		setComponentOrientation(list.getComponentOrientation());
	      
		Color background;
		Color foreground;

		if (isSelected) {
			background = list.getSelectionBackground();
	        foreground = list.getSelectionForeground();
		} else {
			background = list.getBackground();
			foreground = list.getForeground();
	    }
		setBackground(background);
		setForeground(foreground);
		setToolTipText(text);
		
		// A fully described lexeme shows the accepted icon even if it is also partially completed;
		// a lexeme that is neither shows the blank icon.
		if (LexemeManager.isLexemeFullyDescribed(lexeme)) {
			statusLabel.setIcon(acceptedIcon);
		}
		else if (lexeme.isPartiallyCompleted()){
			statusLabel.setIcon(unhappyIcon);
		}
		else statusLabel.setIcon(blankIcon);

		// This reads the background chosen above, so it must come after setBackground.
		statusLabel.setBackground(getBackground());
		entryLabel.setText(text == null ? "" : text);
		entryLabel.setForeground(getForeground());

		return this;
	}
	
	
	public LexemesListCellRenderer() {
		BoxLayout layout = new BoxLayout(this, BoxLayout.LINE_AXIS);
		setLayout(layout);
		
		unhappyIcon = loadIcon("NO_icon.png");
		acceptedIcon = loadIcon("OK_icon.png");
		
		// The blank icon takes the unhappy icon's size, so entry text starts at the same x
		// position whatever status is shown.
		blankIcon = new BlankIcon(unhappyIcon);
		statusLabel = new JLabel(acceptedIcon);
		entryLabel = new JLabel("test");
		
		
		// cellHeight is the tallest of the three icons plus 2 pixels, so 16-pixel icons give 18.
		cellHeight = 0;
		
		if (blankIcon.getIconHeight() > cellHeight){
			cellHeight = blankIcon.getIconHeight();
		}
		if (acceptedIcon.getIconHeight() > cellHeight){
			cellHeight = acceptedIcon.getIconHeight();
		}
		if (unhappyIcon.getIconHeight() > cellHeight){
			cellHeight = unhappyIcon.getIconHeight();
		}
		
		cellHeight+=2;

		add(statusLabel);
		add(Box.createRigidArea(new Dimension(gap, 0)));
		add(entryLabel);
		
	}
	
	/**
	 * Looks the name up at the classpath root and returns null when no such resource exists.
	 */
	private ImageIcon loadIcon(String name) {
        URL imageURL = getClass().getResource("/" + name);
        if (imageURL != null) {
            return new ImageIcon(imageURL);
        }
        return null;
    }

	/**
	 * Width is status width plus gap plus text width, so 16 + 5 + 60 = 81. Height is the larger of
	 * cellHeight and the text height.
	 */
	@Override
	public Dimension getPreferredSize() {
		
		int statusWidth = statusLabel.getPreferredSize().width;
		int entryWidth = entryLabel.getPreferredSize().width;


		int entryHeight = entryLabel.getPreferredSize().height;
		int height;
		
		
		int width = statusWidth+gap+entryWidth;
		if (cellHeight > entryHeight){
			height = cellHeight;
		}else{
			height = entryHeight;
		}
		
		return new Dimension(width, height);
	}
	
	/**
	   * An icon that occupies space but shows nothing, used to ensure that labels
	   * line up even when only some of them have icons.
	   */
	  private class BlankIcon implements Icon {

	    private final int width;
	    private final int height;

	    /**
	     * Instantiate a new BlankIcon from an existing Icon.
	     *
	     * @param template the icon to use as a template for the size.
	     */
	    public BlankIcon(Icon template) {
	      width = template.getIconWidth();
	      height = template.getIconHeight();
	    }

	    /**
	     * {@inheritDoc}
	     */
	    @Override
	    public int getIconWidth() {
	      return width;
	    }

	    /**
	     * {@inheritDoc}
	     */
	    @Override
	    public int getIconHeight() {
	      return height;
	    }

	    /**
	     * {@inheritDoc}
	     */
	    @Override
	    public void paintIcon(Component c, Graphics g, int x, int y) {
	      // Filling with the component background keeps the space occupied while showing nothing.
	      g.setColor(c.getBackground());
	      g.fillRect(x, y, getIconWidth(), getIconHeight());
	    }

	  }

}
