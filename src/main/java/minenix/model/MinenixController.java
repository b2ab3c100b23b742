package minenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import minenix.data.InflectionGraph;
import minenix.data.Lexeme;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.graphs.representation.GraphRepresentation;
import minenix.graphs.tools.GraphRepresentationIO;
import minenix.model.lexeme.InflectionGraphSetsModel;
import minenix.model.lexeme.ListOfLexemesModel;
import minenix.morphoanalyser.MorphologicalAnalyser;

/**
 * Monolithic model holding everything needed for minenix lexicon model to run.
 */
public class MinenixController {
	/**
	 * Single shared instance, created by the first initLexiconModel call. Every static accessor
	 * except isLexiconOpen dereferences it, so none of them may be called before that.
	 */
	private static MinenixController controller = null;

	/**
	 * Currently selected lexeme (if one).
	 */
	private Lexeme currentLexeme = null;

	/**
	 * The list of currently selected lexemes (in case multiple lexemes are selected).
	 */
	private List<Lexeme> currentListOfLexemes = null;

	/**
	 * Whether multiple lexemes are selected.
	 * This flag is used in combination with {@link #currentListOfLexemes}.
	 */
	private boolean areMultipleLexemesCurrent = false;

	/**
	 * Currently selected entry (if one).
	 */
	private LexiconEntry currentLexiconEntry = null;

	/**
	 * The list of currently selected entries of the lexicon
	 */
	private ArrayList<LexiconEntry> currentListOfLexiconEntries = null;

	private boolean areMultipleEntriesCurrent = false;

	private ListOfTagsModel listOfTagsModel;

	private ListOfEntriesModel listOfEntriesModel;

	private ListOfLexemesModel listOfLexemesModel;

	private ListOfGraphsModel listOfGraphsModel = null;

	private InflectionGraphSetsModel listOfGraphSetsModel = null;

	private ListOfEmbeddedEntriesModel listOfEmbeddedEntriesModel;

	private ListOfConceptsModel listOfConceptsModel;

	/**
	 * Application state. Set to {@code true} once the lexicon model has been destroyed,
	 * and back to {@code false} when a model is initialised.
	 */
	private boolean destroyed = false;

	/**
	 * Map of all representations of all inflection graphs.
	 */
	private HashMap<InflectionGraph, GraphRepresentation> inflectionGraphRepresentations;

	/**
	 * Retrieves graph representation of an inflection graph.
	 * @param inflectionGraph Inflection graph to be represented.
	 * @return Graph representation of the graph.
	 */
	public static GraphRepresentation getGraphRepresentation(InflectionGraph inflectionGraph) {
		// Representations are computed on first request and then cached per graph. The cache is
		// replaced on every init and emptied on destroy.
		if (!controller.inflectionGraphRepresentations.containsKey(inflectionGraph))
			resetGraphRepresentation(inflectionGraph);

		return controller.inflectionGraphRepresentations.get(inflectionGraph);
	}

	/**
	 * Resets a representation of a graph.
	 * Resetting has to be performed, when a graph has been changed.
	 * @param inflectionGraph Inflection graph to be represented.
	 */
	public static void resetGraphRepresentation(InflectionGraph inflectionGraph) {
		// read the graph's structure and calculate representation:
		GraphRepresentation graphRepresentation = GraphRepresentationIO.loadGraphRepresentation(inflectionGraph);

		// optimise graph representation:
		graphRepresentation.optimise();

		// Overwrites any cached representation, so the next getGraphRepresentation returns the one
		// just built from the graph's current structure.
		controller.inflectionGraphRepresentations.put(inflectionGraph, graphRepresentation);
	}

	/**
	 * Initializes the model with default settings.
	 */
	public static void initLexiconModel() {
		// All three nulls are passed straight to LexiconModel.initModel.
		initLexiconModel(null, null, null);
	}

