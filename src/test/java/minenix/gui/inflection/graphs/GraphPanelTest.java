/*
 * Exercises the graph panel of the flexeme step: the candidate list and its row labels, assigning
 * a graph to selected entries, making and editing graphs through the editor dialog, counting alike
 * graphs, filtering the entry list by graph, and automatic assignment with a button that walks
 * down the ranking. openLexicon makes one lexicon, the entry hood and its graph headOnly once, and
 * every test shares them. select updates the model and refreshes the panel, and edit registers the
 * editor's answers before the button that opens the editor is clicked. Graph files written to the
 * graph directory under the names in FILES are deleted after the lexicon is closed.
 */
package minenix.gui.inflection.graphs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static minenix.ProgramFixture.find;
import static minenix.ProgramFixture.onEventThread;
import static minenix.ProgramFixture.redo;
import static minenix.ProgramFixture.undo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import minenix.Dialogs;
import minenix.MinenixConfig;
import minenix.MinenixView;
import minenix.ProgramFixture;
import minenix.data.Constituent;
import minenix.data.InflectionGraph;
import minenix.data.LexiconEntry;
import minenix.graphs.AutoAssignInflectionGraphs;
import minenix.graphs.GraphFilter;
import minenix.graphs.representation.GraphLabels;
import minenix.graphs.tools.GraphPreview;
import minenix.graphs.tools.GraphRaw;
import minenix.graphs.tools.unitex.GraphActions;
import minenix.localisation.Localisation;
import minenix.managers.InflectionGraphManager;
import minenix.model.ListOfEntriesModel;
import minenix.model.MinenixController;
import minenix.model.filters.Filters;

/**
 * The graph jobs of the Flexeme step on noun phrases, through the graph panel's buttons and the
 * graph editor's stand-in. It needs a display (Xvfb in CI).
 */
public class GraphPanelTest
{
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * These names are written to the program's graph directory, not to the temporary folder, so
	 * closeLexicon deletes them.
	 */
	private static final String[] FILES = { "nowy-graf", "zgoda", "zgoda-przym", "kopia", "bez-klasy", "bez-glowy" };
	/** The prototype graph of a noun phrase: only the head, $3, is inflected. */
	private static InflectionGraph headOnly;
	/**
	 * hood, "czerwony kapturek", uses headOnly, so its text is what headOnly's extra label is
	 * expected to show.
	 */
	private static LexiconEntry hood;

	@BeforeClass
	public static void openLexicon() throws Exception
	{
		ProgramFixture.start();
		ProgramFixture.newLexicon(folder.getRoot(), "graphs");
		onEventThread(() -> {
			hood = nounPhrase("czerwony kapturek");
			headOnly = graph("np-glowa", InflectionGraphManager.createPrototypeGraphContent(3, "subst", 2));
			hood.setInflectionGraph(headOnly);
			return null;
		});
	}

	@AfterClass
	public static void closeLexicon() throws Exception
	{
		ProgramFixture.closeLexicon();
		// delete's result is ignored, so a name that no test has written is simply skipped.
		for(String name : FILES)
			grf(name).delete();
	}

	@Test
	public void candidatesWarnOfIncompleteTransductionsAndNameAnEntryUsingThem() throws Exception
	{
		onEventThread(() -> {
			InflectionGraph verb = graph("czas-fin", InflectionGraphManager.createPrototypeGraphContent(3, "fin", 0));
			select(nounPhrase("zielony kapturek"));
			// The warning icon is hidden for headOnly, whose extra label names the one entry using
			// it; the new fin graph shows the icon and names no entry.
			assertFalse(row(headOnly).getComponent(0).isVisible());
			assertEquals("czerwony kapturek", extra(headOnly));
			assertTrue(row(verb).getComponent(0).isVisible());
			assertEquals("", extra(verb));
			return null;
		});
	}

