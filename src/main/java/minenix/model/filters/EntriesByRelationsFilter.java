package minenix.model.filters;

import java.util.ArrayList;
import java.util.HashMap;

import minenix.data.Concept;
import minenix.data.LexiconEntry;
import minenix.data.Relation;
import minenix.model.ConceptCategoriesModel;
import minenix.model.ConceptCategoryTreeModel;
import minenix.model.LexiconModel;

/**
 * Filters entries by their relations with concepts.
 */
public class EntriesByRelationsFilter {
	/**
	 * Number of relations filter. First three fields provide information whether the entry with a relation definitions set should be accepted by the filter.
	 * If the number of relations of a given lexicon entry is greater than {@code 1}, the third field is used.
	 */
	private boolean[] numberOfRelationsFilter = {true, true, true};
	/**
	 * Relation type filter.
	 */
	private HashMap<String, Boolean> relationTypeFilter;
	
	/**
	 * Filter by hierarchical concept categories.
	 * The hashmap entry's key is an index of the concept category model.
	 * The value of the hash map entry's value is another hashmap:
	 * The entry of that hash map is the name of the concept category.
	 * The value is whether entries with that concept category is to be shown.
	 */
	private HashMap<Integer, HashMap<String, Boolean>> conceptCategoriesFilter;
	
	/**
	 * Filter whether the concept category hierarchy should be filtered if no values have been assigned.
	 */
	private HashMap<Integer, Boolean> nullHierarchies;
	
	/**
	 * Endorses a given entry.
	 * @param lexiconEntry
	 * @return Whether the entry should be passed through the filter.
	 */
	public boolean accept(LexiconEntry lexiconEntry) {
		lexiconEntry.getRelationsWithConcepts();
		return true;
	}
	
	/**
	 * Counts 0 and 1 index their own slot, and any count above one shares slot 2; for example 5
	 * relations reads slot 2. A negative count throws ArrayIndexOutOfBoundsException.
	 */
	private boolean acceptNumberOfRelations(int numberOfRelations) {
		return numberOfRelationsFilter[numberOfRelations > 1 ? 2 : numberOfRelations];
	}
	
	/**
	 * The result is decided at the first relation whose type is unknown or enabled. Relations with
	 * disabled types are skipped, so the result is false only if all are disabled. An empty list
	 * is accepted.
	 */
	private boolean acceptTypesOfRelations(ArrayList<Relation> relations) {
		if (relations.size() == 0)
			return true;
		
		for (Relation relation : relations) {
			// The null key, set in the constructor and kept by update, answers for unknown types.
			// A relation type of null is itself a key, so it is read by the branch below.
			if (!relationTypeFilter.containsKey(relation.getRelationType()))   // treat types for which there is no entry at all as they would be selected
				return relationTypeFilter.get(null);
			else if (relationTypeFilter.get(relation.getRelationType()))
					return true;
		}
		
		return false;
	}
	
	/**
	 * A list passes if at least one relation passes. A relation passes unless some concept
	 * category tree rejects it, and a relation without a concept always passes.
	 */
	private boolean acceptRelationsByConceptCategoryAssignement(ArrayList<Relation> relations) {
		if (relations.size() == 0)
			return true;
		
		for (Relation relation : relations) {
			Concept concept = relation.getConcept();
			boolean relationUnacceptable = false;
			if (concept != null) {
				// nullHierarchies is unboxed here, so every index from ConceptCategoriesModel must
				// have an entry; update adds one for each index.
				for (int conceptCategoryTreeIndex : ConceptCategoriesModel.getIndices()) {
					ArrayList<String> conceptCategory = concept.getConceptCategory(conceptCategoryTreeIndex);
					if (!conceptCategory.isEmpty()) {   // *** is concept category of index 'conceptCategoryTreeIndex' assigned to current entry? ***
						String conceptCategoryFilterKey = buildConceptCategoryFilterKey(conceptCategory);
						
						HashMap<String, Boolean> conceptCategoryTreeFilter = conceptCategoriesFilter.get(conceptCategoryTreeIndex);
						// A path missing from the tree's filter falls back to that tree's null
						// hierarchy flag. If the tree has no filter at all, it does not reject the
						// relation.
						if (conceptCategoryTreeFilter != null && conceptCategoryTreeFilter.containsKey(conceptCategoryFilterKey)) {
							if (!conceptCategoryTreeFilter.get(conceptCategoryFilterKey))    // if the current concept category is ignored, ignore the given entry
								relationUnacceptable = true;
						} else if (conceptCategoryTreeFilter != null && !nullHierarchies.get(conceptCategoryTreeIndex))   // hierarchy of index 'conceptCategoryTreeIndex' does not have assigned tags, so the current relation is ignored
							relationUnacceptable = true;
					} else if (nullHierarchies.get(conceptCategoryTreeIndex)){   // *** concept category is null ***
						;   // such hierarchy is accepted
					} else
						relationUnacceptable = true;
				}
			}
			// a relation without a concept is accepted
			if (!relationUnacceptable)
				return true;
		}
		
		return false;
	}
	
