package minenix.graphs.representation;

/**
 * One clause of an output, "Category=value". The value is kept as written: constants "sg|pl", a
 * variable "$n" or a reference to a constituent's category "$2.Case".
 */
public class TransductionClause
{
	private String inflectionCategory;
	private String value;

	/**
	 * Text without "=" gives a category with an empty value.
	 */
	public TransductionClause(String clauseText)
	{
		int equals = clauseText.indexOf('=');
		if(equals < 0)
		{
			inflectionCategory = clauseText.trim();
			value = "";
		}
		else
		{
			inflectionCategory = clauseText.substring(0, equals).trim();
			value = clauseText.substring(equals + 1).trim();
		}
	}

	public String getInflectionCategory()
	{
		return inflectionCategory;
	}

	@Override
	public String toString()
	{
		return inflectionCategory + '=' + value;
	}
}
