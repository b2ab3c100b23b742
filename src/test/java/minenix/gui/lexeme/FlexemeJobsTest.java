/*
 * Tests the Lexeme step's flexeme table (a FlexemesJTable over a FlexemesModel), the constituents
 * panel beside it, and the Flexeme step's entry list. The tests add verb lexemes with
 * LexemeJobsTest.add and work on the lexicon that @BeforeClass makes once for the class. The table
 * stays hidden until the main flexeme's constituents have tags; describedVerb chooses those tags
 * and refreshes the panel, after which the table has one generated flexeme per morphological
 * class. Column 1 holds the class, column 2 the generated text, and ticking column 3 adds that
 * flexeme to the lexeme and to the full entry list. The tests run on the event thread and find
 * controls by their localised labels.
 */
package minenix.gui.lexeme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static minenix.ProgramFixture.answering;
import static minenix.ProgramFixture.find;
import static minenix.ProgramFixture.onEventThread;
import static minenix.gui.lexeme.LexemeJobsTest.add;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import minenix.MinenixView;
import minenix.ProgramFixture;
import minenix.data.Lexeme;
import minenix.data.LexiconEntry;
import minenix.gui.entrylist.EntriesJList;
import minenix.gui.inflection.morphology.ConstituentsPanel;
import minenix.localisation.Localisation;
import minenix.model.MinenixController;
import minenix.model.filters.Filters;
import minenix.model.lexeme.FlexemesModel;

/**
 * The flexeme table of the Lexeme step and the entry list of the Flexeme step, on a
 * lexicon made by the started program.
 */
public class FlexemeJobsTest
{
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void openLexicon() throws Exception
	{
		// Starts the program and makes the lexicon "flexemes" once; each test adds its own lexemes
		// to it.
		ProgramFixture.start();
		ProgramFixture.newLexicon(folder.getRoot(), "flexemes");
		// the filters are shared by the whole program; start from the session's, not a test's
		new Filters();
	}

	@AfterClass
	public static void closeLexicon() throws Exception
	{
		// Closes the lexicon before the class rule removes its folder.
		ProgramFixture.closeLexicon();
	}

	private static void step(String key)
	{
		// Clicks the workflow step button whose label is the localised text for the key.
		find(MinenixView.singleton().getFrame().getContentPane(), Localisation.getString(key)).doClick();
	}

	private static FlexemesJTable table()
	{
		return find(MinenixView.singleton().lexemeDescriptionPanel, FlexemesJTable.class);
	}

	/**
	 * Looks for the class in column 1 and returns -1 when no row has it, which later calls would
	 * then pass on to getValueAt.
	 */
	private static int row(String morphologicalClass)
	{
		for(int i = 0; i < table().getRowCount(); i++)
			if(morphologicalClass.equals(table().getValueAt(i, 1)))
				return i;
		return -1;
	}

	/** A verb lexeme in the Lexeme step whose main flexeme has every tag chosen. */
	private static Lexeme describedVerb(String text)
	{
		// add makes the new lexeme current, and the Lexeme step then shows it.
		Lexeme lexeme = add(text);
		step("WorkflowLexeme");
		LexiconEntry main = lexeme.getMainFlexeme();
		for(int i = 0; i < main.getConstituents().size(); i++)
			main.setTag(i, Math.max(0, main.getConstituents().get(i).getTags().indexOf("zakup;subst:pl:acc:m3")));
		// The panel is refreshed after the tags are chosen so that the flexeme table reflects
		// them.
		MinenixView.singleton().lexemeDescriptionPanel.refresh();
		return lexeme;
	}

