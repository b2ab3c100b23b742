/*
 * Holds one shared set of entry and lexeme filters and combines them into a single accept decision
 * for each LexiconEntry or Lexeme. getInstance creates the shared object on first use. The
 * constructor registers each new object as the shared one, so constructing another Filters
 * replaces what getInstance returns. Callers adjust individual filters through the getters, and
 * the accept methods read their current state on every call.
 */
package minenix.model.filters;

import minenix.data.Lexeme;
import minenix.data.LexiconEntry;

public class Filters {
	/**
	 * The shared object; it is replaced whenever the constructor runs.
	 */
	private static Filters instance = null;
	private EntriesByCategoryFilter entriesByCategoryFilter = null;
	private EntriesByStatusFilter entriesByStatusFilter;
	private EntriesSpecialFilter entriesSpecialFilter;
	private EntriesByRelationsFilter entriesByRelationsFilter;
	private EntriesByTextFilter entriesByTextFilter;
	private LexemesByStatusFilter lexemesStatusFilter;
	private LexemesSpecialFilter lexemesSpecialFilter;
	private LexemesByTextFilter lexemesByTextFilter;
	
	public static Filters getInstance() {
		if(instance == null)
			instance = new Filters();
		return instance;
	}
	
	public Filters() {
		instance = this;
		entriesByStatusFilter = new EntriesByStatusFilter();
		entriesByRelationsFilter = new EntriesByRelationsFilter();
		entriesByTextFilter = new EntriesByTextFilter();
		entriesSpecialFilter = new EntriesSpecialFilter();
		lexemesByTextFilter = new LexemesByTextFilter();
		lexemesSpecialFilter = new LexemesSpecialFilter();
		lexemesStatusFilter = new LexemesByStatusFilter();
	}
	
	/**
	 * Order matters: the text filter applies first. After that, an active special filter decides
	 * alone, so the status and relations filters are skipped while it is on.
	 */
	public boolean accept(LexiconEntry lexiconEntry) {
		// text filter
		if(!entriesByTextFilter.accept(lexiconEntry)) return false;
		
		// if special filters are active
		if(entriesSpecialFilter.isActive())
			return entriesSpecialFilter.accept(lexiconEntry);
		
		// status filter (progress of analysis)
		if(! entriesByStatusFilter.accept(lexiconEntry)) return false;

		// parent filter (parent - children and senses relations)
		if(! entriesByRelationsFilter.accept(lexiconEntry)) return false;	
		
		// accept
		return true;
	}
	
	/**
	 * Same sequence as for entries, with no relations step: text first, then the special filter if
	 * it is active, otherwise the status filter.
	 */
	public boolean accept(Lexeme lexeme) {
		// text filter
		if(!lexemesByTextFilter.accept(lexeme)) return false;
		
		// if special filters are active
		if(lexemesSpecialFilter.isActive())
			return lexemesSpecialFilter.accept(lexeme);
		
		// status filter (progress of analysis)
		if(! lexemesStatusFilter.accept(lexeme)) return false;

		// accept
		return true;
	}	
	
	public EntriesByStatusFilter getEntryStatusFilter(){
		return entriesByStatusFilter;
	}

	public EntriesSpecialFilter getEntriesSpecialFilter() {
		return entriesSpecialFilter;
	}
	
	public EntriesByCategoryFilter getEntriesByCategoryFilter(){
		return entriesByCategoryFilter;
	}

	public EntriesByRelationsFilter getEntriesByRelationsFilter() {
		return entriesByRelationsFilter;
	}

	public EntriesByTextFilter getEntriesByTextFilter() {
		return entriesByTextFilter;
	}
	
	public LexemesByTextFilter getLexemesByTextFilter() {
		return lexemesByTextFilter;
	}
	
	public LexemesSpecialFilter getLexemesSpecialFilter() {
		return lexemesSpecialFilter;
	}
	
	public LexemesByStatusFilter getLexemeStatusFilter() {
		return lexemesStatusFilter;
	}
	
}
