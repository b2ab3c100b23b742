package minenix.model;

import java.util.ArrayList;
import java.util.Objects;

import com.db4o.ObjectSet;

import minenix.data.Constituent;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;

/**
 * The entries created as sub-compounds of other entries, i.e. those whose custom group marks them
 * as embedded.
 */
public class ListOfEmbeddedEntriesModel {

	/**
	 * Same value as EmbedSubcompoundAction.embeddedString, which belongs to the window classes and
	 * so cannot be used by the model.
	 */
	private static final String EMBEDDED_GROUP = "wydzielona";

	private ArrayList<LexiconEntry> embeddedEntries;

	/**
	 * Loads the embedded entries straight from the database.
	 */
	public ListOfEmbeddedEntriesModel() {
		ObjectSet<LexiconEntry> result = DatabaseManager.getDB().query(LexiconEntry.class);
		embeddedEntries = new ArrayList<LexiconEntry>();
		for (LexiconEntry lexiconEntry : result)
			if (EMBEDDED_GROUP.equals(lexiconEntry.getCustomGroup()))
				embeddedEntries.add(lexiconEntry);
	}

	/**
	 * Stored before being listed.
	 */
	public void add(LexiconEntry lexiconEntry) {
		DatabaseManager.getDB().store(lexiconEntry);
		embeddedEntries.add(lexiconEntry);
	}

	/**
	 * Deletes from the database and the list.
	 */
	public void remove(LexiconEntry lexiconEntry) {
		DatabaseManager.getDB().delete(lexiconEntry);
		embeddedEntries.remove(lexiconEntry);
	}

	public void removeAll(ArrayList<LexiconEntry> lexiconEntries) {
		for (LexiconEntry lexiconEntry : lexiconEntries)
			remove(lexiconEntry);
	}

	/**
	 * The first embedded entry whose constituents have exactly the given lemmas, in order; null
	 * lemmas match null lemmas. For example ["czerwony", " ", "kapturek"] finds the entry analysed
	 * as czerwony, a space and kapturek. Returns null when none matches.
	 */
	public LexiconEntry findByLemma(String[] lemmas) {
		for (LexiconEntry lexiconEntry : embeddedEntries) {
			ArrayList<Constituent> constituents = lexiconEntry.getConstituents();
			if (constituents.size() != lemmas.length)
				continue;
			boolean matches = true;
			for (int i = 0; i < lemmas.length && matches; i++)
				matches = Objects.equals(lemmas[i], constituents.get(i).getLemma());
			if (matches)
				return lexiconEntry;
		}
		return null;
	}
}
