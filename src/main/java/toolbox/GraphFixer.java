/*
 * Finds the stored InflectionGraph objects for which GraphRepresentationIO.loadGraphReprIO returns
 * null, rewrites escaped quotes in their content, stores them back and loads each one again. It
 * prints each rewritten graph's name, then the number of such graphs, then the number of lines
 * changed.
 */
package toolbox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import minenix.data.InflectionGraph;
import minenix.database.DatabaseManager;
import minenix.graphs.tools.GraphRepresentationIO;

public class GraphFixer {
	
	public static void main(String[] args)
	{
		String filename;
		if (args.length == 0)			
			filename = "Slownik.db4o";
		else
			filename = args[0];
		DatabaseManager.initDB(filename);
		List<InflectionGraph> result = DatabaseManager.getDB().query(InflectionGraph.class);
		ArrayList<InflectionGraph> noClosingQuoteExceptors = new ArrayList<InflectionGraph>();
		Iterator<InflectionGraph> it = result.iterator();
		while (it.hasNext())
		{
			InflectionGraph inflectionGraph = it.next();
			GraphRepresentationIO grio = GraphRepresentationIO.loadGraphReprIO(inflectionGraph);
			if (grio == null)
			{
				noClosingQuoteExceptors.add(inflectionGraph);
			}		
		}
		int count = 0;
		
		it = noClosingQuoteExceptors.iterator();
		while (it.hasNext())
		{
			InflectionGraph inflectionGraph = it.next();
			String content = inflectionGraph.getContent();
			String[] lines = content.split("[\n]");
			System.out.println(inflectionGraph.getName());
			// Lines before index 20 are left unchanged. A line holding \" has every \" removed if
			// it contains Usage. Otherwise \" is inserted before its last quote, so x \"y" becomes
			// x \"y\"". Each changed line adds one to count.
			for (int i = 20; i < lines.length; i++)
			{
				if (lines[i].contains("\\\""))
				{
					if (lines[i].contains("Usage"))
					{
						lines[i] = lines[i].replace("\\\"","");
					} else
					{
						int index = lines[i].lastIndexOf("\"");
						String part1 = lines[i].substring(0,index) + "\\\"";
						String part2 = lines[i].substring(index);
						lines[i] = part1+part2;
					}
					count++;
				}
			}
			String newContent ="";
			// split drops trailing empty strings, so whatever the content ended with before, the
			// rebuilt text ends with two newline characters.
			for (int i=0; i<lines.length; i++){
				newContent +=lines[i] + "\n";
			}
			newContent +="\n";
			inflectionGraph.setContent(newContent);
 			DatabaseManager.getDB().store(inflectionGraph);
		}

		it = noClosingQuoteExceptors.iterator();
		while (it.hasNext())
		{
			InflectionGraph inflectionGraph = it.next();
			GraphRepresentationIO.loadGraphReprIO(inflectionGraph);
		}
 		
		System.out.println(noClosingQuoteExceptors.size());
		System.out.println(count);
	}

}