	/**
	 * Toggles a filter on a given category of relation.
	 * @param relationType
	 */
	public void toggleRelationType(String relationType) {
		// The type must already be a key, otherwise unboxing null throws. update adds every
		// relation type of the lexicon.
		relationTypeFilter.put(relationType, !relationTypeFilter.get(relationType));
	}
	
	/**
	 * Toggles a filter on a given number of realtions.
	 * Sets the value of a given filter to opposite.
	 * @param numberOfRelations Number of relations as an index.
	 */
	public void toggleNumberOfRelations(int numberOfRelations) {
		// Same clamping as acceptNumberOfRelations: toggling 4 flips the shared slot 2.
		numberOfRelations = numberOfRelations > 1 ? 2 : numberOfRelations;
		numberOfRelationsFilter[numberOfRelations] = !numberOfRelationsFilter[numberOfRelations];
	}
	
	/**
	 * Sets a given concept category filter.
	 * @param conceptCategoryTreeIndex Concept categories tree index.
	 * @param conceptCategory Concept category as a key.
	 * @param value New value of the category.
	 */
	public void setConceptCategoryFilter(int conceptCategoryTreeIndex, String conceptCategory, boolean value) {
		// A null category addresses the tree's setting for relations with no category assigned.
		// Any other key needs update to have created the tree's map.
		if (conceptCategory == null) {
			nullHierarchies.put(conceptCategoryTreeIndex, value);
		} else {
			conceptCategoriesFilter.get(conceptCategoryTreeIndex).put(conceptCategory, value);
		}
	}
	
	/**
	 * Creates an instance of the filter.
	 */
	public EntriesByRelationsFilter() {
		// empty hash maps, since no relation types and concept categories are loaded:
		relationTypeFilter = new HashMap<String, Boolean>();
		relationTypeFilter.put(null, true);   // for types which are not yet in the filter
		
		conceptCategoriesFilter = new HashMap<Integer, HashMap<String, Boolean>>();
		// update reads the lexicon and concept categories, so LexiconModel must hold a lexicon
		// before a filter is created.
		nullHierarchies = new HashMap<Integer, Boolean>();
		
		// fill the filters with data from the lexicon:
		update();
	}
	
	/**
	 * Builds a string key which identifies the concept category a given array of strings.
	 * @param conceptCategoryPath
	 * @return String being {@code conceptCategoryPath} built into a string of one key.
	 */
	public String buildConceptCategoryFilterKey(ArrayList<String> conceptCategoryPath) {
		// Path elements are joined with tabs; for example ["a", "b"] becomes "a\tb". An empty path
		// makes substring(0, -1) throw StringIndexOutOfBoundsException.
		StringBuilder buildFilterEntry = new StringBuilder();
		for (String conceptCategory : conceptCategoryPath) {
			buildFilterEntry.append(conceptCategory);
			buildFilterEntry.append('\t');
		}
		// need to delete the last '\t' entry:
		return buildFilterEntry.substring(0, buildFilterEntry.length() - 1);   // buildFilterEntry.length()-1 is index of the last '\t'
	}
	
