/*
 * Gives static access to the lexicon's ordered list of relation type names, with lookup by name or
 * position and reordering, plus XML output and a consistency check for one relation. Each method
 * fetches the current lexicon from LexiconModel on every call, so nothing is cached here.
 */
package minenix.managers;

import java.util.ArrayList;

import minenix.MinenixErrorHandler;
import minenix.data.Concept;
import minenix.data.LexiconEntry;
import minenix.data.Relation;
import minenix.localisation.Localisation;
import minenix.model.LexiconModel;

public class RelationManager {
	public static int relationTypesCount() {
		return LexiconModel.getLexicon().getRelationTypes().size();
	}

	public static int indexOf(String relationType) {
		return LexiconModel.getLexicon().getRelationTypes().indexOf(
				relationType);
	}

	/**
	 * Returns null instead of throwing for an index outside 0..size-1, such as -1 from indexOf on
	 * an unknown type.
	 */
	public static String relationTypeAt(int index) {
		ArrayList<String> relationTypes = LexiconModel.getLexicon()
				.getRelationTypes();
		if (index >= 0 && index < relationTypes.size())
			return relationTypes.get(index);
		else
			return null;
	}

	public static String relationToXML(Relation relation, int entryId,
			int conceptId) {
		String xml = ""; //$NON-NLS-1$
		xml += "<relation"; //$NON-NLS-1$
		String relationType = relation.getRelationType();
		// The type attribute is omitted for a relation without a type, while entry and concept ids
		// are always written.
		if (relationType != null)
			xml += " type=\"" + relationType + "\""; //$NON-NLS-1$ //$NON-NLS-2$
		xml += " entry=\"" + entryId + "\" city-concept=\"" + conceptId + "\"/>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return xml;
	}

	/**
	 * The type is removed before being reinserted, so moveToIndex counts positions in the list
	 * shortened by one; an unknown type changes nothing and only logs a localised error.
	 */
	public static void reorderRelationType(String relationType, int moveToIndex) {
		int relationIndex = LexiconModel.getLexicon().getRelationTypes()
				.indexOf(relationType);
		if (relationIndex >= 0) {
			LexiconModel.getLexicon().removeRelationType(relationType);
			LexiconModel.getLexicon().addRelationType(relationType, moveToIndex);
		} else
			MinenixErrorHandler.log(Localisation
					.getString("RelationManagerError.0")); //$NON-NLS-1$
	}

	/**
	 * Sprawdza, czy podana relacja wskazuje na właściwe obiekty, i czy relacja
	 * zawiera się w kolekcjach relacji tych obiektów.
	 */
	public static boolean isRelationProperlyAttached(Relation r) {
		// False when either end is missing; otherwise the relation must appear in both the entry's
		// and the concept's relation collections.
		boolean result = false;
		LexiconEntry lexiconEntry = r.getLexiconEntry();
		Concept concept = r.getConcept();
		if (lexiconEntry != null && concept != null)
			result = lexiconEntry.getRelationsWithConcepts().contains(r)
					&& concept.getRelationsWithEntries().contains(r);
		return result;
	}
}
