/*
 * Groups lexicon entries (flexemes) under one lexeme with a title, a morphological class and an
 * optional LexemeInflectionGraphSet, and tracks editing state. Structural setters and flexeme-list
 * changes call touch(), which clears the pristine flag and, through touch(false), the stored
 * accepted flag. isAccepted() does not read that flag; it is derived from the flexemes instead.
 */
package minenix.data;

import java.util.ArrayList;

public class Lexeme {
	private String text, comment = null, morphologicalClass = null;
	private String meaning = "";
	private boolean accepted=false, pristine=true;
	private LexemeInflectionGraphSet inflectionalParadigm = null;
	private ArrayList<LexiconEntry> flexemes;
	/**
	 * Position of the main flexeme in flexemes; -1 means none.
	 */
	private int mainFlexemeIndex = -1;
	
	public Lexeme(String lexemeText, LexiconEntry mainFlexeme, String morphologicalClass){
		text = lexemeText;
		this.morphologicalClass = morphologicalClass;
		flexemes = new ArrayList<LexiconEntry>(1);
		flexemes.add(mainFlexeme);
		// The list was just created with this single element, so indexOf gives 0 here, even for a
		// null mainFlexeme.
		mainFlexemeIndex = flexemes.indexOf(mainFlexeme);
		pristine = true;
	}
	
	public void touch(){
		touch(false);
	}
	
	/**
	 * Marks the lexeme as edited. With sensitive=false the accepted flag is cleared; with true it
	 * keeps its value. For example, accepted=true followed by touch() gives false.
	 */
	public void touch(boolean sensitive){
		pristine = false;
		accepted = accepted && sensitive;
	}
	
	public boolean isPristine(){
		return pristine;
	}
	
	/**
	 * True only once the lexeme has been edited while the stored accepted flag is false.
	 */
	public boolean isPartiallyCompleted(){
		if(!accepted && !isPristine()) return true;
		else return false;
	}
	
	/**
	 * ANDs the flags of all flexemes, so an empty list gives true, and one unaccepted flexeme
	 * gives false.
	 */
	public boolean isAccepted(){
		boolean acceptLexeme = true;
		
		for(LexiconEntry flexeme : flexemes){
			acceptLexeme = acceptLexeme && flexeme.isAccepted();
		}
		
		return acceptLexeme;
	}
	
	/**
	 * A null argument is ignored and does not touch the lexeme.
	 */
	public void addFlexeme(LexiconEntry flexeme){
		if(flexeme != null) {
			flexemes.add(flexeme);
			touch();
		}
	}
	
	public void removeFlexeme(LexiconEntry flexeme){
		// Removes only the first equal element, and the lexeme is touched even if nothing was
		// found.
		flexemes.remove(flexeme);
		touch();
	}
	
	public void setFlexemes(ArrayList<LexiconEntry> flexemes){
		// The caller's list is stored by reference, so later changes made through either reference
		// are shared.
		this.flexemes = flexemes;
		touch();
	}
	
	public String toString(){
		return getText();
	}
	
	public void setText(String lexemeTitle){
		touch();
		text = lexemeTitle;
	}
	
	public void setMorphologicalClass(String morphologicalClass){
		touch();
		this.morphologicalClass = morphologicalClass;
	}
	
	public void setInflectionalParadigm(LexemeInflectionGraphSet inflectionalParadigm){
		touch();
		this.inflectionalParadigm = inflectionalParadigm;
	}
	
	/**
	 * Comment and meaning setters do not call touch(), so they leave pristine and accepted
	 * unchanged.
	 */
	public void setComment(String comment){
		this.comment = comment;
	}
	
	public void setMeaning(String meaning){
		this.meaning = meaning;
	}
	
	/**
	 * The main flexeme is held by position. A flexeme not in the list gives -1, and later removals
	 * or setFlexemes can leave the index pointing elsewhere or out of range; getMainFlexeme then
	 * gives null for an index out of range.
	 */
	public void setMainFlexeme(LexiconEntry flexeme){
		touch();		
		mainFlexemeIndex = flexemes.indexOf(flexeme);
	}
	
	public String getMorphologicalClass(){
		return morphologicalClass;
	}
	
	public ArrayList<LexiconEntry> getFlexemes(){
		return flexemes;
	}
	
	public String getComment(){
		return comment;
	}
	
	public String getTitle(){
		return text;
	}
	
	public String getMeaning(){
		return meaning;
	}
	
	/**
	 * Prefers the lexeme's own text and falls back to the main flexeme's text only when that is
	 * null, unlike getTitle(), which returns the raw field.
	 */
	public String getText(){
		String retval = null;
		if(text != null)
			retval = text;
		else {
			if(getMainFlexeme() == null) retval = null;
			else retval = getMainFlexeme().getText();
		}
		return retval;
	}
	
	public LexemeInflectionGraphSet getGraphSet(){
		return inflectionalParadigm;
	}
	
	public LexiconEntry getMainFlexeme() {
		if(mainFlexemeIndex < 0 || mainFlexemeIndex >= flexemes.size()) return null;
		else return flexemes.get(mainFlexemeIndex);
	}
	
	public boolean contains(LexiconEntry lexiconEntry) {
		return flexemes.contains(lexiconEntry);
	}
}
