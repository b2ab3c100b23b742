/*
 * Checks form generation for a single entry and inflection of the whole lexicon, around one
 * noun-phrase entry whose graph is built in the class setup. generate drives the Forms panel the
 * way a user would: it makes the entry current, refreshes the panel, clicks the generate button
 * and reads back the list rows. The graph's source and compiled files live in the program's graph
 * directory, so teardown deletes them by name. Tests that change shared state, such as the paths
 * setting, the class constraints or an extra entry, restore it in finally blocks so later tests
 * see the same lexicon.
 */
package minenix.gui.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static minenix.ProgramFixture.find;
import static minenix.ProgramFixture.onEventThread;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.JList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ndosownww.grafy.io.UnicodeIO;

import minenix.Dialogs;
import minenix.MinenixConfig;
import minenix.MinenixView;
import minenix.ProgramFixture;
import minenix.data.InflectionGraph;
import minenix.data.LexiconEntry;
import minenix.graphs.tools.GraphPreview;
import minenix.gui.actions.InflectLexiconAction;
import minenix.localisation.Localisation;
import minenix.managers.InflectionGraphManager;
import minenix.model.LexiconModel;
import minenix.model.MinenixController;

/**
 * The Forms step and the inflection of the whole lexicon, on "czerwony kapturek" with a graph
 * whose adjective agrees with its head noun. It needs a display (Xvfb in CI).
 */
public class FormsTest
{
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The entry that has the graph, shared by all tests.
	 */
	private static LexiconEntry hood;

	@BeforeClass
	public static void nounPhraseWithItsGraph() throws Exception
	{
		ProgramFixture.start();
		ProgramFixture.newLexicon(folder.getRoot(), "forms");
		onEventThread(() -> {
			hood = nounPhrase("czerwony kapturek");
			InflectionGraph graph = new InflectionGraph("np-zgoda");
			// The replacement widens each plain <$1> output with Nb, Case and Gen, the gender
			// taken from $3, so the adjective follows the noun's gender.
			graph.setContent(InflectionGraphManager.createPrototypeGraphContent(3, "subst", 2)
					.replace("\"<$1>\"", "\"<$1:Nb=$n;Case=$c;Gen=$3.Gen>\""));
			// The graph is added to the graphs list before the entry is pointed at it.
			MinenixController.getListOfGraphsModel().add(graph);
			hood.setInflectionGraph(graph);
			return null;
		});
	}

	@AfterClass
	public static void closeLexicon() throws Exception
	{
		ProgramFixture.closeLexicon();
		// These files are outside the temporary folder, so they are removed here by name.
		InflectionGraphManager.getCompiledFile("np-zgoda").delete();
		new File(MinenixConfig.getGraphDir() + "np-zgoda.grf").delete();
	}

	@Test
	public void theFormsAgreeInNumberCaseAndGender() throws Exception
	{
		onEventThread(() -> {
			ArrayList<String> forms = generate(hood);
			assertTrue(forms.toString(), forms.contains("czerwonego kapturka \u25c2 czerwony kapturek.subst:sg:m3:gen"));
			assertTrue(forms.contains("czerwonymi kapturkami \u25c2 czerwony kapturek.subst:pl:m3:inst"));
			// The accept button becomes enabled once forms have been generated.
			assertTrue(find(panel(), Localisation.getString("ListOfInflectedFormsPanel.1")).isEnabled());
			return null;
		});
	}

	@Test
	public void anEntryWithoutAGraphGetsAMessageAndNoForms() throws Exception
	{
		onEventThread(() -> {
			LexiconEntry bare = nounPhrase("zielony kapturek");
			try
			{
				ArrayList<String> messages = new ArrayList<String>();
				// Messages shown after this call are collected in the list that the assertion
				// below reads.
				Dialogs.message(messages);
				assertTrue(generate(bare).isEmpty());
				assertTrue(messages.toString(), messages.get(0).startsWith(Localisation.getString("GenerateListOfFormsAction.13")));
			}
			finally
			{
				// Removed in finally, so the graphless entry cannot reach later tests such as the
				// whole-lexicon inflection.
				MinenixController.getListOfEntriesModel().remove(bare);
			}
			return null;
		});
	}

	@Test
	public void withPathsTheChosenFormsPathIsDrawnRed() throws Exception
	{
		onEventThread(() -> {
			// The paths setting is shared, so it is switched on here and switched back in finally.
			MinenixConfig.toggleGeneratingPaths();
			try
			{
				generate(hood);
				GraphPreview preview = find(panel(), GraphPreview.class);
				// No row is selected yet, so nothing is drawn red.
				assertFalse(red(preview));
				// Selecting row 1 draws that form's path in the preview.
				find(panel(), JList.class).setSelectedIndex(1);
				assertTrue(red(preview));
			}
			finally
			{
				MinenixConfig.toggleGeneratingPaths();
			}
			return null;
		});
	}

