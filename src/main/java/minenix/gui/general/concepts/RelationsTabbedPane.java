package minenix.gui.general.concepts;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import minenix.data.Concept;
import minenix.data.LexiconEntry;
import minenix.data.Relation;
import minenix.managers.RelationManager;
import minenix.model.MinenixController;

/**
 * 
 * A JTabbedPane of {@link minenix.gui.general.concepts.RelationSplitPane}s, one for each relation. The class is a singleton.
 * 
 * 
 */

public class RelationsTabbedPane extends JTabbedPane implements ChangeListener {

	/**
	 * Holds the most recently constructed pane and stays null until one exists. The static
	 * addRelation depends on it.
	 */
	private static RelationsTabbedPane instance;

	private ConceptsSplitPane conceptualSuperior;

	/**
	 * Creates a relation between the current {@link minenix.data.LexiconEntry} and the selected {@link minenix.data.Concept}.
	 * 
	 * @param concept
	 *            The Concept in the relation.
	 * @param relationType
	 *            The type of relation.
	 * @return The {@link minenix.data.Relation}.
	 */
	public static Relation addRelation(Concept concept, String relationType) {

		LexiconEntry lexiconEntry = MinenixController
				.getCurrentLexiconEntry();
		// The relation is not linked to the entry or the concept here; callers do that and store
		// both sides.
		Relation r = new Relation(lexiconEntry, concept, relationType);

		RelationSplitPane newRelation = new RelationSplitPane(r);
		// Tab titles come from the concept's string, so two tabs can share a title.
		getInstance().addTab(concept.toString(), newRelation);
		// Selecting the tab fires stateChanged, which already notifies the concept list; the call
		// below notifies it again.
		getInstance().setSelectedComponent(newRelation);
		getInstance().notifyListOfConcepts(r);
		return r;
	}

	/**
	 * Overload taking the index of the relation type.
	 * 
	 * @param concept
	 * @param relationTypeIndex
	 * @return addRelation(concept, relationType);
	 */
	public static Relation addRelation(Concept concept, int relationTypeIndex) {
		// relationTypeIndex indexes RelationManager's list of relation types.
		return addRelation(concept, RelationManager.relationTypeAt(relationTypeIndex));
	}

	/**
	 * Rebuilds the relation panes on the view, one for each relation of the lexicon entry.
	 * 
	 * 
	 * @param lexiconEntry
	 *            The {@link minenix.data.LexiconEntry}.
	 */
	public void refresh(LexiconEntry lexiconEntry) {
		// Every call rebuilds all tabs from scratch. With a null entry the pane is just emptied,
		// without the repaint and revalidate.
		removeAll();
		if (lexiconEntry != null) {
			ArrayList<Relation> relations = lexiconEntry
					.getRelationsWithConcepts();
			Iterator<Relation> i = relations.iterator();
			while (i.hasNext()) {
				Relation r = i.next();
				RelationSplitPane showRelation = new RelationSplitPane(r);
				this.addTab(r.getConcept().toString(), showRelation);
			}
			repaint();
			revalidate();
		}
	}

	public void refresh() {
		refresh(MinenixController.getCurrentLexiconEntry());
	}

	public RelationsTabbedPane(ConceptsSplitPane conceptsSplitPane) {
		this.conceptualSuperior = conceptsSplitPane;
		this.addChangeListener(this);
		// Registers this pane as the shared instance; a later construction replaces it.
		instance = this;
	}

	public static RelationsTabbedPane getInstance() {
		return instance;
	}

	/**
	 * Notifies the {@link ConceptSelectionPanel} that the {@link minenix.data.Relation} has changed.
	 * 
	 * @param r
	 *            The {@link minenix.data.Relation}.
	 */
	private void notifyListOfConcepts(Relation r) {
		this.conceptualSuperior.getConceptSelectionPanel().refreshSelection(r.getConcept());
	}

	/**
	 * Refreshes the view if the {@link minenix.data.Relation} has changed.
	 */
	public void stateChanged(ChangeEvent e) {
		JTabbedPane sourceTabbedPane = (JTabbedPane) e.getSource();
		// The selected component is null when there are no tabs, for example right after
		// removeAll.
		if (sourceTabbedPane.getSelectedComponent() != null) {
			// Every tab added by this class is a RelationSplitPane, so the cast holds as long as
			// only this class adds tabs.
			Relation r = ((RelationSplitPane) (sourceTabbedPane
					.getSelectedComponent())).getRelation();
			notifyListOfConcepts(r);
		}
	}
}