	@Test
	public void theChosenGraphGoesToEverySelectedEntry() throws Exception
	{
		onEventThread(() -> {
			LexiconEntry green = nounPhrase("zielony kapturek");
			LexiconEntry blue = nounPhrase("niebieski kapturek");
			select(green, blue);
			// The graph is chosen in the list first, and the GraphPanel.0 button then gives it to
			// both selected entries.
			GraphsJList.getInstance().setSelectedValue(headOnly, false);
			click("GraphPanel.0");
			assertSame(headOnly, green.getGraph());
			assertSame(headOnly, blue.getGraph());
			// Once the entries have a graph, the GraphPanel.2 button becomes enabled.
			assertTrue(find(GraphPanel.getInstance(), Localisation.getString("GraphPanel.2")).isEnabled());
			return null;
		});
	}

	@Test
	public void aGraphMadeInTheEditorIsAssignedAndItsEditWithARenameIsUndone() throws Exception
	{
		onEventThread(() -> {
			LexiconEntry yellow = nounPhrase("żółty kapturek");
			select(yellow);
			// Giving box $1 agreement features makes content that differs from headOnly, so a
			// distinct graph is saved.
			String agreeing = InflectionGraphManager.createPrototypeGraphContent(3, "subst", 2)
					.replace("\"<$1>\"", "\"<$1:Nb=$n;Case=$c;Gen=$3.Gen>\"");
			edit("zgoda", agreeing);
			click("GraphPanel.1");
			InflectionGraph graph = yellow.getGraph();
			assertEquals("zgoda", graph.getName());
			assertTrue(graph.getContent().contains("<$1:Nb=$n;Case=$c;Gen=$3.Gen>"));

			GraphPreview preview = find(GraphPanel.getInstance(), GraphPreview.class);
			// The preview's width is taken before the edit so the moved state can be detected.
			int width = preview.getPreferredSize().width;
			// The regex replaces the first state with an empty label, for example one at x 150 and
			// y 200, with one at x 900, moving it to the right.
			edit("zgoda-przym", agreeing.replaceFirst("\"\" \\d+ 200 0", "\"\" 900 200 0"));
			click("GraphPanel.2");
			assertEquals("zgoda-przym", graph.getName());
			// Saving under a new name renames the graph and removes the old file.
			assertFalse(grf("zgoda").exists());
			// the preview shows the saved graph, whose final state lies further right
			assertTrue(preview.getPreferredSize().width > width);

			// A single undo restores the name, the content and the old file together, and redo
			// applies all three again.
			undo();
			assertEquals("zgoda", graph.getName());
			assertFalse(graph.getContent().contains("900 200 0"));
			assertTrue(grf("zgoda").exists());
			redo();
			assertEquals("zgoda-przym", graph.getName());
			assertTrue(graph.getContent().contains("900 200 0"));
			return null;
		});
	}

	/**
	 * An entry added with neither a head nor a class, as an adjective phrase is, gets one too, and
	 * so does a noun entry whose head was taken away while a word has no chosen tag.
	 */
	@Test
	public void aGraphIsMadeForAnEntryWithoutHeadOrClass() throws Exception
	{
		onEventThread(() -> {
			LexiconEntry plain = ProgramFixture.entry("bardzo ładny");
			// The class is cleared so the entry has neither a class nor, as made by
			// ProgramFixture.entry, a head.
			plain.setMorphologicalClass(null);
			select(plain);
			edit("bez-klasy", headOnly.getContent());
			click("GraphPanel.1");
			assertEquals("bez-klasy", plain.getGraph().getName());

			LexiconEntry untagged = ProgramFixture.entry("zielona herbata");
			// Every constituent loses its head flag, leaving the noun entry headless.
			for(Constituent constituent : untagged.getConstituents())
				constituent.setHead(false);
			select(untagged);
			edit("bez-glowy", headOnly.getContent());
			click("GraphPanel.1");
			assertEquals("bez-glowy", untagged.getGraph().getName());
			return null;
		});
	}

