/*
 * Tests the graph-set jobs of the Lexeme step's description panel, the set list model, and the
 * lexeme's list of all forms. @BeforeClass builds, once for the class, the lexeme "robić zakupy"
 * with a tagged infinitive and a tagged present-tense flexeme and one prototype graph for each,
 * and keeps them in static fields. @Before removes every set and gives the lexeme back those two
 * flexemes and their graphs, so each test starts from the same state. Tests prepare dialog answers
 * with Dialogs.input, collect messages with Dialogs.message, click buttons by their localised
 * labels, and check the lexeme, the sets, the model list and the database through undo and redo.
 */
package minenix.gui.lexeme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static minenix.ProgramFixture.find;
import static minenix.ProgramFixture.onEventThread;
import static minenix.ProgramFixture.redo;
import static minenix.ProgramFixture.undo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import minenix.Dialogs;
import minenix.MinenixView;
import minenix.ProgramFixture;
import minenix.data.InflectionGraph;
import minenix.data.Lexeme;
import minenix.data.LexemeInflectionGraphSet;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.localisation.Localisation;
import minenix.managers.InflectionGraphManager;
import minenix.model.MinenixController;
import minenix.model.lexeme.FlexemesModel;

/**
 * The graph-set jobs of the Lexeme step and the lexeme's forms, on the verb phrase "robić zakupy"
 * with its infinitive and present-tense flexemes, through the panel's buttons and the Edit menu's
 * undo and redo. It needs a display (Xvfb in CI).
 */
public class GraphSetsTest
{
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static Lexeme lexeme;
	private static LexiconEntry inf, fin;
	private static InflectionGraph infGraph, finGraph;

	@BeforeClass
	public static void describedVerbPhrase() throws Exception
	{
		ProgramFixture.start();
		ProgramFixture.newLexicon(folder.getRoot(), "sets");
		onEventThread(() -> {
			// Adds the lexeme directly through the action; it becomes the current lexeme read
			// next.
			new AddLexemeAction(new JTextField("robić zakupy"), false).actionPerformed(null);
			lexeme = MinenixController.getCurrentLexeme();
			inf = lexeme.getMainFlexeme();
			tag(inf, "inf:imperf");
			// The panel is refreshed after the head is tagged so that the flexeme table has its
			// generated rows before "fin" is ticked.
			panel().refresh();
			FlexemesModel flexemes = (FlexemesModel) find(panel(), FlexemesJTable.class).getModel();
			// Ticking column 3 of the "fin" row adds that flexeme, which becomes the lexeme's
			// second flexeme, read at index 1.
			for(int row = 0; row < flexemes.getRowCount(); row++)
				if("fin".equals(flexemes.getValueAt(row, 1)))
					flexemes.setValueAt(true, row, 3);
			fin = lexeme.getFlexemes().get(1);
			tag(fin, "fin:sg:ter:imperf");
			// One graph per class: "ndk-inf" for "inf" and "ndk-fin" for "fin".
			infGraph = graph("ndk-inf", "inf");
			finGraph = graph("ndk-fin", "fin");
			return null;
		});
	}

	@AfterClass
	public static void closeLexicon() throws Exception
	{
		// The compiled file of each graph is removed by its name once the lexicon is closed.
		ProgramFixture.closeLexicon();
		// The graphs are not made when the class is skipped for want of a display.
		for(InflectionGraph graph : new InflectionGraph[] { infGraph, finGraph })
			if(graph != null)
				InflectionGraphManager.getCompiledFile(graph.getName()).delete();
	}

	@Before
	public void noSetsAndTheLexemesOwnGraphs() throws Exception
	{
		onEventThread(() -> {
			// Removes every set left by earlier tests through the model, so the list and the model
			// agree.
			for(LexemeInflectionGraphSet set : new ArrayList<LexemeInflectionGraphSet>(sets()))
				MinenixController.getListOfGraphSetsModel().remove(set);
			// Resets the paradigm and the flexemes, which drops any flexeme that an assignment
			// added, and gives back the graphs that tests set to null.
			lexeme.setInflectionalParadigm(null);
			lexeme.setFlexemes(new ArrayList<LexiconEntry>(Arrays.asList(inf, fin)));
			inf.setInflectionGraph(infGraph);
			fin.setInflectionGraph(finGraph);
			// Refreshing makes the panel's buttons reflect the reset state.
			panel().refresh();
			return null;
		});
	}

