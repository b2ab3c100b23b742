package minenix.model.filters;

import minenix.MinenixSession;
import minenix.data.Lexeme;

/**
 * Keeps one show flag per level, indexed by the constants below; starting values are read from the
 * session.
 */
public class LexemesByStatusFilter {
	
	// status of analysis (level of description) for words (lexemes)
	public static final int UNTOUCHED = 0;
	public static final int PARTIAL = 1;
	public static final int FINISHED = 2;

	// level(s) of description for words to be shown
	private boolean[] levelOfDescription = { 
			
			MinenixSession.getSession().getEntryDescStatusFilter(UNTOUCHED),			
			MinenixSession.getSession().getEntryDescStatusFilter(PARTIAL),
			MinenixSession.getSession().getEntryDescStatusFilter(FINISHED)			
	};
	
	/**
	 * Pristine counts as untouched, accepted as finished, anything else as partial; hidden when
	 * that level's flag is off.
	 */
	public boolean accept(Lexeme lexeme) {
		// untouched lexemes hidden
		if(lexeme.isPristine() && !levelOfDescription[UNTOUCHED])
			return false;
		
		if(lexeme.isAccepted() && !levelOfDescription[FINISHED])
			return false;

		if(!lexeme.isPristine() && !lexeme.isAccepted() && !levelOfDescription[PARTIAL])
			return false;
		
		// accept lexemes of every other level
		return true;
	}
	
	/**
	 * Toggles the flag rather than setting it; index must be 0 to 2.
	 */
	public void setLevelOfDesc(int index){
		levelOfDescription[index] = !levelOfDescription[index];
	}
}
