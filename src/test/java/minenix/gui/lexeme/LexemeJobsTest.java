/*
 * Drives lexeme jobs end to end on one lexicon kept in the class rule's temporary folder: adding,
 * deleting, filtering and selecting lexemes, and editing their title, meaning, class and comment
 * through the program's own actions and panels. All tests share the started program, its lexicon
 * and the Filters singleton, so lexemes added by one test stay listed for the next. For that
 * reason a test that counts lexemes compares against a size it took itself. Checks that touch
 * Swing run inside onEventThread, and undo and redo are checked against both the list model and a
 * database query.
 */
package minenix.gui.lexeme;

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
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.Position;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import minenix.MinenixView;
import minenix.ProgramFixture;
import minenix.data.Constituent;
import minenix.data.Lexeme;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.localisation.Localisation;
import minenix.managers.ConstituentManager;
import minenix.model.ListOfEntriesModel;
import minenix.model.MinenixController;
import minenix.model.filters.Filters;
import minenix.model.lexeme.LexemeManager;

/**
 * The lexeme list and the General step on a lexicon made by the started program; each
 * job goes through the program's own actions and panels.
 */
public class LexemeJobsTest
{
	/**
	 * JUnit creates this folder before openLexicon runs and deletes it after closeLexicon, so the
	 * lexicon file lives exactly as long as the class.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Starts the program once and makes a new lexicon named "lexemes" inside the rule's folder;
	 * every test below works on it.
	 */
	@BeforeClass
	public static void openLexicon() throws Exception
	{
		ProgramFixture.start();
		ProgramFixture.newLexicon(folder.getRoot(), "lexemes");
	}

	@AfterClass
	public static void closeLexicon() throws Exception
	{
		// Closes the lexicon before the class rule deletes the folder that holds its file.
		ProgramFixture.closeLexicon();
	}

	/** Adds a lexeme as the add button beside the filter field does; it becomes the current one. */
	static Lexeme add(String text)
	{
		// The action reads its text from a field built just for this call, so the filter field in
		// the lexeme list panel is left untouched; actionPerformed returns nothing.
		new AddLexemeAction(new JTextField(text), true).actionPerformed(null);
		// The new lexeme is read back from the controller, since the action itself returns no
		// value.
		return MinenixController.getCurrentLexeme();
	}

	/** The components of that class inside the container, in the order they were added. */
	static <T> List<T> all(Container container, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		// Walks depth first, so a matching component comes before the matches inside it, and the
		// matches inside come before those of its next sibling.
		for(Component c : container.getComponents())
		{
			if(type.isInstance(c))
				found.add(type.cast(c));
			// Swing components extend Container, so the recursion reaches every nested panel; a
			// leaf simply has no children.
			if(c instanceof Container)
				found.addAll(all((Container) c, type));
		}
		return found;
	}

	private static LexemeJList lexemeList()
	{
		return find(MinenixView.singleton().lexemeListPanel, LexemeJList.class);
	}

