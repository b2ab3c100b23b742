/*
 * Holds a title and a map from flexeme class name to InflectionGraph. The map is kept as passed
 * in, so edits through the getter change this set.
 */
package minenix.data;

import java.util.Map;

public class LexemeInflectionGraphSet {
	private String title;
	private Map<String, InflectionGraph> flexemeClass2Graph;
	
	public LexemeInflectionGraphSet(String title, Map<String, InflectionGraph> flexeme2GraphMap){
		this.title = title;
		flexemeClass2Graph = flexeme2GraphMap;
	}
	
	public String getTitle(){
		return title;
	}
	
	public void setTitle(String newTitle){
		title = newTitle;
	}
	
	public Map<String, InflectionGraph> getFlexemeClass2GraphMap(){
		return flexemeClass2Graph;
	}
}
