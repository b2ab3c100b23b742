/*
 * Generates the inflected forms of the currently selected lexicon entry and shows them in the
 * inflected-forms panel. compileBeforeUse first gathers the given entries plus every entry
 * reachable through embedded-entry constituents, then loads, prepares and compiles each distinct
 * inflection graph they use. actionPerformed then runs the multiflex generator on the single
 * current entry and reads its little-endian Unicode output file line by line. When path generation
 * is on, those lines are read as alternating form and path pairs, and the forms are sorted by
 * path. The forms, the paths and the generator's last message batch are then handed to the panel,
 * and its accept button is enabled.
 */
package minenix.gui.results;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;

import ndosownww.grafy.io.UnicodeIO;

import minenix.MinenixConfig;
import minenix.MinenixErrorHandler;
import minenix.MinenixMessage;
import minenix.MinenixView;
import minenix.data.Constituent;
import minenix.data.EmbeddedEntryConstituent;
import minenix.data.InflectionGraph;
import minenix.data.LexiconEntry;
import minenix.graphs.representation.GraphRepresentation;
import minenix.graphs.tools.GraphCompiler;
import minenix.graphs.tools.GraphRepresentationIO;
import minenix.graphs.tools.PathHighlight;
import minenix.managers.EntryManager;
import minenix.managers.InflectionGraphManager;
import minenix.model.MinenixController;
import minenix.multiflex.ExecutingMultiflex;
import minenix.tools.Wrap;