	@Test
	public void boxLabelsNameTheCurrentEntrysConstituents() throws Exception
	{
		onEventThread(() -> {
			select(hood);
			// Box variables count constituents from 1: with hood, $1 is constituent 0 "czerwony",
			// $3 is constituent 2 "kapturek", and $4 lies past the end, giving an empty label.
			assertEquals("kapturek", GraphLabels.getLabel(1, lines("<$3:Nb=$n;Case=$c>")));
			assertEquals("czerwony", GraphLabels.getLabel(1, lines("<$1>")));
			assertEquals("", GraphLabels.getLabel(1, lines("<$4>")));
			assertFalse(GraphLabels.hasLabel(1, lines("<E>")));
			return null;
		});
	}

	@Test
	public void alikeGraphsAreCountedAndANewGraphUndoneIsNot() throws Exception
	{
		onEventThread(() -> {
			LexiconEntry grey = nounPhrase("szary kapturek");
			select(grey);
			// The same button is clicked again in the finally block to put the panel back as it
			// was, since the program is shared by the other tests.
			click("GraphPanel.5");
			try
			{
				// the same graph under another name, made as the editor makes it
				GraphRaw.writeRawGrfFileContent(headOnly.getContent(), grf("kopia"));
				new GraphActions().addNewGraph("kopia");
				// Each of the two alike graphs counts one other in its extra label.
				String one = "1 " + Localisation.getString("GraphsPlural") + '.';
				assertEquals(one, extra(grey.getGraph()));
				assertEquals(one, extra(headOnly));
				// Undo removes the added graph, so headOnly's count drops to 0, and redo brings it
				// back to 1.
				undo();
				assertEquals("0 " + Localisation.getString("GraphsPlural") + '.', extra(headOnly));
				redo();
				assertEquals(one, extra(headOnly));
			}
			finally
			{
				click("GraphPanel.5");
			}
			return null;
		});
	}

	@Test
	public void onlyTheEntriesUsingTheGraphAreListed() throws Exception
	{
		onEventThread(() -> {
			LexiconEntry white = nounPhrase("biały kapturek");
			select(hood);
			// The GraphPanel.4 button filters the entry list down to entries using the selected
			// entry's graph.
			click("GraphPanel.4");
			ListOfEntriesModel entries = MinenixController.getListOfEntriesModel();
			try
			{
				ArrayList<LexiconEntry> shown = new ArrayList<LexiconEntry>();
				for(int i = 0; i < entries.getSize(); i++)
					shown.add(entries.getElementAt(i));
				assertTrue(shown.contains(hood));
				assertFalse(shown.contains(white));
				for(LexiconEntry entry : shown)
					assertSame(headOnly, entry.getGraph());
			}
			finally
			{
				// The filter is turned off and the list refreshed in finally, so later tests see
				// every entry.
				Filters.getInstance().getEntriesSpecialFilter().deactivate();
				MinenixView.singleton().entryListPanel.filterAndRefresh();
			}
			return null;
		});
	}

