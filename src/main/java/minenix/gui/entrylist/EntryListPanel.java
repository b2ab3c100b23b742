/*
 * Side panel holding the filtered list of lexicon entries and the buttons that act on it.
 * filterAndRefresh applies the shared Filters to the list model and then calls refresh. refresh
 * updates the model, restores or sets the selection and recomputes which buttons are enabled. The
 * constructor builds the search bar, the three action buttons and a GroupLayout, then hides
 * everything except the list.
 */
package minenix.gui.entrylist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionListener;

import minenix.MinenixView;
import minenix.data.LexiconEntry;
import minenix.gui.actions.AddEntryAction;
import minenix.gui.tools.LocalisedComponents;
import minenix.localisation.Localisation;
import minenix.model.ListOfEntriesModel;
import minenix.model.MinenixController;
import minenix.model.filters.Filters;

public class EntryListPanel extends JPanel {

	private JTextField filterField;

	/* Model and view of the list of entries */
	private EntriesJList			entriesJList;
	private JScrollPane				entriesListScrollPane;
	private JButton addEntryButton;
	private JButton filterViewButton;
	private JButton resetEntryListButton;
	/**
	 * Package-private, unlike the other buttons, so other classes in this package can reach it.
	 */
	JButton deleteEntriesButton;
	

	/**
	 * Filters must be applied before refresh, because refresh recomputes the model and the button
	 * states from the filtered result.
	 */
	public void filterAndRefresh() {
		((ListOfEntriesModel) entriesJList.getModel()).applyFilters(Filters.getInstance());
		refresh();

	}

