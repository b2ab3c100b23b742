/*
 * Drives the concepts pane of the running program on the event thread, through its list, buttons,
 * search field and comment area, and checks the concept list, the current entry's relations, the
 * database and undo/redo. One lexicon is made once for the class and shared by every test, so
 * concepts and entries from earlier tests stay in the list, and each test uses lexeme texts of its
 * own. conceptOf adds a lexeme, which becomes the current entry, and gives it a new concept, and
 * relate relates that current entry to another concept. Actions that open a dialog run inside
 * ProgramFixture.answering, whose returned list the tests read for the messages shown.
 */
package minenix.gui.general.concepts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static minenix.ProgramFixture.answering;
import static minenix.ProgramFixture.find;
import static minenix.ProgramFixture.onEventThread;
import static minenix.ProgramFixture.redo;
import static minenix.ProgramFixture.undo;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import minenix.MinenixView;
import minenix.ProgramFixture;
import minenix.data.Concept;
import minenix.data.LexiconEntry;
import minenix.data.Relation;
import minenix.database.DatabaseManager;
import minenix.gui.lexeme.AddLexemeAction;
import minenix.localisation.Localisation;
import minenix.managers.RelationManager;
import minenix.model.MinenixController;

/**
 * Concepts and relations of the General step on lexemes added to a lexicon made by the
 * started program; each lexeme's main flexeme is the current entry once it is selected.
 */
public class ConceptJobsTest
{
	/**
	 * As a class rule the folder exists before openLexicon runs and is deleted only after
	 * closeLexicon has closed the lexicon inside it.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void openLexicon() throws Exception
	{
		// The program is started before the lexicon is made, because the lexicon is created
		// through the started program.
		ProgramFixture.start();
		ProgramFixture.newLexicon(folder.getRoot(), "concepts");
	}

	@AfterClass
	public static void closeLexicon() throws Exception
	{
		ProgramFixture.closeLexicon();
	}

	private static ConceptsSplitPane pane()
	{
		// The pane is read from the view singleton on each call instead of being cached in a
		// field.
		return MinenixView.singleton().conceptSplitPane;
	}

	private static ConceptsJList list()
	{
		return find(pane(), ConceptsJList.class);
	}

	/** Adds a lexeme, which selects it, and gives its main flexeme a new concept. */
	private static Concept conceptOf(String text)
	{
		// The action is run directly with a null event, and by this helper's contract the added
		// lexeme's main flexeme becomes the current entry.
		new AddLexemeAction(new JTextField(text), true).actionPerformed(null);
		find(pane(), Localisation.getString("AddNewConceptPanel.0")).doClick();
		// Index 0 is read on the assumption that the freshly added entry has no relation but the
		// one just made for its new concept.
		return MinenixController.getCurrentLexiconEntry().getRelationsWithConcepts().get(0).getConcept();
	}

	/** Selects the concept in the list and relates the current entry to it. */
	private static Relation relate(Concept concept)
	{
		// getElementIndex gives the concept's position in the list model, and the deletion test
		// shows it is -1 once the concept has gone.
		list().setSelectedIndex(MinenixController.getListOfConceptsModel().getElementIndex(concept));
		find(pane(), Localisation.getString("ConceptSelectionPanel.1")).doClick();
		List<Relation> relations = MinenixController.getCurrentLexiconEntry().getRelationsWithConcepts();
		// The new relation is taken as the last of the entry's relations, which assumes relate
		// appends it.
		return relations.get(relations.size() - 1);
	}

	@Test
	public void theRelationsOfTheMainFlexemeAreShownAsTabsOfTheirConcepts() throws Exception
	{
		onEventThread(() -> {
			Concept tea = conceptOf("zielona herbata");
			Concept coffee = conceptOf("czarna kawa");
			relate(tea);
			RelationsTabbedPane tabs = pane().getRelationsTabbedPane();
			// The current entry is the one for "czarna kawa", added last, so it holds its own
			// concept's relation plus the tea relation made just above; tab 0 is its own concept
			// and tab 1 the tea relation, following the order of the relations.
			assertEquals(2, tabs.getTabCount());
			assertEquals("czarna kawa", tabs.getTitleAt(0));
			assertEquals("zielona herbata", tabs.getTitleAt(1));
			// choosing a tab selects its concept
			tabs.setSelectedIndex(1);
			// assertSame shows that the list holds the Concept objects themselves, not copies.
			assertSame(tea, list().getSelectedValue());
			assertSame(coffee, ((RelationSplitPane) tabs.getComponentAt(0)).getRelation().getConcept());
			return null;
		});
	}

