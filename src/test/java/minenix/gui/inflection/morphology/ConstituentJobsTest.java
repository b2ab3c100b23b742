/*
 * Tests the constituent jobs of the started program's Swing interface by adding a lexeme with
 * AddLexemeAction, clicking the Flexeme workflow step and working the ConstituentsPanel's table,
 * tags list and buttons, which are found by their localised labels. The tests check the table rows
 * as "number:orth" strings, the entry's text and its Constituent objects, then run undo and redo
 * through ProgramFixture. One lexicon, made in @BeforeClass, is shared by every test, and each
 * test adds its own lexeme to it. Most work runs inside onEventThread tasks. Buttons that open a
 * dialog are instead pressed through answering, from the test thread between those tasks, so that
 * it can fill in and confirm the dialog.
 */
package minenix.gui.inflection.morphology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static minenix.ProgramFixture.find;
import static minenix.ProgramFixture.onEventThread;
import static minenix.ProgramFixture.redo;
import static minenix.ProgramFixture.undo;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import minenix.MinenixView;
import minenix.ProgramFixture;
import minenix.data.Constituent;
import minenix.data.EmbeddedEntryConstituent;
import minenix.data.LexiconEntry;
import minenix.gui.lexeme.AddLexemeAction;
import minenix.localisation.Localisation;
import minenix.model.ListOfEntriesModel;
import minenix.model.MinenixController;
import minenix.model.filters.Filters;
import minenix.model.lexeme.LexemeManager;
import minenix.morphoanalyser.MorphologicalAnalyser;

/**
 * The constituent jobs in the Flexeme step, on the main flexeme of a lexeme added to a
 * lexicon made by the started program, with their undo and redo from the Edit menu's actions.
 */
public class ConstituentJobsTest
{
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Starts the program and makes the lexicon "constituents" once, under the folder's root; the
	 * tests rely on it already being open.
	 */
	@BeforeClass
	public static void openLexicon() throws Exception
	{
		ProgramFixture.start();
		ProgramFixture.newLexicon(folder.getRoot(), "constituents");
	}

	@AfterClass
	public static void closeLexicon() throws Exception
	{
		// Closes the lexicon before the class rule removes its folder.
		ProgramFixture.closeLexicon();
	}

	/** Adds a lexeme and opens the Flexeme step, where its main flexeme is the current entry. */
	private static LexiconEntry open(String text)
	{
		// The action is run directly with a null event, as if its button were pressed; the lexeme
		// it adds becomes current.
		new AddLexemeAction(new JTextField(text), true).actionPerformed(null);
		// Clicking the Flexeme step button, found by its localised label in the frame, makes the
		// current lexeme's main flexeme the entry the constituents panel shows.
		find(MinenixView.singleton().getFrame().getContentPane(), Localisation.getString("WorkflowFlexeme")).doClick();
		return MinenixController.getCurrentLexiconEntry();
	}

	private static ConstituentsPanel panel()
	{
		// Looked up afresh on each call in the inflection description panel rather than kept in a
		// field, so each helper sees the panel as it is now.
		return find(MinenixView.singleton().inflectionDescriptionPanel, ConstituentsPanel.class);
	}

	private static void select(int first, int last)
	{
		// Both ends are inclusive and 0-based, while the first column counts from 1: select(0, 0)
		// picks the row shown as "1:...", and select(4, 6) picks the rows numbered 5 to 7.
		panel().getConstituentsTable().setRowSelectionInterval(first, last);
	}

	private static void click(String key)
	{
		find(panel(), Localisation.getString(key)).doClick();
	}

	/** The $ column and the orths, as the table shows them. */
	private static List<String> rows()
	{
		// A space constituent shows a blank orth, so "czarna herbata" gives "1:czarna", "2: ",
		// "3:herbata".
		ConstituentsJTable table = panel().getConstituentsTable();
		List<String> rows = new ArrayList<String>();
		for(int i = 0; i < table.getRowCount(); i++)
			rows.add(table.getValueAt(i, 0) + ":" + table.getValueAt(i, 1));
		return rows;
	}

