/*
 * Rewrites gender tags in a db4o lexicon database: the tags of constituents whose inferred
 * morphological classes include a gendered class, and the Gen= clauses inside inflection graph
 * vertices. main opens the database, runs the constituent pass and then the graph pass, and closes
 * it; each pass stores the objects it rewrites. A tag first gets a collective suffix chosen from
 * its old gender code, then n1/n2/p2/p3 become n and p1 becomes m1. morphologyOverride separately
 * replaces the lexicon's morphology text.
 */
package minenix.temporary;

import com.db4o.ObjectSet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringJoiner;

import ndosownww.grafy.exceptions.NotAUnicodeLittleEndianFileException;
import ndosownww.grafy.io.UnicodeIO;

import minenix.data.Constituent;
import minenix.data.InflectionGraph;
import minenix.data.Lexicon;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.graphs.representation.GraphRepresentation;
import minenix.graphs.representation.GraphVertex;
import minenix.graphs.tools.GraphRepresentationIO;
import minenix.managers.ConstituentManager;

/**
 * Klasa naprawiająca morfologię oraz tagi rodzaju w bazie.
 */
public class MorphologyFixer {

	
	public static void morphologyOverride()
	{
		ObjectSet<Lexicon> queryres = DatabaseManager.getDB().query(Lexicon.class);
		Lexicon lexicon = queryres.get(0);
		// Inserts the missing comma, so each "Pers<var" becomes "Pers,<var".
		String morphology = lexicon.getMorphology().replace("Pers<var", "Pers,<var");
		lexicon.setMorphology(morphology);
		// A failed read is only printed, and execution still reaches the store below with the
		// repaired stored morphology.
		try
		{
			// On success the file's contents replace the morphology entirely, discarding the comma
			// repair above.
			morphology = UnicodeIO.readFile(UnicodeIO.openUnicodeLittleEndianFileInputStream(new File("lib/db4o6export/defaultMorphology.txt")));
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NotAUnicodeLittleEndianFileException e) {
			e.printStackTrace();
		}
		lexicon.setMorphology(morphology);
		DatabaseManager.getDB().store(lexicon);	
	}
	
	private static String clauseOverride(String clause)
	{
		// Splits the values after the last '='. For example, "Gen=m1|p1|n2|p2" returns "Gen=m1|n":
		// p1 folds into the m1 already seen, n2 becomes n, and p2 is dropped as a second n.
		String[] genders = clause.substring(clause.lastIndexOf('=') + 1).split("[|]");
		ArrayList<String> transgender = new ArrayList<String>();
		// These flags keep m1 and n at most once each, at the position of their first source
		// value; any other value passes through in order.
		boolean hasM1 = false;
		boolean hasN = false;
		for(String gender: genders)
		{
			if (gender.equals("p1"))
			{
				if (!hasM1)
				{
					hasM1 = true;
					transgender.add("m1");
				}
			}
			else if(gender.matches("[np][1-3]"))
			{
				if (!hasN)
				{
					hasN = true;
					transgender.add("n");
				}
			}
			else
			{
				boolean isM1Gender = (gender.equals("m1"));
				if (!hasM1 || !isM1Gender)
				{
					transgender.add(gender);
				}
				if (!hasM1 && isM1Gender)
				{
					hasM1 = true;
				}
			}
		}
		
		StringJoiner joiner = new StringJoiner("|");
		for(String tgender: transgender)
		{
			joiner.add(tgender);
		}
		
		return clause.substring(0, clause.lastIndexOf('=') + 1) + joiner.toString();
	}
	
	private static void graphOverride()
	{
		ObjectSet<InflectionGraph> queryResult = DatabaseManager.getDB().query(InflectionGraph.class);
		for(InflectionGraph inflectionGraph: queryResult)
		{
			GraphRepresentation gr = GraphRepresentationIO.loadGraphRepresentation(inflectionGraph);
			boolean transgenderGraph = false;
			HashMap<String,String> clausesReplacement = new HashMap<String,String>();
			for(GraphVertex gvertex: gr.getVertices())
			{
				String gvlabel = gvertex.getInflectionBox().getRawString();
				// The [np][1-3] test looks at the whole label, so the extracted clause may come
				// back unchanged; replacing it with itself is harmless.
				if (gvlabel.contains("Gen=") && gvlabel.matches(".*[np][1-3].*"))
				{
					transgenderGraph = true;
					int genStart = gvlabel.indexOf("Gen");
					String genString = gvlabel.substring(genStart);
					// The clause runs from the first "Gen" to the next ';', or to '>' when it is
					// the last clause; for example, "Gen=m1|p1;Nb=pl>" gives "Gen=m1|p1".
					int genEnd = genString.indexOf(';');
					if (genEnd<0)
					{
						genEnd = genString.indexOf('>');
					}
					String extractClause = genString.substring(0,genEnd);
					clausesReplacement.put(extractClause, clauseOverride(extractClause));
				}
			}
			if(transgenderGraph)
			{
				String content = inflectionGraph.getContent();
				for(String clause: clausesReplacement.keySet())
				{
					// Plain text replacement changes every occurrence of the clause in the
					// content, not just the vertex it came from.
					content = content.replace(clause, clausesReplacement.get(clause));
				}
				inflectionGraph.setContent(content);
				DatabaseManager.getDB().store(inflectionGraph);
			}
		}
	}
	
