/*
 * Repairs an open lexicon database in place, then stores the lexicon and commits. It deletes
 * relations that lack an entry or a concept, and sets any relation whose type is not in the
 * lexicon's type list to the first listed type. It also removes null flexemes from lexemes,
 * repairs or deletes concepts without a main entry, and reattaches relations that RelationManager
 * reports as not properly attached. The first pass removes relations with a null entry or concept,
 * which lets the reattachment pass dereference both. When debugging is on and the stored lexicon
 * version is not 3.1, it also builds a lexeme for every entry and marks the lexicon 3.1.
 */
package minenix;

import com.db4o.query.Predicate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import minenix.data.Concept;
import minenix.data.Lexeme;
import minenix.data.LexiconEntry;
import minenix.data.Relation;
import minenix.database.DatabaseManager;
import minenix.localisation.Localisation;
import minenix.managers.RelationManager;
import minenix.model.LexiconModel;
import minenix.model.lexeme.LexemeManager;

/**
 * Updates an opened database to its newest version
 * TODO: Check the correctness of this class
 */

public class LexiconUpdater 
{
	public static void update() throws IOException
	{
		/* Fix relations */
		List<Relation> fixingRelations = DatabaseManager.getDB().query(
				new Predicate <Relation>()
		{
			public boolean match(Relation candidate)
			{
				if(candidate.getLexiconEntry() == null || candidate.getConcept() == null)
					return true;
				else return false;
			}
		});
		for(Relation rel: fixingRelations)
		{
			DatabaseManager.getDB().delete(rel);
		}
		
		final ArrayList<String> relationTypes = LexiconModel.getLexicon().getRelationTypes();
		fixingRelations = DatabaseManager.getDB().query(
			new Predicate <Relation>()
		{
			public boolean match(Relation candidate)
			{
				if(relationTypes.contains(candidate.getRelationType()))
					return false;
				else return true;

			}
		});
		for(Relation rel: fixingRelations)
		{
			// Example: with relation types [A, B], a relation of type C becomes type A and is
			// stored again.
			rel.setRelationType(relationTypes.get(0));
			DatabaseManager.getDB().store(rel);
		}
		
		List<Lexeme> lexemes =  DatabaseManager.getDB().query(Lexeme.class);
		for(Lexeme lexeme: lexemes)
		{
			// removeIf returns true only when at least one null was removed, so lexemes without
			// nulls are not rewritten.
			boolean purgedNulls = lexeme.getFlexemes().removeIf(new java.util.function.Predicate<LexiconEntry>()
			{
				@Override
	            public boolean test(LexiconEntry t)
				{
	            	if(t == null) { return true;}
	            	else {return false;}
	            }
			});
			if(purgedNulls)
			{
				// A lexeme left with no flexemes and no title is deleted. Otherwise the lexeme and
				// its flexeme list are each stored.
				if(lexeme.getFlexemes().isEmpty() && lexeme.getTitle() == null)
				{
					DatabaseManager.getDB().delete(lexeme);
				}
				else
				{ 
					DatabaseManager.getDB().store(lexeme);
					DatabaseManager.getDB().store(lexeme.getFlexemes());
				}
			}
		}
		
		List<Concept> purgedNullConcepts = DatabaseManager.getDB().query(new Predicate <Concept>(){
			@Override
			public boolean match(Concept candidate)
			{
				if(candidate.getMainLexiconEntry() == null) { return true; }
				else { return false; }
			}
		});

		// A concept without a main entry is kept only if it has exactly one relation and that
		// relation has an entry; that entry becomes its main entry. Example: a concept with zero
		// or two relations is deleted.
		for(Concept concept : purgedNullConcepts)
		{
			boolean deleteConcept = true;
			if(concept.getRelationsWithEntries() != null)
				if(concept.getRelationsWithEntries().size() == 1)
				{
					Relation r = concept.getRelationsWithEntries().get(0);
					if(r != null)
						if(r.getLexiconEntry()!= null)
						{
							concept.setMainLexiconEntry(r.getLexiconEntry());
							DatabaseManager.getDB().store(concept);
							deleteConcept = false;
						}
				}
			if(deleteConcept)
				DatabaseManager.getDB().delete(concept);
		}
		
		fixingRelations = DatabaseManager.getDB().query(
				new Predicate <Relation>()
		{
			public boolean match(Relation candidate)
			{
				return !RelationManager.isRelationProperlyAttached(candidate);
			}
		});
		for(Relation rel: fixingRelations)
		{
			// The relation is added to each side only where it is missing, and only the changed
			// list is stored, so running the update again adds no duplicates.
			if(!rel.getConcept().getRelationsWithEntries().contains(rel))
			{
				rel.getConcept().addRelationWithEntry(rel);
				DatabaseManager.getDB().store(rel.getConcept().getRelationsWithEntries());
			}
			if(!rel.getLexiconEntry().getRelationsWithConcepts().contains(rel))
			{
				rel.getLexiconEntry().addRelationWithConcept(rel);
				DatabaseManager.getDB().store(rel.getLexiconEntry().getRelationsWithConcepts());
			}
		}
		
		// Lexeme update
		int[] version = LexiconModel.getLexicon().getLexiconVersion();
		// The lexeme rebuild runs only with debugging on. Outside debugging, a lexicon below 3.1
		// keeps its version number.
		if((version[0] != 3 || version[1] != 1) && MinenixConfig.isDebugging())
		{
			System.out.println(Localisation.getString("LexiconUpdater.0")+version[0]+"."+version[1]);
			List<LexiconEntry> result = DatabaseManager.getDB().query(LexiconEntry.class);
			for(LexiconEntry lexiconEntry: result)
				DatabaseManager.getDB().store(LexemeManager.fabricate(lexiconEntry));
			LexiconModel.getLexicon().setLexiconVersion(3, 1);
		}
		// The lexicon is stored and everything is committed on every call, even when no pass
		// changed anything.
		DatabaseManager.getDB().store(LexiconModel.getLexicon());
		DatabaseManager.getDB().commit();
	}
}
