/*
 * Lays out the view once, in the constructor, and afterwards switches what is shown only by
 * toggling component visibility. reconsider() first hides everything, then shows the panels that
 * match filterView, the controller's current lexeme and entry selection, and workflowStep. A click
 * on a step button stores the button's index in workflowStep and calls reconsider(). reconsider()
 * also selects the matching button, so the radio group follows workflowStep even when the step is
 * chosen elsewhere. openEntryFilterView() shows the filter tabs directly and leaves both mode
 * fields unchanged.
 */
package minenix.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import minenix.MinenixView;
import minenix.gui.entrylist.EntryListPanel;
import minenix.gui.filters.EntryFiltersTabbedPane;
import minenix.gui.inflection.InflectionDescriptionPanel;
import minenix.gui.inflection.graphs.GraphsJList;
import minenix.gui.lexeme.LexemeAllFormsPanel;
import minenix.gui.lexeme.LexemeDescriptionPanel;
import minenix.gui.lexeme.LexemeListPanel;
import minenix.gui.results.ListOfInflectedFormsPanel;
import minenix.localisation.Localisation;
import minenix.model.MinenixController;

/**
 * Editing panel with a toolbar, a row of workflow step radio buttons and one row of panels, whose
 * visibility reconsider() sets for the current mode. All panels are taken from
 * MinenixView.singleton(), which must already hold them.
 */
public class WorkflowPanel extends JPanel {

	/**
	 * Holds a leading strut and the step radio buttons; reconsider() shows it only when exactly
	 * one lexeme is selected and the filter view is off.
	 */
	private JPanel workflowSelectionPanel;

	// Panels	
	private LexemeDescriptionPanel lexemeDescriptionPanel;
	private EntryListPanel entryListPanel;
	private LexemeListPanel lexemeListPanel;
	private JPanel generalDescritpionPanel;
	private InflectionDescriptionPanel flexemeInflectionDescriptionPanel;
	private ListOfInflectedFormsPanel listOfInflectedFormsPanel;
	private EntryFiltersTabbedPane entryFiltersTabbedPane;
	private LexemeAllFormsPanel lexemeAllFormsPanel;
	
	/**
	 * The index in this list equals the step constant, for example get(3) is the Forms button;
	 * both the click listener and reconsider() rely on that mapping.
	 */
	private ArrayList<JRadioButton> workflowButtons;
	private ButtonGroup workflowButtonGroup;
	
	public WorkflowPanel() {						
		entryListPanel = MinenixView.singleton().entryListPanel;
		entryFiltersTabbedPane = MinenixView.singleton().entryFiltersTabbedPane;

		lexemeListPanel = MinenixView.singleton().lexemeListPanel;
		lexemeDescriptionPanel = MinenixView.singleton().lexemeDescriptionPanel;
		generalDescritpionPanel = MinenixView.singleton().generalDescriptionPanel;
		flexemeInflectionDescriptionPanel = MinenixView.singleton().inflectionDescriptionPanel;
		listOfInflectedFormsPanel = MinenixView.singleton().listOfInflectedFormsPanel;
		lexemeAllFormsPanel = MinenixView.singleton().lexemeAllFormsPanel;
	
		// Must run before the layout and before reconsider(), because both use
		// workflowSelectionPanel and workflowButtons.
		createWorkflowSelectionPanel();
		
		GroupLayout layout = new GroupLayout(this);

		MinenixToolbar toolbar = MinenixView.singleton().toolbarEntryEdition;

		this.setLayout(layout);

		// Toolbar and button row span the full width above one row of panels. The lexeme and entry
		// lists have min, preferred and max all set to their preferred width, so they never
		// stretch; the filter tabs use their preferred width but may shrink or grow.
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addComponent(toolbar)
				.addComponent(workflowSelectionPanel).addGroup(
						layout.createSequentialGroup().addContainerGap()						
								.addComponent(lexemeListPanel, 
										lexemeListPanel.getPreferredSize().width,
										lexemeListPanel.getPreferredSize().width,
										lexemeListPanel.getPreferredSize().width)
								.addComponent(entryListPanel, 
										entryListPanel.getPreferredSize().width,
										entryListPanel.getPreferredSize().width,
										entryListPanel.getPreferredSize().width)
								.addComponent(entryFiltersTabbedPane, GroupLayout.DEFAULT_SIZE, entryFiltersTabbedPane.getPreferredSize().width, GroupLayout.DEFAULT_SIZE)
								.addComponent(lexemeDescriptionPanel)
								.addComponent(generalDescritpionPanel)
								.addComponent(flexemeInflectionDescriptionPanel)
								.addComponent(listOfInflectedFormsPanel)
								.addComponent(lexemeAllFormsPanel)
								.addContainerGap()));

