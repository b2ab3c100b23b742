/*
 * Parses one inflection box, given as a single string or as lines joined with "/". The result is
 * either a constituent reference or a fixed word with its morphological class, plus a list of
 * InflectionClause objects. The raw string is kept, with empty input recorded as "<E>".
 */
package minenix.graphs.representation;

import java.util.ArrayList;
import java.util.StringJoiner;

public class InflectionBox {

	/**
	 * Stays -1 until a "$" reference is parsed; isConstituentReference tests this value, not
	 * constituentReference.
	 */
	private int constituentNumber=-1;
	private String fixedWord;
	private String morphologicalClass;
	private boolean constituentReference=true;
	private ArrayList<InflectionClause> clauses;
	private String rawString;

	public InflectionBox(ArrayList<String> inflectionBoxLines)
	{
		StringJoiner joiner = new StringJoiner("/");
		for(String line : inflectionBoxLines)
		{
		    joiner.add(line);
		}
		construct(joiner.toString());
	}
	
	public InflectionBox(String inflectionBoxString)
	{
		construct(inflectionBoxString);
	}
	
	private void construct(String inflectionBoxString)
	{
		String[] contentSplit;
		String[] rawclauses;
		
		this.rawString=inflectionBoxString.length()==0?"<E>":inflectionBoxString;
		this.clauses=new ArrayList<InflectionClause>();
		if(inflectionBoxString.length()>0)
		{
			// the last character is dropped before splitting into fields
			contentSplit=inflectionBoxString.subSequence(0, inflectionBoxString.length()-1).toString().split("[:]");
			// With one or two fields only a leading "$" field is read; its number comes from
			// GraphLabels.extractNumber, which gives -1 when it finds no "<$" number.
			if(contentSplit.length<3) 
			{
				if(contentSplit[0].startsWith("$"))constituentNumber=GraphLabels.extractNumber(contentSplit[0]);
			}
			else 
			{
				fixedWord=contentSplit[0]; 
				constituentReference=false;
				morphologicalClass=contentSplit[1];
			}
			if(contentSplit.length>1)
			{
				// Clauses always come from the last field, so a two-field box still gets clauses
				// while its first field is read as a reference.
				rawclauses=contentSplit[contentSplit.length-1].split("[;]");
				for(String clauseText:rawclauses)
				{
						clauses.add(new InflectionClause(clauseText));
				}
			}
		}
	}
	
	public ArrayList<String> getRawStrings()
	{
		ArrayList<String> rawStrings=new ArrayList<String>(1);
		rawStrings.add(rawString);
		return rawStrings;
	}
	
	public String getRawString()
	{
		return rawString;
	}
	
	public boolean hasClauses()
	{
		return !this.clauses.isEmpty();
	}
	
	public int getConstituentReferenceNumber()
	{
		return constituentNumber;
	}
	
	public boolean isConstituentReference()
	{
		if(constituentNumber!=-1) return true;
		else return false;
	}
	
	public ArrayList<InflectionClause>  getClauses()
	{
		return clauses;
	}
	
	public int compareTo(InflectionBox inflectionBox)
	{
		return 0;
	}
	
	public boolean equals(InflectionBox inflectionBox)
	{
		if(compareTo(inflectionBox)==0) return true;
		else return false;
	}
}
