package minenix.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One element read by MinenixXMLParser: its name, attributes and text as written in the file (no
 * entity is decoded), and its subelements in file order.
 */
public class XMLElement {
	private String element;
	private LinkedHashMap<String, String> attributes;
	private String content = "";
	private ArrayList<XMLElement> subelements = new ArrayList<XMLElement>();

	XMLElement(String element, LinkedHashMap<String, String> attributes) {
		this.element = element;
		this.attributes = attributes;
	}

	public String getElement() {
		return element;
	}

	public LinkedHashMap<String, String> getAttributes() {
		return attributes;
	}

	/**
	 * The text directly inside the element; empty, never null, when there is none.
	 */
	public String getContent() {
		return content;
	}

	void setContent(String content) {
		this.content = content;
	}

	/**
	 * Empty, never null, for an element without subelements.
	 */
	public ArrayList<XMLElement> getSubelements() {
		return subelements;
	}
}