	private static String genderTransition(String tag)
	{
		String result = tag;
		// Runs after appendZbiorczo in tagOverride, because these replacements erase the n1/n2/p
		// markers that choose the suffix.
		result = result.replace(":n1", ":n");
		result = result.replace(":n2", ":n");
		result = result.replace(":p1", ":m1");
		result = result.replace(":p2", ":n");
		result = result.replace(":p3", ":n");
		return result;
	}
	
	private static String appendZbiorczo(String tag, boolean subst)
	{
		String result = tag;
		// For example, "subst:pl:nom:p2" gets ":pt" where a num tag would get ":col". A subst tag
		// without n1, n2 or p1-p3 stays as it is, while any other num tag gets ":ncol".
		if (tag.contains(":n1"))
		{
			result = tag.concat(":col");
		}
		else if (tag.matches(".*:p[1-3].*"))
		{
			if (subst)
			{
				result = tag.concat(":pt");
			}
			else
			{
				result = tag.concat(":col");
			}
		}
		else if (!subst || tag.contains(":n2"))
		{
			result = tag.concat(":ncol");
		}
		return result;
	}
	
	/**
	 * Nadpisuje tagi wymagające naprawy.
	 */
	private static String tagOverride(String tag)
	{
		String tempTag = tag;
		if (tag.contains(";"))
		{
			// For a tag with a semicolon, the class comes from its second part, but the rewrite
			// still applies to the whole tag.
			String[] splitBySemicolon = tag.split("[;]");
			tempTag = splitBySemicolon[1];
		}
		String morphClass = tempTag.split("[:]")[0];
		switch(morphClass)
		{
		case "num":
			// Both ":col" and ":ncol" end in "col", so an already suffixed num tag is left alone
			// and a rerun does not append twice.
			if (!tag.endsWith("col"))
			{
				return genderTransition(appendZbiorczo(tag, false));
			}
			return tag;
		case "subst":
			return genderTransition(appendZbiorczo(tag,true));
		case "adj":
		case "ppas":
		case "praet":
		case "pact":
		case "ger":
			return genderTransition(tag);
		default:
			return tag;
		}
	}
	
	private static void flexemeOverride(Set<String> morphoverride)
	{
		ObjectSet<LexiconEntry> queryResult = DatabaseManager.getDB().query(LexiconEntry.class);
		for(LexiconEntry flexeme: queryResult)
		{
			if (!flexeme.hasConstituents())
			{
				continue;
			}
			boolean genderOverridden = false;
			for(Constituent constituent : flexeme.getConstituents())
			{
				Set<String> inferredMorphs = ConstituentManager.inferMorphologicalClasses(constituent);
				if (Collections.disjoint(morphoverride, inferredMorphs))
				{
					continue;
				}
				if (constituent.getTag()!=null)
				{
					String genderedTag = tagOverride(constituent.getTag());
					// Only a change to the single tag marks the entry for storing; the tag list
					// below is rebuilt and stored for every matching constituent, changed or not.
					if(!genderedTag.equals(constituent.getTag()))
					{
						genderOverridden = true;
						constituent.setTag(genderedTag);
					}
				}
				ArrayList<String> genderedTags = new ArrayList<String>(constituent.getTags().size());				
				for(String cTag: constituent.getTags())
				{
					String genderedTag = tagOverride(cTag);
					genderedTags.add(genderedTag);
				}
				constituent.setTags(genderedTags);
				DatabaseManager.getDB().store(constituent);
				DatabaseManager.getDB().store(constituent.getTags());
			}
			if(genderOverridden)
			{
				if(flexeme.isAccepted())
				{
					flexeme.touch();
				}
				DatabaseManager.getDB().store(flexeme);
			}
		}
	}
	
	/**
	 * @param args Nazwa pliku db4o
	 */
	public static void main(String[] args) {
		String filename = "../VERBLE.db4o";
		if (args.length != 0){
			filename = args[0];
		}
		
		DatabaseManager.initDB(filename);
		Set<String> genderedMorphs = new HashSet<String>(15);
		genderedMorphs.add("subst");
		genderedMorphs.add("num");
		genderedMorphs.add("adj");
		genderedMorphs.add("ppas");
		genderedMorphs.add("praet");
		genderedMorphs.add("pact");
		genderedMorphs.add("ger");
		flexemeOverride(genderedMorphs);
		graphOverride();
		
		DatabaseManager.closeDB();

	}

}