	/**
	 * Clicks the button as a user would and answers the dialog it opens with the texts: the input
	 * dialog gets the first, the constituent dialog's orth, lemma and tag fields get them in turn.
	 */
	private static void answering(String key, String... texts) throws Exception
	{
		// A one-element array lets the lambda set the flag, because a captured local variable must
		// be effectively final.
		boolean[] done = new boolean[1];
		// The click runs as a later event-thread task, which leaves this thread free to find the
		// dialog it opens and answer it.
		SwingUtilities.invokeLater(() -> {
			try
			{
				click(key);
			}
			finally
			{
				// Set in finally so that a click that throws still ends the polling loop below
				// instead of leaving it spinning.
				done[0] = true;
			}
		});
		// Each poll runs on the event thread and answers every showing dialog; the loop sleeps 50
		// ms between polls and stops once the click task has finished.
		while(!onEventThread(() -> {
			for(Window window : Window.getWindows())
				if(window instanceof JDialog && window.isShowing())
				{
					// A dialog holding a JOptionPane is taken as the input dialog: it gets only
					// the first text, and OK_OPTION as its value, which closes it.
					JOptionPane pane = find((JDialog) window, JOptionPane.class);
					if(pane != null)
					{
						pane.setInputValue(texts[0]);
						pane.setValue(JOptionPane.OK_OPTION);
						continue;
					}
					// the fields were added in the order orth, lemma, tag
					List<JTextField> fields = new ArrayList<JTextField>();
					// Only direct JTextField children of the content pane are collected, in
					// component order.
					for(Component c : ((JDialog) window).getContentPane().getComponents())
						if(c instanceof JTextField)
							fields.add((JTextField) c);
					// Fills as many fields as there are texts, so a single text sets only the
					// orth; if there are more texts than fields, get(i) throws.
					for(int i = 0; i < texts.length; i++)
						fields.get(i).setText(texts[i]);
					// Confirms the dialog through its button with the localised "OK" label.
					find((JDialog) window, Localisation.getString("OK")).doClick();
				}
			return done[0];
		}))
			Thread.sleep(50);
	}

	/** The analyser numbers constituents from 1, as graphs and the constituent edits do. */
	@Test
	public void anEntryIsSplitIntoNumberedConstituentsWithTheirTags() throws Exception
	{
		// The whole test runs as one event-thread task because no dialog opens.
		onEventThread(() -> {
			LexiconEntry entry = open("czarna herbata");
			assertEquals(Arrays.asList("1:czarna", "2: ", "3:herbata"), rows());
			// Index 1 is the space between the words, whose only tag is "sp".
			assertEquals(Arrays.asList("sp"), entry.getConstituents().get(1).getTags());
			// readings with several lemmas leave the lemma to the chosen tag
			assertNull(entry.getConstituents().get(0).getLemma());
			// Column 2 shows the localised ConstituentsModel.5 text in place of a missing lemma.
			assertEquals(Localisation.getString("ConstituentsModel.5"), panel().getConstituentsTable().getValueAt(0, 2));
			return null;
		});
	}

	@Test
	public void aChosenTagSetsTheLemmaAndIsUndone() throws Exception
	{
		onEventThread(() -> {
			Constituent czarna = open("czarna kawa").getConstituents().get(0);
			select(0, 0);
			// The tags list is the view of the TagsListScrollPane's viewport; choosing the reading
			// "czarny;adj:sg:nom:f:pos" sets the lemma "czarny" and the tag "adj:sg:nom:f:pos", as
			// the asserts check.
			JList<?> tags = (JList<?>) find(panel(), TagsListScrollPane.class).getViewport().getView();
			tags.setSelectedIndex(czarna.getTags().indexOf("czarny;adj:sg:nom:f:pos"));
			assertEquals("czarny", czarna.getLemma());
			assertEquals("adj:sg:nom:f:pos", czarna.getTag());

			// Undo clears both the lemma and the tag on the same Constituent object, and redo
			// restores the tag.
			undo();
			assertNull(czarna.getLemma());
			assertNull(czarna.getTag());
			redo();
			assertEquals("adj:sg:nom:f:pos", czarna.getTag());
			return null;
		});
	}

