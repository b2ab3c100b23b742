/*
 * Builds the lexeme navigation panel: a filter field with an add button above a scrollable
 * LexemeJList, then delete, reset and filter-view buttons, the last two hidden. filterAndRefresh
 * applies the shared Filters instance to the list model and clears the selection, then calls
 * refresh. refresh updates the model while keeping the selected indices, then pushes the selection
 * to the controller through LexemeJList.actUponSelection. The list also enables
 * deleteLexemesButton itself through the view singleton.
 */
package minenix.gui.lexeme;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionListener;

import minenix.data.Lexeme;
import minenix.gui.tools.LocalisedComponents;
import minenix.localisation.Localisation;
import minenix.model.MinenixController;
import minenix.model.filters.Filters;
import minenix.model.lexeme.ListOfLexemesModel;

/**
 * 
 * A JPanel which displays the list of lexemes from the database as well as
 * UI components allowing to add, delete and filter the lexemes.
 * 
 */
public class LexemeListPanel extends JPanel {
	
	private JTextField filterField;
	private LexemeJList lexemesJList;
	/**
	 * Package-private because LexemeJList reaches it through
	 * MinenixView.singleton().lexemeListPanel to enable it whenever rows are selected.
	 */
	JButton deleteLexemesButton;
	
	private JScrollPane lexemesListScrollPane;
	private JButton addLexemeButton;
	private JButton filterViewButton;
	private JButton resetLexemeListButton;
	
	/**
	 * Clearing fires the list's listener while it is attached, so the controller first receives an
	 * empty selection; refresh then finds no selected indices, disables the delete button and
	 * reports the empty selection once more.
	 */
	public void filterAndRefresh() {
		((ListOfLexemesModel) lexemesJList.getModel()).applyFilters(Filters.getInstance());
		revalidate();
		lexemesJList.clearSelection();
		
		refresh();
	}

	public LexemeListPanel () {
		// The list, and then the search bar, are built first because the layout groups below need
		// the scroll pane, filterField and addLexemeButton to exist.
		lexemesJList = new LexemeJList();
		lexemesListScrollPane = new JScrollPane(lexemesJList);

		createSearchBar();
		
		// This action is empty and the button is hidden after layout; refresh still toggles its
		// enabled state.
		filterViewButton = LocalisedComponents.createButton("ShowFilters", new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
			}});
		resetLexemeListButton = LocalisedComponents.createButton("ResetLexemeList",  new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				filterAndRefresh();
			}});
		deleteLexemesButton = LocalisedComponents.createButton("DeleteLexemes", new DeleteLexemesAction());
		deleteLexemesButton.setToolTipText(Localisation.getString("DeleteLexemesTooltip"));

		GroupLayout navigationListPanelLayout = new GroupLayout(this);
		setLayout(navigationListPanelLayout);

		// Each row spans the width between container gaps, preferring 166 pixels and free to grow;
		// the filter field shares its row with the add button.
		navigationListPanelLayout.setHorizontalGroup(navigationListPanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						navigationListPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.addComponent(lexemesListScrollPane,
										GroupLayout.DEFAULT_SIZE, 166,
										Short.MAX_VALUE).addContainerGap())
				.addGroup(
						navigationListPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.addComponent(filterField,
										GroupLayout.DEFAULT_SIZE, 166,
										Short.MAX_VALUE).addComponent(addLexemeButton)
								.addContainerGap())
				.addGroup(
						navigationListPanelLayout.createSequentialGroup()
								.addContainerGap().addComponent(filterViewButton,
										GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
								.addContainerGap())
				.addGroup(
						navigationListPanelLayout.createSequentialGroup()
								.addContainerGap().addComponent(deleteLexemesButton,
										GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
								.addContainerGap())
				.addGroup(
						navigationListPanelLayout.createSequentialGroup()
								.addContainerGap().addComponent(resetLexemeListButton,
										GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
								.addContainerGap()));

		// Top to bottom: the search row after a fixed 5-pixel gap, the list (minimum 0, preferred
		// 450, unbounded so it takes spare height), then the delete, reset and filter-view
		// buttons.
		navigationListPanelLayout.setVerticalGroup(navigationListPanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						navigationListPanelLayout
						.createSequentialGroup()
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 5, 5)
						.addGroup(
								navigationListPanelLayout.createParallelGroup()
								.addComponent(filterField,
										GroupLayout.PREFERRED_SIZE, 
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
										.addComponent(addLexemeButton,
												GroupLayout.PREFERRED_SIZE, 
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))  
												.addPreferredGap(
														LayoutStyle.ComponentPlacement.RELATED,
														5, 5)
														.addComponent(lexemesListScrollPane,
																0,
																450,
																Short.MAX_VALUE)
																.addContainerGap()
																.addComponent(deleteLexemesButton,
																		GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE)
																		.addContainerGap()
																		.addComponent(resetLexemeListButton,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																				.addContainerGap()
																				.addComponent(filterViewButton,
																						GroupLayout.PREFERRED_SIZE,
																						GroupLayout.DEFAULT_SIZE,
																						GroupLayout.PREFERRED_SIZE)
																						.addContainerGap()));
		
		filterViewButton.setVisible(false);  
		resetLexemeListButton.setVisible(false);
		
		// Reaches MinenixView.singleton() through actUponSelection before this constructor
		// returns.
		filterAndRefresh();
	}
	
	private void createSearchBar() {
		filterField = new JTextField();

		addLexemeButton = LocalisedComponents.createButton(
				"AddEntryShort",
				new AddLexemeAction(
						filterField, true));
		// Starts disabled; the adapter below receives it with the field, the shared filters and
		// the localised default text, and the adapter object is not kept in a field.
		addLexemeButton.setEnabled(false);

		new LexemesTextFilterFieldAdapter(
				filterField, 
				Filters.getInstance(),
				Localisation.getString("DefaultFilterFieldText"), 
				addLexemeButton);
	}
	
	public void refresh() {
		// Make sure that the selection is not changed as a result of this
		int[] indices = lexemesJList.getSelectedIndices();
		deleteLexemesButton.setEnabled(!lexemesJList.isSelectionEmpty());
		
		((ListOfLexemesModel) lexemesJList.getModel()).update();

		// The listener is detached while the selection is restored, so that restoring it does not trigger actUponSelection.
		ListSelectionListener selectionListener = lexemesJList.getModelListSelectionListener();
		
		lexemesJList.getSelectionModel().removeListSelectionListener(selectionListener);
		lexemesJList.setSelectedIndices(indices);
		lexemesJList.getSelectionModel().addListSelectionListener(selectionListener);
		
		// Called once, after the listener is reattached, so the controller gets a single
		// notification for the restored selection, even an empty one.
		lexemesJList.actUponSelection(lexemesJList.getSelectionModel());
		filterViewButton.setEnabled(!MinenixController.getListOfEntriesModel().getFullListOfLexiconEntries().isEmpty());
	}
	
	/**
	 * 
	 * This method selects an item in the displayed list from the method invoked by an object other than the user.
	 * 
	 * @param lexeme	A lexeme which shall be selected
	 */
	public void select(Lexeme lexeme) {
		// setSelectedValue matches by equals, replaces any multi-selection with this single row
		// and scrolls to it; the listener stays attached, so the change runs through
		// actUponSelection.
		lexemesJList.setSelectedValue(lexeme, true);
		deleteLexemesButton.setEnabled(true);
	}
}
