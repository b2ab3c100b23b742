/*
 * Holds lexicon-wide metadata: title, description, version, morphology, alphabet and equivalences.
 * It also keeps the concept category map, the per-key boolean constraint lists, an ordered
 * duplicate-free list of relation types and the map from lexeme class to its flexeme classes.
 * Getters return the live collections, not copies.
 */
package minenix.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Lexicon {
	//Fields
	private HashMap<Integer, String> conceptCategoryTrees = null;
	private String lexiconTitle = null;
	private String lexiconDescription = null;
	private String morphology = null;
	private String alphabet = null;
	private String equivalences = null;
	private int majorVersion, minorVersion;
	private HashMap<String,ArrayList<Boolean>> fullDescriptionConstraints = null;
	private ArrayList<String> relationTypes;
	/**
	 * Created at declaration, so it is empty rather than null even though the constructor does not
	 * set it.
	 */
	private HashMap<String, List<String>> flexemesInLexemes = new HashMap<String, List<String>>();
	
	/**
	 * Description, morphology, alphabet and equivalences stay null until their setters are called.
	 */
	public Lexicon(String lexiconTitle, int versionMajor, int versionMinor){
		conceptCategoryTrees = new HashMap<Integer, String>(1);
		fullDescriptionConstraints = new HashMap<String, ArrayList<Boolean>>();
		relationTypes = new ArrayList<String>();
		this.lexiconTitle = lexiconTitle;
		this.majorVersion = versionMajor;
		this.minorVersion = versionMinor;
	}
	
	public HashMap<String, ArrayList<Boolean>> getFullDescriptionConstraints() {
		return this.fullDescriptionConstraints;
	}
	
	public void setFullDescriptionConstraint(String key, ArrayList<Boolean> constraint) {
		this.fullDescriptionConstraints.put(key, constraint);
	}
	
	public String getMorphology() {
		return this.morphology;
	}
	
	public void setMorphology(String morphology) {
		this.morphology = morphology;
	}
	
	/**
	 * Tests only for null, so an empty string still counts as having equivalences.
	 */
	public boolean hasEquivalences() {
		if (this.equivalences != null) return true;
		else return false;
	}
	
	public String getEquivalences() {
		return this.equivalences;
	}
	
	public void setEquivalences(String equivalences) {
		this.equivalences = equivalences;
	}
	
	public String getAlphabet() {
		return this.alphabet;
	}
	
	public void setAlphabet(String alphabet) {
		this.alphabet = alphabet;
	}
	
	public void setLexiconTitle(String title){
		lexiconTitle = title;
	}
	
	public String getLexiconTitle(){
		return lexiconTitle;
	}
	
	public void setLexiconDescription(String description){
		lexiconDescription = description;
	}
	
	public String getLexiconDescription(){
		return lexiconDescription;
	}
	
	public HashMap<Integer, String> getConceptCategories(){
		return conceptCategoryTrees;
	}
	
	public void setConceptCategories(HashMap<Integer, String> value){
		conceptCategoryTrees = value;
	}
	
	public void setLexiconVersion(int majorVersion, int minorVersion) {
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
	}
	
	/**
	 * Reads only elements 0 and 1. A shorter array throws ArrayIndexOutOfBoundsException, and any
	 * extra elements are ignored.
	 */
	public void setLexiconVersion(int[] version) {
		this.setLexiconVersion(version[0], version[1]);
	}
	
	public int[] getLexiconVersion() {
		// Returns a new array each call, so changing it does not alter the stored version.
		int[] version = {this.majorVersion, this.minorVersion};
		return version;
	}
	
	public String getLexiconVersionString() {
		// Major 2 and minor 5 give "2.5"; the '.' char is appended to a String, so this is string
		// concatenation, not arithmetic.
		return String.valueOf(this.majorVersion)+'.'+String.valueOf(this.minorVersion);
	}	
	
	public ArrayList<String> getRelationTypes() {
		return this.relationTypes;
	}
	
	/**
	 * Uses contains() to keep relationTypes free of duplicates; adding an existing type leaves the
	 * list unchanged and returns false.
	 */
	public boolean addRelationType(String relationType) {
		if (!this.relationTypes.contains(relationType)) {
			this.relationTypes.add(relationType);
			return true;
		}
		return false;
	}
	
	public void removeRelationType(String relationType) {
		// Removes the first equal entry; an absent type is a no-op.
		this.relationTypes.remove(relationType);
	}
	
	/**
	 * atIndex must lie in 0..size(), or ArrayList throws, but only for a new type, since a
	 * duplicate returns false before inserting.
	 */
	public boolean addRelationType(String relationType, int atIndex) {
		if (!this.relationTypes.contains(relationType)) {
			this.relationTypes.add(atIndex, relationType);
			return true;
		}
		return false;
	}

	public HashMap<String, List<String>> getLexemeDefinitions(){
		return this.flexemesInLexemes; 
	}
	
	/**
	 * put() replaces any list already stored for the same lexeme class name.
	 */
	public void addLexemeDefinition(String lexemeClassName, List<String> flexemeClasses){
		flexemesInLexemes.put(lexemeClassName, flexemeClasses);
	}
}
