package minenix.model.filters;

import minenix.MinenixSession;
import minenix.data.LexiconEntry;

/**
 * Keeps one show flag per level of description, indexed by the constants below; starting values
 * are read from the session.
 */
public class EntriesByStatusFilter {
	
	// status of analysis (level of description) for entries
	public static final int UNTOUCHED = 0;
	public static final int PARTIAL = 1;
	public static final int FINISHED = 2;

	// level(s) of description for entries to be shown
	private boolean[] levelOfDescription = { 
			MinenixSession.getSession().getEntryDescStatusFilter(UNTOUCHED),
			MinenixSession.getSession().getEntryDescStatusFilter(PARTIAL),
			MinenixSession.getSession().getEntryDescStatusFilter(FINISHED)
	};
	
	/**
	 * Each check is made on its own, so an entry that is both pristine and accepted is hidden when
	 * either of those levels is off.
	 */
	public boolean accept(LexiconEntry lexiconEntry) {
		// untouched entries hidden
		if(lexiconEntry.isPristine() && !levelOfDescription[UNTOUCHED])
			return false;
		
		if(lexiconEntry.isAccepted() && !levelOfDescription[FINISHED])
			return false;

		if(lexiconEntry.isPartiallyCompleted() && !levelOfDescription[PARTIAL])
			return false;
		
		// accept entries of every other level
		return true;
	}
	
	/**
	 * Toggles the flag rather than setting it; index must be 0 to 2.
	 */
	public void setLevelOfDesc(int index){
		levelOfDescription[index] = !levelOfDescription[index];
	}
}
