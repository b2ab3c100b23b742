/*
 * Checks that each kind of edit made through the program's own buttons and actions can be taken
 * back and put again with ProgramFixture's undo and redo. Each check covers the in-memory model
 * and the db4o store that DatabaseManager holds. All tests share one started program and one
 * lexicon named "edits", made once before the class and closed once after it. Nothing is reset
 * between tests, so entries, concepts and graphs made by one test stay in the lexicon for the
 * next. Each test body runs through onEventThread, which takes a lambda returning a value; the
 * bodies return null because they only assert.
 */
package minenix.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static minenix.ProgramFixture.entry;
import static minenix.ProgramFixture.find;
import static minenix.ProgramFixture.onEventThread;
import static minenix.ProgramFixture.redo;
import static minenix.ProgramFixture.undo;

import java.io.File;

import javax.swing.JTextArea;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import minenix.MinenixConfig;
import minenix.MinenixUndoManager;
import minenix.MinenixView;
import minenix.ProgramFixture;
import minenix.data.Concept;
import minenix.data.InflectionGraph;
import minenix.data.LexiconEntry;
import minenix.data.Relation;
import minenix.database.DatabaseManager;
import minenix.graphs.tools.GraphRaw;
import minenix.graphs.tools.unitex.GraphActions;
import minenix.gui.entrylist.DeleteEntriesAction;
import minenix.gui.general.concepts.ConceptsJList;
import minenix.gui.general.concepts.ConceptsSplitPane;
import minenix.gui.lexicon.FileEditPanel;
import minenix.localisation.Localisation;
import minenix.managers.InflectionGraphManager;
import minenix.model.LexiconModel;
import minenix.model.MinenixController;

/**
 * Each family of edits is made through the program's own actions, then undone and redone through
 * the Edit menu's actions. The edits refresh the main window, so this needs a display (Xvfb in
 * CI); it uses the running program if another test started it.
 */
