package minenix.localisation;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import minenix.MinenixConfig;
import minenix.MinenixErrorHandler;

/**
 * Texts of the interface in the language MinenixConfig.getLocale() gives at each call.
 */
public class Localisation
{
	private static final String BUNDLE_NAME = "minenix.localisation.messages";

	/**
	 * A missing key is logged and returned as !key!, so a lookup never throws.
	 */
	public static String getString(String key)
	{
		try
		{
			return ResourceBundle.getBundle(BUNDLE_NAME, MinenixConfig.getLocale(),
					ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES))
					.getString(key);
		}
		catch(MissingResourceException e)
		{
			MinenixErrorHandler.log("Missing localisation: " + key);
			return '!' + key + '!';
		}
	}
}