	/** Typing in the search field selects the first concept starting with the text. */
	@Test
	public void theSearchFieldSelectsTheMatchingConcept() throws Exception
	{
		onEventThread(() -> {
			Concept milk = conceptOf("zimne mleko");
			JTextField search = searchField();
			// The typed text is upper case and the concept name lower case, so the match found
			// must ignore case.
			search.setText("ZIMNE");
			// setText fires no key events, so each key listener is called by hand with a released
			// event for the last letter typed.
			for(KeyListener listener : search.getKeyListeners())
				listener.keyReleased(new KeyEvent(search, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_E, 'E'));
			assertSame(milk, list().getSelectedValue());
			return null;
		});
	}

	/** The search field is the panel's own; the new concept's name field sits in a panel of its own. */
	private static JTextField searchField()
	{
		// Only the selection panel's direct children are scanned, and the result is null if none
		// of them is a text field.
		for(Component c : pane().getConceptSelectionPanel().getComponents())
			if(c instanceof JTextField)
				return (JTextField) c;
		return null;
	}

	/**
	 * A concept already related to the entry cannot be related again; with none selected the
	 * user is told to choose one.
	 */
	@Test
	public void relatingNeedsAConceptNotRelatedYet() throws Exception
	{
		ConceptSelectionPanel panel = pane().getConceptSelectionPanel();
		onEventThread(() -> {
			Concept juice = conceptOf("sok jabłkowy");
			list().setSelectedIndex(MinenixController.getListOfConceptsModel().getElementIndex(juice));
			// juice's concept is already related to the current entry, being its own concept, so
			// the button is disabled.
			assertFalse(find(pane(), Localisation.getString("ConceptSelectionPanel.1")).isEnabled());
			// Clearing the selection sets up the second case, relating with no concept chosen.
			list().clearSelection();
			return null;
		});
		// The action is invoked directly, not through the button, and outside onEventThread so
		// that answering can catch the message it shows.
		List<String> messages = answering(() -> panel.new CreateRelationAction().actionPerformed(null));
		assertEquals(Localisation.getString("ConceptSelectionPanel.6"), messages.get(0));
	}

	@Test
	public void aDeletedConceptTakesItsRelationsAlong() throws Exception
	{
		Concept water = onEventThread(() -> {
			Concept concept = conceptOf("woda mineralna");
			// A second lexeme makes the current entry differ from water's own, so relate gives
			// water a second relation.
			conceptOf("woda źródlana");
			relate(concept);
			// water is selected again so that the delete button acts on it.
			list().setSelectedIndex(MinenixController.getListOfConceptsModel().getElementIndex(concept));
			return concept;
		});
		// The relations are copied before the delete, so the checks below do not depend on what
		// the delete leaves in the concept's own list.
		List<Relation> relations = new ArrayList<Relation>(water.getRelationsWithEntries());
		answering(() -> find(pane(), Localisation.getString("ConceptSelectionPanel.0")).doClick());
		onEventThread(() -> {
			assertEquals(-1, MinenixController.getListOfConceptsModel().getElementIndex(water));
			assertFalse(DatabaseManager.getDB().query(Concept.class).contains(water));
			for(Relation relation : relations)
			{
				assertFalse(relation.getLexiconEntry().getRelationsWithConcepts().contains(relation));
				assertFalse(DatabaseManager.getDB().query(Relation.class).contains(relation));
			}
			// The current entry had two tabs, its own concept and water; after the delete only its
			// own remains.
			assertEquals(1, pane().getRelationsTabbedPane().getTabCount());
			return null;
		});
	}

