package minenix.model.filters;

import minenix.data.Constituent;
import minenix.data.EmbeddedEntryConstituent;
import minenix.data.InflectionGraph;
import minenix.data.Lexeme;
import minenix.data.LexiconEntry;

/**
 * Special filter restricting the shown lexicon entries by a graph, an embedded entry or a lexeme.
 */
public class EntriesSpecialFilter {
	/**
	 * The modes in which the filter can operate.
	 *
	 */
	private static enum Mode {
		/**
		 * No filter.
		 */
		SF_NONE,
		/**
		 * Filter by inflection graph.
		 */
		SF_GRAPH,
		/**
		 * Filter to show a subcompound.
		 */
		SF_SHOW_EMBEDDED,
		/**
		 * Filter to show lexicon entries in which the given embedded entry is used.
		 */
		SF_WHERE_EMBEDDED_ENTRY,
		/**
		 * Show forms of the given lexeme.
		 */
		SF_LEXEME,
	}

	/**
	 * Defines if special filter is active.
	 */
	private boolean active;

	/**
	 * Defines what mode is active.
	 * @see Mode Possible modes.
	 */
	private Mode mode;

	/**
	 * Inflection graph, if the {@code mode} is set to {@code SF_GRAPH}; {@code null} otherwise.
	 */
	private InflectionGraph graph;

	/**
	 * Embedded entry constituent, if the {@code mode} is set to {@code SF_SHOW_EMBEDDED}; {@code null} otherwise.
	 */
	private EmbeddedEntryConstituent embeddedSubcompound_;

	/**
	 * Embedded entry, if the {@code mode} is set to {@code SF_WHERE_EMBEDDED_ENTRY}; {@code null} otherwise.
	 */
	private LexiconEntry embeddedLexiconEntry_;

	/**
	 * Overarching lexeme, if the {@code mode} is set to {@code SF_LEXEME}.
	 */
	private Lexeme overarchingLexeme;

	/**
	 * Returns if the special filter is active.
	 * @return Is the special filter active.
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Confirms if the given lexicon entry should be accepted.
	 * @param lexiconEntry Lexicon entry given for checking.
	 * @return If the given entry should be accepted.
	 */
	public boolean accept(LexiconEntry lexiconEntry) {
		// mode is never null because the constructor calls deactivate. SF_NONE falls to default
		// and accepts everything, and every match below compares by reference.
		switch (mode) {
		case SF_GRAPH:   
			if (graph == null)   // if no single graph is set to be filtered on, do not filter at all
				return true;
			else
				return (lexiconEntry.getGraph() == graph);

		case SF_SHOW_EMBEDDED:
			return (lexiconEntry == embeddedSubcompound_.getEmbeddedLexiconEntry());  
		case SF_WHERE_EMBEDDED_ENTRY:
			if (lexiconEntry == embeddedLexiconEntry_)
				return true;
			// Only constituents whose class is exactly EmbeddedEntryConstituent are checked; the
			// getClass comparison does not match subclasses.
			for (Constituent constituent : lexiconEntry.getConstituents())
				if (constituent.getClass() == EmbeddedEntryConstituent.class)
					if (embeddedLexiconEntry_ == ((EmbeddedEntryConstituent)constituent).getEmbeddedLexiconEntry())
						return true;
			return false;
		case SF_LEXEME:
			return overarchingLexeme.getFlexemes().contains(lexiconEntry);
		default:
			return true;
		}
	}

	/**
	 * Activates the filter with a given inflection graph.
	 * @param graph Graph, which will be the only graph to be shown.
	 */
	public void activate(InflectionGraph graph) {
		// Each activate replaces the mode but leaves the fields of other modes as they are; accept
		// reads only the field of the current mode.
		active = true;
		mode = Mode.SF_GRAPH;
		this.graph = graph;

		// reset the text filter to reset the contents of the table of entries:
		Filters.getInstance().getEntriesByTextFilter().reset();
	}

	/**
	 * Activates the filter with a given embedded entry constituent.
	 * @param embeddedSubcompound Constituent whose embedded entry will be the only entry to be shown.
	 */
	public void activate(EmbeddedEntryConstituent embeddedSubcompound) {
		active = true;
		mode = Mode.SF_SHOW_EMBEDDED;
		embeddedSubcompound_ = embeddedSubcompound;

		// reset the text filter to reset the contents of the table of entries:
		Filters.getInstance().getEntriesByTextFilter().reset();
	}

	/**
	 * Activates the filter with a given embedded lexicon entry.
	 * Shows all lexicon entries in which the embedded entry is a constituent.
	 * @param embeddedLexiconEntry Embedded entry to be searched for among constituents.
	 */
	public void activate(LexiconEntry embeddedLexiconEntry) {
		active = true;
		mode = Mode.SF_WHERE_EMBEDDED_ENTRY;
		embeddedLexiconEntry_ = embeddedLexiconEntry;

		// reset the text filter to reset the contents of the table of entries:
		Filters.getInstance().getEntriesByTextFilter().reset();
	}

	/**
	 * Sets limitation of forms of a lexeme.
	 * Presents only lexicon entries, which are considered to belong to the given lexeme (which are included in the flexemes list.)
	 * @param lexeme Lexeme which will be the only one to be shown.
	 */
	public void activate(Lexeme lexeme) {
		active = true;
		mode = Mode.SF_LEXEME;
		overarchingLexeme = lexeme;

		// reset the text filter to reset the contents of the table of entries:
		Filters.getInstance().getEntriesByTextFilter().reset();
	}

	/**
	 * Turns off the filter.
	 */
	public void deactivate() {
		active = false;
		graph = null;
		embeddedLexiconEntry_ = null;
		embeddedSubcompound_ = null;
		mode = Mode.SF_NONE;
	}

	/**
	 * Creates deactivated filter.
	 */
	public EntriesSpecialFilter() {
		// Puts the filter in SF_NONE so that accept never switches on a null mode.
		deactivate();
	}
}
