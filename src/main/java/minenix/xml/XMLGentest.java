/*
 * Exports the lexicon from the database named by the first argument into test.xml via XMLCreator,
 * tearing down the model and database afterwards.
 */
package minenix.xml;

import java.io.File;

import minenix.MinenixConfig;
import minenix.MinenixErrorHandler;
import minenix.database.DatabaseManager;
import minenix.localisation.Localisation;
import minenix.model.MinenixController;
import minenix.tools.Wrap;

public class XMLGentest {

	/**
	 * Just a test case
	 */
	public static void main(String[] args) {
		DatabaseManager.initDB(args[0]);
		MinenixConfig.initConfig(args);
		MinenixController.initLexiconModel();
		
		try {
			File file = Wrap.newFile("test.xml");
			// File.canWrite is false for a missing file, so test.xml must already exist.
			if(!file.canWrite()) System.err.println(Localisation.getString("XMLGentest.1"));
			else XMLCreator.createXMLLexicon(file);
		} catch (Exception e) {
			MinenixErrorHandler.log(e);
		}
		
		MinenixController.destroyLexiconModel();
		DatabaseManager.closeDB();

	}

}