	/** The table waits for described constituents, then has one generated flexeme per class. */
	@Test
	public void theFlexemeTableShowsAFormOfEachClassOnceTheConstituentsAreDescribed() throws Exception
	{
		onEventThread(() -> {
			// The tags of this lexeme are never chosen, so the flexeme table's scroll pane stays
			// hidden.
			add("robić porządki");
			step("WorkflowLexeme");
			JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, table());
			assertFalse(scrollPane.isVisible());

			// The scroll pane is the same one as before; a described lexeme makes it visible.
			describedVerb("robić zakupy");
			assertTrue(scrollPane.isVisible());
			assertEquals("robi zakupy", table().getValueAt(row("fin"), 2));
			assertEquals("będzie robił zakupy", table().getValueAt(row("fut"), 2));
			assertEquals("robiłby zakupy", table().getValueAt(row("cond"), 2));
			// Column 3 is true only for the flexeme the lexeme already has, the infinitive main
			// one, and false for "fin" until it is ticked.
			assertEquals(true, table().getValueAt(row("inf"), 0));
			assertEquals(true, table().getValueAt(row("inf"), 3));
			assertEquals(false, table().getValueAt(row("fin"), 3));
			return null;
		});
	}

	@Test
	public void aFlexemeIsAddedToTheLexemeAndRemovedAgain() throws Exception
	{
		onEventThread(() -> {
			Lexeme lexeme = describedVerb("robić zakupy w sklepie");
			FlexemesModel model = (FlexemesModel) table().getModel();
			LexiconEntry present = model.getFlexeme(row("fin"));
			// Ticking column 3 puts the generated flexeme into both the lexeme and the full entry
			// list, and unticking takes it out of both.
			model.setValueAt(true, row("fin"), 3);
			assertTrue(lexeme.getFlexemes().contains(present));
			assertTrue(MinenixController.getListOfEntriesModel().getFullListOfLexiconEntries().contains(present));
			model.setValueAt(false, row("fin"), 3);
			assertFalse(lexeme.getFlexemes().contains(present));
			assertFalse(MinenixController.getListOfEntriesModel().getFullListOfLexiconEntries().contains(present));
			return null;
		});
	}

	@Test
	public void aSelectedFlexemeShowsItsConstituents() throws Exception
	{
		onEventThread(() -> {
			describedVerb("robić zakupy na targu");
			int fin = row("fin");
			// Selecting the "fin" row makes its flexeme the current entry.
			table().setRowSelectionInterval(fin, fin);
			LexiconEntry flexeme = ((FlexemesModel) table().getModel()).getFlexeme(fin);
			ConstituentsPanel constituents = find(MinenixView.singleton().lexemeDescriptionPanel, ConstituentsPanel.class);
			assertSame(flexeme, MinenixController.getCurrentLexiconEntry());
			// The constituents panel's border title is the localised prefix followed by the
			// flexeme's text, and its first row is the inflected head "robi".
			assertEquals(Localisation.getString("ConstituentsOfSelectedFlexeme") + " robi zakupy na targu",
					((TitledBorder) constituents.getBorder()).getTitle());
			assertEquals("robi", constituents.getConstituentsTable().getValueAt(0, 1));
			return null;
		});
	}

	/** With more than one flexeme the user is asked first; the new text replaces them all. */
	@Test
	public void resettingTheMainFlexemeReplacesAllFlexemes() throws Exception
	{
		Lexeme lexeme = onEventThread(() -> {
			Lexeme verb = describedVerb("robić zakupy rano");
			((FlexemesModel) table().getModel()).setValueAt(true, row("fin"), 3);
			// The first JTextField in the panel holds the text the main flexeme is reset to.
			find(MinenixView.singleton().lexemeDescriptionPanel, JTextField.class).setText("robić zakupy wieczorem");
			return verb;
		});
		// The flexemes are read before the reset so that the test can check afterwards that each
		// one left the entry list.
		List<LexiconEntry> old = lexeme.getFlexemes();
		// ProgramFixture.answering performs the click and returns the questions that were asked,
		// which the next task counts.
		List<String> questions = answering(() ->
				find(MinenixView.singleton().lexemeDescriptionPanel, Localisation.getString("ResetMainFlexeme")).doClick());
		onEventThread(() -> {
			assertEquals(1, questions.size());
			assertEquals(1, lexeme.getFlexemes().size());
			assertEquals("robić zakupy wieczorem", lexeme.getMainFlexeme().getText());
			// Words and spaces alternate, so "robić", " ", "zakupy", " ", "wieczorem" puts
			// "wieczorem" at index 4.
			assertEquals("wieczorem", lexeme.getMainFlexeme().getConstituents().get(4).getOrth());
			for(LexiconEntry flexeme : old)
				assertFalse(MinenixController.getListOfEntriesModel().getFullListOfLexiconEntries().contains(flexeme));
			return null;
		});
	}

	/** The Flexeme step lists the lexeme's flexemes; the reset button lists every entry. */
	@Test
	public void theEntryListShowsTheLexemesFlexemesAndSelectsThem() throws Exception
	{
		onEventThread(() -> {
			Lexeme lexeme = describedVerb("robić zakupy w mieście");
			((FlexemesModel) table().getModel()).setValueAt(true, row("fin"), 3);
			JList<LexiconEntry> list = find(MinenixView.singleton().entryListPanel, EntriesJList.class);
			// with nothing selected the step selects the main flexeme
			list.clearSelection();
			step("WorkflowFlexeme");
			// The list holds the two flexemes of the lexeme, the main one and "fin".
			assertEquals(2, list.getModel().getSize());
			assertSame(lexeme.getMainFlexeme(), MinenixController.getCurrentLexiconEntry());

			list.setSelectionInterval(0, 1);
			// Selecting both entries makes the current entries multiple and hides the constituents
			// panel.
			assertTrue(MinenixController.currentEntriesMultiple());
			assertFalse(find(MinenixView.singleton().inflectionDescriptionPanel, ConstituentsPanel.class).isVisible());

			// The toolbar button turns off the special filter, and the list then shows every entry
			// of the lexicon.
			find(MinenixView.singleton().entryListPanel, Localisation.getString("MinenixToolbar.2")).doClick();
			assertFalse(Filters.getInstance().getEntriesSpecialFilter().isActive());
			assertEquals(MinenixController.getListOfEntriesModel().getFullListOfLexiconEntries().size(),
					list.getModel().getSize());
			return null;
		});
	}

	/** A lexeme left without flexemes hides the constituents; the next lexeme shows its own again. */
	@Test
	public void theConstituentsComeBackAfterALexemeWithoutFlexemes() throws Exception
	{
		onEventThread(() -> {
			Lexeme emptied = describedVerb("robić zakupy nocą");
			// Unticking "inf" removes the lexeme's only flexeme; refresh then hides the
			// constituents panel.
			emptied.setText("bez fleksemów");
			((FlexemesModel) table().getModel()).setValueAt(false, row("inf"), 3);
			MinenixView.singleton().lexemeDescriptionPanel.refresh();
			ConstituentsPanel constituents = find(MinenixView.singleton().lexemeDescriptionPanel, ConstituentsPanel.class);
			assertFalse(constituents.isVisible());
			// nor is the previous lexeme's flexeme table
			assertFalse(SwingUtilities.getAncestorOfClass(JScrollPane.class, table()).isVisible());
			// A newly described lexeme makes the same panel visible again.
			describedVerb("robić zakupy w południe");
			assertTrue(constituents.isVisible());
			return null;
		});
	}

	/** Several entries hide the Forms step; choosing one entry again brings it back. */
	@Test
	public void theFormsStepComesBackWithASingleEntry() throws Exception
	{
		onEventThread(() -> {
			describedVerb("robić zakupy z listą");
			((FlexemesModel) table().getModel()).setValueAt(true, row("fin"), 3);
			step("WorkflowForms");
			JList<LexiconEntry> list = find(MinenixView.singleton().entryListPanel, EntriesJList.class);
			// On the Forms step, selecting two entries hides the Forms button, and selecting one
			// entry shows it again.
			list.setSelectionInterval(0, 1);
			AbstractButton forms = find(MinenixView.singleton().getFrame().getContentPane(), Localisation.getString("WorkflowForms"));
			assertFalse(forms.isVisible());
			list.setSelectionInterval(1, 1);
			assertTrue(forms.isVisible());
			return null;
		});
	}
}
