/*
 * Exercises the lexicon-parameters tabbed pane by the index of each tab: 0 shows the lexicon
 * labels, 1 the alphabet, 2 the morphology, 3 the lexeme definitions, 4 the relation types and 5
 * the full-description constraints table. Imports go through a file panel's import button, with
 * answering supplying the chosen file. Each result is checked in three places: the lexicon model,
 * the file Multiflex reads and the panel's own text. All tests share one lexicon, so the
 * relation-types test edits the live list and compares it against a copy it took first.
 */
package minenix.gui.lexicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static minenix.ProgramFixture.answering;
import static minenix.ProgramFixture.entry;
import static minenix.ProgramFixture.find;
import static minenix.ProgramFixture.onEventThread;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import ndosownww.grafy.io.UnicodeIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import minenix.MinenixView;
import minenix.ProgramFixture;
import minenix.data.LexiconEntry;
import minenix.localisation.Localisation;
import minenix.managers.EntryManager;
import minenix.model.LexiconModel;
import minenix.multiflex.ExecutingMultiflex;

/**
 * The lexicon-parameters tabs, used through their own controls in the started program (a
 * display is needed). Saving the edited alphabet and morphology, and undoing it, is in
 * UndoRedoTest.
 */
public class LexiconParametersTest
{
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The lexicon file path returned by newLexicon, which the lexicon tab is expected to show.
	 */
	private static String path;

	@BeforeClass
	public static void openLexicon() throws Exception
	{
		ProgramFixture.start();
		path = ProgramFixture.newLexicon(folder.getRoot(), "parameters");
	}

	@AfterClass
	public static void closeLexicon() throws Exception
	{
		ProgramFixture.closeLexicon();
	}

	private static LexiconParametersTabbedPane pane()
	{
		return MinenixView.singleton().lexiconParametersTabbedPane;
	}

	/** A file as the lexicon files are kept: UTF-16LE with a byte-order mark. */
	static File unicodeFile(String name, String text) throws Exception
	{
		File file = folder.newFile(name);
		// try-with-resources closes the stream, so the whole text is on disk before the file is
		// handed to an import.
		try(FileOutputStream out = UnicodeIO.openUnicodeLittleEndianFileOutputStream(file))
		{
			UnicodeIO.writeString(out, text);
		}
		return file;
	}

	static String read(File file) throws Exception
	{
		// Reads with the same little-endian stream kind used for writing, so the round trip
		// compares text, not bytes.
		return UnicodeIO.readFile(UnicodeIO.openUnicodeLittleEndianFileInputStream(file));
	}

	@Test
	public void theLexiconTabShowsTitleVersionAndFile() throws Exception
	{
		// Each label text is wrapped in bars, so a value only matches a whole label: labels A and
		// B give the string |A|B|.
		StringBuilder shown = new StringBuilder("|");
		onEventThread(() -> {
			// Every component of the lexicon tab is cast to JLabel, so the tab must hold nothing
			// but labels.
			for(java.awt.Component c : ((LexiconPanel) pane().getComponentAt(0)).getComponents())
				shown.append(((JLabel) c).getText()).append('|');
			return null;
		});
		// The title, the version string and the path must each appear as one whole label.
		for(String value : new String[] { "parameters", LexiconModel.getLexicon().getLexiconVersionString(), path })
			assertTrue(shown.toString(), shown.toString().contains("|" + value + "|"));
	}

	@Test
	public void theAlphabetComesFromAUtf16LeFileAndNoOther() throws Exception
	{
		// The last line holds letters outside ISO-8859-2, so only a Unicode encoding can carry
		// this alphabet.
		File unicode = unicodeFile("alphabet.txt", "Aa\nĄą\nŊŋ\n");
		File latin2 = folder.newFile("alphabet-latin2.txt");
		// Similar content as plain ISO-8859-2 bytes with no byte-order mark, used as the rejected
		// case.
		Files.write(latin2.toPath(), "Bb\nĘę\n".getBytes("ISO-8859-2"));
		FileEditPanel panel = (FileEditPanel) pane().getComponentAt(1);
		AbstractButton importButton = find(panel, Localisation.getString("FileEditPanel.1"));

		// answering hands the file to the dialog that the import button opens.
		answering(importButton::doClick, unicode);
		assertEquals("Aa\nĄą\nŊŋ\n", LexiconModel.getLexicon().getAlphabet());
		assertEquals("Aa\nĄą\nŊŋ\n", onEventThread(panel.fileEditTextArea::getText));
		// The imported alphabet is also written to the file that Multiflex reads.
		assertEquals("Aa\nĄą\nŊŋ\n", read(new File(ExecutingMultiflex.getAlphabet())));
		// Not UTF-16LE: logged only, the alphabet stays.
		assertEquals(Collections.emptyList(), answering(importButton::doClick, latin2));
		assertEquals("Aa\nĄą\nŊŋ\n", LexiconModel.getLexicon().getAlphabet());
	}

