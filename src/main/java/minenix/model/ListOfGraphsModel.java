package minenix.model;

import com.db4o.ObjectSet;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.AbstractListModel;

import minenix.data.InflectionGraph;
import minenix.database.DatabaseManager;
import minenix.graphs.GraphFilter;
import minenix.managers.InflectionGraphManager;

/**
 * Model of the list of inflection graphs. The full list holds every graph of the lexicon; the
 * current list shows only those passing GraphFilter, sorted by InflectionGraphManager.comparator.
 * The controller keeps one instance across lexicons, re-initialised in place.
 */
public class ListOfGraphsModel extends AbstractListModel<InflectionGraph> {

	private ArrayList<InflectionGraph> fullGraphList;
	private ArrayList<InflectionGraph> currentGraphList;

	public ListOfGraphsModel() {
		init();
	}

	public InflectionGraph getElementAt(int i) {
		return currentGraphList.get(i);
	}

	public int getSize() {
		return currentGraphList.size();
	}

	/**
	 * Index in the shown list, -1 if the graph is not shown.
	 */
	public int getElementIndex(InflectionGraph graph) {
		return currentGraphList.indexOf(graph);
	}

	/**
	 * The live full list, ignoring the filter.
	 */
	public ArrayList<InflectionGraph> getFullGraphList() {
		return fullGraphList;
	}

	/**
	 * Reloads every graph from the database, then filters and sorts.
	 */
	public void init() {
		ObjectSet<InflectionGraph> result = DatabaseManager.getDB().query(InflectionGraph.class);
		fullGraphList = new ArrayList<InflectionGraph>(result.size() + 1);
		fullGraphList.addAll(result);
		filterGraphsList();
	}

	/**
	 * Clears both lists in memory only; the database is not touched.
	 */
	public void reset() {
		fullGraphList = new ArrayList<InflectionGraph>();
		currentGraphList = new ArrayList<InflectionGraph>();
		fireContentsChanged(this, 0, getSize());
	}

	/**
	 * Rebuilds the shown list from the full one, for example after the filtering level or the
	 * current entry changed.
	 */
	public void filterGraphsList() {
		currentGraphList = GraphFilter.filterGraphsList(fullGraphList);
		Collections.sort(currentGraphList, InflectionGraphManager.comparator);
		fireContentsChanged(this, 0, getSize());
	}

	/**
	 * Stores the graph and always keeps it in the full list. It is shown only if it passes the
	 * filter, and the shown list is re-sorted.
	 */
	public void add(InflectionGraph graph) {
		DatabaseManager.getDB().store(graph);
		fullGraphList.add(graph);
		if (GraphFilter.accept(graph)) {
			currentGraphList.add(graph);
			Collections.sort(currentGraphList, InflectionGraphManager.comparator);
		}
	}

	/**
	 * Deletes the graph from the database and drops it from both lists.
	 */
	public void remove(InflectionGraph graph) {
		DatabaseManager.getDB().delete(graph);
		currentGraphList.remove(graph);
		fullGraphList.remove(graph);
	}

	/**
	 * Searches all graphs, shown or not, and returns the first exact name match, or null.
	 */
	public InflectionGraph getGraphByName(String graphName) {
		for (InflectionGraph graph : fullGraphList)
			if (graph.getName().equals(graphName))
				return graph;
		return null;
	}
}