	public EntryListPanel() {

		entriesJList = new EntriesJList();
		entriesListScrollPane = new JScrollPane(entriesJList);

		// Must run before the layout is built, because filterField and addEntryButton are placed
		// in it.
		createSearchBar();

		filterViewButton = LocalisedComponents.createButton("ShowFilters", new ActionListener() {
			// Per-listener toggle. The first click switches to the filter view and relabels the
			// button "HideFilters"; the next click switches back.
			private boolean showFilters = true;
			@Override
			public void actionPerformed(ActionEvent e) {
				if(showFilters) {
					filterViewButton.setText(Localisation.getString("HideFilters"));
					showFilters = false;
					MinenixView.singleton().changeView(MinenixView.Views.EntryFilters);
					
				} else {
					filterViewButton.setText(Localisation.getString("ShowFilters"));
					showFilters = true;
					MinenixView.singleton().changeView(MinenixView.Views.EntryEdition);
				}
				
				
				
			}
		});
		
		resetEntryListButton = LocalisedComponents.createButton("MinenixToolbar.2", new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Turns off the special entries filter and then re-filters, so the list shows what
				// the remaining filters allow.
				Filters.getInstance().getEntriesSpecialFilter().deactivate();
				filterAndRefresh();
			}

		});
		
		deleteEntriesButton = LocalisedComponents.createButton("DeleteEntries", new DeleteEntriesAction());
		deleteEntriesButton.setToolTipText(Localisation.getString("DeleteEntriesTooltip"));

		GroupLayout navigationListPanelLayout = new GroupLayout(this);
		setLayout(navigationListPanelLayout);
		// Each row starts at a width of 166 and can grow to fill the panel; the search row shares
		// its width between the filter field and the add button.
		navigationListPanelLayout.setHorizontalGroup(
				navigationListPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(navigationListPanelLayout.createSequentialGroup().addContainerGap()
								.addComponent(entriesListScrollPane, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
								.addContainerGap())
						.addGroup(navigationListPanelLayout.createSequentialGroup().addContainerGap()
								.addComponent(filterField, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
								.addComponent(addEntryButton)
								.addContainerGap())
						.addGroup(navigationListPanelLayout.createSequentialGroup()
								.addContainerGap()
								.addComponent(filterViewButton, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
								.addContainerGap())
						.addGroup(navigationListPanelLayout.createSequentialGroup()
								.addContainerGap()
								.addComponent(deleteEntriesButton, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
								.addContainerGap())
						.addGroup(navigationListPanelLayout.createSequentialGroup()
								.addContainerGap()
								.addComponent(resetEntryListButton, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
								.addContainerGap())
				);
		// Top to bottom: search row, list (preferred height 450, can shrink to 0), delete, reset
		// and filter-view buttons.
		navigationListPanelLayout.setVerticalGroup(navigationListPanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						navigationListPanelLayout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 5, 5)
								.addGroup(navigationListPanelLayout.createParallelGroup()
										.addComponent(filterField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addComponent(addEntryButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 5, 5)
								.addComponent(entriesListScrollPane, 0, 450, Short.MAX_VALUE).addContainerGap()
								.addComponent(deleteEntriesButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
											GroupLayout.PREFERRED_SIZE)
								.addContainerGap()
								.addComponent(resetEntryListButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE).addContainerGap()
								.addComponent(filterViewButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE).addContainerGap()
								)
		);

		// After construction only the list is visible; GroupLayout by default leaves out invisible
		// components when it lays them out.
		deleteEntriesButton.setVisible(false);
		resetEntryListButton.setVisible(false);
		filterViewButton.setVisible(false);
		filterField.setVisible(false);
		addEntryButton.setVisible(false);

		// Called last, because refresh touches every button created above.
		filterAndRefresh();

	}

	private void createSearchBar() {
		filterField = new JTextField();
		// The add button starts disabled; the adapter receives the field, the shared Filters, the
		// localised default text and this button, and no reference to it is kept here.
		addEntryButton = LocalisedComponents.createButton("AddEntryShort", new AddEntryAction(filterField, true));
		addEntryButton.setEnabled(false);
		new EntriesTextFilterFieldAdapter(filterField, Filters.getInstance(),
				Localisation.getString("DefaultFilterFieldText"), addEntryButton);

	}

	/**
	 * Refresh the list's model in controller without refreshing the filter panel
	 */
	public void refresh() {

		// Captured before the model update so the selection can be put back by position
		// afterwards; if the update reorders the list, the same positions are selected rather than
		// the same entries.
		int[] indices = entriesJList.getSelectedIndices();

		resetEntryListButton.setEnabled(Filters.getInstance().getEntriesSpecialFilter().isActive()
				&& MinenixController.isLexiconOpen());
		
		// Based on the selection as it was before the model update.
		deleteEntriesButton.setEnabled(!entriesJList.isSelectionEmpty());

		((ListOfEntriesModel) entriesJList.getModel()).update();

		// this listener is disconnected while the selection is restored and
		// connected again afterwards
		ListSelectionListener selectionListener = entriesJList.getModelListSelectionListener();
		entriesJList.getSelectionModel().removeListSelectionListener(selectionListener);
		if (indices.length != 0) {
			entriesJList.setSelectedIndices(indices);
		} else {
			// With nothing selected, falls back to the current lexeme's main flexeme, but only
			// when a lexeme is selected and it has one.
			if(MinenixController.isLexemeSelected() && MinenixController.getCurrentLexeme().getMainFlexeme() != null){
				select(MinenixController.getCurrentLexeme().getMainFlexeme());
			}
		}
		entriesJList.getSelectionModel().addListSelectionListener(selectionListener);

		// Because the listener was disconnected during the restore, the final selection is handled
		// once here.
		entriesJList.actUponSelection(entriesJList.getSelectionModel());
		
		// Uses the full, unfiltered list, so the button stays usable even when the filters hide
		// every entry.
		filterViewButton.setEnabled(!MinenixController.getListOfEntriesModel().getFullListOfLexiconEntries().isEmpty());

	}

	public void select(LexiconEntry lexiconEntry) {
		entriesJList.setSelectedValue(lexiconEntry, true);
		// Enabled directly, since setting a value programmatically does not go through refresh.
		deleteEntriesButton.setEnabled(true);
	}

}
