package minenix.gui.lexeme;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;

import minenix.data.LexiconEntry;
import minenix.gui.inflection.morphology.ConstituentsPanel;
import minenix.localisation.Localisation;
import minenix.model.MinenixController;
import minenix.model.lexeme.FlexemesModel;

/**
 * This is a table showing the flexemes of the current lexeme.
 * 
 *
 */
public class FlexemesJTable extends JTable implements ListSelectionListener {
	/** This is the current model of the flexemes' table. */
	private FlexemesModel model = null;

	/** Constituents table to be refreshed. */
	private ConstituentsPanel constituentsPanel;

	/** This border title contains the name of selected flexeme. */
	private TitledBorder constituentsPanelBorder;

	/** This listener is notified about changes of the flexemes model. */
	private TableModelListener createGraphSetBtnController;

	/**
	 * Creates a new instance of this class with an empty model and registers
	 * the selection listener.
	 * 
	 * @param constituentsPanel
	 * @param constituentsPanelBorder
	 * @param createGraphSetBtnController
	 */
	public FlexemesJTable(ConstituentsPanel constituentsPanel,
			TitledBorder constituentsPanelBorder,
			TableModelListener createGraphSetBtnController) {
		super();
		this.constituentsPanel = constituentsPanel;
		// The table starts with an empty model; refresh replaces it with one built on the current
		// lexeme.
		this.setModel(new FlexemesModel());
		// Single selection makes the minimum selected index the only selected row, which
		// valueChanged reads as the flexeme.
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.getSelectionModel().addListSelectionListener(this);
		this.getTableHeader().setReorderingAllowed(false);
		this.setColumnSelectionAllowed(false);
		this.setRowSelectionAllowed(true);
		this.createGraphSetBtnController = createGraphSetBtnController;
		this.constituentsPanelBorder = constituentsPanelBorder;
	}

	 /* (non-Javadoc)
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	 @Override
	 public void valueChanged(ListSelectionEvent e) {
		 ListSelectionModel lsm = (ListSelectionModel)e.getSource();
		// Events fired while the selection is still adjusting are ignored. So are events that
		// leave nothing selected. In both cases the constituents panel and border title keep the
		// last flexeme.
		if (e.getValueIsAdjusting() || lsm.isSelectionEmpty())
			return;
		int selectedIndex = lsm.getMinSelectionIndex();
		LexiconEntry flexeme = ((FlexemesModel) getModel())
				.getFlexeme(selectedIndex);
		this.constituentsPanelBorder.setTitle(Localisation
				.getString("ConstituentsOfSelectedFlexeme")
				+ ' ' + flexeme.getText());
		constituentsPanel.resetConstituents(flexeme);
		constituentsPanel.repaint();
		this.repaint();
	 }

	/**
	 * This method instantiates a model based on the current lexeme and the
	 * given map of flexemes.
	 * 
	 * @param flexemesMap
	 *            map of flexemes
	 */
	public void refresh(Map<String, LexiconEntry> flexemesMap) {
		// Each refresh builds a new model, so the button listener must be registered on it again.
		model = new FlexemesModel(MinenixController
				.getCurrentLexeme(), flexemesMap);
		this.setModel(model);
		model.addTableModelListener(createGraphSetBtnController);
		// setModel recreates the columns from the model, so these widths must be reapplied after
		// every model change. The model must have at least four columns.
		this.getColumnModel().getColumn(0).setPreferredWidth(16);
		this.getColumnModel().getColumn(1).setPreferredWidth(40);
		this.getColumnModel().getColumn(2).setPreferredWidth(150);
		this.getColumnModel().getColumn(3).setPreferredWidth(16);
		this.setVisible(true);
	}

	/**
	 * This displays the tooltip over a table header.
	 */
	@Override
	protected JTableHeader createDefaultTableHeader() {
		return new JTableHeader(columnModel) {
			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * javax.swing.table.JTableHeader#getToolTipText(java.awt.event.MouseEvent
			 * )
			 */
			@Override
			public String getToolTipText(MouseEvent e) {
				Point p = e.getPoint();
				int index = columnModel.getColumnIndexAtX(p.x);
				// The model index is used rather than the view index, so the tooltip key follows
				// the model column. For example, the third model column reads
				// "FlexemesTableHeaderTooltip.2".
				int realIndex = columnModel.getColumn(index).getModelIndex();
				return Localisation
						.getString("FlexemesTableHeaderTooltip." + realIndex);
			}
		};
	}
}
