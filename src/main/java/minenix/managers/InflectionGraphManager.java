/*
 * Reads, writes and builds inflection graphs stored as .grf text files, and orders them by name.
 * File paths are formed by plain concatenation of a directory, the graph name and an extension.
 * The configured graph directory is the default, so any directory string must end with a
 * separator. Content moves between disk and InflectionGraph objects through GraphRaw.
 * createPrototypeGraphContent builds a new graph's text from fixed header and box fragments plus
 * strings from the lexicon's morphology representation. The class itself is the Comparator,
 * exposed through a shared instance.
 */
package minenix.managers;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;

import ndosownww.grafy.exceptions.NotAUnicodeLittleEndianFileException;

import minenix.MinenixConfig;
import minenix.MinenixErrorHandler;
import minenix.data.InflectionGraph;
import minenix.graphs.representation.GraphRepresentation;
import minenix.graphs.tools.GraphRaw;
import minenix.model.LexiconModel;
import minenix.model.MinenixController;
import minenix.tools.Wrap;

/**
 * Klasa służy do obsługi operacji na grafach w formacie grf.
 */
public class InflectionGraphManager implements Comparator<InflectionGraph> {
	/**
	 * Hands every transduction the representation reports to the morphology representation, which
	 * decides whether they cover what the morphological class needs.
	 */
	public static boolean areTransductionsComplete(GraphRepresentation gr,
			String morphologicalClass) {
		return LexiconModel.getMorphologyRepresentation()
				.checkTransductionCompleteness(
						gr.getAllTransductions(),
						morphologicalClass);
	}

	/**
	 * Builds the representation through the controller first, so callers holding only an
	 * InflectionGraph get the same check.
	 */
	public static boolean areTransductionsComplete(InflectionGraph graph,
			String morphologicalClass) {
		return areTransductionsComplete(
				MinenixController.getGraphRepresentation(graph),
				morphologicalClass);
	}

	public static void prepareGraph(InflectionGraph graph) throws IOException {
		prepareGraph(graph, MinenixConfig.getGraphDir());
	}

	public static void prepareGraph(InflectionGraph graph, String directory)
			throws IOException {
		// Creates or overwrites directory + name + ".grf" with the in-memory content; getFile
		// without a directory finds this file only when directory is the configured graph
		// directory.
		File f = Wrap.newFile(directory + graph.getName() + ".grf");
		GraphRaw.writeRawGrfFileContent(graph.getContent(), f);
	}

	public static File getFile(InflectionGraph graph) {
		return new File(getFilename(graph.getName()));
	}

	public static File getFile(InflectionGraph graph, String directory) {
		return new File(getFilename(graph.getName(), directory));
	}

	/**
	 * Zwraca plik skompilowanego grafu w katalogu grafów.
	 */
	public static File getCompiledFile(String graphName) {
		return getCompiledFile(graphName, MinenixConfig.getGraphDir());
	}

	/**
	 * Zwraca plik skompilowanego grafu w podanym katalogu.
	 */
	public static File getCompiledFile(String graphName, String directory) {
		return new File(directory + graphName + ".fst2");
	}

	public static String getFilename(String graphName) {
		return getFilename(graphName, MinenixConfig.getGraphDir());
	}

	public static String getFilename(String name, String directory) {
		return directory + name + ".grf";
	}

	/**
	 * Reads the .grf from the configured graph directory. On an encoding or read failure the error
	 * is only logged and the graph is returned without its content being set, so callers always
	 * get a named graph.
	 */
	public static InflectionGraph getNewlyCreatedGraph(String graphName) {
		InflectionGraph g = new InflectionGraph(graphName);
		File f = getFile(g);
		try {
			g.setContent(GraphRaw.getRawGrfFileContent(f));
		} catch (NotAUnicodeLittleEndianFileException e) {
			MinenixErrorHandler.log(e);
		} catch (IOException e) {
			MinenixErrorHandler.log(e);
		}
		return g;
	}
	
	/**
	 * Fixed Unigraph header shared by every prototype; the vertex count line is appended directly
	 * after its closing "#" line.
	 */
	static String content =
		 "#Unigraph\n"
	+	"SIZE 1188 840\n"
	+	"FONT Times New Roman:  10\n"
	+	"OFONT Arial Unicode MS:B 12\n"
	+	"BCOLOR 16777215\n"
	+	"FCOLOR 0\n"
	+	"ACOLOR 13487565\n"
	+	"SCOLOR 16711680\n"
	+	"CCOLOR 255\n"
	+	"DBOXES y\n"
	+	"DFRAME y\n"
	+	"DDATE y\n"
	+	"DFILE y\n"
	+	"DDIR n\n"
	+	"DRIG n\n"
	+	"DRST n\n"
	+	"FITS 100\n"
	+	"PORIENT L\n"
	+	"#\n";
	