public class UndoRedoTest
{
	/**
	 * One temporary folder serves the whole class and receives the lexicon made in openLexicon;
	 * JUnit removes it after the last test.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void openLexicon() throws Exception
	{
		// The program is started before the lexicon is made; per the class comment, start reuses a
		// program already running from another test class.
		ProgramFixture.start();
		ProgramFixture.newLexicon(folder.getRoot(), "edits");
	}

	@AfterClass
	public static void closeLexicon() throws Exception
	{
		// Runs once after all tests, so the undo history and data of every test stay in place
		// until then.
		ProgramFixture.closeLexicon();
	}

	@Test
	public void alphabetAndMorphologyEditsTakeBackTheTextAndTheClasses() throws Exception
	{
		onEventThread(() -> {
			// Tab positions 1 and 2 are taken to hold the alphabet and morphology panels; the
			// casts fail with ClassCastException if the tab order changes.
			FileEditPanel alphabetPanel = (FileEditPanel) MinenixView.singleton().lexiconParametersTabbedPane.getComponentAt(1);
			FileEditPanel morphologyPanel = (FileEditPanel) MinenixView.singleton().lexiconParametersTabbedPane.getComponentAt(2);
			// The texts before editing are kept so the undo checks can compare against them.
			String alphabet = LexiconModel.getLexicon().getAlphabet();
			String morphology = LexiconModel.getLexicon().getMorphology();
			alphabetPanel.fileEditTextArea.setText("Aa\nBb\n");
			// Each click on the FileEditPanel.0 button posts one edit, so two edits are on the
			// undo stack after the second click.
			find(alphabetPanel, Localisation.getString("FileEditPanel.0")).doClick();
			morphologyPanel.fileEditTextArea.setText(morphology + "nowa:\n");
			find(morphologyPanel, Localisation.getString("FileEditPanel.0")).doClick();

			// Undo takes the latest edit first, so the morphology edit goes back before the
			// alphabet edit.
			undo();
			assertEquals(morphology, morphologyPanel.fileEditTextArea.getText());
			// The check is on the parsed morphological classes, not only on the text, so undo must
			// re-read the morphology as well as restore the text area.
			assertFalse(LexiconModel.getMorphologyRepresentation().getMorphologicalClasses().contains("nowa"));
			undo();
			assertEquals(alphabet, LexiconModel.getLexicon().getAlphabet());
			assertEquals(alphabet, alphabetPanel.fileEditTextArea.getText());
			// The two redos replay in the order the edits were made: the alphabet first, then the
			// morphology with its "nowa" class.
			redo();
			redo();
			assertEquals("Aa\nBb\n", alphabetPanel.fileEditTextArea.getText());
			assertTrue(LexiconModel.getMorphologyRepresentation().getMorphologicalClasses().contains("nowa"));
			return null;
		});
	}

	@Test
	public void conceptRelationAndCommentEditsAreTakenBackAndStored() throws Exception
	{
		onEventThread(() -> {
			ConceptsSplitPane concepts = MinenixView.singleton().conceptSplitPane;
			LexiconEntry green = entry("zielona herbata");
			LexiconEntry black = entry("czarna herbata");
			MinenixController.setCurrentEntry(green);
			// The AddNewConceptPanel.0 button makes a concept for the current entry and links them
			// by a relation; the entry is taken to have no relation before this, since after undo
			// its list must be empty.
			find(concepts, Localisation.getString("AddNewConceptPanel.0")).doClick();
			Relation relation = green.getRelationsWithConcepts().get(0);
			Concept concept = relation.getConcept();
			// the new concept stays selected in the list while it is taken back and put again
			undo();
			assertTrue(green.getRelationsWithConcepts().isEmpty());
			// getElementIndex answers -1 for an element the list model does not hold.
			assertEquals(-1, MinenixController.getListOfConceptsModel().getElementIndex(concept));
			// Undo also deletes the concept and the relation from db4o, not only from the
			// in-memory lists.
			assertFalse(DatabaseManager.getDB().query(Concept.class).contains(concept));
			assertFalse(DatabaseManager.getDB().query(Relation.class).contains(relation));
			redo();
			assertTrue(concept.getRelationsWithEntries().contains(relation));
			assertTrue(DatabaseManager.getDB().query(Relation.class).contains(relation));

			MinenixController.setCurrentEntry(black);
			// chosen afresh, so the create button is enabled for the new current entry
			ConceptsJList list = find(concepts, ConceptsJList.class);
			// Clearing first makes the next setSelectedIndex a real change, even if the concept
			// was already selected.
			list.clearSelection();
			list.setSelectedIndex(MinenixController.getListOfConceptsModel().getElementIndex(concept));
			// The ConceptSelectionPanel.1 button links the selected concept with the current entry
			// through a new relation.
			find(concepts, Localisation.getString("ConceptSelectionPanel.1")).doClick();
			Relation created = black.getRelationsWithConcepts().get(0);
			undo();
			assertTrue(black.getRelationsWithConcepts().isEmpty());
			assertFalse(concept.getRelationsWithEntries().contains(created));
			redo();
			assertSame(concept, black.getRelationsWithConcepts().get(0).getConcept());
			assertTrue(DatabaseManager.getDB().query(Relation.class).contains(created));

			JTextArea commentArea = new JTextArea("mocna");
			concept.setComment("mocna");
			// The comment edit is posted straight to the undo support with null as the old
			// comment, so undo sets the comment back to null.
			MinenixUndoManager.undoSupport.postEdit(new SaveConceptCommentEdit(concept, null, "mocna", commentArea));
			undo();
			assertNull(concept.getComment());
			// A null comment shows as an empty text area.
			assertEquals("", commentArea.getText());
			redo();
			assertEquals("mocna", commentArea.getText());
			return null;
		});
	}

	@Test
	public void deletedEntriesComeBackWithTheirRelations() throws Exception
	{
		onEventThread(() -> {
			LexiconEntry entry = entry("herbata z cytryną");
			MinenixController.setCurrentEntry(entry);
			find(MinenixView.singleton().conceptSplitPane, Localisation.getString("AddNewConceptPanel.0")).doClick();
			Relation relation = entry.getRelationsWithConcepts().get(0);
			// Called with a null event; the action is expected to remove the current entry,
			// checked here in db4o.
			new DeleteEntriesAction().actionPerformed(null);
			assertFalse(DatabaseManager.getDB().query(LexiconEntry.class).contains(entry));

			undo();
			assertTrue(MinenixController.getListOfEntriesModel().getFullListOfLexiconEntries().contains(entry));
			assertTrue(DatabaseManager.getDB().query(LexiconEntry.class).contains(entry));
			// Undo must put the relation back into its concept's list and into db4o together with
			// the entry.
			assertTrue(relation.getConcept().getRelationsWithEntries().contains(relation));
			assertTrue(DatabaseManager.getDB().query(Relation.class).contains(relation));
			redo();
			assertFalse(MinenixController.getListOfEntriesModel().getFullListOfLexiconEntries().contains(entry));
			// The concept was made just for this entry, so after redo it has no relation left.
			assertTrue(relation.getConcept().getRelationsWithEntries().isEmpty());
			assertFalse(DatabaseManager.getDB().query(Relation.class).contains(relation));
			return null;
		});
	}

	@Test
	public void aNewGraphIsTakenBackWithItsAssignment() throws Exception
	{
		// The .grf file lies in the configured graph directory, shared with the program, which is
		// why it is deleted in finally.
		File grf = new File(MinenixConfig.getGraphDir(), "undo-redo-test.grf");
		try
		{
			onEventThread(() -> {
				LexiconEntry entry = entry("herbata");
				grf.getParentFile().mkdirs();
				// The prototype has as many boxes as the entry has constituents, for the class
				// subst, with the head at constituent 0.
				GraphRaw.writeRawGrfFileContent(InflectionGraphManager.createPrototypeGraphContent(
						entry.getConstituents().size(), "subst", 0), grf);
				MinenixController.setCurrentEntry(entry);
				// addNewGraph reads the file of that name from the graph directory and assigns the
				// graph to the current entry, as the check on entry.getGraph shows.
				new GraphActions().addNewGraph("undo-redo-test");
				InflectionGraph graph = entry.getGraph();

				// One undo takes back the graph's assignment, its place in the graph list and its
				// db4o record together.
				undo();
				assertNull(entry.getGraph());
				assertFalse(MinenixController.getListOfGraphsModel().getFullGraphList().contains(graph));
				assertFalse(DatabaseManager.getDB().query(InflectionGraph.class).contains(graph));
				redo();
				assertSame(graph, entry.getGraph());
				assertTrue(DatabaseManager.getDB().query(InflectionGraph.class).contains(graph));
				return null;
			});
		}
		finally
		{
			// Deleted even when an assertion fails, so the file does not reach a later run.
			grf.delete();
		}
	}
}
