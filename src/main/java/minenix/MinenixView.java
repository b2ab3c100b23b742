/*
 * Builds the application's main window as a single-frame view and shows one of its panels inside a
 * single scroll pane. The constructor sets up the frame, glass pane and menu bar, then publishes
 * the instance through the static accessor. Panels for a lexicon are created only by
 * initLexiconComponents, after a lexicon is open, and released by destroyLexiconComponents. Many
 * panels are public fields that other components reach through singleton(), and the session
 * decides whether the metadata or the workflow panel is shown first.
 */
package minenix;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

import minenix.graphs.AutoAssignInflectionGraphs;
import minenix.graphs.GraphFilter;
import minenix.gui.MinenixLayouts;
import minenix.gui.MinenixToolbar;
import minenix.gui.WorkflowPanel;
import minenix.gui.entrylist.EntryListPanel;
import minenix.gui.filters.EntryFiltersTabbedPane;
import minenix.gui.general.EntryPanel;
import minenix.gui.general.concepts.ConceptsSplitPane;
import minenix.gui.inflection.InflectionDescriptionPanel;
import minenix.gui.inflection.graphs.GraphPanel;
import minenix.gui.lexeme.LexemeAllFormsPanel;
import minenix.gui.lexeme.LexemeDescriptionPanel;
import minenix.gui.lexeme.LexemeListPanel;
import minenix.gui.lexeme.LexemeTitlePanel;
import minenix.gui.lexicon.LexiconParametersTabbedPane;
import minenix.gui.menu.MinenixMenuBar;
import minenix.gui.results.ListOfInflectedFormsPanel;
import minenix.gui.tools.GlassScreen;
import minenix.localisation.Localisation;

/** The main object managing the view in Minenix as an application.
 * 
 */
public class MinenixView extends FrameView 
{
	/**
	 * EntryEdition and LexiconMetadata replace the scroll pane's content. EntryFilters keeps the
	 * workflow panel and asks it to open its filter view.
	 */
	public static enum Views{EntryEdition, LexiconMetadata, EntryFilters};
	private static MinenixView singleton = null;
	
	public MinenixMenuBar menuBar;
	public LexiconParametersTabbedPane lexiconParametersTabbedPane;
	public MinenixToolbar toolbarParameterView;
	public MinenixToolbar toolbarEntryEdition;
	private JScrollPane mainScrollPane;
	private WorkflowPanel workflowPanel;
	public EntryListPanel entryListPanel;
	public LexemeListPanel lexemeListPanel;
	public EntryFiltersTabbedPane entryFiltersTabbedPane;
	public LexemeDescriptionPanel lexemeDescriptionPanel;
	public JPanel generalDescriptionPanel;
	public LexemeTitlePanel lexemeTitlePanel;
	public ConceptsSplitPane conceptSplitPane;
	public EntryPanel entryPanel;
	public InflectionDescriptionPanel inflectionDescriptionPanel;
	public ListOfInflectedFormsPanel listOfInflectedFormsPanel;
	public LexemeAllFormsPanel lexemeAllFormsPanel;
	private JPanel lexiconMetadataMainPanel;
    
    /**
     * Returns null until a MinenixView has been constructed; the field is set as the
     * constructor's last step.
     */
    public static MinenixView singleton()
    {
    	return singleton;
    }

    public MinenixView(SingleFrameApplication app)
    {
    	super(app);
    	getFrame().setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    	// the JFrame will have its closing operation managed by our WindowListener
    	getFrame().addWindowListener(new CloseDBWindowListener());
    	
    	// The glass screen listens for mouse, motion and focus events on the glass pane. While
    	// blockEverything shows the pane, those events reach it instead of the components beneath.
    	GlassScreen glassScreen = new GlassScreen(getFrame(), "MinenixView.0");
    	getFrame().getGlassPane().addMouseListener(glassScreen);
    	getFrame().getGlassPane().addMouseMotionListener(glassScreen);
    	getFrame().getGlassPane().addFocusListener(glassScreen);
    	menuBar = new MinenixMenuBar();
    	mainScrollPane = new JScrollPane();
    	setComponent(mainScrollPane);
        setMenuBar(menuBar);
        singleton = this;
        
    }

