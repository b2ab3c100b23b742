/*
 * Stand-in for the graph-editor library's exception (the library cannot be had here).
 * Thrown when a file does not start with the UTF-16LE byte-order mark.
 */
package ndosownww.grafy.exceptions;

public class NotAUnicodeLittleEndianFileException extends Exception
{
	private static final long serialVersionUID = 1L;

	public NotAUnicodeLittleEndianFileException(String fileName)
	{
		super("Not a UTF-16LE file with a byte-order mark: " + fileName);
	}
}
