/*
 * Represents one lexicon entry: its text, constituents, relations to concepts and an inflection
 * graph, plus pristine and accepted editing flags. Structural changes call touch(), which clears
 * pristine and, with touch(false), also clears acceptance. Relation changes use touch(true), which
 * keeps acceptance. Comment and custom group setters do not touch at all.
 */
package minenix.data;

import java.util.ArrayList;

public class LexiconEntry {
	private String text, customGroup = null, comment = null, morphologicalClass = null;
	private boolean accepted=false, pristine=true;
	private ArrayList<Relation> relationsWithConcepts;
	private InflectionGraph inflectionalParadigm = null;
	private ArrayList<Constituent> constituents;
	
	public LexiconEntry(String entryText, String customGroup, String morphologicalClass){
		this.text = entryText;
		this.customGroup = customGroup;
		relationsWithConcepts = new ArrayList<Relation>(1);
		constituents = new ArrayList<Constituent>(1);
		this.morphologicalClass = morphologicalClass;
		pristine = true;
	}
	
	public void touch(){
		touch(false);
	}
	
	/**
	 * Marks the entry edited; sensitive=true keeps accepted as is, false resets it to false.
	 */
	public void touch(boolean sensitive){
		pristine = false;
		accepted = accepted && sensitive;
	}
	
	public boolean isPristine(){
		return pristine;
	}
	
	/**
	 * True for an entry that has been edited and is not accepted; a pristine entry always gives
	 * false.
	 */
	public boolean isPartiallyCompleted(){
		if(!accepted && !isPristine()) return true;
		else return false;
	}
	
	public boolean isAccepted(){
		return accepted;
	}
	
	public void accept(){
		// Sets only accepted and leaves pristine alone, so accepting a pristine entry keeps
		// isPristine() true.
		accepted = true;
	}
	
	/**
	 * Gives true for an empty constituent list, because the loop never runs.
	 */
	public boolean areConstituentsMorphoanalysed() {
		for (Constituent c: constituents) {
			if (c.isMorphoanalysed()==false) return false;
		}
		
		return true;
	}
	
	/**
	 * index must lie in 0..size(); otherwise ArrayList throws before touch() runs, leaving the
	 * state unchanged.
	 */
	public void addConstituent(Constituent constituent, int index){
		constituents.add(index, constituent);
		touch();
	}
	
	public void addConstituents(ArrayList<Constituent> constituents, int index){
		this.constituents.addAll(index, constituents);
		touch();
	}
	
	public void removeConstituents(ArrayList<Constituent> removedConstituents){
		// removeAll drops every element equal to any given constituent, not just one occurrence.
		constituents.removeAll(removedConstituents);
		touch();
	}
	
	public void removeConstituent(Constituent constituent){
		constituents.remove(constituent);
		touch();
	}
	
	public boolean hasConstituents(){
		// Also checks for null, since setConstituents stores whatever list it is given.
		if(constituents == null || constituents.size() == 0) return false;
		else return true;
	}
	
	public String toString(){
		return text;
	}
	
	public void addRelationWithConcept(Relation r){
		// touch(true) keeps an existing acceptance while still marking the entry as no longer
		// pristine.
		touch(true);
		relationsWithConcepts.add(r);
	}
	
	public void removeRelationWithConcept(Relation r){
		touch(true);
		relationsWithConcepts.remove(r);
	}
	
	public void setText(String entryText){
		touch();
		this.text = entryText;
	}
	
	public void setMorphologicalClass(String morphologicalClass){
		touch();
		this.morphologicalClass = morphologicalClass;
	}
	
	public void setConstituents(ArrayList<Constituent> constituent){
		touch();
		this.constituents = constituent;
	}
	
	public void setTag(int constituentIndex, int tagIndex){
		// Touches before delegating, so an out-of-range constituentIndex throws but has already
		// cleared acceptance; the boolean from the constituent's setTag is discarded.
		touch();
		constituents.get(constituentIndex).setTag(tagIndex);
	}
	
	public void setInflectionGraph(InflectionGraph inflectionGraph){
		touch();
		inflectionalParadigm = inflectionGraph;
	}
	
	public void setComment(String comment){
		this.comment = comment;
	}
	
	public void setCustomGroup(String customGroup){
		this.customGroup = customGroup;
	}
	
	public ArrayList<Relation> getRelationsWithConcepts(){
		return relationsWithConcepts;
	}
	
	public String getMorphologicalClass(){
		return morphologicalClass;
	}
	
	public ArrayList<Constituent> getConstituents(){
		return constituents;
	}
	
	public String getComment(){
		return this.comment;
	}
	
	public String getCustomGroup(){
		return this.customGroup;
	}
	
	public String getText(){
		return text;
	}
	
	public InflectionGraph getGraph(){
		return inflectionalParadigm;
	}
	
	/**
	 * Joins constituent orths with no separator; for example, orths "a" and "b" give "ab". Text
	 * must be non-null for compareTo to run.
	 */
	public void reconstituteText(){
		String reconstitution = "";
		for(Constituent constituent : constituents)
			reconstitution += constituent.getOrth();
		
		// Touches only when the text actually changes, so a matching reconstitution keeps the
		// entry pristine and accepted.
		if(text.compareTo(reconstitution) != 0)	{
			this.text = reconstitution;
			touch();
		}
	}
	
	public boolean hasHeadConsituent() {
		if (getHeadConstituent()!=null) return true;
		else return false;
	}
	
	/**
	 * Returns the first constituent flagged as head, in list order, or null when there is none or
	 * the list is empty or null.
	 */
	public Constituent getHeadConstituent() {
		if(hasConstituents()){
			for (Constituent c: constituents) {
				if (c.isHead()) return c;
			}
		}
		
		return null;
	}
}