	/**
	 * Initializes the model with the given morphology.
	 * @param morphology The morphology of the model to be opened.
	 */
	public static void initLexiconModel(String lexiconName, String alphabet, String morphology) {
		// The instance is kept across close and reopen; only its fields are renewed.
		if (controller == null)
			controller = new MinenixController();

		controller.listOfTagsModel = new ListOfTagsModel();
		controller.listOfEntriesModel = new ListOfEntriesModel();
		controller.listOfLexemesModel = new ListOfLexemesModel();
		// The graphs and graph sets models are re-initialised in place rather than replaced, so
		// references taken from their getters before a reopen still point to the live models. The
		// other models are new objects after each call.
		if (controller.listOfGraphsModel == null)
			controller.listOfGraphsModel = new ListOfGraphsModel();
		else
			controller.listOfGraphsModel.init();
		if (controller.listOfGraphSetsModel == null)
			controller.listOfGraphSetsModel = new InflectionGraphSetsModel();
		else
			controller.listOfGraphSetsModel.init();
		controller.inflectionGraphRepresentations = new HashMap<InflectionGraph, GraphRepresentation>();
		controller.listOfEmbeddedEntriesModel = new ListOfEmbeddedEntriesModel();
		controller.listOfConceptsModel = new ListOfConceptsModel();
		LexiconModel.initModel(lexiconName, alphabet, morphology);
		// Set last, so isLexiconOpen reports true only once every model and LexiconModel have been
		// set up.
		controller.destroyed = false;
	}

	/**
	 * Detaches the model controlled by this controller.
	 * Should be performed each time, the lexicon is to be closed.
	 */
	public static void destroyLexiconModel() {
		// reset the current selection:
		controller.currentLexeme = null;
		controller.currentListOfLexemes = null;
		controller.areMultipleLexemesCurrent = false;
		controller.currentLexiconEntry = null;
		controller.currentListOfLexiconEntries = null;
		controller.areMultipleEntriesCurrent = false;

		controller.listOfTagsModel = null;
		controller.listOfEntriesModel = null;
		
		// Reset instead of dropped, matching initLexiconModel, which reuses these two instances.
		if (controller.listOfGraphsModel != null)
			controller.listOfGraphsModel.reset();
		if (controller.listOfGraphSetsModel != null)
			controller.listOfGraphSetsModel.reset();

		controller.inflectionGraphRepresentations.clear();
		controller.listOfEmbeddedEntriesModel = null;
		controller.listOfConceptsModel = null;
		
		LexiconModel.destroyModel();
		controller.destroyed = true;
	}
	
	/**
	 * Returns {@linkplain ListOfGraphsModel} which is responsible for providing a list of inflection graphs used in a lexicon.
	 * @return The list of inflection graphs model to be used in a lexicon.
	 */
	public static ListOfGraphsModel getListOfGraphsModel() {
		return controller.listOfGraphsModel;
	}

	/**
	 * Returns the list of inflection graph sets model of the lexicon.
	 * @return Inflection graph sets model.
	 */
	public static InflectionGraphSetsModel getListOfGraphSetsModel() {
		return controller.listOfGraphSetsModel;
	}

	/**
	 * Returns model for list of morphology tags.
	 * @return List of tags model.
	 */
	public static ListOfTagsModel getListOfTagsModel() {
		return controller.listOfTagsModel;
	}

	/**
	 * Returns model for list of lexicon entries.
	 * @return List of entries model.
	 */
	public static ListOfEntriesModel getListOfEntriesModel() {
		return controller.listOfEntriesModel;
	}

	/**
	 * Returns the list of embedded entries model for this lexicon.
	 * @return List of embedded entries model.
	 */
	public static ListOfEmbeddedEntriesModel getListOfEmbeddedEntriesModel() {
		return controller.listOfEmbeddedEntriesModel;
	}

	public static ListOfConceptsModel getListOfConceptsModel() {
		return controller.listOfConceptsModel;
	}

	/**
	 * Returns the list of lexemes model for this lexicon.
	 * @return List of lexemes model.
	 */
	public static ListOfLexemesModel getListOfLexemesModel() {
		return controller.listOfLexemesModel;
	}

	/**
	 * Tells if an entry is selected.
	 * @return If an entry is selected.
	 */
	public static boolean isEntrySelected() {
		// In multiple mode an empty list counts as no selection. In either mode a non-null single
		// entry counts as selected.
		if ((currentEntriesMultiple() && !controller.currentListOfLexiconEntries.isEmpty()) || controller.currentLexiconEntry != null)
			return true;
		else
			return false;
	}

