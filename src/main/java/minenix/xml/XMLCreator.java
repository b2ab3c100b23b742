package minenix.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import ndosownww.grafy.io.UnicodeIO;

import minenix.data.Concept;
import minenix.data.InflectionGraph;
import minenix.data.Lexicon;
import minenix.data.LexiconEntry;
import minenix.data.Relation;
import minenix.managers.EntryManager;
import minenix.managers.InflectionGraphManager;
import minenix.managers.RelationManager;
import minenix.model.ConceptCategoriesModel;
import minenix.model.ConceptCategoryTreeModel;
import minenix.model.LexiconModel;
import minenix.model.ListOfConceptsModel;
import minenix.model.ListOfGraphsModel;
import minenix.model.MinenixController;

/**
 * Writes the open lexicon, or its graphs, as XML in the layout LexiconOutOfOldXML reads. The file
 * is UTF-16LE and looks like this:
 * <pre>
 * &lt;lexicon&gt;
 * &lt;multi-word-unit-dictionary name="title"&gt;
 *   morphology, alphabet, one city-concept-hierarchy per category tree
 * &lt;/multi-word-unit-dictionary&gt;
 * &lt;list-of-city-objects&gt; concepts &lt;/list-of-city-objects&gt;
 * &lt;list-of-graphs&gt; graphs &lt;/list-of-graphs&gt;
 * &lt;list-of-entries&gt; entries &lt;/list-of-entries&gt;
 * &lt;list-of-relations&gt; relations &lt;/list-of-relations&gt;
 * &lt;/lexicon&gt;
 * </pre>
 * The reader looks for each list in turn, so all four follow the dictionary element, in this
 * order, each with its start and end tag even when empty. Entries are numbered by their position
 * in the full entry list (EntryManager.computeId) and concepts by their position in the concepts
 * model; relations and main entries refer to these numbers. Nothing is indented, since the reader
 * keeps the text of an element as it is.
 */
public class XMLCreator {

	/**
	 * The element around everything else; the reader does not look at its name.
	 */
	private static final String ROOT = "lexicon";

	/**
	 * Creates or empties the file and writes the XML declaration and the start of the root element.
	 */
	public static FileOutputStream initXMLCreation(File file) throws IOException {
		FileOutputStream outputStream = UnicodeIO.openUnicodeLittleEndianFileOutputStream(file);
		UnicodeIO.writeString(outputStream, "<?xml version=\"1.0\" encoding=\"UTF-16\"?>\n<" + ROOT + ">\n");
		return outputStream;
	}

	/**
	 * Writes the graphs the graph list shows, then ends the root element and closes the stream.
	 */
	public static void writeGraphXML(FileOutputStream outputStream) throws IOException {
		try {
			ListOfGraphsModel graphsModel = MinenixController.getListOfGraphsModel();
			ArrayList<InflectionGraph> shownGraphs = new ArrayList<InflectionGraph>(graphsModel.getSize());
			for (int i = 0; i < graphsModel.getSize(); i++)
				shownGraphs.add(graphsModel.getElementAt(i));
			writeGraphs(outputStream, shownGraphs);
			UnicodeIO.writeString(outputStream, "</" + ROOT + ">\n");
		} finally {
			outputStream.close();
		}
	}

	/**
	 * Writes the whole lexicon: the lexicon object of LexiconModel and the contents of the
	 * controller's models, which must be initialised.
	 */
	public static void createXMLLexicon(File file) throws IOException {
		FileOutputStream outputStream = initXMLCreation(file);
		try {
			writeDictionary(outputStream, LexiconModel.getLexicon());
			writeConcepts(outputStream);
			writeGraphs(outputStream, MinenixController.getListOfGraphsModel().getFullGraphList());
			writeEntries(outputStream);
			writeRelations(outputStream);
			UnicodeIO.writeString(outputStream, "</" + ROOT + ">\n");
		} finally {
			outputStream.close();
		}
	}