	@Test
	public void anInsertedConstituentGoesAfterTheSelectionAndAllAreRenumbered() throws Exception
	{
		// Opening and selecting are separate tasks so that answering, which waits for the dialog,
		// runs from the test thread between them.
		onEventThread(() -> open("mocna kawa"));
		onEventThread(() -> { select(0, 0); return null; });
		// With row 0 selected, "bardzo" goes in as row 2 and the old rows 2 and 3 become 3 and 4;
		// the text "mocnabardzo kawa" shows that no space is added around it.
		answering("ConstituentsPanel.3", "bardzo");
		onEventThread(() -> {
			assertEquals(Arrays.asList("1:mocna", "2:bardzo", "3: ", "4:kawa"), rows());
			assertEquals("mocnabardzo kawa", MinenixController.getCurrentLexiconEntry().getText());
			undo();
			assertEquals(Arrays.asList("1:mocna", "2: ", "3:kawa"), rows());
			assertEquals("mocna kawa", MinenixController.getCurrentLexiconEntry().getText());
			redo();
			assertEquals(Arrays.asList("1:mocna", "2:bardzo", "3: ", "4:kawa"), rows());
			return null;
		});
		// at the end, and text the analyser splits becomes one plain token
		onEventThread(() -> { select(3, 3); return null; });
		// Row 3 is the last row ("4:kawa"), so the new constituent becomes number 5, with " z
		// mlekiem" whole as its orth.
		answering("ConstituentsPanel.3", " z mlekiem");
		onEventThread(() -> {
			assertEquals("5: z mlekiem", rows().get(4));
			undo();
			redo();
			assertEquals("5: z mlekiem", rows().get(4));
			return null;
		});
	}

	/** Put before the head, the new constituent has a number of its own, so only the head inflects. */
	@Test
	public void generationReplacesOnlyTheHeadAfterAnInsertBeforeIt() throws Exception
	{
		LexiconEntry main = onEventThread(() -> {
			LexiconEntry entry = open("robić zakupy");
			// With nothing selected, the inserted "nie" lands before "robić", as the generated
			// "nierobi zakupy" shows.
			panel().getConstituentsTable().clearSelection();
			return entry;
		});
		answering("ConstituentsPanel.3", "nie");
		onEventThread(() -> {
			// Each constituent gets the reading "zakup;subst:pl:acc:m3" where it has one;
			// otherwise indexOf returns -1 and Math.max picks reading 0.
			for(int i = 0; i < main.getConstituents().size(); i++)
				main.setTag(i, Math.max(0, main.getConstituents().get(i).getTags().indexOf("zakup;subst:pl:acc:m3")));
			// generateFlexemeList returns the generated flexemes keyed by morphological class,
			// here read under "fin".
			Map<String, LexiconEntry> flexemes = LexemeManager.generateFlexemeList(MinenixController.getCurrentLexeme());
			assertEquals("nierobi zakupy", flexemes.get("fin").getText());
			return null;
		});
	}

	@Test
	public void anEditedConstituentChangesTheTextAndIsUndone() throws Exception
	{
		LexiconEntry entry = onEventThread(() -> open("słaba herbata"));
		onEventThread(() -> { select(2, 2); return null; });
		// Row 2 is "herbata"; the three texts go to the edit dialog's orth, lemma and tag fields
		// in that order.
		answering("ConstituentsPanel.6", "kawa", "kawa", "subst:sg:nom:f");
		onEventThread(() -> {
			Constituent edited = entry.getConstituents().get(2);
			assertEquals("słaba kawa", entry.getText());
			assertEquals("subst:sg:nom:f", edited.getTag());
			// Undo restores the orth and clears the tag on the same Constituent object rather than
			// swapping in another one.
			undo();
			assertEquals("słaba herbata", entry.getText());
			assertEquals("herbata", edited.getOrth());
			assertNull(edited.getTag());
			redo();
			assertEquals("kawa", edited.getLemma());
			return null;
		});
	}

	@Test
	public void reanalysedConstituentsReplaceTheSelectedRowsAndAreUndone() throws Exception
	{
		onEventThread(() -> {
			LexiconEntry entry = open("zimna woda");
			Constituent woda = entry.getConstituents().get(2);
			// The tag is chosen first so that the reanalysed constituent's missing tag shows the
			// old one was replaced, not kept.
			entry.setTag(2, 0);
			select(2, 2);
			// Reanalysis opens no dialog here, so it is clicked directly inside the event-thread
			// task.
			click("ConstituentsPanel.7");
			Constituent fresh = entry.getConstituents().get(2);
			assertFalse(fresh == woda);
			assertNull(fresh.getTag());
			// The new constituent keeps the 1-based number 3 of the row it replaced, which is row
			// 2 in 0-based terms.
			assertEquals(3, fresh.getIndex());

			undo();
			// Undo puts back the very object that was replaced, and redo puts back the same new
			// one.
			assertSame(woda, entry.getConstituents().get(2));
			assertEquals("zimna woda", entry.getText());
			redo();
			assertSame(fresh, entry.getConstituents().get(2));
			return null;
		});
	}