	@Test
	public void anEntryIsAcceptedOnlyOnceItMeetsTheConstraintsOfItsClass() throws Exception
	{
		onEventThread(() -> {
			generate(hood);
			ArrayList<String> messages = new ArrayList<String>();
			Dialogs.message(messages);
			// With the class's stored constraints, accepting yields exactly one message and leaves
			// the entry unaccepted.
			click("ListOfInflectedFormsPanel.1");
			assertEquals(Arrays.asList(Localisation.getString("ListOfInflectedFormsPanel.2")), messages);
			assertFalse(hood.isAccepted());

			HashMap<String, ArrayList<Boolean>> constraints = LexiconModel.getLexicon().getFullDescriptionConstraints();
			// The map is the lexicon's own, so the old value is kept and put back in finally.
			ArrayList<Boolean> before = constraints.get("subst");
			// a graph and analysed constituents, but no concepts
			constraints.put("subst", new ArrayList<Boolean>(Arrays.asList(true, false, true, false, false, false)));
			try
			{
				click("ListOfInflectedFormsPanel.1");
				assertTrue(hood.isAccepted());
				// Once the entry is accepted, the accept button is disabled.
				assertFalse(find(panel(), Localisation.getString("ListOfInflectedFormsPanel.1")).isEnabled());
			}
			finally
			{
				constraints.put("subst", before);
			}
			return null;
		});
	}

	@Test
	public void theWholeLexiconIsInflectedIntoTheChosenFile() throws Exception
	{
		File file = new File(folder.getRoot(), "leksykon.dlcf");
		// answering supplies the target file to the chooser, and the first message collected
		// reports the outcome.
		List<String> messages = ProgramFixture.answering(() -> new InflectLexiconAction().actionPerformed(null), file);
		assertTrue(messages.toString(), messages.get(0).startsWith(Localisation.getString("EntryMenu.27")));
		String text = UnicodeIO.readFile(UnicodeIO.openUnicodeLittleEndianFileInputStream(file));
		// In the file each form is one line: form, comma, lemma.tag.
		assertTrue(text, text.contains("czerwonego kapturka,czerwony kapturek.subst:sg:m3:gen\n"));
	}

	/** An entry without a graph makes the inflection fail; the chosen file gets no forms. */
	@Test
	public void aFailedInflectionOfTheWholeLexiconIsReportedAndWritesNothing() throws Exception
	{
		// The graphless entry is created on the event thread and removed in finally, as in the
		// single-entry case.
		LexiconEntry bare = onEventThread(() -> nounPhrase("zielony kapturek"));
		File file = new File(folder.getRoot(), "nieudany.dlcf");
		try
		{
			List<String> messages = ProgramFixture.answering(() -> new InflectLexiconAction().actionPerformed(null), file);
			assertEquals(Localisation.getString("EntryMenu.26"), messages.get(0));
			// A length of 0 holds whether the file was left empty or never created.
			assertEquals(0, file.length());
		}
		finally
		{
			onEventThread(() -> { MinenixController.getListOfEntriesModel().remove(bare); return null; });
		}
	}

	/** An "adjective noun" entry of class subst, fully tagged and with the noun as its head. */
	private static LexiconEntry nounPhrase(String text)
	{
		LexiconEntry entry = ProgramFixture.entry(text);
		// Tags are chosen by the position of the wanted tag in each constituent's tag list.
		entry.setTag(0, entry.getConstituents().get(0).getTags().indexOf("adj:sg:nom:m3:pos"));
		// The middle constituent, between the two words, takes its first tag.
		entry.setTag(1, 0);
		entry.setTag(2, entry.getConstituents().get(2).getTags().indexOf("subst:sg:nom:m3"));
		// The head moves from the first constituent to the noun.
		entry.getConstituents().get(0).setHead(false);
		entry.getConstituents().get(2).setHead(true);
		return entry;
	}

	private static ListOfInflectedFormsPanel panel()
	{
		return MinenixView.singleton().listOfInflectedFormsPanel;
	}

	private static void click(String key)
	{
		find(panel(), Localisation.getString(key)).doClick();
	}

	/** Generates the entry's forms in the Forms step; the rows of the list. */
	private static ArrayList<String> generate(LexiconEntry entry)
	{
		MinenixController.setCurrentEntry(entry);
		// Refreshes the panel so it shows the new current entry before the generate button is
		// clicked.
		panel().refresh();
		click("ListOfInflectedFormsPanel.0");
		JList<?> list = find(panel(), JList.class);
		ArrayList<String> forms = new ArrayList<String>();
		for(int i = 0; i < list.getModel().getSize(); i++)
			forms.add(String.valueOf(list.getModel().getElementAt(i)));
		return forms;
	}

	/** Whether the preview, drawn at its own size, shows any red. */
	private static boolean red(GraphPreview preview)
	{
		// A component that has not been laid out has zero size, so it is given its preferred size
		// before painting.
		preview.setSize(preview.getPreferredSize());
		BufferedImage image = new BufferedImage(preview.getWidth(), preview.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		preview.paint(g);
		g.dispose();
		for(int x = 0; x < image.getWidth(); x++)
			for(int y = 0; y < image.getHeight(); y++)
			{
				int rgb = image.getRGB(x, y);
				// A pixel counts as red when its red channel is over 200 and its green and blue
				// channels are under 60; for example 0xE01010 passes and 0xE0A0A0 does not.
				if((rgb >> 16 & 0xff) > 200 && (rgb >> 8 & 0xff) < 60 && (rgb & 0xff) < 60)
					return true;
			}
		return false;
	}
}
