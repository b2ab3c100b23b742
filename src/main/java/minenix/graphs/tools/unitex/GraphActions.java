/*
 * Creates a new inflection graph for the current lexicon entry, or renames and reloads an existing
 * one. Each action works in the same order: it builds its UndoableEdit, changes the graph and its
 * files, stores the changed objects through DatabaseManager.getDB() and refreshes GraphPanel and
 * GraphsJList. Only then does it post the edit to MinenixUndoManager.undoSupport. Each edit is
 * built from the state before the change so that undo can restore it.
 */
package minenix.graphs.tools.unitex;

import java.io.IOException;
import java.util.ArrayList;

import javax.swing.undo.UndoableEdit;

import ndosownww.grafy.exceptions.NotAUnicodeLittleEndianFileException;

import minenix.MinenixErrorHandler;
import minenix.MinenixUndoManager;
import minenix.data.InflectionGraph;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.edit.AddNewGraphEdit;
import minenix.edit.EditGraphEdit;
import minenix.graphs.GraphFilter;
import minenix.graphs.tools.GraphRaw;
import minenix.gui.inflection.graphs.GraphPanel;
import minenix.gui.inflection.graphs.GraphsJList;
import minenix.managers.InflectionGraphManager;
import minenix.model.ListOfGraphsModel;
import minenix.model.MinenixController;

/**
 * Klasa zawierająca metody wykonujące poszczególne akcje 
 * edycji grafu;
 * te, które tworzą UndoableEdits przerzucają je do UndoManagera 
 *
 */
public class GraphActions {
	
	public void addNewGraph(String graphName) {
		InflectionGraph graph = InflectionGraphManager.getNewlyCreatedGraph(graphName);		
		
		// AddNewGraphEdit takes a list of entries, but here the list holds exactly one: the
		// current lexicon entry, which the new graph is attached to below.
		ArrayList<LexiconEntry> lexiconEntries = new ArrayList<LexiconEntry>();
		LexiconEntry lexiconEntry = MinenixController.getCurrentLexiconEntry();
		lexiconEntries.add(lexiconEntry);
		UndoableEdit edit = new AddNewGraphEdit(graph, lexiconEntries);
		
		
		// DODANIE DO LISTY
		((ListOfGraphsModel) GraphsJList.getInstance().getModel()).add(graph);
		// DODANIE JAKO GRAF SŁOWNIKOWY
		lexiconEntry.setInflectionGraph(graph);
		// The entry is stored right after it takes the new graph, before the graph itself has any
		// content or is stored.
		DatabaseManager.getDB().store(lexiconEntry);
		// NADPISANIE ZAWARTOŚCIĄ PUSTEGO GRAFU

		try {
			// Fills the graph with the raw content of its file; if that file is not Unicode
			// little-endian or cannot be read, the error is only logged and the graph is still
			// stored with its previous content.
			graph.setContent(GraphRaw.getRawGrfFileContent(InflectionGraphManager.getFile(graph)));
		} catch (NotAUnicodeLittleEndianFileException e) {			
			MinenixErrorHandler.log(e);
		} catch (IOException e) {
			MinenixErrorHandler.log(e);
		}
		DatabaseManager.getDB().store(graph);
		
		GraphPanel.getInstance().refresh();
		GraphsJList.getInstance().refresh(graph);
		
		// Posted last, so the undo manager receives the edit only after the list, the database and
		// both views already reflect the new graph.
		MinenixUndoManager.undoSupport.postEdit(edit);
	}
	
	public void editGraph (String newGraphName, InflectionGraph graph, String previousGraphContent) {
		GraphsJList graphChoice = GraphsJList.getInstance();
		GraphPanel graphPanel = GraphPanel.getInstance();	

		// change name first
		String oldGraphName = graph.getName();
		// compareTo is case-sensitive, so renaming "Noun" to "noun" counts as a rename and removes
		// the old files.
		if (graph.getName().compareTo(newGraphName) != 0) {
			// getFile is called while the graph still has its old name, so the file under the old
			// name is deleted; the compiled file is likewise looked up by the old name before
			// setName changes it.
			InflectionGraphManager.getFile(graph).delete();
			if (InflectionGraphManager.getCompiledFile(graph.getName()).exists()) {
				InflectionGraphManager.getCompiledFile(graph.getName()).delete();
			}
			graph.setName(newGraphName);
		}
		
		// saving new content
		// NOTE: if content was not changed then new content = old content
		// and we'll just reset content 
		
		try {
			// Reloads the graph content; on a read failure the error is only logged, and the edit
			// below records whatever getContent() returns at that point as the new content.
			InflectionGraphManager.loadGraphContent(graph);
		} catch (NotAUnicodeLittleEndianFileException e) {			
			MinenixErrorHandler.log(e);
		} catch (IOException e) {
			MinenixErrorHandler.log(e);
		}
		
		// creating edit
		UndoableEdit edit 
			= new EditGraphEdit(graph, oldGraphName, previousGraphContent, graph.getContent());
		
		// putting db in order
		DatabaseManager.getDB().store(graph);
		GraphFilter.invalidateGraph(graph);
		
		// refresh
		graphPanel.refresh();
		graphChoice.refresh(graph);
		
		// post-edit
		MinenixUndoManager.undoSupport.postEdit(edit);		
	}


}
