/*
 * Stand-in for the graph-editor library's UTF-16LE file helpers (the library cannot be had
 * here). Files start with the byte-order mark FF FE; text is written through, unbuffered.
 */
package ndosownww.grafy.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import ndosownww.grafy.exceptions.NotAUnicodeLittleEndianFileException;

public class UnicodeIO
{
	/** Opens the file and reads past its byte-order mark. */
	public static FileInputStream openUnicodeLittleEndianFileInputStream(File file)
			throws IOException, NotAUnicodeLittleEndianFileException
	{
		FileInputStream in = new FileInputStream(file);
		if(in.read() != 0xFF || in.read() != 0xFE)
		{
			in.close();
			throw new NotAUnicodeLittleEndianFileException(file.getPath());
		}
		return in;
	}

	/** Creates or empties the file and writes the byte-order mark. */
	public static FileOutputStream openUnicodeLittleEndianFileOutputStream(File file) throws IOException
	{
		FileOutputStream out = new FileOutputStream(file);
		out.write(0xFF);
		out.write(0xFE);
		return out;
	}

	public static void writeString(FileOutputStream out, String s) throws IOException
	{
		out.write(s.getBytes(StandardCharsets.UTF_16LE));
		out.flush();
	}

	/** The rest of the stream as text. */
	public static String readFile(FileInputStream in) throws IOException
	{
		return new String(in.readAllBytes(), StandardCharsets.UTF_16LE);
	}

	/**
	 * The next line without its terminator (\n, \r\n or \r), or null at the end of the stream.
	 */
	public static String readLine(FileInputStream in) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		boolean any = false;
		while(true)
		{
			int c = readChar(in);
			if(c < 0)
				return any ? line.toString(StandardCharsets.UTF_16LE) : null;
			any = true;
			if(c == '\n')
				break;
			if(c == '\r')
			{
				long position = in.getChannel().position();
				if(readChar(in) != '\n')
					in.getChannel().position(position);
				break;
			}
			line.write(c & 0xFF);
			line.write(c >> 8);
		}
		return line.toString(StandardCharsets.UTF_16LE);
	}

	private static int readChar(FileInputStream in) throws IOException
	{
		int low = in.read();
		int high = in.read();
		if(low < 0 || high < 0)
			return -1;
		return low | (high << 8);
	}
}
