/*
 * Opens a db4o database and prints counts that sort every stored Relation by two things: whether
 * its lexicon entry and concept are set, and whether each side's relation list contains it. The
 * path comes from the command line, or a default when none is given. main opens the database
 * through DatabaseManager, runs reviewRelations, then closes it; every query here needs initDB to
 * have run first. reviewConcepts and reviewAllDatabaseObjects print per-concept and per-class
 * summaries from the same open database.
 */
package toolbox;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import minenix.data.Concept;
import minenix.data.Relation;
import minenix.database.DatabaseManager;
import minenix.managers.RelationManager;

public class ConceptFixer {
	
	public static void main(String[] args)
	{
		// With no argument the path is resolved against the working directory.
		String filename;
		if (args.length == 0)			
			filename = "../VERBLE.db4o";
		else
			filename = args[0];
		DatabaseManager.initDB(filename);
		reviewRelations();
 		DatabaseManager.getDB().close();
	}
	private static void reviewRelations()
	{
		List<Relation> result = DatabaseManager.getDB().query(Relation.class);
		Iterator<Relation> it = result.iterator();
		int rAttached = 0;
		int rUnattached = 0;
		int rUnattachedEntry = 0;
		int rUnattachedConcept = 0;
		int rUnattachedBoth = 0;
		int rNull = 0;
		int rEntry = 0;
		int rConcept = 0;
 		int rConceptAbandoned = 0;
 		int rEntryAbandoned = 0;
		while (it.hasNext())
		{
			Relation relation = it.next();
			// A relation missing a side is tallied here and skipped. With only an entry it counts
			// toward rEntry, and also toward rEntryAbandoned when the entry's list lacks it. With
			// only a concept it counts toward rConcept, and toward rConceptAbandoned in the same
			// way. With neither it counts toward rNull.
			if (relation.getLexiconEntry() == null || relation.getConcept() == null)
			{
				if (relation.getLexiconEntry() != null)
				{
					if (!relation.getLexiconEntry().getRelationsWithConcepts().contains(relation))
						rEntryAbandoned++;
					rEntry++;
				}
				else if (relation.getConcept() != null)
				{
					if (!relation.getConcept().getRelationsWithEntries().contains(relation))
						rConceptAbandoned++;
					rConcept++;
				}
				else
					rNull++;
				continue;
			}
			// Only relations with both sides set reach this point, so both getters used below
			// return non-null.
			if (!RelationManager.isRelationProperlyAttached(relation))
			{
				// Each flag is true when that side's list lacks the relation.
				boolean unattachedEntry = !relation.getLexiconEntry().getRelationsWithConcepts().contains(relation);
				boolean unattachedConcept = !relation.getConcept().getRelationsWithEntries().contains(relation);
				// A relation missing from both lists counts only in rUnattachedBoth, not in the
				// two single-side counters. Each unattached relation also counts once in
				// rUnattached.
				if (unattachedConcept && unattachedEntry)
				{
					rUnattachedBoth++;
				} else
				{
					if (unattachedConcept)
						rUnattachedConcept++;
					if (unattachedEntry)
						rUnattachedEntry++;
				}
				if (!unattachedConcept && !unattachedEntry) // re-check; the result is not used
					RelationManager.isRelationProperlyAttached(relation);
				rUnattached++;
			}
			else
			{
				rAttached++;
			}
		}
		System.out.println("Relations properly attached to entry, but not concept: " + rUnattachedConcept);
		System.out.println("Relations properly attached to concept, but not entry: " + rUnattachedEntry);
		System.out.println("Relations not properly attached to their entry AND concept: " + rUnattachedBoth);
		System.out.println("Relations not properly attached to their entry or concept: " + rUnattached);
		System.out.println("Relations properly attached to their entry or concept: " + rAttached);
		// This sum covers only relations with both sides set. Every relation falls into exactly
		// one of attached, unattached, rEntry, rConcept or rNull, so this total plus the last
		// three equals the relation count printed last.
		rAttached += rUnattached;
		System.out.println("Total of the above: " + rAttached);
		System.out.println("Relations without concepts: " + rEntry);
		System.out.println("Relations without concepts, abandoned by their flexemes: " + rEntryAbandoned);
		System.out.println("Relations without flexemes: " + rConcept);
		System.out.println("Relations without flexemes, abandoned by their concepts: " + rConceptAbandoned);
		System.out.println("Null relations: " + rNull);
		System.out.println("Relation count: " + result.size());
	}
	private static void reviewConcepts()
	{
		List<Concept> result = DatabaseManager.getDB().query(Concept.class);
		Iterator<Concept> it = result.iterator();
		while (it.hasNext())
		{
			Concept concept = it.next();
			if (concept.getMainLexiconEntry() != null)
				System.out.print(concept.getMainLexiconEntry().getText() + " : ");
			else 
				System.out.print("Null concept :");
			// Prints true when the concept has no relations with entries.
			System.out.print((concept.getRelationsWithEntries().isEmpty() ) );
			System.out.println();
		}
		System.out.println("Concept count: " + result.size());
	}
	private static void reviewAllDatabaseObjects()
	{
		HashMap<String,Integer> classCounts = new HashMap<String,Integer>();
		List<Object> objectResult = DatabaseManager.getDB().query(Object.class);
		Iterator<Object> oit = objectResult.iterator();
		while (oit.hasNext())
		{
			Object object = oit.next();
			String classname = object.getClass().getName();
			// Counts stored objects by runtime class name, starting each new name at 1. HashMap
			// gives the printed lines no fixed order.
			if (classCounts.containsKey(classname))
				classCounts.put(classname, classCounts.get(classname)+1);
			else
				classCounts.put(classname, 1);
		}
		for (String classname : classCounts.keySet())
		{
			System.out.println(classname + " : " + classCounts.get(classname));
		}
		System.out.println("All object count: " + objectResult.size());
	}
}
