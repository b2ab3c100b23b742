package minenix.data;

/**
 * An inflection graph, kept as the text of its .grf file. The name is the file's stem.
 */
public class InflectionGraph {
	private String name;
	private String content = null;
	
	public InflectionGraph(String name){
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * The .grf text; null until it is set.
	 */
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
