/*
 * Holds rules on lexicon entries: completeness checks against per-class constraints from
 * LexiconModel, choice of the head constituent, correction of the morphological class, XML
 * serialisation, and lookup of an entry's position in the full list. The shared instance in
 * comparator orders entries by text using the configured collator; the form-generation action uses
 * this ordering to deduplicate entries while walking embedded entries. toXML hands each
 * constituent to ConstituentManager.toXML, which in turn calls computeId for embedded entries.
 */
package minenix.managers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

import minenix.MinenixConfig;
import minenix.data.Concept;
import minenix.data.Constituent;
import minenix.data.LexiconEntry;
import minenix.data.Relation;
import minenix.model.ConceptCategoriesModel;
import minenix.model.LexiconModel;
import minenix.model.MinenixController;

public class EntryManager implements Comparator <LexiconEntry>
{
	/**
	 * An entry counts as fully described only if it passes every check its morphological class
	 * enables. Those checks require a graph, a non-pristine state, morphoanalysed constituents, at
	 * least one concept relation, a type on every relation, and a leaf for every category index on
	 * every concept. The first failing check returns false.
	 */
	public static boolean isLexiconEntryFullyDescribed(LexiconEntry lexiconEntry)
	{
		ArrayList<Boolean> fullDescriptionConstraints = 
						LexiconModel.getFullDescriptionConstraints(lexiconEntry.getMorphologicalClass());
		// graph? pristine? constituents analysed? concepts? relation types? concept categories?
		if (fullDescriptionConstraints.get(LexiconModel.DESCRIPTION_GRAPH) && lexiconEntry.getGraph() == null)
				return false;
		if (fullDescriptionConstraints.get(LexiconModel.DESCRIPTION_LEVEL) && lexiconEntry.isPristine())
			return false;
		if (fullDescriptionConstraints.get(LexiconModel.DESCRIPTION_CONSTITUENTS) && !lexiconEntry.areConstituentsMorphoanalysed())
			return false;
		if (fullDescriptionConstraints.get(LexiconModel.DESCRIPTION_RELATIONS) && lexiconEntry.getRelationsWithConcepts().isEmpty())
			return false;
		if (fullDescriptionConstraints.get(LexiconModel.DESCRIPTION_RELATION_TYPE) == true)
			for (Relation r : lexiconEntry.getRelationsWithConcepts())
				if(r.getRelationType() == null)
					return false;
		if (fullDescriptionConstraints.get(LexiconModel.DESCRIPTION_CONCEPT_CATEGORIES) == true)
			for (Relation r : lexiconEntry.getRelationsWithConcepts())
			{
				Concept concept = r.getConcept();
				for (int j : ConceptCategoriesModel.getIndices())
					if (concept.getConceptCategoryLeafString(j) == null)
						return false;
			}
		// all is OK
		return true;
	}

	
	/**
	 * If the classes inferred from the head do not include the entry's class, the entry takes the
	 * first inferred class. That order comes from a HashSet, so when several classes are inferred,
	 * which one wins is not fixed. An empty inference leaves the class unchanged.
	 */
	public static void morphologicalClassSanityCheck(LexiconEntry entry)
	{
		Constituent head = entry.getHeadConstituent();
		if (head != null)
		{
			ArrayList<String> morphClasses = new ArrayList<String>(ConstituentManager.inferMorphologicalClasses(head));
			if (!morphClasses.contains(entry.getMorphologicalClass())
					&& morphClasses.size() > 0)
				entry.setMorphologicalClass(morphClasses.get(0));
		}
	}

	/**
	 * Returns 1 when the entry has no constituents, or when no head is marked and no tag matches.
	 * Example: a subst entry with no marked head and tags [adj:sg:nom, subst:pl:nom:m] returns 1,
	 * the index of the second constituent.
	 */
	public static int determineHeadConstituent (LexiconEntry lexiconEntry)
	{
		int headConstituentIndex = 1;
		if (lexiconEntry.hasConstituents())
		{
			if (lexiconEntry.hasHeadConsituent())
			{
				headConstituentIndex = lexiconEntry.getConstituents().indexOf(lexiconEntry.getHeadConstituent());
			}
			else
			{
				if ("subst".equals(lexiconEntry.getMorphologicalClass())) //subst / singular or plural nominative
				{
					for (Constituent constituent : lexiconEntry.getConstituents())
					{
						// A constituent with no chosen tag is passed over. The first singular or
						// plural nominative noun wins.
						if (constituent.getTag() != null && (constituent.getTag().startsWith("subst:sg:nom") 
								|| constituent.getTag().startsWith("subst:pl:nom")))
						{
							headConstituentIndex = lexiconEntry.getConstituents().indexOf(constituent);
							break;
						}
					}
				}
			}
		}
		return headConstituentIndex;
	}
	
