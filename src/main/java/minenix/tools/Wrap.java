package minenix.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small file helpers.
 */
public class Wrap
{
	/**
	 * Returns the file, made with its missing parent directories when it does not exist yet.
	 * An existing file is not truncated.
	 */
	public static File newFile(File file) throws IOException
	{
		File parent = file.getAbsoluteFile().getParentFile();
		if(parent != null && !parent.exists())
			parent.mkdirs();
		if(!file.exists())
			file.createNewFile();
		return file;
	}

	public static File newFile(String path) throws IOException
	{
		return newFile(new File(path));
	}

	/** A file-name safe date, down to the millisecond. */
	public static String getDateString()
	{
		return new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date());
	}

	/** Copies a UTF-16LE file byte for byte, so the copy stays UTF-16LE. */
	public static void copyFileUnicodeLE(File from, File to) throws IOException
	{
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Closes the stream if there is one; a failure is ignored. */
	public static void closeFileInputStream(FileInputStream in)
	{
		if(in == null)
			return;
		try
		{
			in.close();
		}
		catch(IOException e)
		{
			// nothing more can be done with a stream that was only read
		}
	}
}