	@Test
	public void atOpeningAnEntryGetsTheBestCandidateThenTheNextButtonGoesDownTheRanking() throws Exception
	{
		onEventThread(() -> {
			LexiconEntry twin = nounPhrase("czerwony kapturek");
			// The experimental flag is turned on through the config's argument parsing and turned
			// back off by setting the private static field through reflection, so it does not
			// carry over to later tests.
			MinenixConfig.initConfig(new String[] { "-experimental" });
			try
			{
				AutoAssignInflectionGraphs.activate();
			}
			finally
			{
				Field experimental = MinenixConfig.class.getDeclaredField("experimental");
				experimental.setAccessible(true);
				experimental.setBoolean(null, false);
			}
			// twin has the same text and tags as hood, and the best candidate it receives is
			// headOnly.
			assertSame(headOnly, twin.getGraph());

			select(twin);
			// Only graphs kept by filterForSize for size 3, the number of constituents of twin,
			// count as candidates, so candidates minus one clicks go through the rest of the
			// ranking.
			int candidates = GraphFilter.filterForSize(MinenixController.getListOfGraphsModel().getFullGraphList(), 3).size();
			HashSet<InflectionGraph> taken = new HashSet<InflectionGraph>();
			taken.add(twin.getGraph());
			for(int i = 1; i < candidates; i++)
			{
				click("GraphPanel.3");
				taken.add(twin.getGraph());
			}
			// The set grows on every click, so each click gave a graph not given before.
			assertEquals(candidates, taken.size());
			InflectionGraph last = twin.getGraph();
			ArrayList<String> messages = new ArrayList<String>();
			// Dialogs.message makes the next messages go into this list.
			Dialogs.message(messages);
			// One click past the end shows the GraphPanel.6 message and leaves the last graph in
			// place.
			click("GraphPanel.3");
			assertEquals(Arrays.asList(Localisation.getString("GraphPanel.6")), messages);
			assertSame(last, twin.getGraph());
			// A direct call then also has no further graph to give twin and returns null.
			assertNull(AutoAssignInflectionGraphs.assignInflectionGraphTo(twin, true));
			return null;
		});
	}

	/** An "adjective noun" entry of class subst, tagged and with the noun as its head. */
	private static LexiconEntry nounPhrase(String text)
	{
		LexiconEntry entry = ProgramFixture.entry(text);
		// Tags are set by their index among each word's own tags; constituents 0 and 2 are the
		// words and 1 lies between them.
		entry.setTag(0, entry.getConstituents().get(0).getTags().indexOf("adj:sg:nom:m3:pos"));
		entry.setTag(2, entry.getConstituents().get(2).getTags().indexOf("subst:sg:nom:m3"));
		entry.getConstituents().get(0).setHead(false);
		entry.getConstituents().get(2).setHead(true);
		return entry;
	}

	private static InflectionGraph graph(String name, String content)
	{
		InflectionGraph graph = new InflectionGraph(name);
		graph.setContent(content);
		MinenixController.getListOfGraphsModel().add(graph);
		return graph;
	}

	/** Selects the entries as the entry list does. */
	private static void select(LexiconEntry... entries)
	{
		MinenixController.updateModel(new ArrayList<LexiconEntry>(Arrays.asList(entries)));
		// The refresh must follow the model update so the panel's candidates match the new
		// selection.
		GraphPanel.getInstance().refresh();
	}

	private static void click(String key)
	{
		find(GraphPanel.getInstance(), Localisation.getString(key)).doClick();
	}

	/** Saves the text under the name in the next graph editor opened. */
	private static void edit(String name, String content)
	{
		Dialogs.answer(editor -> {
			find(editor, JTextField.class).setText(name);
			find(editor, JTextArea.class).setText(content);
			find(editor, Localisation.getString("MinenixGraphMainFrame.2")).doClick();
		});
	}

	/** A row of the graph list: the warning icon, the name, a gap and the extra label. */
	private static JPanel row(InflectionGraph graph)
	{
		// The row is rendered for index 0, neither selected nor focused, so its labels depend only
		// on the graph.
		return (JPanel) new GraphsListCellRenderer().getListCellRendererComponent(GraphsJList.getInstance(),
				graph, 0, false, false);
	}

	private static String extra(InflectionGraph graph)
	{
		// Component 3 is the extra label, following the row layout named in the comment on row.
		return ((JLabel) row(graph).getComponent(3)).getText();
	}

	private static ArrayList<String> lines(String line)
	{
		return new ArrayList<String>(Arrays.asList(line));
	}

	private static File grf(String name)
	{
		// The name is appended straight to getGraphDir, so that string must end with a path
		// separator.
		return new File(MinenixConfig.getGraphDir() + name + ".grf");
	}
}