	/** Deleting is not undoable, and the edits made before it cannot store the concept again. */
	@Test
	public void noUndoBringsADeletedConceptBack() throws Exception
	{
		Concept rice = onEventThread(() -> {
			Concept concept = conceptOf("ryż brązowy");
			JTextArea area = find(find(pane(), ConceptPanel.class), JTextArea.class);
			// Focus events are dispatched by hand around the change, as the comment area stores an
			// edit between focus gained and focus lost.
			area.dispatchEvent(new FocusEvent(area, FocusEvent.FOCUS_GAINED));
			area.setText("zboże");
			area.dispatchEvent(new FocusEvent(area, FocusEvent.FOCUS_LOST));
			// Clearing and then selecting again makes the concept's selection a new one before the
			// delete.
			list().clearSelection();
			list().setSelectedIndex(MinenixController.getListOfConceptsModel().getElementIndex(concept));
			return concept;
		});
		answering(() -> find(pane(), Localisation.getString("ConceptSelectionPanel.0")).doClick());
		onEventThread(() -> {
			// The only edit left to undo is the comment change made before the delete, and undoing
			// it must not store the deleted concept again.
			undo();
			assertFalse(DatabaseManager.getDB().query(Concept.class).contains(rice));
			return null;
		});
	}

	@Test
	public void aRelationGetsItsTypeFromTheChooserAndIsDeletedWithItsTab() throws Exception
	{
		onEventThread(() -> {
			Concept bread = conceptOf("chleb razowy");
			conceptOf("chleb żytni");
			Relation relation = relate(bread);
			// A freshly made relation has no type until one is chosen.
			assertNull(relation.getRelationType());
			RelationsTabbedPane tabs = pane().getRelationsTabbedPane();
			// Tab 1 is bread's relation, as the current entry is the one for "chleb żytni", whose
			// own concept fills tab 0.
			RelationPanel relationPanel = find((RelationSplitPane) tabs.getComponentAt(1), RelationPanel.class);
			assertSame(relation, ((RelationSplitPane) tabs.getComponentAt(1)).getRelation());
			// Choosing item 2 of the combo box gives the relation the type that
			// RelationManager.relationTypeAt(2) returns.
			find(relationPanel, JComboBox.class).setSelectedIndex(2);
			assertEquals(RelationManager.relationTypeAt(2), relation.getRelationType());

			LexiconEntry entry = relation.getLexiconEntry();
			// The panel's delete button must remove the relation from the entry, the concept, the
			// database and the tab set, as the checks below test.
			find(relationPanel, Localisation.getString("RelationPanel.1")).doClick();
			assertFalse(entry.getRelationsWithConcepts().contains(relation));
			assertFalse(bread.getRelationsWithEntries().contains(relation));
			assertFalse(DatabaseManager.getDB().query(Relation.class).contains(relation));
			assertEquals(1, pane().getRelationsTabbedPane().getTabCount());
			return null;
		});
	}

	@Test
	public void aTypedConceptCommentIsStoredAndUndonePerFocus() throws Exception
	{
		onEventThread(() -> {
			Concept concept = conceptOf("kwaśne jabłko");
			JTextArea area = find(find(pane(), ConceptPanel.class), JTextArea.class);
			// The focus gained event opens the edit that focus lost later closes.
			area.dispatchEvent(new FocusEvent(area, FocusEvent.FOCUS_GAINED));
			area.setText("owo");
			area.setCaretPosition(3);
			// With the caret at 3, the typed 'c' is appended after "owo", giving "owoc".
			area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'c'));
			area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_C, 'c'));
			area.dispatchEvent(new FocusEvent(area, FocusEvent.FOCUS_LOST));
			assertEquals("owoc", concept.getComment());

			// The whole focused session is one undo step, so undo goes back to the null comment,
			// not to "owo".
			undo();
			assertNull(concept.getComment());
			redo();
			// After redo the text area itself shows "owoc" again.
			assertEquals("owoc", area.getText());
			return null;
		});
	}
}