	@Test
	public void aSetIsMadeOfTheFlexemesGraphsOnlyWhenEachHasOne() throws Exception
	{
		onEventThread(() -> {
			// The set made from the lexeme maps each flexeme's class to that flexeme's graph and
			// is assigned to the lexeme.
			LexemeInflectionGraphSet set = create("czasownik");
			assertSame(set, lexeme.getGraphSet());
			assertEquals(map("inf", infGraph, "fin", finGraph), set.getFlexemeClass2GraphMap());
			undo();
			assertNull(lexeme.getGraphSet());
			assertFalse(sets().contains(set));
			redo();
			assertSame(set, lexeme.getGraphSet());
			assertTrue(sets().contains(set));

			fin.setInflectionGraph(null);
			panel().refresh();
			// Once "fin" has no graph, the Create button is disabled.
			assertFalse(find(panel(), Localisation.getString("CreateGraphSet")).isEnabled());
			return null;
		});
	}

	@Test
	public void aChosenSetShowsALexemeUsingItAndItsPairs() throws Exception
	{
		onEventThread(() -> {
			choose(create("czasownik"));
			String info = find(panel(), JTextArea.class).getText();
			// The info text starts with the title, the localised sentence and the lexeme using the
			// set, then one line per pair.
			assertTrue(info, info.startsWith("czasownik " + Localisation.getString("GraphSetExamplesSentence") + " robić zakupy.\n"));
			// Each pair line pads the class to 10 characters and then gives the graph name, so
			// "fin" is followed by seven spaces and "ndk-fin".
			assertTrue(info, info.contains(String.format("%1$-10s", "fin") + "ndk-fin\n"));
			return null;
		});
	}

	@Test
	public void assigningASetGivesItsGraphsAddingMissingFlexemesOrSaysNoneIsThere() throws Exception
	{
		onEventThread(() -> {
			// This set also has a "praet" class, which the lexeme lacks, and "fin" is left without
			// a graph before the set is assigned.
			LexemeInflectionGraphSet set = add("pełny", map("inf", infGraph, "fin", finGraph, "praet", finGraph));
			fin.setInflectionGraph(null);
			choose(set);
			click("AssignGraphSet");
			assertSame(set, lexeme.getGraphSet());
			assertSame(finGraph, fin.getGraph());
			// Assigning adds the missing "praet" flexeme as the third flexeme, with the set's
			// graph, and gives "fin" its graph back.
			LexiconEntry praet = lexeme.getFlexemes().get(2);
			assertEquals("praet", praet.getMorphologicalClass());
			assertSame(finGraph, praet.getGraph());
			undo();
			// Undo removes both the set link and the restored graph.
			assertNull(lexeme.getGraphSet());
			assertNull(fin.getGraph());
			redo();
			assertSame(finGraph, fin.getGraph());

			ArrayList<String> messages = new ArrayList<String>();
			// A set whose only class is "subst" gives the localised message, and the lexeme keeps
			// the set it already had.
			choose(add("rzeczownik", map("subst", infGraph)));
			Dialogs.message(messages);
			click("AssignGraphSet");
			assertEquals(Arrays.asList(Localisation.getString("GraphSetNotAssignedLackOfProperFlexemes")), messages);
			assertSame(set, lexeme.getGraphSet());

			// a refused set adds none of the flexemes it has a class for
			int flexemes = lexeme.getFlexemes().size();
			// This set has one class that can be added ("impt") and one that cannot ("subst"); it
			// is refused as a whole, so the flexeme count stays the same.
			choose(add("mieszany", map("impt", finGraph, "subst", infGraph)));
			Dialogs.message(messages);
			click("AssignGraphSet");
			assertEquals(flexemes, lexeme.getFlexemes().size());
			return null;
		});
	}