	/**
	 * Showing the glass pane blocks mouse input to the window, and focus is requested first so
	 * keyboard focus moves to it as well. Passing false only hides the pane.
	 */
	public void blockEverything(boolean on)
	{
		Component glass = getFrame().getGlassPane();
		if(on)
			glass.requestFocus();
		glass.setVisible(on);
	}

	/**
	 * EntryEdition and EntryFilters need initLexiconComponents to have run, because workflowPanel
	 * is null before that call and again after destroyLexiconComponents.
	 */
	public void changeView(Views view)
	{
		if(view == Views.EntryEdition)
		{
			mainScrollPane.setViewportView(workflowPanel);
			workflowPanel.reconsider();
		}
		else if(view == Views.LexiconMetadata)
		{
			mainScrollPane.setViewportView(lexiconMetadataMainPanel);
		}
		else if(view == Views.EntryFilters)
		{
			workflowPanel.openEntryFilterView();
		}
		else
			System.err.println(Localisation.getString("MinenixViewChangeError"));	
	}

	/**
	 * Builds every panel anew, then shows the panel the session names and refreshes the entry
	 * list, graph filter level, automatic graph assignment, graph panel and menu. The build must
	 * come first, because the later steps use the new panels.
	 */
	public void initLexiconComponents()
	{
		buildComponentsWithLayouts();
		
		mainScrollPane.setViewportView
		(
			(MinenixSession.getSession().lexiconMetadataView)?lexiconMetadataMainPanel:workflowPanel
		);
		workflowPanel.reconsider();
		entryListPanel.refresh();
		GraphFilter.setGraphFilteringLevel(MinenixSession.getSession().getGraphFilteringLevel());
		AutoAssignInflectionGraphs.activate();
		GraphPanel.getInstance().refresh();
		menuBar.refresh();
	}
	/**
	 * Hides and drops only the metadata and workflow panels. The other panel fields keep their
	 * references until the next initLexiconComponents replaces them.
	 */
	public void destroyLexiconComponents()
	{
		if(lexiconMetadataMainPanel != null)
		{
			lexiconMetadataMainPanel.setVisible(false);
		}
		lexiconParametersTabbedPane = null;
		lexiconMetadataMainPanel = null;
		if(workflowPanel != null)
		{
			workflowPanel.setVisible(false);
		}
		workflowPanel = null;
	}

	/**
	 * The layout helpers receive panels that are already built, so lexemeTitlePanel and
	 * conceptSplitPane must exist before generalDescriptionPanel is laid out.
	 */
	private void buildComponentsWithLayouts()
	{
		toolbarParameterView = new MinenixToolbar();
		lexiconParametersTabbedPane = new LexiconParametersTabbedPane();
		lexiconMetadataMainPanel = MinenixLayouts.doLexiconParametersLayout(new JPanel());
		entryFiltersTabbedPane = new EntryFiltersTabbedPane();
		toolbarEntryEdition = new MinenixToolbar();
		lexemeDescriptionPanel = new LexemeDescriptionPanel();
		listOfInflectedFormsPanel = new ListOfInflectedFormsPanel();
		lexemeAllFormsPanel = new LexemeAllFormsPanel();
		lexemeTitlePanel = new LexemeTitlePanel();
		conceptSplitPane = new ConceptsSplitPane();
		generalDescriptionPanel = MinenixLayouts.doGeneralDescriptionPanelLayout(new JPanel(), lexemeTitlePanel, conceptSplitPane);
		inflectionDescriptionPanel = new InflectionDescriptionPanel();
		entryListPanel = new EntryListPanel();
		lexemeListPanel = new LexemeListPanel();
		workflowPanel = new WorkflowPanel();
	}
	
	public void currentEntryEdited()
	{
		
	}
	/**
	 * Does nothing while no lexicon components exist, for example before the first lexicon is
	 * opened.
	 */
	public void reconsiderWorkflow()
	{
		if(workflowPanel != null)
			workflowPanel.reconsider();
	}
}