	/** A row the analyser splits in two gives two constituents; the later ones are renumbered. */
	@Test
	public void aReanalysedRowKeepsEveryConstituentOfItsAnalysis() throws Exception
	{
		LexiconEntry entry = onEventThread(() -> open("gorąca herbata"));
		onEventThread(() -> { select(0, 0); return null; });
		// Only the orth is given, so row 0 now holds "bardzo gorąca" as one constituent until it
		// is reanalysed.
		answering("ConstituentsPanel.6", "bardzo gorąca");
		onEventThread(() -> {
			select(0, 0);
			click("ConstituentsPanel.7");
			// The one row becomes three ("bardzo", a space, "gorąca"), so the old rows 2 and 3
			// move to 4 and 5.
			assertEquals(Arrays.asList("1:bardzo", "2: ", "3:gorąca", "4: ", "5:herbata"), rows());
			assertEquals("bardzo gorąca herbata", entry.getText());
			undo();
			assertEquals(Arrays.asList("1:bardzo gorąca", "2: ", "3:herbata"), rows());
			redo();
			assertEquals(Arrays.asList("1:bardzo", "2: ", "3:gorąca", "4: ", "5:herbata"), rows());
			return null;
		});
	}

	/** Two or more rows that all have a lemma can be embedded. */
	@Test
	public void severalRowsWithLemmasCanBeEmbedded() throws Exception
	{
		onEventThread(() -> {
			open("zielona herbata");
			select(0, 0);
			// One selected row leaves the embed button disabled; rows 0 to 2 (word, space, word)
			// enable it.
			assertFalse(find(panel(), Localisation.getString("ConstituentsPanel.2")).isEnabled());
			select(0, 2);
			assertTrue(find(panel(), Localisation.getString("ConstituentsPanel.2")).isEnabled());
			return null;
		});
		// the embedded rows keep their text, and the rows are numbered on, through undo and redo
		LexiconEntry entry = onEventThread(() -> open("zielona herbata z cytryną"));
		onEventThread(() -> { select(0, 2); return null; });
		// An empty text is passed, so any input dialog the embedding opens is answered with "".
		answering("ConstituentsPanel.2", "");
		onEventThread(() -> {
			// Rows 1 to 3 merge into "1:zielona herbata", and the seven rows become five, numbered
			// on from 2.
			List<String> embedded = Arrays.asList("1:zielona herbata", "2: ", "3:z", "4: ", "5:cytryną");
			assertEquals(embedded, rows());
			assertEquals("zielona herbata z cytryną", entry.getText());
			undo();
			assertEquals(Arrays.asList("1:zielona", "2: ", "3:herbata", "4: ", "5:z", "6: ", "7:cytryną"), rows());
			redo();
			assertEquals(embedded, rows());
			return null;
		});
	}

	/** Undo puts each constituent back where its number says, also after earlier renumbering. */
	@Test
	public void deletedConstituentsComeBackInPlaceEveryTime() throws Exception
	{
		onEventThread(() -> {
			LexiconEntry entry = open("gorzka czekolada z orzechami");
			// The delete and undo are done twice to check that undo still restores positions after
			// one round of renumbering.
			for(int time = 0; time < 2; time++)
			{
				// Rows 4 to 6 are "5:z", "6: " and "7:orzechami"; the space before them stays,
				// hence the trailing space in the text.
				select(4, 6);
				click("ConstituentsPanel.5");
				assertEquals(Arrays.asList("1:gorzka", "2: ", "3:czekolada", "4: "), rows());
				assertEquals("gorzka czekolada ", entry.getText());
				undo();
				assertEquals(Arrays.asList("1:gorzka", "2: ", "3:czekolada", "4: ", "5:z", "6: ", "7:orzechami"), rows());
				assertEquals("gorzka czekolada z orzechami", entry.getText());
			}
			select(0, 0);
			// Deleting row 0 moves the space up to number 1; undo must put "gorzka" back as 1, and
			// redo removes it again.
			click("ConstituentsPanel.5");
			undo();
			assertEquals("1:gorzka", rows().get(0));
			redo();
			assertEquals("1: ", rows().get(0));
			return null;
		});
	}