	/** A lexeme whose constituents were never described gets no set, nor another lexeme's flexemes. */
	@Test
	public void aLexemeWithoutGeneratedFlexemesGetsNoSet() throws Exception
	{
		onEventThread(() -> {
			LexemeInflectionGraphSet set = create("czasownik");
			// Adding "zielona herbata" makes it the current lexeme; its constituents are never
			// tagged, so it has only its main flexeme.
			new AddLexemeAction(new JTextField("zielona herbata"), false).actionPerformed(null);
			Lexeme tea = MinenixController.getCurrentLexeme();
			try
			{
				panel().refresh();
				ArrayList<String> messages = new ArrayList<String>();
				choose(set);
				Dialogs.message(messages);
				click("AssignGraphSet");
				assertEquals(Arrays.asList(Localisation.getString("GraphSetNotAssignedLackOfProperFlexemes")), messages);
				assertNull(tea.getGraphSet());
				assertEquals(1, tea.getFlexemes().size());
			}
			finally
			{
				// Selecting the verb lexeme again in the lexeme list, even if an assert fails,
				// keeps it current for the tests that follow.
				find(MinenixView.singleton().lexemeListPanel, LexemeJList.class).setSelectedValue(lexeme, false);
			}
			return null;
		});
	}

	@Test
	public void unassigningKeepsTheFlexemesGraphs() throws Exception
	{
		onEventThread(() -> {
			LexemeInflectionGraphSet set = create("czasownik");
			// Unassigning removes only the set link; the flexemes keep their graphs.
			click("UnassignGraphSet");
			assertNull(lexeme.getGraphSet());
			assertSame(finGraph, fin.getGraph());
			undo();
			assertSame(set, lexeme.getGraphSet());
			redo();
			assertNull(lexeme.getGraphSet());
			return null;
		});
	}

	@Test
	public void aDeletedSetLeavesItsLexemesUntilUndone() throws Exception
	{
		onEventThread(() -> {
			LexemeInflectionGraphSet set = create("czasownik");
			choose(set);
			// Deleting the set removes it from the lexeme, the model list and the database, and
			// undo brings back both the link and the database record.
			click("DeleteGraphSet");
			assertNull(lexeme.getGraphSet());
			assertFalse(sets().contains(set));
			assertFalse(DatabaseManager.getDB().query(LexemeInflectionGraphSet.class).contains(set));
			undo();
			assertSame(set, lexeme.getGraphSet());
			assertTrue(DatabaseManager.getDB().query(LexemeInflectionGraphSet.class).contains(set));
			redo();
			assertFalse(sets().contains(set));
			return null;
		});
	}

	@Test
	public void aRenameIsUndone() throws Exception
	{
		onEventThread(() -> {
			LexemeInflectionGraphSet set = create("czasownik");
			choose(set);
			// The next input dialog is answered with the new title.
			Dialogs.input("czasownik-ndk");
			click("RenameGraphSet");
			assertEquals("czasownik-ndk", set.getTitle());
			undo();
			assertEquals("czasownik", set.getTitle());
			redo();
			assertEquals("czasownik-ndk", set.getTitle());
			return null;
		});
	}

	/** The list shown hears of a set added and of one removed. */
	@Test
	public void theListIsToldOfEachSetAddedOrRemoved() throws Exception
	{
		onEventThread(() -> {
			List<Integer> events = new ArrayList<Integer>();
			// Records the type of each event the model fires; the test expects exactly one add
			// event followed by one remove event.
			ListDataListener listener = new ListDataListener() {
				public void intervalAdded(ListDataEvent e) { events.add(e.getType()); }
				public void intervalRemoved(ListDataEvent e) { events.add(e.getType()); }
				public void contentsChanged(ListDataEvent e) { events.add(e.getType()); }
			};
			MinenixController.getListOfGraphSetsModel().addListDataListener(listener);
			// The set is added through the model and then removed, while the listener is attached.
			MinenixController.getListOfGraphSetsModel().remove(add("rzeczownik", map("subst", infGraph)));
			MinenixController.getListOfGraphSetsModel().removeListDataListener(listener);
			assertEquals(Arrays.asList(ListDataEvent.INTERVAL_ADDED, ListDataEvent.INTERVAL_REMOVED), events);
			return null;
		});
	}

