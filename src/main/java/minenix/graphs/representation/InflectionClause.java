/*
 * Parses one "category=value" clause, where the value is either a "$label" variable or a set of
 * alternatives separated by "|". It also holds a variable index that callers set later.
 */
package minenix.graphs.representation;

import java.util.HashSet;

public class InflectionClause {
	
	private String morphologicalCore;
	private HashSet<String> values;
	private boolean isValueVariable;
	private String variableLabel=null;
	private int variableIndex;
	private boolean isVariableIndexDetermined=false;
	
	public InflectionClause(String clauseText)
	{
		String [] clauseElements=clauseText.split("=");
		String [] valuesArray;
		if(clauseElements.length>0) morphologicalCore=clauseElements[0];
		values=new HashSet<String>();
		if(clauseElements.length>1)
		{
			// For "Case=$c" the label is "c" and the value set stays empty; text with no "=" gives
			// neither values nor a variable.
			if(clauseElements[1].startsWith("$")) {isValueVariable=true; variableLabel=clauseElements[1].substring(1);}
			else 
			{
				// Repeated alternatives collapse in the set, and their written order is not kept.
				valuesArray=clauseElements[1].split("\\|");
				for(String value:valuesArray)
				{
					values.add(value);
				}
			}
		}
	}

	public boolean isValueVariable() {
		return isValueVariable;
	}

	public String getMorphologicalCore() {
		return morphologicalCore;
	}

	public String getVariableLabel() {
		return variableLabel;
	}

	public void setVariableIndex(int index) {
		variableIndex=index;
		isVariableIndexDetermined=true;
	}
	/**
	 * Returns 0 until setVariableIndex is called; check isVariableIndexDetermined first.
	 */
	public int getVariableIndex(){
		return variableIndex;
	}

	public boolean isVariableIndexDetermined() {
		return isVariableIndexDetermined;
	}
	
	@Override
	public String toString()
	{
		String res;
		// Writes ":=" rather than "=": "Case=nom|acc" prints as "Case:=nom|acc" with values in set
		// order, and a variable clause prints just "Case:=".
		res=morphologicalCore+":=";
		for(String val:values)
		{
			res+=val+'|';
		}
		return values.isEmpty() ? res : res.substring(0, res.length() - 1);
	}
	
	
}