	@Test
	public void theInflectAndHeadColumnsToggleAndMove() throws Exception
	{
		onEventThread(() -> {
			LexiconEntry entry = open("stary dom");
			ConstituentsJTable table = panel().getConstituentsTable();
			// Column 4 sets the inflect status: true gives INFLECT and false gives DONT_INFLECT.
			table.setValueAt(true, 2, 4);
			assertEquals(Constituent.InflectStatus.INFLECT, entry.getConstituents().get(2).shouldBeInflected());
			table.setValueAt(false, 2, 4);
			assertEquals(Constituent.InflectStatus.DONT_INFLECT, entry.getConstituents().get(2).shouldBeInflected());
			entry.getConstituents().get(1).setInflectStatus(Constituent.InflectStatus.PUNCTUATION);
			// Once a constituent is marked as punctuation, its inflect cell is no longer editable.
			assertFalse(table.isCellEditable(1, 4));

			table.setValueAt(true, 2, 5);
			assertSame(entry.getConstituents().get(2), entry.getHeadConstituent());
			// Marking row 0 as head takes the head flag away from row 2, so only one row is head.
			table.setValueAt(true, 0, 5);
			assertTrue(entry.getConstituents().get(0).isHead());
			assertFalse(entry.getConstituents().get(2).isHead());
			return null;
		});
	}

	/** The row that loses the head is reported changed too, so it is not drawn as a second head. */
	@Test
	public void aNewHeadRepaintsTheOldOne() throws Exception
	{
		onEventThread(() -> {
			open("stary kot");
			ConstituentsJTable table = panel().getConstituentsTable();
			table.setValueAt(true, 2, 5);
			List<TableModelEvent> events = new ArrayList<TableModelEvent>();
			// The listener is added after the first head is set, so only the change to row 0 is
			// recorded.
			table.getModel().addTableModelListener(events::add);
			table.setValueAt(true, 0, 5);
			// The first event's row range must cover row 2, the old head.
			assertTrue(events.get(0).getFirstRow() <= 2 && 2 <= events.get(0).getLastRow());
			return null;
		});
	}

	/** The button is enabled only for one embedded row; the entry list then shows its entry. */
	@Test
	public void anEmbeddedCompoundsOwnEntryIsShownAndSelected() throws Exception
	{
		onEventThread(() -> {
			LexiconEntry entry = open("dom z kart");
			// A separate entry for "z kart" is built and analysed, added to the entry list, and
			// then linked as the embedded entry.
			LexiconEntry cards = new LexiconEntry("z kart", "wydzielona", null);
			cards.setConstituents(MorphologicalAnalyser.analyze("z kart"));
			MinenixController.getListOfEntriesModel().add(cards);
			// subList(2, 5) excludes its end, so rows 2 to 4 ("z", a space, "kart") are wrapped
			// into one embedded constituent put back at position 2.
			ArrayList<Constituent> embedded = new ArrayList<Constituent>(entry.getConstituents().subList(2, 5));
			EmbeddedEntryConstituent compound = new EmbeddedEntryConstituent(embedded);
			compound.setEmbeddedLexiconEntry(cards);
			entry.removeConstituents(embedded);
			entry.addConstituent(compound, 2);
			// The panel is reset so that its table shows the entry's new constituents.
			panel().resetConstituents(entry);

			select(0, 0);
			assertFalse(find(panel(), Localisation.getString("ShowEmbeddedCompoundButton")).isEnabled());
			select(2, 2);
			click("ShowEmbeddedCompoundButton");
			ListOfEntriesModel entries = MinenixController.getListOfEntriesModel();
			// After the click, the special entries filter is on, the list holds only the embedded
			// entry, and that entry is current.
			assertTrue(Filters.getInstance().getEntriesSpecialFilter().isActive());
			assertEquals(1, entries.getSize());
			assertSame(cards, entries.getElementAt(0));
			assertSame(cards, MinenixController.getCurrentLexiconEntry());
			return null;
		});
	}
}