	@Test
	public void allFormsOfTheLexemeComeFlexemeByFlexeme() throws Exception
	{
		onEventThread(() -> {
			LexemeAllFormsPanel allForms = MinenixView.singleton().lexemeAllFormsPanel;
			// operate fills the panel's list with one line per form, made of the form, a marker,
			// and the flexeme's text and tag.
			allForms.operate();
			ListModel<?> forms = find(allForms, JList.class).getModel();
			assertEquals("robię zakupy \u25c2 robi zakupy.fin:sg:pri:imperf", forms.getElementAt(0));
			// Indexes 0 to 5 hold the six present-tense forms, and the infinitive's form comes
			// after them at index 6.
			assertEquals("robią zakupy \u25c2 robi zakupy.fin:pl:ter:imperf", forms.getElementAt(5));
			assertEquals("robić zakupy \u25c2 robić zakupy.inf:imperf", forms.getElementAt(6));
			return null;
		});
	}

	private static LexemeDescriptionPanel panel()
	{
		return MinenixView.singleton().lexemeDescriptionPanel;
	}

	private static List<LexemeInflectionGraphSet> sets()
	{
		return MinenixController.getListOfGraphSetsModel().getFullGraphSetsList();
	}

	/** Chooses the tag of the flexeme's head, its first word, and of the space. */
	private static void tag(LexiconEntry flexeme, String headTag)
	{
		// Index 0 is the head, index 1 the space (reading 0), and index 2 "zakupy" with the
		// reading "zakupy;subst:pl:acc:n:pt".
		flexeme.setTag(0, flexeme.getConstituents().get(0).getTags().indexOf(headTag));
		flexeme.setTag(1, 0);
		flexeme.setTag(2, flexeme.getConstituents().get(2).getTags().indexOf("zakupy;subst:pl:acc:n:pt"));
	}

	private static InflectionGraph graph(String name, String flexemeClass)
	{
		InflectionGraph graph = new InflectionGraph(name);
		// The graph gets prototype content for its class and is added to the graph list model.
		graph.setContent(InflectionGraphManager.createPrototypeGraphContent(3, flexemeClass, 0));
		MinenixController.getListOfGraphsModel().add(graph);
		return graph;
	}

	private static HashMap<String, InflectionGraph> map(Object... pairs)
	{
		HashMap<String, InflectionGraph> map = new HashMap<String, InflectionGraph>();
		// Reads alternating class and graph arguments; an odd count makes pairs[i + 1] go out of
		// bounds.
		for(int i = 0; i < pairs.length; i += 2)
			map.put((String) pairs[i], (InflectionGraph) pairs[i + 1]);
		return map;
	}

	/** Creates a set from the lexeme under the title, as the user does. */
	private static LexemeInflectionGraphSet create(String title)
	{
		// Answers the title dialog in advance, clicks Create, and returns the lexeme's set, since
		// creating assigns the new set to the lexeme.
		Dialogs.input(title);
		click("CreateGraphSet");
		return lexeme.getGraphSet();
	}

	/** A set made elsewhere, with its own pairs. */
	private static LexemeInflectionGraphSet add(String title, HashMap<String, InflectionGraph> pairs)
	{
		// Adds the set only to the model; no lexeme is linked to it.
		LexemeInflectionGraphSet set = new LexemeInflectionGraphSet(title, pairs);
		MinenixController.getListOfGraphSetsModel().add(set);
		return set;
	}

	private static void choose(LexemeInflectionGraphSet set)
	{
		InflectionGraphSetJList list = find(panel(), InflectionGraphSetJList.class);
		// Clears the selection before choosing, so that only this set ends up selected; false
		// means the list is not scrolled to it.
		list.clearSelection();
		list.setSelectedValue(set, false);
	}

	private static void click(String key)
	{
		// Clicks the panel button whose label is the localised text for the key.
		find(panel(), Localisation.getString(key)).doClick();
	}
}
