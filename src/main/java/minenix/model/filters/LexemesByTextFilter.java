/*
 * Case-sensitive substring filter on a lexeme's text. The empty string, which the constructor and
 * reset both set, lets every lexeme pass.
 */
package minenix.model.filters;

import minenix.data.Lexeme;

public class LexemesByTextFilter {	
	/* text filter */
	private String filterText;
	
	public boolean accept(Lexeme lexeme) {
		// filter inactive
		if(filterText.equals("")) return true;
		
		return lexeme.getText().contains(filterText);
	}
	
	public void setFilterText(String filterText) {
		this.filterText = filterText;
	}

	public void reset() {
		this.filterText = "";
	}
	
	public LexemesByTextFilter() {
		reset();
	}
}
