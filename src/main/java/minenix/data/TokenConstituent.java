package minenix.data;

import java.util.ArrayList;

/**
 * A word, space or punctuation token found by morphological analysis. When its readings have
 * several lemmas, each candidate tag carries its lemma as "lemma;tag" and the lemma is ambiguous
 * until a tag is selected.
 */
public class TokenConstituent extends Constituent {
	private boolean lemmaAmbiguous = false;
	
	public TokenConstituent(int index, String orth){
		this(index, orth, null, new ArrayList<String>());
	}
	
	public TokenConstituent(int index, String orth, ArrayList<String> tagsWithLemma){
		this(index, orth, null, tagsWithLemma);
		this.lemmaAmbiguous = true;
	}
	
	public TokenConstituent(int index, String orth, String lemma, ArrayList<String> tags){
		this.index = index;
		this.text = orth;
		this.lemma = lemma;
		this.tags = tags;
	}
	
	public boolean isAnEmbeddedEntry() {
		return false;
	}
	
	public boolean isLemmaAmbigous() {
		return lemmaAmbiguous;
	}
	
	/**
	 * An index out of range clears the tag, and for an ambiguous lemma the lemma too.
	 */
	public boolean setTag(int selectedTagIndex) {
		if (selectedTagIndex >= 0 && selectedTagIndex < tags.size()) {
			String selected = tags.get(selectedTagIndex);
			int separator = selected.indexOf(';');
			if (lemmaAmbiguous && separator >= 0) {
				lemma = selected.substring(0, separator);
				tag = selected.substring(separator + 1);
			}
			else
				tag = selected;
			return true;
		}
		tag = null;
		if (lemmaAmbiguous)
			lemma = null;
		return false;
	}
	
	public int getSelectedTagIndex() {
		if (tag == null)
			return -1;
		if (lemmaAmbiguous)
			return tags.indexOf(lemma + ";" + tag);
		return tags.indexOf(tag);
	}
}