	/**
	 * Updates the filter with information contained in the lexicon.
	 */
	public void update() {
		// relation types:
		ArrayList<String> relationTypes = LexiconModel.getLexicon().getRelationTypes();
		// remove those relation types, which no longer are present in the lexicon:
		ArrayList<String> relationTypesToRemoveFromFilter = new ArrayList<String>();
		// Toggles of types still in the lexicon are kept, and new types start as accepted.
		for (String relationType : relationTypeFilter.keySet()) {
			if (relationType != null)   // special case: null entry in hash map representing entries which have no types
				if (!relationTypes.contains(relationType)) {
					relationTypesToRemoveFromFilter.add(relationType);
				}
		}
		for (String relationType : relationTypesToRemoveFromFilter)   // done outside of the first loop to avoid concurrent modification
			relationTypeFilter.remove(relationType);
		// add those relation types, which are not in the filter yet:
		for (String relationType : relationTypes)
			if (!relationTypeFilter.containsKey(relationType))
				relationTypeFilter.put(relationType, true);
		
		// concept category hierarchies:
		HashMap<Integer, HashMap<String, Boolean>> newConceptCategoriesFilter = new HashMap<Integer, HashMap<String, Boolean>>(ConceptCategoriesModel.getConceptCategoriesTreeModelsCount());
		// Rebuilt from the current tree models: paths that still exist keep their value, new paths
		// start true, and vanished paths or trees are dropped. nullHierarchies entries are only
		// ever added.
		for (int conceptCategoryTreeModelIndex : ConceptCategoriesModel.getIndices()) {
			// treat hierarchies which are not in the nullHierarchies yet as they are accepted:
			if (!nullHierarchies.containsKey(conceptCategoryTreeModelIndex))
				nullHierarchies.put(conceptCategoryTreeModelIndex, true);
			
			ConceptCategoryTreeModel conceptCategoryTreeModel = ConceptCategoriesModel.getConceptCategoryTreeModelAt(conceptCategoryTreeModelIndex);
			HashMap<String, Boolean> currentCategoryTreeFilter = new HashMap<String, Boolean>(conceptCategoryTreeModel.size());
			
			for (ArrayList<String> pathOfConceptCategories : conceptCategoryTreeModel.getConceptCategoryPaths()) {
				String filterKey = buildConceptCategoryFilterKey(pathOfConceptCategories);
				boolean value;
				
				if (conceptCategoriesFilter.containsKey(conceptCategoryTreeModelIndex)) {
					if (conceptCategoriesFilter.get(conceptCategoryTreeModelIndex).containsKey(filterKey))
						value = conceptCategoriesFilter.get(conceptCategoryTreeModelIndex).get(filterKey);
					else
						value = true;
				} else   // no such hierarchy in filter yet
					value = true;
				
				currentCategoryTreeFilter.put(filterKey, value);
			}
			
			newConceptCategoriesFilter.put(conceptCategoryTreeModelIndex, currentCategoryTreeFilter);  
		}
		conceptCategoriesFilter = newConceptCategoriesFilter;
	}
	
	/**
	 * Returns the value of the fiter.
	 * @param number Number of relations.
	 * @return Whether entries with a given number of relations are to be shown.
	 */
	public boolean get(int number) {
		number = number > 1 ? 2 : number;
		return numberOfRelationsFilter[number];
	}
	
	/**
	 * An unknown type reads as false here, whereas acceptTypesOfRelations falls back to the null
	 * key.
	 */
	public boolean get(String relationType) {
		if (relationTypeFilter.containsKey(relationType) && relationTypeFilter.get(relationType))
			return true;
		else
			return false;
	}
	
	/**
	 * Returns a value of a given concept category filter.
	 * @param conceptCategoryTreeIndex
	 * @param conceptCategory
	 * @return Whether the given concept category is accepted.
	 */
	public boolean get(int conceptCategoryTreeIndex, String conceptCategory) {
		// Both lookups are unboxed, so an index or category missing from the filter throws
		// NullPointerException.
		if (conceptCategory == null)
			return nullHierarchies.get(conceptCategoryTreeIndex);
		else
			return conceptCategoriesFilter.get(conceptCategoryTreeIndex).get(conceptCategory);
	}
}