	@Test
	public void anImportedMorphologyBringsItsClassesToTheConstraintsTab() throws Exception
	{
		// Appends one class line to the current morphology, so every existing class stays in
		// place.
		String morphology = LexiconModel.getLexicon().getMorphology() + "importowana: (Nb,<var>)\n";
		File file = unicodeFile("morphology.txt", morphology);
		FileEditPanel panel = (FileEditPanel) pane().getComponentAt(2);

		answering(find(panel, Localisation.getString("FileEditPanel.1"))::doClick, file);
		assertEquals(morphology, read(new File(ExecutingMultiflex.getMorphology())));
		assertEquals(morphology, onEventThread(panel.fileEditTextArea::getText));
		// The constraints tab has one row per class, and the newly imported class comes last;
		// column 0 holds its name.
		JTable constraints = find((AcceptConstraintsEditPanel) pane().getComponentAt(5), JTable.class);
		assertEquals("importowana", constraints.getValueAt(constraints.getRowCount() - 1, 0));
	}

	@Test
	public void theLexemeDefinitionsAreShownReadOnly() throws Exception
	{
		FileEditPanel panel = (FileEditPanel) pane().getComponentAt(3);
		assertTrue(panel.fileEditTextArea.getText().contains("<VERB>\nfin\n"));
		assertEquals(LexiconModel.getLexemeDefinitionsString(), panel.fileEditTextArea.getText());
		assertFalse(panel.fileEditTextArea.isEditable());
		// On this tab the container that holds the import button is hidden.
		assertFalse(find(panel, Localisation.getString("FileEditPanel.1")).getParent().isVisible());
	}

	@Test
	public void relationTypesAreAddedMovedAndRemovedButNeverTheLast() throws Exception
	{
		RelationTypesEditPanel panel = (RelationTypesEditPanel) pane().getComponentAt(4);
		List<String> types = LexiconModel.getLexicon().getRelationTypes();
		// A copy taken up front, because types is the live list that the panel's buttons change.
		List<String> before = Arrays.asList(types.toArray(new String[0]));
		AbstractButton add = find(panel, Localisation.getString("RelationTypesEditPanel.0"));
		AbstractButton remove = find(panel, Localisation.getString("RelationTypesEditPanel.1"));
		JList<?> list = find(panel, JList.class);
		onEventThread(() -> {
			find(panel, JTextField.class).setText("antonim");
			// Adding appends the new type at the end of the list.
			add.doClick();
			assertEquals("antonim", types.get(types.size() - 1));
			// This button moves the selected type one place toward the start and keeps it
			// selected; the next one moves it back to the end.
			find(panel, Localisation.getString("RelationTypesEditPanel.2")).doClick();
			assertEquals("antonim", types.get(types.size() - 2));
			assertEquals("antonim", list.getSelectedValue());
			find(panel, Localisation.getString("RelationTypesEditPanel.3")).doClick();
			assertEquals("antonim", types.get(types.size() - 1));
			return null;
		});
		// A type already in the list is refused with exactly one message, and the size stays one
		// above the original.
		onEventThread(() -> { find(panel, JTextField.class).setText(before.get(0)); return null; });
		assertEquals(Arrays.asList(Localisation.getString("RelationTypesEditPanel.4")), answering(add::doClick));
		onEventThread(() -> {
			assertEquals(before.size() + 1, types.size());
			list.setSelectedValue("antonim", false);
			remove.doClick();
			assertEquals(before, types);
			// Removes from the front until one type is left; remove is then disabled even with
			// that last type selected.
			while(types.size() > 1)
			{
				list.setSelectedIndex(0);
				remove.doClick();
			}
			list.setSelectedIndex(0);
			assertFalse(remove.isEnabled());
			return null;
		});
	}

	@Test
	public void anEntryIsFullyDescribedOnceItsClassAsksNoMore() throws Exception
	{
		onEventThread(() -> {
			JTable table = find((AcceptConstraintsEditPanel) pane().getComponentAt(5), JTable.class);
			LexiconEntry entry = entry("zielona herbata");
			// The table row for the entry is the index of its class in the model's class list.
			int row = LexiconModel.getMorphologicalClasses().indexOf(entry.getMorphologicalClass());
			assertFalse(EntryManager.isLexiconEntryFullyDescribed(entry));
			// Columns 1 to 6 hold the six constraints of a class, after the name in column 0.
			for(int column = 1; column <= 6; column++)
				table.setValueAt(false, row, column);
			// With nothing required, the entry counts as fully described, and the table has
			// written through to the lexicon's constraints map.
			assertTrue(EntryManager.isLexiconEntryFullyDescribed(entry));
			assertEquals(Collections.nCopies(6, false),
					LexiconModel.getLexicon().getFullDescriptionConstraints().get(entry.getMorphologicalClass()));
			// The entry has no graph.
			table.setValueAt(true, row, 1 + LexiconModel.DESCRIPTION_GRAPH);
			assertFalse(EntryManager.isLexiconEntryFullyDescribed(entry));
			return null;
		});
	}
}
