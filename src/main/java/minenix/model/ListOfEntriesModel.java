package minenix.model;

import com.db4o.ObjectSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;

import minenix.data.Constituent;
import minenix.data.InflectionGraph;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.managers.EntryManager;
import minenix.model.filters.Filters;

/**
 * Model of the list of lexicon entries: the full list holds every entry of the lexicon, the
 * current list the filtered view shown in the entry list.
 */
public class ListOfEntriesModel extends AbstractListModel<LexiconEntry> {

	/**
	 * The current list is the filtered view of the full list; both must change together. The
	 * order of the full list gives the entries their XML ids (EntryManager.computeId).
	 */
	private ArrayList<LexiconEntry> fullListOfLexiconEntries;
	private ArrayList<LexiconEntry> currentListOfLexiconEntries;

	/**
	 * Null until applyFilters is called; add shows every entry until then.
	 */
	private Filters filters;

	/**
	 * Loads every entry from the database, sorted and unfiltered. It must not touch the filters or
	 * the lexicon, which do not exist yet when the controller builds it.
	 */
	public ListOfEntriesModel() {
		ObjectSet<LexiconEntry> result = DatabaseManager.getDB().query(LexiconEntry.class);
		fullListOfLexiconEntries = new ArrayList<LexiconEntry>(result.size());
		fullListOfLexiconEntries.addAll(result);
		currentListOfLexiconEntries = new ArrayList<LexiconEntry>(fullListOfLexiconEntries);
		sort();
	}

	public LexiconEntry getElementAt(int i) {
		return currentListOfLexiconEntries.get(i);
	}

	public int getSize() {
		return currentListOfLexiconEntries.size();
	}

	/**
	 * The live full list, ignoring filters.
	 */
	public ArrayList<LexiconEntry> getFullListOfLexiconEntries() {
		return fullListOfLexiconEntries;
	}

	private void sort() {
		// Both lists are sorted so the filtered view keeps the order of the full list.
		Collections.sort(fullListOfLexiconEntries, EntryManager.comparator);
		Collections.sort(currentListOfLexiconEntries, EntryManager.comparator);
	}

	public void applyFilters(Filters filters) {
		this.filters = filters;
		// Rebuilt from the full list; the filters are kept for later add calls.
		currentListOfLexiconEntries = new ArrayList<LexiconEntry>();
		for (LexiconEntry lexiconEntry : fullListOfLexiconEntries) {
			if (filters.accept(lexiconEntry))
				currentListOfLexiconEntries.add(lexiconEntry);
		}
	}

	public void update() {
		fireContentsChanged(this, 0, getSize());
	}

	/**
	 * Stored before being listed; the lists are left unsorted.
	 */
	public void add(LexiconEntry lexiconEntry) {
		DatabaseManager.getDB().store(lexiconEntry);
		fullListOfLexiconEntries.add(lexiconEntry);
		if (filters == null || filters.accept(lexiconEntry))
			currentListOfLexiconEntries.add(lexiconEntry);
	}

	/**
	 * Returns the index in the filtered list, -1 if the filters reject the entry.
	 */
	public int addSorted(LexiconEntry lexiconEntry) {
		add(lexiconEntry);
		sort();
		return currentListOfLexiconEntries.indexOf(lexiconEntry);
	}

	public void addAll(List<LexiconEntry> lexiconEntries) {
		for (LexiconEntry lexiconEntry : lexiconEntries)
			add(lexiconEntry);
		// Sorts once after all entries instead of per entry.
		sort();
	}

	/**
	 * Deletes from the database and both lists, but fires no list event; update() does that.
	 */
	public void remove(LexiconEntry lexiconEntry) {
		DatabaseManager.getDB().delete(lexiconEntry);
		currentListOfLexiconEntries.remove(lexiconEntry);
		fullListOfLexiconEntries.remove(lexiconEntry);
	}

	public void removeAll(List<LexiconEntry> lexiconEntries) {
		Iterator<LexiconEntry> i = lexiconEntries.iterator();
		while (i.hasNext())
			remove(i.next());
	}

	/**
	 * Entries of the full list that use one of the given objects, by identity: as their graph or
	 * as one of their constituents. For example [graph G, constituent c] gives every entry with
	 * graph G and every entry holding c.
	 */
	public ArrayList<LexiconEntry> findLexiconEntries(ArrayList<Object> criteria) {
		ArrayList<LexiconEntry> result = new ArrayList<LexiconEntry>();
		for (LexiconEntry lexiconEntry : fullListOfLexiconEntries) {
			if (criteria.contains(lexiconEntry.getGraph())) {
				result.add(lexiconEntry);
				continue;
			}
			for (Constituent constituent : lexiconEntry.getConstituents()) {
				if (criteria.contains(constituent)) {
					result.add(lexiconEntry);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * The first entry of the full list whose text equals the given one, or null.
	 */
	public LexiconEntry findLexiconEntry(String text) {
		for (LexiconEntry lexiconEntry : fullListOfLexiconEntries)
			if (text.equals(lexiconEntry.getText()))
				return lexiconEntry;
		return null;
	}

	/**
	 * The text of the first entry using the graph, or null; shown as an example next to the graph.
	 */
	public String findEntryStringByGraph(InflectionGraph graph) {
		for (LexiconEntry lexiconEntry : fullListOfLexiconEntries)
			if (lexiconEntry.getGraph() == graph)
				return lexiconEntry.getText();
		return null;
	}
}
