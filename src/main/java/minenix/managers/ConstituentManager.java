/*
 * Serialises constituents to XML elements, copies them, and derives morphological classes from
 * their tags. toXML builds one constituent element by appending attributes in a fixed order. Each
 * step sits in its own try block, so a failing getter only drops that piece and logs to standard
 * error. EntryManager.toXML calls it once for each constituent of an entry. Embedded-entry and
 * token constituents are told apart by isAnEmbeddedEntry or by exact class, and are cast
 * accordingly.
 */
package minenix.managers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import minenix.data.Constituent;
import minenix.data.EmbeddedEntryConstituent;
import minenix.data.LexiconEntry;
import minenix.data.TokenConstituent;

public class ConstituentManager
{
	
	/**
	 * For an embedded entry the value is the entry's position from EntryManager.computeId (which
	 * can be -1), or ??? when no entry is linked; a token instead records its isLemmaAmbigous flag
	 * as true or false.
	 */
	private static String specificXMLattribute(Constituent constituent)
	{
		String xml;
		if (constituent.isAnEmbeddedEntry())
		{
			LexiconEntry lexiconEntry = ((EmbeddedEntryConstituent)constituent).getEmbeddedLexiconEntry();
			String entryId;
			if (lexiconEntry != null)
				entryId = String.valueOf(EntryManager.computeId(lexiconEntry));
			else
				entryId = "???";
			xml = " embedded-entry-id=\"" + entryId + "\"";
		}
		else
		{
			xml = " tags-include-lemma=\"" + String.valueOf(((TokenConstituent)constituent).isLemmaAmbigous())+ '"';
		}
		return xml;
	}
	
	/**
	 * Returns an empty string for a null or empty list, so the caller can omit the block. Example:
	 * tags [a, b] give a tags element holding tag value="a" and tag value="b", each on its own
	 * line.
	 */
	private static String tagsToXML (ArrayList <String> tags)
	{
		String tagsxml = "";
		if (tags != null && tags.size() != 0)
		{
			tagsxml += "<tags>\n";
			for (String tag : tags)
			{
				tagsxml += "<tag value=\"" + tag + "\"/>\n";
			}
			tagsxml += "</tags>";
		}
		return tagsxml;
	}
	
	public static String toXML (Constituent constituent)
	{
		String xml = "<constituent";
		try // .toString()
		{
			String text;
			// Double quotes become &quot; so that the text cannot end the attribute value early.
			if (constituent.toString() != null)
				text = constituent.toString().replace("\"", "&quot;");
			else
				text = "";
			xml += " text=\"" + text + '"';
		}
		catch (Exception e) { System.err.println(e + ": constituent.toString()"); }
		try // getClass()
		{
			// The type attribute's closing quote is written by the index step, so the two steps
			// together yield, for example, type="entry" index="3".
			if (constituent.getClass() == EmbeddedEntryConstituent.class)
				xml += " type=\"entry";
			else
				xml += " type=\"word";
		}
		catch (Exception e) { System.err.println(e + ": getClass(" + constituent.toString() + ')'); }
		try // getIndex()
		{
			xml += "\" index=\"" + constituent.getIndex() + "\"";
		}
		catch (Exception e) { System.err.println(e + ": getIndex(" + constituent.toString() + ')'); }
		try // shouldBeInflected()
		{
			// The inflect status maps PUNCTUATION to SPACE, INFLECT to YES and DONT_INFLECT to NO;
			// a null status omits the declinable attribute entirely.
			if (constituent.shouldBeInflected() != null)
			{
				xml += " declinable=\"";
				switch (constituent.shouldBeInflected()) {
				case PUNCTUATION: xml += "SPACE"; break;
				case INFLECT: xml += "YES"; break;
				case DONT_INFLECT: xml += "NO"; break;
				default: break;
				}
				xml += '"';
			}
		}
		catch (Exception e) { System.err.println(e + ": shouldBeInflected(" + constituent.toString() + ')'); }
		try // getLemma()
		{
			if (constituent.getLemma() != null)
			{
				String lemma = constituent.getLemma().replace("\"", "&quot;");
				xml += " lemma=\"" + lemma + '"';
			}
		}
		catch (Exception e) { System.err.println(e + ": getLemma(" + constituent.toString() + ')'); }
		try //getTag()
		{
			if (constituent.getTag() != null)
				xml += " tag=\"" + constituent.getTag() + '"';
		}
		catch (Exception e) { System.err.println(e + ": getTag(" + constituent.toString() + ')'); }
		try //specificXMLattribute()
		{
			xml += specificXMLattribute(constituent);
		}
		catch (Exception e) { System.err.println(e + ": specificXMLattribute(" + constituent.toString() + ')'); }
		try //.tagsToXML()
		{
			// The element always gets an explicit end tag, with the tags block on its own line
			// before it when present.
			xml += '>';
			String tagsxml = tagsToXML(constituent.getTags());
			if (!tagsxml.equals("")) xml += tagsxml + '\n';
			xml += "</constituent>";
		}
		catch (Exception e) { System.err.println(e + ": tagsToXML(" + constituent.toString() + ')'); }
		return xml;
	}
	
	/**
	 * The copy is of the same kind as the original; an embedded copy links to the same
	 * LexiconEntry object. Tokens are built with index 0, and the setters below then overwrite all
	 * the common fields with the original's values.
	 */
	public static Constituent duplicate(Constituent original)
	{
		Constituent constituent;
		if (original.isAnEmbeddedEntry())
		{
			constituent = new EmbeddedEntryConstituent();
			((EmbeddedEntryConstituent)constituent).setEmbeddedLexiconEntry(((EmbeddedEntryConstituent)original).getEmbeddedLexiconEntry());
		}
		else
		{
			if (((TokenConstituent)original).isLemmaAmbigous())
				constituent = new TokenConstituent(0, original.getOrth(), original.getTags());
			else
				constituent = new TokenConstituent(0, original.getOrth(), original.getLemma(), original.getTags());

		}
		constituent.setIndex(original.getIndex());
		constituent.setInflectStatus(original.shouldBeInflected());
		constituent.setLemma(original.getLemma());
		constituent.setTags(original.getTags());
		constituent.setTag(original.getTag());
		constituent.setOrth(original.getOrth());
		constituent.setHead(original.isHead());
		return constituent;
	}
	
	/**
	 * inferMorphologicalClasses - returns a set of inferred morphological classes
	 * process: take the morphological class from the tag;
	 * 		if there is no tag, take the classes from the list of tags
	 */
	public static Set <String> inferMorphologicalClasses(Constituent constituent)
	{
		// Example: a tag subst:sg:nom gives {subst}. For a token with an ambiguous lemma, each
		// listed tag is taken to be lemma;tag, and only the part after the first semicolon is
		// used, so x;subst:sg:nom also gives subst. With neither a tag nor tags, the set is empty.
		HashSet <String> retval = new HashSet <String> (1);
		if (constituent.getTag() != null)
			retval.add(constituent.getTag().split("[:]")[0]);
		else {
			if (constituent.getTags() != null && !constituent.getTags().isEmpty()) {
				for (String tag : constituent.getTags()) {
					if (!constituent.isAnEmbeddedEntry() && ((TokenConstituent)constituent).isLemmaAmbigous())
						tag  = tag.split("[;]")[1];
					retval.add(tag.split("[:]")[0]);
				}
			}
		}
		return retval;
	}
	
	public static void autotag (Constituent constituent, String text)
	{
	}
}
