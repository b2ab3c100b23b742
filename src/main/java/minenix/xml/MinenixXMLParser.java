package minenix.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;

import ndosownww.grafy.exceptions.NotAUnicodeLittleEndianFileException;
import ndosownww.grafy.io.UnicodeIO;

/**
 * A small forward-only reader of the lexicon XML files, which are UTF-16LE. No entity is decoded:
 * attribute values and text come back as written, and callers decode what they need. Comments and
 * processing instructions (such as the XML declaration) between elements are skipped.
 * <p>
 * Text content loses one newline right after the start tag and one right before the end tag, since
 * the writers put the text of an element on lines of its own ("&lt;comment&gt;\ntext\n&lt;/comment&gt;").
 */
public class MinenixXMLParser {
	private String text;
	private int position = 0;
	/**
	 * The element whose start tag skipTo consumed last; parseElement(false) reads its body.
	 */
	private XMLElement skippedTo = null;
	/**
	 * Whether the start tag read last was self-closing ("&lt;tag/&gt;").
	 */
	private boolean lastTagEmpty;

	/**
	 * Reads the whole file, so the other methods do no I/O.
	 */
	public MinenixXMLParser(File file) throws IOException, NotAUnicodeLittleEndianFileException {
		FileInputStream in = UnicodeIO.openUnicodeLittleEndianFileInputStream(file);
		try {
			text = UnicodeIO.readFile(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Moves past the next start tag of the given element. When there is none, moves to the end of
	 * the text, where checkForEndOf answers true.
	 */
	public void skipTo(String elementName) {
		String startTag = '<' + elementName;
		int start = text.indexOf(startTag, position);
		while (start >= 0) {
			int after = start + startTag.length();
			// "<list-of-entries" must not match "<list-of-entries-old".
			if (after < text.length() && (Character.isWhitespace(text.charAt(after))
					|| text.charAt(after) == '>' || text.charAt(after) == '/')) {
				position = start;
				skippedTo = readStartTag();
				return;
			}
			start = text.indexOf(startTag, after);
		}
		position = text.length();
	}

	/**
	 * Consumes the end tag of the element if it comes next, ignoring whitespace and comments.
	 * Also true at the end of the text, so a missing end tag ends the caller's loop.
	 */
	public boolean checkForEndOf(String elementName) {
		skipMarkup();
		if (position >= text.length())
			return true;
		if (text.startsWith("</" + elementName, position)) {
			skipPast(">");
			return true;
		}
		return false;
	}

	/**
	 * With true, reads the next whole element. With false, reads the body of the element whose
	 * start tag skipTo has just consumed, up to its end tag, and returns that element.
	 */
	public XMLElement parseElement(boolean nextElement) {
		XMLElement element;
		if (nextElement) {
			skipMarkup();
			element = readStartTag();
			if (lastTagEmpty)
				return element;
		} else
			element = skippedTo;
		readBody(element);
		return element;
	}

	/**
	 * Reads the start tag at the current position and its attributes. Values may be quoted with "
	 * or ', and may hold &gt; or &lt;.
	 */
	private XMLElement readStartTag() {
		position++;
		int nameStart = position;
		while (!Character.isWhitespace(text.charAt(position)) && text.charAt(position) != '>' && text.charAt(position) != '/')
			position++;
		XMLElement element = new XMLElement(text.substring(nameStart, position), new LinkedHashMap<String, String>());
		while (true) {
			skipWhitespace();
			char c = text.charAt(position);
			if (c == '/' || c == '>') {
				lastTagEmpty = c == '/';
				skipPast(">");
				return element;
			}
			int equals = text.indexOf('=', position);
			String attribute = text.substring(position, equals).trim();
			position = equals + 1;
			skipWhitespace();
			char quote = text.charAt(position);
			int valueEnd = text.indexOf(quote, position + 1);
			element.getAttributes().put(attribute, text.substring(position + 1, valueEnd));
			position = valueEnd + 1;
		}
	}

	/**
	 * Reads text and subelements up to the element's end tag, whose name is not checked.
	 */
	private void readBody(XMLElement element) {
		StringBuilder content = new StringBuilder();
		while (position < text.length()) {
			int tag = text.indexOf('<', position);
			if (tag < 0)
				tag = text.length();
			content.append(text, position, tag);
			position = tag;
			if (position >= text.length())
				break;
			if (text.startsWith("</", position)) {
				skipPast(">");
				break;
			}
			if (text.startsWith("<!--", position) || text.startsWith("<?", position)) {
				skipPast(text.startsWith("<!--", position) ? "-->" : "?>");
				continue;
			}
			XMLElement subelement = readStartTag();
			if (!lastTagEmpty)
				readBody(subelement);
			element.getSubelements().add(subelement);
		}
		String body = content.toString();
		if (body.startsWith("\n"))
			body = body.substring(1);
		if (body.endsWith("\n"))
			body = body.substring(0, body.length() - 1);
		element.setContent(body);
	}

	/**
	 * Skips whitespace, comments and processing instructions.
	 */
	private void skipMarkup() {
		while (true) {
			skipWhitespace();
			if (text.startsWith("<!--", position))
				skipPast("-->");
			else if (text.startsWith("<?", position))
				skipPast("?>");
			else
				return;
		}
	}

	private void skipWhitespace() {
		while (position < text.length() && Character.isWhitespace(text.charAt(position)))
			position++;
	}

	/**
	 * Moves past the next occurrence of the string, or to the end of the text.
	 */
	private void skipPast(String string) {
		int found = text.indexOf(string, position);
		position = found < 0 ? text.length() : found + string.length();
	}
}
