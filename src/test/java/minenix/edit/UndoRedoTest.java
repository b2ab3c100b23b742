package minenix.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import minenix.Minenix;
import minenix.MinenixConfig;
import minenix.MinenixSession;
import minenix.MinenixUndoManager;
import minenix.MinenixView;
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
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void openLexicon() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		if(MinenixView.singleton() == null)
		{
			MinenixSession.destroySession();
			Application.launch(Minenix.class, new String[0]);
		}
		String path = new File(folder.getRoot(), "edits.db4o").getPath();
		onEventThread(() -> {
			Minenix.createNewLexicon(path, "edits", "lib/db4o6export/defaultAlphabet.txt",
					"lib/db4o6export/defaultMorphology.txt");
			return null;
		});
	}

	@AfterClass
	public static void closeLexicon() throws Exception
	{
		if(MinenixView.singleton() != null)
			onEventThread(() -> { Minenix.closeLexicon(); return null; });
		MinenixSession.destroySession();
	}

	@Test
	public void alphabetAndMorphologyEditsTakeBackTheTextAndTheClasses() throws Exception
	{
		onEventThread(() -> {
			FileEditPanel alphabetPanel = (FileEditPanel) MinenixView.singleton().lexiconParametersTabbedPane.getComponentAt(1);
			FileEditPanel morphologyPanel = (FileEditPanel) MinenixView.singleton().lexiconParametersTabbedPane.getComponentAt(2);
			String alphabet = LexiconModel.getLexicon().getAlphabet();
			String morphology = LexiconModel.getLexicon().getMorphology();
			alphabetPanel.fileEditTextArea.setText("Aa\nBb\n");
			find(alphabetPanel, Localisation.getString("FileEditPanel.0")).doClick();
			morphologyPanel.fileEditTextArea.setText(morphology + "nowa:\n");
			find(morphologyPanel, Localisation.getString("FileEditPanel.0")).doClick();

			undo();
			assertEquals(morphology, morphologyPanel.fileEditTextArea.getText());
			assertFalse(LexiconModel.getMorphologyRepresentation().getMorphologicalClasses().contains("nowa"));
			undo();
			assertEquals(alphabet, LexiconModel.getLexicon().getAlphabet());
			assertEquals(alphabet, alphabetPanel.fileEditTextArea.getText());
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
			find(concepts, Localisation.getString("AddNewConceptPanel.0")).doClick();
			Relation relation = green.getRelationsWithConcepts().get(0);
			Concept concept = relation.getConcept();
			// the new concept stays selected in the list while it is taken back and put again
			undo();
			assertTrue(green.getRelationsWithConcepts().isEmpty());
			assertEquals(-1, MinenixController.getListOfConceptsModel().getElementIndex(concept));
			assertFalse(DatabaseManager.getDB().query(Concept.class).contains(concept));
			assertFalse(DatabaseManager.getDB().query(Relation.class).contains(relation));
			redo();
			assertTrue(concept.getRelationsWithEntries().contains(relation));
			assertTrue(DatabaseManager.getDB().query(Relation.class).contains(relation));

			MinenixController.setCurrentEntry(black);
			// chosen afresh, so the create button is enabled for the new current entry
			ConceptsJList list = find(concepts, ConceptsJList.class);
			list.clearSelection();
			list.setSelectedIndex(MinenixController.getListOfConceptsModel().getElementIndex(concept));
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
			MinenixUndoManager.undoSupport.postEdit(new SaveConceptCommentEdit(concept, null, "mocna", commentArea));
			undo();
			assertNull(concept.getComment());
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
			new DeleteEntriesAction().actionPerformed(null);
			assertFalse(DatabaseManager.getDB().query(LexiconEntry.class).contains(entry));

			undo();
			assertTrue(MinenixController.getListOfEntriesModel().getFullListOfLexiconEntries().contains(entry));
			assertTrue(DatabaseManager.getDB().query(LexiconEntry.class).contains(entry));
			assertTrue(relation.getConcept().getRelationsWithEntries().contains(relation));
			assertTrue(DatabaseManager.getDB().query(Relation.class).contains(relation));
			redo();
			assertFalse(MinenixController.getListOfEntriesModel().getFullListOfLexiconEntries().contains(entry));
			assertTrue(relation.getConcept().getRelationsWithEntries().isEmpty());
			assertFalse(DatabaseManager.getDB().query(Relation.class).contains(relation));
			return null;
		});
	}

	@Test
	public void aNewGraphIsTakenBackWithItsAssignment() throws Exception
	{
		File grf = new File(MinenixConfig.getGraphDir(), "undo-redo-test.grf");
		try
		{
			onEventThread(() -> {
				LexiconEntry entry = entry("herbata");
				grf.getParentFile().mkdirs();
				GraphRaw.writeRawGrfFileContent(InflectionGraphManager.createPrototypeGraphContent(
						entry.getConstituents().size(), "subst", 0), grf);
				MinenixController.setCurrentEntry(entry);
				new GraphActions().addNewGraph("undo-redo-test");
				InflectionGraph graph = entry.getGraph();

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
			grf.delete();
		}
	}

	/** An entry of the lexicon, analysed as one added by the user is. */
	private static LexiconEntry entry(String text)
	{
		LexiconEntry entry = new LexiconEntry(text, null, "subst");
		MinenixController.analyseLexiconEntryMorphologically(entry);
		MinenixController.getListOfEntriesModel().add(entry);
		return entry;
	}

	private static void undo()
	{
		MinenixUndoManager.undoAction.actionPerformed(null);
	}

	private static void redo()
	{
		MinenixUndoManager.redoAction.actionPerformed(null);
	}

	/** The button with that text inside the container. */
	private static AbstractButton find(Container container, String text)
	{
		for(Component c : container.getComponents())
		{
			if(c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
				return (AbstractButton) c;
			if(c instanceof Container)
			{
				AbstractButton found = find((Container) c, text);
				if(found != null)
					return found;
			}
		}
		return null;
	}

	/** The first component of that class inside the container. */
	private static <T> T find(Container container, Class<T> type)
	{
		for(Component c : container.getComponents())
		{
			if(type.isInstance(c))
				return type.cast(c);
			if(c instanceof Container)
			{
				T found = find((Container) c, type);
				if(found != null)
					return found;
			}
		}
		return null;
	}

	private static <T> T onEventThread(Callable<T> task) throws Exception
	{
		Object[] result = new Object[1];
		Throwable[] failure = new Throwable[1];
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result[0] = task.call();
			}
			catch(Throwable e)
			{
				failure[0] = e;
			}
		});
		// A failed assertion comes back as itself.
		if(failure[0] instanceof Error)
			throw (Error) failure[0];
		if(failure[0] != null)
			throw (Exception) failure[0];
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}
}