	/**
	 * Tells if a lexeme is selected.
	 * @return If a lexeme is selected.
	 */
	public static boolean isLexemeSelected() {
		if (controller.currentLexeme != null)
			return true;
		else
			return false;
	}

	public static Lexeme getCurrentLexeme() {
		return controller.currentLexeme;
	}

	/**
	 * Returns information whether multiple lexemes are selected.
	 * @return Whether multiple lexemes are selected.
	 */
	public static boolean currentLexemesMultiple() {
		return controller.areMultipleLexemesCurrent;
	}

	/**
	 * Returns currently selected lexemes as a list.
	 * In case single lexeme is selected, the list contains just a single item.
	 * In case no lexeme is selected, the empty list is returned.
	 * @return List of currently selected lexemes.
	 */
	public static List<Lexeme> getCurrentLexemesAsList() {
		// With one lexeme selected, the returned list is the same one-item list that was passed to
		// updateModel.
		if (!controller.areMultipleLexemesCurrent &&  controller.currentLexeme == null)
			return new ArrayList<Lexeme>(0);
		else
			return controller.currentListOfLexemes;
	}

	public static LexiconEntry getCurrentLexiconEntry() {
		return controller.currentLexiconEntry;
	}

	/**
	 * Returns information whether multiple lexicon entries are selected.
	 * @return Whether multiple lexicon entries are selected.
	 */
	public static boolean currentEntriesMultiple() {
		return controller.areMultipleEntriesCurrent;
	}

	/**
	 * Returns currently selected entries as a list.
	 * @return List of currently selected entries.
	 */
	public static ArrayList<LexiconEntry> getCurrentListOfLexiconEntries() {
		// In multiple mode the stored list itself is returned, so changes by the caller reach the
		// selection. Otherwise a fresh list with zero or one item is returned.
		if (controller.areMultipleEntriesCurrent)
			return controller.currentListOfLexiconEntries;
		else {
			ArrayList<LexiconEntry> list = new ArrayList<LexiconEntry>(1);
			if (controller.currentLexiconEntry != null)
				list.add(controller.currentLexiconEntry);
			return list;
		}
	}

	/**
	 * Checks whether the lexicon entry selection is different than currently selected lexicon entries.
	 * @param selectedLexiconEntries List of selected lexicon entries.
	 * @return Whether the selected list is different than the one already selected in the model.
	 */
	public static boolean isDifferentSelection(ArrayList<LexiconEntry> selectedLexiconEntries) {
		boolean answer = false;

		// Multiple mode compares by equals through containsAll; the single-entry branch below
		// compares by reference.
		if (controller.areMultipleEntriesCurrent) {
			if (controller.currentListOfLexiconEntries.size() != selectedLexiconEntries.size())
				answer = true;
			else   // equal sizes of arrays, but need to check if they contain the same lexicon entries
				answer = !(selectedLexiconEntries.containsAll(controller.currentListOfLexiconEntries));
		} else {   // single entry was selected before
			if (controller.currentLexiconEntry == null)
				answer = !selectedLexiconEntries.isEmpty();
			else {   // single entry selected before
				if (selectedLexiconEntries.size() != 1 || selectedLexiconEntries.get(0) != controller.currentLexiconEntry)   // if sizes are equal (=1), it is enough to check if the new entry is different than the current one
					answer = true;
			}
		}

		return answer;
	}

	/**
	 * Selects the given list of lexemes as currently selected.
	 * @param selectedLexemes 
	 */
	public static void updateModel(List<Lexeme> selectedLexemes) {
		// An empty list clears the selection. A non-empty list is always kept as
		// currentListOfLexemes, even with one item, and getCurrentLexemesAsList relies on that.
		if (selectedLexemes.isEmpty()) {
			controller.currentLexeme = null;
			controller.currentListOfLexemes = null;
			controller.areMultipleLexemesCurrent = false;
		} else {
			if (selectedLexemes.size() == 1) {
				controller.currentLexeme = selectedLexemes.get(0);
				controller.areMultipleLexemesCurrent = false;
			} else
				controller.areMultipleLexemesCurrent = true;
			controller.currentListOfLexemes = selectedLexemes;   // TODO: check whether there is a need to create a copy of the selectedLexemes
		}
	}



