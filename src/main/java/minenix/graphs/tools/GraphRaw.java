package minenix.graphs.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import ndosownww.grafy.exceptions.NotAUnicodeLittleEndianFileException;
import ndosownww.grafy.io.UnicodeIO;

/**
 * Reads and writes the whole text of a .grf file (UTF-16LE with byte-order mark), unchanged: it
 * is the content an InflectionGraph keeps.
 */
public class GraphRaw
{
	public static String getRawGrfFileContent(File f) throws NotAUnicodeLittleEndianFileException, IOException
	{
		FileInputStream in = UnicodeIO.openUnicodeLittleEndianFileInputStream(f);
		try
		{
			return UnicodeIO.readFile(in);
		}
		finally
		{
			in.close();
		}
	}

	public static void writeRawGrfFileContent(String content, File f) throws IOException
	{
		FileOutputStream out = UnicodeIO.openUnicodeLittleEndianFileOutputStream(f);
		try
		{
			UnicodeIO.writeString(out, content);
		}
		finally
		{
			out.close();
		}
	}
}