	/**
	 * The reader decodes only &amp;lt; and &amp;gt; in morphology, alphabet, graph contents and
	 * concept and entry comments, so only these two are encoded there.
	 */
	private static String specialise(String text) {
		return text.replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * A double quote would end an attribute value, so it is written as &amp;quot;, as the managers
	 * do for entry names.
	 */
	private static String attribute(String name, String value) {
		return " " + name + "=\"" + value.replace("\"", "&quot;") + "\"";
	}

	/**
	 * The text of an element on lines of its own, as the reader expects.
	 */
	private static String textElement(String name, String text) {
		return "<" + name + ">\n" + text + "\n</" + name + ">\n";
	}

	private static void writeDictionary(FileOutputStream outputStream, Lexicon lexicon) throws IOException {
		StringBuilder xml = new StringBuilder("<multi-word-unit-dictionary");
		if (lexicon.getLexiconTitle() != null)
			xml.append(attribute("name", lexicon.getLexiconTitle()));
		xml.append(">\n");
		if (lexicon.getMorphology() != null)
			xml.append(textElement("morphology", specialise(lexicon.getMorphology())));
		if (lexicon.getAlphabet() != null)
			xml.append(textElement("alphabet", specialise(lexicon.getAlphabet())));
		// Trees in the order of their ids; the reader rebuilds each tree's text from the nesting.
		for (Map.Entry<Integer, String> tree : new TreeMap<Integer, String>(lexicon.getConceptCategories()).entrySet()) {
			xml.append("<city-concept-hierarchy id=\"").append(tree.getKey()).append("\">\n");
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) new ConceptCategoryTreeModel(tree.getValue()).getRoot();
			Enumeration<TreeNode> topCategories = root.children();
			while (topCategories.hasMoreElements())
				appendCategory(xml, (DefaultMutableTreeNode) topCategories.nextElement());
			xml.append("</city-concept-hierarchy>\n");
		}
		xml.append("</multi-word-unit-dictionary>\n");
		UnicodeIO.writeString(outputStream, xml.toString());
	}

	/**
	 * A category with its subcategories nested inside it.
	 */
	private static void appendCategory(StringBuilder xml, DefaultMutableTreeNode category) {
		xml.append("<category").append(attribute("name", (String) category.getUserObject()));
		if (category.isLeaf()) {
			xml.append("/>\n");
			return;
		}
		xml.append(">\n");
		Enumeration<TreeNode> subcategories = category.children();
		while (subcategories.hasMoreElements())
			appendCategory(xml, (DefaultMutableTreeNode) subcategories.nextElement());
		xml.append("</category>\n");
	}

	private static void writeConcepts(FileOutputStream outputStream) throws IOException {
		UnicodeIO.writeString(outputStream, "<list-of-city-objects>\n");
		ListOfConceptsModel conceptsModel = MinenixController.getListOfConceptsModel();
		for (int i = 0; i < conceptsModel.getSize(); i++) {
			Concept concept = conceptsModel.getElementAt(i);
			StringBuilder xml = new StringBuilder("<city-object id=\"").append(i).append('"');
			// Without a main entry the attribute is left out, which the reader takes as none.
			if (concept.getMainLexiconEntry() != null)
				xml.append(" main-entry=\"").append(EntryManager.computeId(concept.getMainLexiconEntry())).append('"');
			xml.append(">\n");
			if (concept.getComment() != null)
				xml.append(textElement("comment", specialise(concept.getComment())));
			// Only the leaf is written; the reader finds the path to it by its name.
			for (int treeIndex : ConceptCategoriesModel.getIndices()) {
				String leaf = concept.getConceptCategoryLeafString(treeIndex);
				if (leaf != null)
					xml.append("<hierarchy-place hierarchy-id=\"").append(treeIndex).append('"')
							.append(attribute("hierarchy-node-name", leaf)).append("/>\n");
			}
			xml.append("</city-object>\n");
			UnicodeIO.writeString(outputStream, xml.toString());
		}
		UnicodeIO.writeString(outputStream, "</list-of-city-objects>\n");
	}

	private static void writeGraphs(FileOutputStream outputStream, ArrayList<InflectionGraph> graphs) throws IOException {
		UnicodeIO.writeString(outputStream, "<list-of-graphs>\n");
		for (InflectionGraph graph : graphs)
			UnicodeIO.writeString(outputStream, InflectionGraphManager.toXML(graph) + '\n');
		UnicodeIO.writeString(outputStream, "</list-of-graphs>\n");
	}

	private static void writeEntries(FileOutputStream outputStream) throws IOException {
		UnicodeIO.writeString(outputStream, "<list-of-entries>\n");
		ArrayList<LexiconEntry> entries = MinenixController.getListOfEntriesModel().getFullListOfLexiconEntries();
		for (int id = 0; id < entries.size(); id++)
			UnicodeIO.writeString(outputStream, EntryManager.toXML(entries.get(id), id) + '\n');
		UnicodeIO.writeString(outputStream, "</list-of-entries>\n");
	}

	/**
	 * Each relation is written once, from its entry's side.
	 */
	private static void writeRelations(FileOutputStream outputStream) throws IOException {
		UnicodeIO.writeString(outputStream, "<list-of-relations>\n");
		ArrayList<LexiconEntry> entries = MinenixController.getListOfEntriesModel().getFullListOfLexiconEntries();
		ListOfConceptsModel conceptsModel = MinenixController.getListOfConceptsModel();
		for (int id = 0; id < entries.size(); id++)
			for (Relation relation : entries.get(id).getRelationsWithConcepts())
				UnicodeIO.writeString(outputStream,
						RelationManager.relationToXML(relation, id, conceptsModel.getElementIndex(relation.getConcept())) + '\n');
		UnicodeIO.writeString(outputStream, "</list-of-relations>\n");
	}
}
