package minenix.data;

/**
 * Links a LexiconEntry with a Concept, with an optional relation type (one of the lexicon's
 * relation types, or null). The constructors only record the ends; callers link both sides.
 */
public class Relation {
	private LexiconEntry lexiconEntry;
	private Concept concept;
	private String relationType = null;
	
	public Relation(LexiconEntry lexiconEntry, Concept concept){
		this.lexiconEntry = lexiconEntry;
		this.concept = concept;
	}
	
	public Relation(LexiconEntry lexiconEntry, Concept concept, String relationType){
		this(lexiconEntry, concept);
		this.relationType = relationType;
	}
	
	public LexiconEntry getLexiconEntry() {
		return lexiconEntry;
	}
	
	public Concept getConcept() {
		return concept;
	}
	
	public String getRelationType() {
		return relationType;
	}
	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}
}