public class GenerateListOfFormsAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	/**
	 * Binds a displayed form to its generation path so the two stay together when sorted; ordering
	 * uses the path string alone, so forms end up in lexicographic path order.
	 */
	private class Pair implements Comparable<Pair>
	{
		public String line;
		public String path;
		public Pair(String line, String path)
		{
			this.line = line;
			this.path = path;
		}
		@Override
		public int compareTo(Pair o)
		{
			return this.path.compareTo(o.path);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try {
			// Graphs are compiled for the whole current list, although generation below runs on
			// one entry; since the size check inside uses this list, path knowledge is prepared
			// only when the list holds exactly one entry.
			compileBeforeUse(MinenixController.getCurrentListOfLexiconEntries());
			ArrayList <String> listOfInflections = new ArrayList<String>();
			ExecutingMultiflex multiflex = ExecutingMultiflex.getMultiflex();
			ArrayList<LexiconEntry> lexiconEntries = new ArrayList<LexiconEntry>(1);
			lexiconEntries.add(MinenixController.getCurrentLexiconEntry());
			// A negative result from the generator ends the action before the output file is
			// opened or the panel is refreshed.
			if (multiflex.generate(lexiconEntries, MinenixConfig.isGeneratingPaths()) < 0) {
				return;
			}
			FileInputStream fis = null;
			try {
				File resultFile = new File(ExecutingMultiflex.getOutputFilename());
				fis = UnicodeIO.openUnicodeLittleEndianFileInputStream(resultFile);
				String line;
				// With path generation on, the output alternates between a form line and its path
				// line, and this flag flips after every line to route each line to the right list;
				// with it off the flag stays false and every line is a form.
				boolean path = false;
				ArrayList<String> pathStrings = new ArrayList<String>(); 
				MinenixView.singleton().listOfInflectedFormsPanel.refresh();
				do {
					line = UnicodeIO.readLine(fis);
					if (path) {
						pathStrings.add(line);
					} else {{
						String printLine = line;
						printLine = printLine.replace("\\\\", "\\");
						printLine = printLine.replace(",", " \u25c2 ");
						printLine = printLine.replace("\\ \u25c2 ", ",");
						listOfInflections.add(printLine);
					}}
					if (MinenixConfig.isGeneratingPaths()) path = !path;
				} while (line != null && line.compareTo("")!=0);
				// rebuild the Inflection model
				DefaultListModel<String> listOfInflectionsModel = new DefaultListModel<String>();
				if (MinenixConfig.isGeneratingPaths()) 
				{
					Iterator<String> itLOF = listOfInflections.iterator();
					Iterator<String> itPATH = pathStrings.iterator();
					ArrayList<Pair> pairs = new ArrayList<Pair>(listOfInflections.size());
					// The loop is driven by the path list, and each path is matched with the form
					// that was read just before it.
					while (itPATH.hasNext()) {
						String resultOfInflection = itLOF.next();
						String pathOfInflection = itPATH.next();
						if (filteredPartOfSpeech(resultOfInflection, MinenixController.getCurrentLexiconEntry().getMorphologicalClass()))
						{
							Pair newPair = new Pair(resultOfInflection, pathOfInflection);
							pairs.add(newPair);
						}
					}
					// The path list is rebuilt in the same sorted order, so index i in the model
					// and index i in the path list refer to the same form.
					Collections.sort(pairs);
					ArrayList<String> sortedPathStrings = new ArrayList<String>(pathStrings.size());
					Iterator<Pair> it = pairs.iterator();
					while (it.hasNext()) {
						Pair pair = it.next();
						listOfInflectionsModel.addElement(pair.line);
						sortedPathStrings.add(pair.path);
					}
					pathStrings = sortedPathStrings;
				} else {
					for (String inflectionResult : listOfInflections)
					{
						if (filteredPartOfSpeech(inflectionResult, MinenixController.getCurrentLexiconEntry().getMorphologicalClass()))
						{
							listOfInflectionsModel.addElement(inflectionResult);
						}							
					}
				}
				MinenixView.singleton().listOfInflectedFormsPanel.setNewInflectionModel(listOfInflectionsModel);
				// When path generation is off, pathStrings is still the empty list created above.
				MinenixView.singleton().listOfInflectedFormsPanel.setListOfPaths(pathStrings);
				MinenixView.singleton().listOfInflectedFormsPanel.resetInfoToMessages(ExecutingMultiflex.lastMessageBatch);
				MinenixView.singleton().listOfInflectedFormsPanel.enableAcceptButton();
			} catch (Exception ex) {
				MinenixMessage.error("GenerateListOfFormsAction.10", ex);
				MinenixErrorHandler.log(ex);
			} finally {
				Wrap.closeFileInputStream(fis);
			}
		} catch (Exception ex) {
			System.err.println("Exception " + ex + " while getting MultiFlex");
			MinenixMessage.error("GenerateListOfFormsAction.13", ex);
			MinenixErrorHandler.log(ex);
		}
	}

	private boolean filteredPartOfSpeech(String inflectionResult,
			String morphologicalClass) {
		return true;
	}

	/**
	 * Walks breadth-first through embedded entries. lexiconEntrySet both removes duplicates (by
	 * entry text under the configured collator) and marks entries as visited, so an entry embedded
	 * in several places is queued only once, and so are entries that embed each other. Example: A
	 * embeds B and B embeds A; starting from [A], B is queued once, A is already in the set, and
	 * the walk ends after two entries.
	 */
	public static void compileBeforeUse (List<LexiconEntry> flexemes) throws IOException, InterruptedException
	{
		TreeSet<LexiconEntry> lexiconEntrySet = new TreeSet<LexiconEntry>(EntryManager.comparator);
		ArrayList<LexiconEntry> lexiconEntriesToCheck = new ArrayList<LexiconEntry>();
		lexiconEntrySet.addAll(flexemes);
		lexiconEntriesToCheck.addAll(flexemes);
		while (lexiconEntriesToCheck.size() > 0) {
			for (Constituent constituent : lexiconEntriesToCheck.remove(0).getConstituents())
			{
				// The class check is exact, so only constituents whose runtime class is
				// EmbeddedEntryConstituent itself are followed.
				if (constituent.getClass() == EmbeddedEntryConstituent.class)
				{
					LexiconEntry lexiconEntry = ((EmbeddedEntryConstituent)constituent).getEmbeddedLexiconEntry();
					if (!lexiconEntrySet.contains(lexiconEntry)) {
						lexiconEntriesToCheck.add(lexiconEntry);
						lexiconEntrySet.add(lexiconEntry);
					}
				}
			}
		}
		// Graphs are deduplicated by InflectionGraphManager.comparator, so a graph shared by
		// several entries is compiled once.
		TreeSet<InflectionGraph> graphs = new TreeSet<InflectionGraph>(InflectionGraphManager.comparator);
		for (LexiconEntry lexEntry : lexiconEntrySet) {
			graphs.add(lexEntry.getGraph());
		}
		for (InflectionGraph inflectionGraph : graphs)
		{
			GraphRepresentation gr = GraphRepresentationIO.loadGraphRepresentation(inflectionGraph);
			// Each graph is loaded, has its initial transduction propagated, optionally gets path
			// knowledge, and only then is compiled and written.
			gr.propagateInitialTransduction();
			if (MinenixConfig.isGeneratingPaths() && flexemes.size() == 1)
				PathHighlight.prepareGraphKnowledge(gr);
			GraphCompiler.compileToFst2andWrite(inflectionGraph, gr);
		}
	}
}
