package minenix.database;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;

/**
 * Holds the one open lexicon database.
 */
public class DatabaseManager {
	private static ObjectContainer db = null;
	
	/**
	 * Opens, or creates, the database file at path. A database still open is closed first. That
	 * commits it to the file it was opened from, which the container holds open: when the loader
	 * has deleted that file to make a new one under the same name, the old contents go to the
	 * deleted file and never into the new one.
	 */
	public static void initDB(String path) {
		closeDB();
		db = Db4oEmbedded.openFile(path);
	}
	
	public static ObjectContainer getDB() {
		return db;
	}
	
	/**
	 * Commits, closes and forgets the open database; nothing happens when none is open. A
	 * database a tool has already closed through getDB().close() is just forgotten.
	 */
	public static void closeDB() {
		if (db != null) {
			db.close();
			db = null;
		}
	}
}
