package minenix.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A meaning, named after its main entry. It keeps its relations with entries and, for each
 * concept category tree, the path of category names from the top level down to its leaf.
 */
public class Concept {
	private LexiconEntry mainLexiconEntry = null;
	private ArrayList<Relation> relationsWithEntries;
	private String comment = null;
	private HashMap<Integer, ArrayList<String>> conceptCategories;
	
	public Concept(){
		relationsWithEntries = new ArrayList<Relation>(1);
		conceptCategories = new HashMap<Integer, ArrayList<String>>();
	}
	
	public Concept(LexiconEntry mainLexiconEntry){
		this();
		this.mainLexiconEntry = mainLexiconEntry;
	}
	
	public ArrayList<Relation> getRelationsWithEntries() {
		return relationsWithEntries;
	}
	
	public void addRelationWithEntry(Relation relation){
		relationsWithEntries.add(relation);
	}
	
	public LexiconEntry getMainLexiconEntry() {
		return mainLexiconEntry;
	}
	public void setMainLexiconEntry(LexiconEntry mainLexiconEntry) {
		this.mainLexiconEntry = mainLexiconEntry;
	}
	
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	/**
	 * A null path is kept as an empty one, which means the concept has no category in that tree.
	 */
	public void setConceptCategory(int treeIndex, ArrayList<String> path){
		conceptCategories.put(treeIndex, path == null ? new ArrayList<String>() : path);
	}
	
	/**
	 * Never null; empty when the concept has no category in that tree.
	 */
	public ArrayList<String> getConceptCategory(int treeIndex){
		ArrayList<String> path = conceptCategories.get(treeIndex);
		return path == null ? new ArrayList<String>() : path;
	}
	
	/**
	 * The leaf of the category path, or null when the concept has no category in that tree.
	 */
	public String getConceptCategoryLeafString(int treeIndex){
		ArrayList<String> path = getConceptCategory(treeIndex);
		return path.isEmpty() ? null : path.get(path.size() - 1);
	}
	
	public String toString(){
		return mainLexiconEntry == null ? "" : mainLexiconEntry.getText();
	}
}
