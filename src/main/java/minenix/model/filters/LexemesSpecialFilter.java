/*
 * Special-mode filter for lexemes with a single mode, SF_NONE, under which accept passes
 * everything. Activating it also clears the shared lexeme text filter.
 */
package minenix.model.filters;

import minenix.data.Lexeme;

public class LexemesSpecialFilter {
	private enum Mode {
		SF_NONE,
	}
	
	private boolean active;
	private Mode mode;
	
	public boolean isActive() {
		return active;
	}
	
	public boolean accept(Lexeme lexeme) {
		switch(mode) {			
		case SF_NONE:
		default:
			return true;
		}
	}
	
	public void activate() {
		active = true;
		Filters.getInstance().getLexemesByTextFilter().reset();
	}
	
	public void deactivate() {
		active = false;
		mode = Mode.SF_NONE;
	}
	
	public LexemesSpecialFilter() {
		deactivate();
	}
}
