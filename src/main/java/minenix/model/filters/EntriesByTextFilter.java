/*
 * Accepts lexicon entries whose text contains the filter text; the constructor resets that text to
 * empty, which lets every entry through.
 */
package minenix.model.filters;

import minenix.data.LexiconEntry;

public class EntriesByTextFilter {
	/* text filter */
	private String filterText;
	
	public boolean accept(LexiconEntry lexiconEntry) {
		// filter inactive
		if(filterText.equals("")) return true;
		
		// Matching is case-sensitive and may hit anywhere in the entry's text.
		return lexiconEntry.getText().contains(filterText);
	}
	
	public void setFilterText(String filterText) {
		this.filterText = filterText;
	}

	public void reset() {
		this.filterText = "";
	}
	
	public EntriesByTextFilter() {
		reset();
	}
}
