package minenix;

/**
 * Logs errors to the standard error stream. It shows no dialog and never throws; callers that
 * want to tell the user call MinenixMessage as well.
 */
public class MinenixErrorHandler
{
	public static void log(String message)
	{
		System.err.println(message);
	}

	public static void log(Throwable e)
	{
		if(e == null)
			log("null");
		else
			e.printStackTrace();
	}
}