	/**
	 * Selects the given lexicon entry as the only currently selected entry.
	 * @param lexiconEntry
	 */
	public static void setCurrentEntry(LexiconEntry lexiconEntry) {
		// The ArrayList argument selects the lexicon entry overload of updateModel. A null entry
		// gives a one-item list holding null, which leaves no current entry and the multiple flag
		// false.
		ArrayList<LexiconEntry> lexEntryArray = new ArrayList<LexiconEntry>(1);
		lexEntryArray.add(lexiconEntry);
		updateModel(lexEntryArray);
	}

	/**
	 * Updates the model when the list of selected lexicon entries has changed.
	 * @param selectedLexiconEntries The new list of selected lexicon entries.
	 */
	public static void updateModel(ArrayList<LexiconEntry> selectedLexiconEntries) {
		if (selectedLexiconEntries.isEmpty()) {
			controller.currentLexiconEntry = null;
			controller.areMultipleEntriesCurrent = false;
		} else if (selectedLexiconEntries.size() == 1) {
			controller.currentLexiconEntry = selectedLexiconEntries.get(0);
			controller.areMultipleEntriesCurrent = false;
		} else {
			controller.currentListOfLexiconEntries = selectedLexiconEntries;
			controller.areMultipleEntriesCurrent = true;
		}

		// The list is stored in every case, including empty and single selections; single-mode
		// readers use currentLexiconEntry instead.
		controller.currentListOfLexiconEntries = selectedLexiconEntries;
	}

	/**
	 * Triggers morphological analysis for the given lexicon entry.
	 * Constituent list is provided for the given lexicon entry.
	 * @param lexiconEntry Lexicon entry to be analysed.
	 * @return If the entry has constituents after the call.
	 */
	public static boolean analyseLexiconEntryMorphologically(LexiconEntry lexiconEntry) {
		// Any non-null entry yields true, either because analysis has just run or because
		// constituents already existed. Null yields false.
		if (lexiconEntry != null) {
			// if analysis has not been performed yet:
			if (!lexiconEntry.hasConstituents()) {
				// Analysis runs only for entries without constituents, and its result is stored to
				// the database at once, so later calls skip the analyser.
				lexiconEntry.setConstituents(MorphologicalAnalyser.analyze(lexiconEntry.getText()));
				DatabaseManager.getDB().store(lexiconEntry);
				return true;
			} else {
				return lexiconEntry.hasConstituents();
			}
		} else
			return false;
	}
	
	/**
	 * Returns the graph currently assigned to the selected entries.
	 * @return inflection graph shared by all selected entries, or null if there is none
	 */
	public static InflectionGraph getCurrentlyAssignedGraph() {
		// Example: three entries sharing graph G give G. If any entry has another graph, or the
		// first has none, the result is null. Graphs are compared by reference, and an empty list
		// also gives null.
		if (controller.areMultipleEntriesCurrent) {
			// multiple entries selected:
			if (controller.currentListOfLexiconEntries.size() < 1)
				return null;

			InflectionGraph graph = controller.currentListOfLexiconEntries.get(0).getGraph();
			if (graph == null) 
				return null;
			else {
				// all entries in list must have the same graph assigned:
				for (LexiconEntry lexiconEntry : controller.currentListOfLexiconEntries) {
					if (lexiconEntry.getGraph() != graph)
						return null;
				}
				return graph;
			}
		} else {
			// a single entry selected:
			if (controller.currentLexiconEntry == null)
				return null;

			return controller.currentLexiconEntry.getGraph();
		}
	}

	/**
	 * Checks if any lexicon is open.
	 * @return If a lexicon is opened.
	 */
	public static boolean isLexiconOpen() {
		// A controller that was never created and one whose model was destroyed both count as
		// closed.
		if (controller == null || controller.destroyed)
			return false;
		else
			return true;
	}
	
	/**
	 * Returns the morphological class of the currently selected single entry.
	 * Returns null, if no entry or multiple entries selected.
	 * @return Morphological class of the single entry or null, if no single entry.
	 */
	public static String getCurrentMorphologicalClass() {
		// return morphological class, if a single entry is selected:
		if (isEntrySelected() && !currentEntriesMultiple())
			return getCurrentLexiconEntry().getMorphologicalClass();
		else
			return null;
	}
}