	/**
	 * The description level is none for pristine entries, FINISHED for accepted ones and PARTIAL
	 * otherwise. Example: a pristine entry a at index 5 with no comment or constituents gives the
	 * self-closing element entry name="a" id="5" descriptionLevel="none".
	 */
	public static String toXML(LexiconEntry lexiconEntry, int xmlIndex)
	{
		String xml = "";
		String entryXML = lexiconEntry.getText().replace("\"", "&quot;");
		xml += "<entry name=\"" + entryXML + "\" id=\"" + xmlIndex + "\"";
		xml += " descriptionLevel=\"";
		if (lexiconEntry.isPristine())
			xml += "none";
		else if (lexiconEntry.isAccepted())
			xml += "FINISHED";
		else
			xml += "PARTIAL";
		xml += "\"";
		if (lexiconEntry.getCustomGroup() != null)
			xml += " category=\"" + lexiconEntry.getCustomGroup() + "\"";
		if (lexiconEntry.getGraph() != null)
			xml += " graph=\"" + lexiconEntry.getGraph().getName() + "\"";
		if (lexiconEntry.getMorphologicalClass() != null)
			xml += " morphologicalClass=\"" + lexiconEntry.getMorphologicalClass() + "\"";
		if (lexiconEntry.getComment() == null && !lexiconEntry.hasConstituents())
			xml += "/";
		xml += ">";
		if (lexiconEntry.getComment() != null
				|| lexiconEntry.hasConstituents())
		{
			xml += "\n";
			if (lexiconEntry.getComment() != null)
				xml += "<comment>" + '\n' + lexiconEntry.getComment().replace("<", "&lt;").replace(">", "&gt;") + '\n' + "</comment>" + '\n';
			if (lexiconEntry.hasConstituents())
			{
				xml += "<constituents>" + '\n';
				for (Constituent constituent : lexiconEntry.getConstituents())
				{
					
					xml += ConstituentManager.toXML(constituent) + '\n';
				}
				xml += "</constituents>" + '\n';
			}
			xml += "</entry>";
		}
		return xml;
	}

	/**
	 * Finds the position with indexOf, which compares by equals, in the full entry list. It
	 * returns -1 when the model or its list is missing, and also when the entry is not found.
	 */
	public static int computeId(LexiconEntry lexiconEntry)
	{
		if (MinenixController.getListOfEntriesModel() != null
				&& MinenixController.getListOfEntriesModel().getFullListOfLexiconEntries() != null)
			return MinenixController.getListOfEntriesModel().getFullListOfLexiconEntries().indexOf(lexiconEntry); 
		else
			return -1;
	}


	public static final EntryManager comparator = new EntryManager();

	/**
	 * Null texts sort before any text and two null texts compare equal. Example: null against abc
	 * gives -1.
	 */
	@Override
	public int compare(LexiconEntry e1, LexiconEntry e2) {
		if (e1.getText() != null && e2.getText() != null)
			return MinenixConfig.getCollator().compare(e1.getText(), e2.getText());
		else if (e1.getText() == e2.getText())
			return 0;
		else if (e1.getText() == null)
			return -1;
		else
			return 1;
	}

	
	/**
	 * Every constituent must be morphoanalysed and at least one must be marked as head, so an
	 * entry with no constituents returns false.
	 */
	public static boolean areConstituentsCompletelyDescribed (LexiconEntry lexiconEntry)
	{
		boolean hasHead = false;
		for (Constituent c : lexiconEntry.getConstituents())
		{
			if (!c.isMorphoanalysed())
				return false;
			if(c.isHead())
				hasHead = true;
		}
		return hasHead;
	}
	
}
