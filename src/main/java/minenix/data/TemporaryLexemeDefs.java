/*
 * Builds one fixed multi-line string on construction: header lines in angle brackets, each
 * followed by one token per line, with groups separated by a blank line. toString() returns that
 * string.
 */
package minenix.data;

public class TemporaryLexemeDefs {
	String content; 
	
	public TemporaryLexemeDefs(){
		setContent();
	}
	
	public String toString(){
		return content;
	}
	
	public void setContent(){
		content="<VERB>\n" +
				"fin\n" +
				"bedzie\n" +
				"aglt\n" +
				"praet\n" +
				"impt\n" +
				"imps\n" +
				"inf\n" +
				"pcon\n" +
				"pant\n" +
				"ger\n" +
				"pact\n" +
				"ppas\n" +
				"cond\n" +
				"\n" +
				"<RZECZOWNIK>\n" +
				"subst\n" +
				"depr\n" +
				"";		
	}
}
