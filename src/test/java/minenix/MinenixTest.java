/*
 * Drives the started program on the event thread through ProgramFixture. The tests create, close
 * and reopen a lexicon while following the session at each step, switch the interface language,
 * and fill in the new-lexicon dialog's title. All tests share one program started once for the
 * class, and the session saved along the way is destroyed after the class.
 */
package minenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static minenix.ProgramFixture.onEventThread;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import minenix.data.Lexeme;
import minenix.gui.actions.ChangeLocaleAction;
import minenix.gui.actions.NewLexiconAction;
import minenix.localisation.Localisation;
import minenix.model.LexiconModel;
import minenix.model.MinenixController;

/**
 * Runs the started program's lexicon and language routines on the event thread. It needs a
 * display (Xvfb in CI) and starts with no saved session.
 */
public class MinenixTest
{
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startProgram() throws Exception
	{
		ProgramFixture.start();
	}

	/** The session saved by the routines names a lexicon in the removed temporary folder. */
	@AfterClass
	public static void forgetSession()
	{
		MinenixSession.destroySession();
	}

	@Test
	public void aLexiconIsCreatedClosedAndReopened() throws Exception
	{
		// The canonical path is the form the session is compared against after creation.
		String path = new File(folder.getRoot(), "nameless.db4o").getCanonicalPath();
		MinenixSession session = MinenixSession.getSession();
		onEventThread(() -> {
			// An empty title, which the reopened lexicon is checked to keep.
			Minenix.createNewLexicon(path, "", "lib/db4o6export/defaultAlphabet.txt",
					"lib/db4o6export/defaultMorphology.txt");
			return null;
		});
		assertTrue(MinenixController.isLexiconOpen());
		assertTrue(session.isALexiconInUse());
		assertEquals(path, session.getLastUsedLexiconPath());

		// two lexemes selected at closing leave no selection behind
		onEventThread(() -> {
			// Two lexemes, with no entry or class, are selected just before closing, and closing
			// has to clear that selection.
			MinenixController.updateModel(Arrays.asList(new Lexeme("a", null, null), new Lexeme("b", null, null)));
			Minenix.closeLexicon();
			return null;
		});
		assertFalse(MinenixController.isLexiconOpen());
		assertTrue(MinenixController.getCurrentLexemesAsList().isEmpty());
		assertFalse(session.isALexiconInUse());
		// Closing clears the in-use flag but keeps the last path for reopening.
		assertEquals(path, session.getLastUsedLexiconPath());

		// onEventThread returns openLexicon's result, so the reopening's success is asserted
		// directly.
		assertTrue(onEventThread(() -> Minenix.openLexicon(path, true)));
		assertTrue(session.isALexiconInUse());
		assertEquals("", LexiconModel.getLexicon().getLexiconTitle());
		onEventThread(() -> { Minenix.closeLexicon(); return null; });
		// Creating and reopening the same path leaves a single entry in the history.
		assertEquals(1, session.getAllPreviousLexiconPaths().size());
	}

	@Test
	public void theLanguageSwitchRebuildsTheMenusAndIsKept() throws Exception
	{
		onEventThread(() -> { new ChangeLocaleAction("en").actionPerformed(null); return null; });
		assertEquals("en", MinenixSession.getSession().getLanguageCode());
		// Menu 0's text follows the chosen language: "Lexicon" in English, "Leksykon" in Polish.
		assertEquals("Lexicon", MinenixView.singleton().menuBar.getMenu(0).getText());
		onEventThread(() -> { new ChangeLocaleAction("pl").actionPerformed(null); return null; });
		assertEquals("Leksykon", MinenixView.singleton().menuBar.getMenu(0).getText());
		// Menus that need a lexicon stay disabled in the new menu bar.
		assertFalse(MinenixView.singleton().menuBar.getMenu(1).isEnabled());
	}

	@Test
	public void theNewLexiconDialogNamesTheFileAfterTheTitleAsTyped() throws Exception
	{
		String[] databaseFile = new String[1];
		// The answer is set up before the action, because the action's modal dialog keeps
		// actionPerformed from returning until it closes.
		Dialogs.answer(dialog -> {
			JTextField title = ProgramFixture.find(dialog, JTextField.class);
			// "Bajkii" typed, then Backspace
			title.setText("Bajki");
			// setText fires no key event, so a Backspace key release is dispatched by hand for the
			// dialog's key handling to update the file name.
			title.dispatchEvent(new KeyEvent(title, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_BACK_SPACE,
					KeyEvent.CHAR_UNDEFINED));
			// The file name field is taken as the fourth component beside the title field.
			databaseFile[0] = ((JTextField) title.getParent().getComponent(3)).getText();
			// Cancel closes the dialog without creating a lexicon.
			ProgramFixture.find(dialog, Localisation.getString("Cancel")).doClick();
		});
		onEventThread(() -> {
			// Any lexicon an earlier test left open in the shared program is closed before the
			// dialog opens.
			Minenix.closeLexicon();
			new NewLexiconAction().actionPerformed(null);
			return null;
		});
		assertEquals("Bajki.db4o", databaseFile[0]);
	}
}
