package minenix.graphs.tools;

import java.util.ArrayList;

import minenix.data.Constituent;

/**
 * Reads the inflective pattern a graph's name may start with: one character per constituent
 * position of the entry, spaces included, then "-". "1" is a constituent inflected, "0" one left
 * as it is, "_" a space or punctuation. So "1_1-adj-subst" is for entries such as "czerwony
 * kapturek", whose two words both inflect. A name without such a prefix ("nowy-graf") tells
 * nothing and gives an empty pattern.
 */
public class GraphNamePrefix
{
	public static ArrayList<Constituent.InflectStatus> getInflectivePattern(String graphName)
	{
		ArrayList<Constituent.InflectStatus> pattern = new ArrayList<Constituent.InflectStatus>();
		int end = graphName.indexOf('-');
		for(int i = 0; i < end; i++)
		{
			switch(graphName.charAt(i))
			{
			case '1':
				pattern.add(Constituent.InflectStatus.INFLECT);
				break;
			case '0':
				pattern.add(Constituent.InflectStatus.DONT_INFLECT);
				break;
			case '_':
				pattern.add(Constituent.InflectStatus.PUNCTUATION);
				break;
			default:
				return new ArrayList<Constituent.InflectStatus>(0);
			}
		}
		return pattern;
	}
}
