package minenix.data;

import java.util.ArrayList;
import java.util.TreeSet;

public class EmbeddedEntryConstituent extends Constituent{
	private LexiconEntry lexiconEntry;
	
	public boolean isAnEmbeddedEntry() {
		return true;
	}
	
	/**
	 * Merges the given constituents into one. The text is their orths joined with no separator,
	 * as the lemma is their non-null lemmas. Each constituent must have a non-null tag list, and
	 * an empty list leaves text empty and tags empty.
	 */
	public EmbeddedEntryConstituent(ArrayList<Constituent> constituents){
		this.lemma = "";
		this.text = "";
		this.tag = null;
		this.inflectStatus = InflectStatus.DONT_INFLECT;
				
		//Nazwy form fleksyjnych leksemu odfiltrowane ze wszystkich możliwości, tak by otrzymać
		//tylko unikalne enumeracje.
		TreeSet<String> tagsTemp = new TreeSet<String>();		
			
			for (Constituent constituent: constituents){
				this.text = this.text.concat(constituent.getOrth());
				
				if (constituent.getLemma()!=null) this.lemma = this.lemma.concat(constituent.getLemma());
				
				//Dla każdego tagu rozbicie na kategorię gramatyczną lematu...
				for (String tagToAdd : constituent.getTags()){
					// Only the part after the last ';' is kept, e.g. "x;y;z" gives "z", and a tag
					// without ';' is kept whole. The TreeSet drops duplicates and sorts, so tag
					// indices follow sorted order.
					String[] lemmaAndTag = tagToAdd.split("[;]");
					int whichPart = lemmaAndTag.length-1;					
					tagsTemp.add(lemmaAndTag[whichPart]);
				}				
			}
		this.tags = new ArrayList<String>(tagsTemp);			
	}
	
	public EmbeddedEntryConstituent(){
		this.lemma = "";
		this.tag = null;
		this.text = "";
		this.inflectStatus = InflectStatus.DONT_INFLECT;
	}
		
	/**
	 * Sets a tag mask (no tag selected yet) for a given index in a list of tag masks.
	 * @param selectedTagIndex index of the tag mask in a list. 
	 *        If out of range, tag will be set to null
	 * @return true if the tag is not a null. False otherwise
	 */
	public boolean setTag(int selectedTagIndex) {
		// Needs tags set first: after the no-argument constructor tags is null and this throws.
		if (selectedTagIndex >= 0 && selectedTagIndex < this.tags.size()) { 
			tag = this.tags.get(selectedTagIndex);
			return true;
		} 
		else {
			tag  = null;
			return false;
		}
		
	}
	
	/**
	 * Always -1, because the selected index is not recorded.
	 */
	public int getSelectedTagIndex() {
		return -1;
	}
	
	public void setEmbeddedLexiconEntry(LexiconEntry lexiconEntry) {
		this.lexiconEntry = lexiconEntry;
	}
	
	public LexiconEntry getEmbeddedLexiconEntry() {
		return lexiconEntry;
	}
}
