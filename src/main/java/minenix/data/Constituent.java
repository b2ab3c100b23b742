package minenix.data;

import java.util.ArrayList;

/**
 * Base for the constituents a LexiconEntry holds; isAnEmbeddedEntry tells an embedded entry apart
 * from other kinds.
 */
public abstract class Constituent {
	public enum InflectStatus {PUNCTUATION, INFLECT, DONT_INFLECT};
	
	protected int index;
	protected String lemma, tag;
	/**
	 * Defaults to DONT_INFLECT until a caller sets another status.
	 */
	protected InflectStatus inflectStatus = InflectStatus.DONT_INFLECT;
	
	protected ArrayList<String> tags;
	protected String text;
	protected boolean isHead = false;
	
	public abstract boolean isAnEmbeddedEntry();
	public int getIndex(){
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	
	public InflectStatus shouldBeInflected() {
		return inflectStatus;
	}
	public void setInflectStatus(InflectStatus inflectStatus) {
		this.inflectStatus = inflectStatus;
	}
	public String getLemma() {
		return lemma;
	}
	public void setLemma(String lemma) {
		this.lemma = lemma;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getTag() {
		return this.tag;
	}
	
	/**
	 * Sets a tag mask (no tag selected yet) for a given index in a list of tag masks.
	 * @param selectedTagIndex index of the tag mask in a list.
	 * @return true if the tag is not a null. False otherwise
	 */
	public abstract boolean setTag(int selectedTagIndex);	
	
	/**
	 * Gets index of the tag mask in a list of tag masks which is represented by a selected tag.
	 * @return index in a list of tag masks. -1 if none tag is selected.  
	 */
	public abstract int getSelectedTagIndex();
	
	public void setOrth(String orth) {
		this.text = orth;
	}
	
	public String getOrth() {
		return text;
	}
	
	public ArrayList<String> getTags() {
		return tags;
	}
	
	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}
	
	public String toString(){
		return this.text;
	}
	
	/**
	 * Both lemma and tag must be non-null, so a constituent with a lemma but no selected tag still
	 * counts as not analysed.
	 */
	public boolean isMorphoanalysed() {
		if (lemma != null && tag != null) return true;
		else return false;
	}
	
	public boolean isHead() {
		return isHead;
	}
	public void setHead(boolean value) {
		isHead = value;
	}
}
