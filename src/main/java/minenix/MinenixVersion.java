package minenix;

public class MinenixVersion {
	
	/*****************************************************************************************************************
	* !!!!!!!!!!!!!!!!!!!!!!! PROGRAM VERSION !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
	*****************************************************************************************************************/
		
	private static final int[] programVersion = new int[] {2, 5, 0};
	
	/*****************************************************************************************************************
	 * !!!!!!!!!!!!!!!!!!!!!!! LEXICON VERSIONS !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
	 ******************************************************************************************************************/
	
	/* 
	 * This version has to be changed whenever the changes Minenix introduces to Model requires that the lexicons are
	 * fundamentally changed, i.e. they need to be "recreated" to enhance their structure. Note that, according to this
	 * criterion, these updates have been implemented: 
	 * ----Lexeme Update (3.1)	
	 *   Changes Introduced to Model:
	 *     created Lexeme.java. Now each LexiconEntry has a Lexeme. Lexems store the data about inflections of a certain
	 *     word (all the LexiconEntries related to it). Lexeme can be manipulated as a single word, whereas 
	 *     LexiconEntries are like distinct senses.
	 */
	
	private static int lexiconVersionMajor = 3;
	private static int lexiconVersionMinor = 1;
	
	public static int getLexiconVersionMajor()
	{
		return lexiconVersionMajor;
	}

	public static int getLexiconVersionMinor()
	{
		return lexiconVersionMinor;
	}
	
	/**
	 * Returns a new array on each call. LexiconUpdater compares against the literals 3 and 1, not
	 * these fields, so changing them here does not change that check.
	 */
	public static int[] getLexiconVersion()
	{
		return new int[] {lexiconVersionMajor, lexiconVersionMinor};
	}

	/**
	 * Returns the array itself. final fixes only the reference, so callers can change its entries.
	 */
	public static int[] getProgramVersion()
	{
		return programVersion;
	}
	
	public static String getProgramVersionString()
	{
		String versionString = "";
		for(int versionNumber: programVersion)
		{
			versionString += 
					'.' + Integer.toString(versionNumber);
		}
		// {2, 5, 0} builds ".2.5.0", and substring(1) drops the leading dot to give "2.5.0". An
		// empty array would throw here.
		return versionString.substring(1);
	}


	

}
