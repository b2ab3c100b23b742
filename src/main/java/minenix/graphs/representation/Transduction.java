package minenix.graphs.representation;

import java.util.ArrayList;

/**
 * An output: the clauses of a box's "<Clause;Clause;...>", or the outputs of a whole path merged.
 */
public class Transduction
{
	private ArrayList<TransductionClause> clauses = new ArrayList<TransductionClause>();

	/**
	 * Reads the clauses of every "<...>" group in the output text, so "<Nb=$n;Case=$c>" gives two
	 * clauses; text outside the groups and empty clauses are skipped, and "" gives no clauses.
	 */
	public Transduction(String output)
	{
		int start = output.indexOf('<');
		while(start >= 0)
		{
			int end = output.indexOf('>', start);
			if(end < 0)
				end = output.length();
			for(String clauseText : output.substring(start + 1, end).split(";"))
			{
				if(clauseText.trim().length() > 0)
					clauses.add(new TransductionClause(clauseText));
			}
			start = output.indexOf('<', end);
		}
	}

	public ArrayList<TransductionClause> getClauses()
	{
		return clauses;
	}

	boolean isEmpty()
	{
		return clauses.isEmpty();
	}

	/**
	 * Adds the clauses of a later output: a clause for a category already present replaces the
	 * earlier one in its place, the others are appended.
	 */
	void merge(Transduction later)
	{
		for(TransductionClause clause : later.clauses)
		{
			int index = indexOf(clause.getInflectionCategory());
			if(index < 0)
				clauses.add(clause);
			else
				clauses.set(index, clause);
		}
	}

	private int indexOf(String category)
	{
		for(int i = 0; i < clauses.size(); i++)
		{
			if(clauses.get(i).getInflectionCategory().equals(category))
				return i;
		}
		return -1;
	}

	/**
	 * "<Clause;Clause>", or "" when there are no clauses.
	 */
	@Override
	public String toString()
	{
		if(clauses.isEmpty())
			return "";
		StringBuilder text = new StringBuilder("<");
		for(int i = 0; i < clauses.size(); i++)
		{
			if(i > 0)
				text.append(';');
			text.append(clauses.get(i));
		}
		return text.append('>').toString();
	}
}