	@Test
	public void anAddedLexemeIsAnalysedStoredSelectedAndTakenBackByUndo() throws Exception
	{
		// The action, the selection and the undo manager touch Swing state, so the whole job runs
		// on the event thread.
		onEventThread(() -> {
			Lexeme lexeme = add("biały kruk");
			List<Constituent> constituents = lexeme.getMainFlexeme().getConstituents();
			assertEquals("biały kruk", lexeme.getText());
			// The lexeme class is inferred from the analysis of the text; for this noun phrase it
			// is expected to be the string shown, with the main flexeme of class subst.
			assertEquals("RZECZOWNIK", lexeme.getMorphologicalClass());
			// Constituent indexes start at one, not zero: this two-word text yields three
			// constituents numbered 1, 2 and 3.
			assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(constituents.get(0).getIndex(),
					constituents.get(1).getIndex(), constituents.get(2).getIndex()));
			assertEquals("subst", lexeme.getMainFlexeme().getMorphologicalClass());
			// The head constituent must itself allow subst among its inferred classes, which ties
			// the head to the noun.
			assertTrue(ConstituentManager.inferMorphologicalClasses(lexeme.getMainFlexeme().getHeadConstituent()).contains("subst"));
			assertTrue(DatabaseManager.getDB().query(Lexeme.class).contains(lexeme));
			assertSame(lexeme, lexemeList().getSelectedValue());

			// Undo must remove the lexeme from the full list, not only from the filtered view, and
			// from the database as well.
			undo();
			assertFalse(MinenixController.getListOfLexemesModel().getFullListOfLexemes().contains(lexeme));
			assertFalse(DatabaseManager.getDB().query(Lexeme.class).contains(lexeme));
			redo();
			// After redo the lexeme is looked up by its text, since contains on this model takes a
			// string.
			assertTrue(MinenixController.getListOfLexemesModel().contains("biały kruk"));
			return null;
		});
	}

	/**
	 * No constituent of an adjective phrase gives a head or a lexeme class, so it is added without
	 * them; once described by hand, it has no flexemes to generate.
	 */
	@Test
	public void aLexemeWithNoNounOrVerbIsAddedWithoutAHead() throws Exception
	{
		onEventThread(() -> {
			Lexeme lexeme = add("bardzo ładny");
			LexiconEntry main = lexeme.getMainFlexeme();
			assertEquals("bardzo ładny", lexeme.getText());
			assertNull(main.getHeadConstituent());
			// Describes the phrase by hand: the first tag of each of the three constituents is
			// chosen and the last constituent is marked as head.
			for(int i = 0; i < 3; i++)
				main.setTag(i, 0);
			main.getConstituents().get(2).setHead(true);
			assertTrue(LexemeManager.generateFlexemeList(lexeme).isEmpty());
			return null;
		});
	}

	@Test
	public void anEmptyTextAddsNothingAndADuplicateOnlyTellsTheUser() throws Exception
	{
		// The first copy is added on the event thread before counting, so the count below already
		// includes it.
		onEventThread(() -> add("czarny kot"));
		int lexemes = MinenixController.getListOfLexemesModel().getFullListOfLexemes().size();

		// Both calls run inside answering, which collects the messages shown; the empty text must
		// yield none and the duplicate exactly one, naming the text.
		List<String> messages = answering(() -> {
			new AddLexemeAction(new JTextField(""), true).actionPerformed(null);
			new AddLexemeAction(new JTextField("czarny kot"), true).actionPerformed(null);
		});
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).contains("czarny kot"));
		// Neither call may change the size of the full list.
		assertEquals(lexemes, MinenixController.getListOfLexemesModel().getFullListOfLexemes().size());
	}

	@Test
	public void selectingALexemeShowsItAndLimitsTheEntryListToItsFlexemes() throws Exception
	{
		onEventThread(() -> {
			Lexeme green = add("zielona herbata");
			Lexeme raven = add("szary kruk");
			// Selecting through the panel rather than the list must also make the lexeme the
			// controller's current one.
			MinenixView.singleton().lexemeListPanel.select(green);

			assertSame(green, MinenixController.getCurrentLexeme());
			ListOfEntriesModel entries = MinenixController.getListOfEntriesModel();
			// Reapplying the shared filters limits the entry list to the current lexeme: only its
			// main flexeme is shown, while the other lexeme's flexeme stays in the full list.
			entries.applyFilters(Filters.getInstance());
			assertEquals(1, entries.getSize());
			assertSame(green.getMainFlexeme(), entries.getElementAt(0));
			assertTrue(entries.getFullListOfLexiconEntries().contains(raven.getMainFlexeme()));
			// The first text field found in the title panel holds the lexeme text.
			assertEquals("zielona herbata", all(MinenixView.singleton().lexemeTitlePanel, JTextField.class).get(0).getText());
			return null;
		});
	}

	@Test
	public void typingInTheFilterFieldListsOnlyLexemesContainingTheText() throws Exception
	{
		onEventThread(() -> {
			add("mleczna czekolada");
			add("gorzka czekolada");
			JTextField field = find(MinenixView.singleton().lexemeListPanel, JTextField.class);
			field.setText("czekolada");
			// Setting the text alone does not filter; the field's listeners react to a key
			// release, so one release is sent to each of them.
			for(KeyListener listener : field.getKeyListeners())
				listener.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
			// Only the two lexemes containing the word pass, even though earlier tests have added
			// other lexemes to the same list.
			assertEquals(2, lexemeList().getModel().getSize());
			// case-sensitive
			field.setText("Czekolada");
			for(KeyListener listener : field.getKeyListeners())
				listener.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
			assertEquals(0, lexemeList().getModel().getSize());

			// The text filter belongs to the shared Filters instance, so it is reset and the panel
			// refreshed to give later tests the full list again.
			Filters.getInstance().getLexemesByTextFilter().reset();
			MinenixView.singleton().lexemeListPanel.filterAndRefresh();
			return null;
		});
	}

	/** An untitled lexeme reads as its main flexeme, so the list's own type-ahead finds it. */
	@Test
	public void typingInTheListJumpsToTheLexeme() throws Exception
	{
		onEventThread(() -> {
			Lexeme lexeme = add("zupa pomidorowa");
			assertNull(lexeme.getTitle());
			LexemeJList list = lexemeList();
			// getNextMatch is the standard JList prefix search over each element's string, which
			// for an untitled lexeme is its main flexeme text.
			int index = list.getNextMatch("zupa", 0, Position.Bias.Forward);
			assertSame(lexeme, list.getModel().getElementAt(index));
			// The advanced search also finds a word inside the text and returns the same index;
			// unlike the prefix search it is case-sensitive, so the capitalised infix gives -1.
			assertEquals(index, list.getAdvancedNextMatch("pomidor", 0, Position.Bias.Forward));
			assertEquals(-1, list.getAdvancedNextMatch("Pomidor", 0, Position.Bias.Forward));
			return null;
		});
	}

	@Test
	public void deletedLexemesComeBackByUndoAndGoAgainByRedo() throws Exception
	{
		onEventThread(() -> {
			Lexeme lexeme = add("ciepłe lody");
			// add left the new lexeme selected, so the delete action removes only that lexeme.
			new DeleteLexemesAction().actionPerformed(null);
			assertFalse(MinenixController.getListOfLexemesModel().contains("ciepłe lody"));
			assertFalse(DatabaseManager.getDB().query(Lexeme.class).contains(lexeme));

			undo();
			assertTrue(MinenixController.getListOfLexemesModel().contains("ciepłe lody"));
			assertTrue(DatabaseManager.getDB().query(Lexeme.class).contains(lexeme));
			redo();
			assertFalse(MinenixController.getListOfLexemesModel().contains("ciepłe lody"));
			return null;
		});
	}

	@Test
	public void theTitleMeaningAndClassAreSetFromTheGeneralStep() throws Exception
	{
		onEventThread(() -> {
			Lexeme lexeme = add("gruszka na wierzbie");
			LexemeTitlePanel panel = MinenixView.singleton().lexemeTitlePanel;
			List<JTextField> fields = all(panel, JTextField.class);
			// Fields come in the order they were added: the first holds the title and the second
			// the meaning, and each takes effect only when its button is clicked.
			fields.get(0).setText("gruszki na wierzbie");
			find(panel, Localisation.getString("ChangeLexemeTitle")).doClick();
			fields.get(1).setText("rzecz niemożliwa");
			find(panel, Localisation.getString("SaveLexemeMeaning")).doClick();
			// The class is stored as soon as it is chosen in the combo box, without a button.
			find(panel, JComboBox.class).setSelectedItem("PREDYKATYW");

			assertEquals("gruszki na wierzbie", lexeme.getText());
			// The list shows the changed text through the selected lexeme's toString.
			assertEquals("gruszki na wierzbie", lexemeList().getSelectedValue().toString());
			assertEquals("rzecz niemożliwa", lexeme.getMeaning());
			assertEquals("PREDYKATYW", lexeme.getMorphologicalClass());
			return null;
		});
	}

	/**
	 * The key listener runs before the typed character is in the text, so the comment is stored
	 * again on release; an edit is posted when the area loses focus.
	 */
	@Test
	public void aTypedCommentIsStoredWholeAndUndonePerFocus() throws Exception
	{
		onEventThread(() -> {
			Lexeme lexeme = add("zimny prysznic");
			LexemeTitlePanel panel = MinenixView.singleton().lexemeTitlePanel;
			JTextArea area = find(panel, JTextArea.class);
			// focusGained is called directly, since there is no real focus change in the test; it
			// starts the span that the later focusLost closes.
			panel.focusGained(null);
			// The text is set without its last letter, which arrives as a typed key and then a key
			// release.
			area.setText("orzeźwiając");
			// With the caret at the end, the typed character lands after the existing text.
			area.setCaretPosition(area.getText().length());
			area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'y'));
			area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_Y, 'y'));
			panel.focusLost(null);
			assertEquals("orzeźwiający", lexeme.getComment());

			// One undo both resets the comment to null and empties the area, so the whole focus
			// span is a single edit.
			undo();
			assertNull(lexeme.getComment());
			assertEquals("", area.getText());
			redo();
			assertEquals("orzeźwiający", area.getText());
			return null;
		});
	}

	/** Focus passing through another lexeme's comment leaves it as it was, also after redo. */
	@Test
	public void anUntypedCommentEditKeepsTheLexemesOwnComment() throws Exception
	{
		onEventThread(() -> {
			LexemeTitlePanel panel = MinenixView.singleton().lexemeTitlePanel;
			add("gorąca herbata");
			panel.focusGained(null);
			JTextArea area = find(panel, JTextArea.class);
			// The first lexeme gets a typed character and a completed focus span, giving it an
			// edit of its own in the undo history.
			area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x'));
			area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_X, 'x'));
			panel.focusLost(null);
			// The second lexeme becomes current, so the area now shows its comment; focus passes
			// through without any typing.
			Lexeme other = add("chłodna lemoniada");
			panel.focusGained(null);
			panel.focusLost(null);

			// Whatever undo and redo replay, the second lexeme's comment must stay null.
			undo();
			redo();
			assertNull(other.getComment());
			return null;
		});
	}

	@Test
	public void theAspectComesFromTheHeadsChosenTag() throws Exception
	{
		onEventThread(() -> {
			Lexeme imperfective = add("robić zakupy");
			// Before a tag is chosen for the head, the aspect is an empty string.
			assertEquals("", LexemeManager.getLexemeAspect(imperfective));
			// Choosing the first tag of the first constituent gives the head the tag inf:imperf,
			// from which the aspect imperf is read.
			imperfective.getMainFlexeme().setTag(0, 0);
			assertEquals("inf:imperf", imperfective.getMainFlexeme().getHeadConstituent().getTag());
			assertEquals("imperf", LexemeManager.getLexemeAspect(imperfective));
			Lexeme perfective = add("zrobić zakupy");
			perfective.getMainFlexeme().setTag(0, 0);
			assertEquals("perf", LexemeManager.getLexemeAspect(perfective));
			// A null lexeme also gives an empty aspect instead of failing.
			assertEquals("", LexemeManager.getLexemeAspect(null));
			return null;
		});
	}
}