	/**
	 * The final vertex is written as an empty label, its x coordinate, then lastVertexPart2, which
	 * puts it at y 200 with zero outgoing transitions.
	 */
	static String lastVertexPart1 =
			 "\"\" ";
	static String lastVertexPart2 =
			 " 200 0 \n";
	
	/**
	 * Box lines take the form "<$i", optional constraints, ">", then the x coordinate,
	 * etiquettePosition (y 200 and one transition) and the target index.
	 */
	static String etiquetteStart =
			 "\"<$";
			
	static String etiquetteEnd =
			 ">\" ";
			
	static String etiquettePosition =
			 " 200 1 ";
	
	/**
	 * Tworzy prototypową treść grafu pod podane parametry morfologiczne.
	 */
	public static String createPrototypeGraphContent(int numberOfBoxes,
			String morphologicalClass, int headOfMWU) {
		final int boxPositionIncrement = 80;
		
		String newGraphContent = content;
		// The vertex count is the boxes plus two fixed states: the initial state, written next
		// with one transition to index 2, and the final vertex, written second. Box i therefore
		// sits at index i + 1 and points to i + 2, the next box, while the last box points to
		// GraphRepresentation.FINAL_STATE.
		newGraphContent += Integer.toString(numberOfBoxes + 2) + '\n';
		newGraphContent += "\"<E>/" + LexiconModel.getMorphologyRepresentation().getDefaultTransduction(morphologicalClass,headOfMWU) + "\" 50 200 1 2 \n";
		newGraphContent += lastVertexPart1;
		String boxesContent = "";
		int position = 50;
		for(int i = 1; i <= numberOfBoxes; i++) {
			int lastNumber;
			if(i == numberOfBoxes)
				lastNumber = GraphRepresentation.FINAL_STATE;
			else lastNumber = i + 2;
			position += boxPositionIncrement;
			boxesContent += etiquetteStart + Integer.toString(i);
			String constraintsString = "";
			// Only the box for the head constituent gets constraints; with headOfMWU 0 that is box
			// 1. The ':' is always prefixed, so length 1 means the morphology returned an empty
			// string and nothing is appended, yet that one character still shifts later boxes by 6
			// below.
			if(i == headOfMWU + 1) {
				constraintsString = ':' + LexiconModel.getMorphologyRepresentation().getConstraintsString(morphologicalClass,true,headOfMWU);
				if(constraintsString.length() > 1)
					boxesContent += constraintsString;
			}
			boxesContent += etiquetteEnd + Integer.toString(position) + etiquettePosition
			+ Integer.toString(lastNumber) + ' ' + '\n'; 
			// przesunięcie o szerokość tekstu ograniczeń
			position += constraintsString.length() * 6;
		}
		// Trace with two boxes and no constraints: the boxes sit at x 130 and 210, and the final
		// vertex lands 80 further at 290. Its line is emitted before the boxes because its
		// position is only known after the loop.
		newGraphContent += Integer.toString(position+boxPositionIncrement);
		newGraphContent += lastVertexPart2;
		
		newGraphContent += boxesContent;
		return newGraphContent;
	}

	public static void loadGraphContent(InflectionGraph graph)
			throws NotAUnicodeLittleEndianFileException, IOException {
		graph.setContent(GraphRaw.getRawGrfFileContent(getFile(graph)));
	}

	public static final InflectionGraphManager comparator = new InflectionGraphManager();

	/**
	 * Names are compared with the configured collator; two null names are equal and a null name
	 * sorts before any non-null one.
	 */
	public int compare(InflectionGraph g1, InflectionGraph g2) {
		if (g1.getName() != null && g2.getName() != null)
			return MinenixConfig.getCollator().compare(g1.getName(),
					g2.getName());
		else if (g1.getName() == g2.getName())
			return 0;
		else if (g1.getName() == null)
			return -1;
		else
			return 1;
	}

	public static String toXML(InflectionGraph graph) {
		String xml = ""; //$NON-NLS-1$
		xml += "<graph name=\"" + graph.getName() + "\">" //$NON-NLS-1$ //$NON-NLS-2$
				+ "\n"; //$NON-NLS-1$
		String graphContent = graph.getContent();
		if (graphContent != null) {
			xml += "<graph-content>\n"; //$NON-NLS-1$
			// Only angle brackets are replaced so the graph text can sit inside the graph-content
			// element; when content is null the element is left out and a message goes to standard
			// error.
			String processedContent = graphContent.replace("<", "&lt;"); //$NON-NLS-1$ //$NON-NLS-2$
			processedContent = processedContent.replace(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$
			xml += processedContent;
			xml += "\n</graph-content>\n"; //$NON-NLS-1$
		} else
			System.err.println("Empty graph content."); //$NON-NLS-1$
		xml += "</graph>"; //$NON-NLS-1$
		return xml;
	}
}