		// Toolbar and button row have fixed heights; all panels share a single parallel row.
		// GroupLayout by default gives no space to invisible components, so only the panels that
		// reconsider() leaves visible take up the row.
		layout.setVerticalGroup(layout.createSequentialGroup().addContainerGap()
				.addComponent(toolbar,
						toolbar.getPreferredSize().height,
						toolbar.getPreferredSize().height,
						toolbar.getPreferredSize().height)
				.addComponent(workflowSelectionPanel,
						workflowSelectionPanel.getPreferredSize().height,
						workflowSelectionPanel.getPreferredSize().height,
						workflowSelectionPanel.getPreferredSize().height)
						.addGroup(layout.createParallelGroup(
										GroupLayout.Alignment.LEADING)
								.addComponent(lexemeListPanel)
								.addComponent(entryListPanel)
								.addComponent(entryFiltersTabbedPane)
								.addComponent(lexemeDescriptionPanel)
								.addComponent(generalDescritpionPanel)
								.addComponent(flexemeInflectionDescriptionPanel)
								.addComponent(listOfInflectedFormsPanel)		
								.addComponent(lexemeAllFormsPanel))
				.addContainerGap()
				);
		
		// Applies the initial mode, so the panel starts with only the panels for the current
		// selection and step visible.
		reconsider();
	}
	
	private void createWorkflowSelectionPanel() {			
		workflowSelectionPanel = new JPanel();
		workflowButtonGroup = new ButtonGroup();
		workflowButtons = new ArrayList<JRadioButton>(WORKFLOW_STEPS_COUNT);
				
		workflowSelectionPanel.setLayout(new BoxLayout(workflowSelectionPanel, BoxLayout.X_AXIS)); 
		
		ActionListener workflowStepActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// The loop stops at the index of the clicked button; since this listener is added
				// only to the buttons in workflowButtons, a match is found before i reaches
				// WORKFLOW_STEPS_COUNT.
				int i = 0;
				
				while (!e.getSource().equals(workflowButtons.get(i)) && ++i < WORKFLOW_STEPS_COUNT);
							
				// Clicking the step that is already current does nothing, so the panels are not
				// refreshed again.
				if (i != workflowStep) {
					workflowStep = i;
					reconsider();
				}
			}
		};
			
		// Indents the buttons by the entry list's preferred width plus 30 pixels, so they start to
		// the right of the list column.
		workflowSelectionPanel.add(Box.createHorizontalStrut(entryListPanel.getPreferredSize().width+30));
						
		for (int i=0; i<WORKFLOW_STEPS_COUNT; ++i) {			
			JRadioButton newWorkflowButton = new JRadioButton();
			newWorkflowButton.setText(Localisation.getString(workflowButtonLabelLocalisationKeys[i]));			
						
			newWorkflowButton.addActionListener(workflowStepActionListener);

			// Instance field initializers run before the constructor body, so workflowStep is
			// still WORKFLOW_GENERAL here and the first button starts out selected.
			if (workflowStep == i)
				newWorkflowButton.setSelected(true);	

			workflowButtonGroup.add(newWorkflowButton);
			workflowButtons.add(newWorkflowButton);
			workflowSelectionPanel.add(newWorkflowButton);
			// Glue after each button spreads the five buttons evenly across the remaining width.
			workflowSelectionPanel.add(Box.createHorizontalGlue());
		}		
	}
		
	// GUI showing modes -----------------------------------
	
	/**
	 * Flaga widoku filtrów wejść.
	 */
	private boolean filterView = false;
	
	/**
	 * Liczba wyświetlanych "kafli" (poziomów) 
	 * kolejnych kroków workflow
	 */	
	private static final int WORKFLOW_STEPS_COUNT = 5;
	
	// workflowSteps (odpowiadające im labelki):
	private static final int WORKFLOW_GENERAL = 0;
	private static final int WORKFLOW_LEXEME = 1;
	private static final int WORKFLOW_FLEXEME = 2;
	private static final int WORKFLOW_FORMS = 3;
	private static final int WORKFLOW_ALL_FORMS = 4;
	
	/**
	 * Localisation keys for the button labels; the order must match the step constants, since
	 * entry i labels the button for step i.
	 */
	private static final String[] workflowButtonLabelLocalisationKeys = {
		"WorkflowGeneral"
		,"WorkflowLexeme"
		,"WorkflowFlexeme"
		,"WorkflowForms"
		,"WorkflowAllForms"		
	};
	
	/**
	 * Etap pracy ze wskazanym lexemem.
	 */
	private int workflowStep = WORKFLOW_GENERAL;
	
	/**
	 * Nawigacja. Przejście przez workflow wymaga 
	 * wcześniejszego wybrania słownika. 
	 */
	public void reconsider() {
		// Everything is hidden first, so each branch below only has to switch on what its mode
		// needs.
		workflowSelectionPanel.setVisible(false);
		// The Forms button is hidden only while several entries are selected in the Forms step.
		workflowButtons.get(WORKFLOW_FORMS).setVisible(true);
				
		lexemeDescriptionPanel.setVisible(false);
		entryListPanel.setVisible(false);
		lexemeListPanel.setVisible(false);

		generalDescritpionPanel.setVisible(false);
		flexemeInflectionDescriptionPanel.setVisible(false);
		listOfInflectedFormsPanel.setVisible(false);
		lexemeAllFormsPanel.setVisible(false);
		entryFiltersTabbedPane.setVisible(false); 
		
		if (filterView) {
			entryListPanel.setVisible(true);
			entryFiltersTabbedPane.setVisible(true);
		}		
		else {			
			// The workflow steps apply only to exactly one selected lexeme; with no lexeme or
			// several lexemes, only the lexeme list is shown, and only while a lexicon is open.
			if (MinenixController.isLexemeSelected() && !MinenixController.currentLexemesMultiple()) {
				workflowSelectionPanel.setVisible(true);
				// Each case selects its own button so the radio group matches workflowStep, then
				// refreshes and shows that step's panels.
				switch (workflowStep) {
					case WORKFLOW_GENERAL : {
						workflowButtons.get(WORKFLOW_GENERAL).setSelected(true);
						lexemeListPanel.setVisible(true);
						lexemeDescriptionPanel.refresh();
						generalDescritpionPanel.setVisible(true);
						MinenixView.singleton().lexemeTitlePanel.refresh();
						// odświeżanie widoku rozbicia koncepcyjnego po wybraniu nowej lekcji
						if( MinenixController.getCurrentLexeme().getMainFlexeme() != null) {
						  // The concept split pane is refreshed and shown only when the lexeme has
						  // a main flexeme; otherwise it is hidden.
						  MinenixView.singleton().conceptSplitPane.refresh( MinenixController.getCurrentLexeme().getMainFlexeme() );
						  MinenixView.singleton().conceptSplitPane.setVisible( true );
						}
						else {
						  MinenixView.singleton().conceptSplitPane.setVisible( false );
						}
						break;
					}
					case WORKFLOW_LEXEME : {
						workflowButtons.get(WORKFLOW_LEXEME).setSelected(true);
						lexemeListPanel.setVisible(true);
						lexemeDescriptionPanel.refresh();
						lexemeDescriptionPanel.setVisible(true);
						break;
					}
					case WORKFLOW_FLEXEME : {
						entryListPanel.setVisible(true);
						entryListPanel.filterAndRefresh();			
						workflowButtons.get(WORKFLOW_FLEXEME).setSelected(true);
						// Without a selected entry only the entry list is shown; the constituents
						// part is shown only when exactly one entry is selected.
						if (MinenixController.isEntrySelected()) {
							flexemeInflectionDescriptionPanel.showConstituentsPanel(!MinenixController.currentEntriesMultiple());
							flexemeInflectionDescriptionPanel.refresh();
							flexemeInflectionDescriptionPanel.setVisible(true);
							GraphsJList.getInstance().refresh(MinenixController.getCurrentLexiconEntry().getGraph()); // TODO dlaczego to tutaj???
						}
						break;
					}
					case WORKFLOW_FORMS : {
						entryListPanel.setVisible(true);
						entryListPanel.filterAndRefresh();
						if (MinenixController.isEntrySelected()) {
							// With several entries selected, the Forms button is hidden and no
							// forms panel is shown; the line above makes it visible again on the
							// next call.
							if (MinenixController.currentEntriesMultiple())
								workflowButtons.get(WORKFLOW_FORMS).setVisible(false);
							else {							
								workflowButtons.get(WORKFLOW_FORMS).setSelected(true);
								listOfInflectedFormsPanel.refresh();
								listOfInflectedFormsPanel.setVisible(true);
							}
						}
						break;
					}
					case WORKFLOW_ALL_FORMS : {
						workflowButtons.get(WORKFLOW_ALL_FORMS).setSelected(true);
						entryListPanel.setVisible(true);		
						entryListPanel.filterAndRefresh();
						lexemeListPanel.setVisible(true);
						// Unlike the other steps, the all-forms panel is prepared with operate()
						// rather than refresh() before it is shown.
						lexemeAllFormsPanel.operate();
						lexemeAllFormsPanel.setVisible(true);
						break;
					}
					// For any other workflowStep value, only the lexeme list is shown.
					default : {
						lexemeListPanel.setVisible(true);			
					}
				}
			}
			else
				lexemeListPanel.setVisible(MinenixController.isLexiconOpen());
		}
	}
	
	/**
	 * Otwieranie filtrów wejść odbieramy bezpośrednio przez ten model. 
	 */
	public void openEntryFilterView() {
		// Shows the filter tabs and hides the other panels, leaving the entry list and button row
		// as they were; because filterView is not changed, the next reconsider() call sets
		// visibility from the mode fields again.
		entryFiltersTabbedPane.setVisible(true);
		lexemeListPanel.setVisible(false);
		generalDescritpionPanel.setVisible(false);	
		lexemeDescriptionPanel.setVisible(false);			
		flexemeInflectionDescriptionPanel.setVisible(false);
		listOfInflectedFormsPanel.setVisible(false);	
		lexemeAllFormsPanel.setVisible(false);
	}	
}
