/*
 * List model of inflection graph sets kept as two lists: every set loaded from the database, and
 * the subset GraphFilter accepts. The subset is sorted, by default with
 * LexemeManager.graphSetComparator, and it is what the list shows. Adding or removing a set also
 * stores or deletes it, along with its flexeme-class-to-graph map, in the database.
 * filterGraphSetsList rebuilds the visible list from the full one and drops a selection that no
 * longer passes, so it must run after the filter changes.
 */
package minenix.model.lexeme;

import com.db4o.ObjectSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.AbstractListModel;

import minenix.data.LexemeInflectionGraphSet;
import minenix.database.DatabaseManager;
import minenix.graphs.GraphFilter;

public class InflectionGraphSetsModel extends AbstractListModel<LexemeInflectionGraphSet> {
	
	private ArrayList<LexemeInflectionGraphSet> currentGraphSetList;
	private ArrayList<LexemeInflectionGraphSet> fullGraphSetList;
	private LexemeInflectionGraphSet selectedGraphSet = null;

    public LexemeInflectionGraphSet getElementAt(int i) {
    	return getCurrentGraphSetsList().get(i);
    }

	public int getSize() {
		return getCurrentGraphSetsList().size();
	}
	
    /**
     * Position in the visible list, or -1 for a set the filter hides.
     */
    public int getElementIndex(LexemeInflectionGraphSet graphSet) {
    	return currentGraphSetList.indexOf(graphSet);
    }
	
	public InflectionGraphSetsModel() {
		init();
	}
	
    /**
     * Deletes the set and its map from the database before dropping the set from both lists.
     */
    public void remove(LexemeInflectionGraphSet graphSet) {
        DatabaseManager.getDB().delete(graphSet);
        DatabaseManager.getDB().delete(graphSet.getFlexemeClass2GraphMap());
        removeElement(graphSet);
    }
    
    public void addElement(LexemeInflectionGraphSet graphSet) {
    	add(graphSet);
    }
    
	public Object getSelectedItem() {	
		return selectedGraphSet;
	}
	
	public void setSelectedItem(Object anItem) {
		selectedGraphSet = (LexemeInflectionGraphSet) anItem; 
	}
	
    public void add(LexemeInflectionGraphSet item) {
		DatabaseManager.getDB().store(item);
		DatabaseManager.getDB().store(item.getFlexemeClass2GraphMap());
		getFullGraphSetsList().add(item);
		// Only sets passing the filter appear; the rest stay in the full list until the next
		// filtering. After sorting, the notification uses the set's new sorted index.
		if(GraphFilter.accept(item)) {
			getCurrentGraphSetsList().add(item);
			Collections.sort(getCurrentGraphSetsList(), LexemeManager.graphSetComparator);
			fireIntervalAdded(this, getElementIndex(item), getElementIndex(item));
		}
	}

	/**
	 * The index is ignored: position follows from sorting.
	 */
	public void insertElementAt(LexemeInflectionGraphSet item, int index) {
    	add(item);
	}

    public void removeElement(Object g) {    	
    	// The index is taken before removal, so the notice names the row the set occupied. A
    	// hidden set fires nothing.
    	int index = getCurrentGraphSetsList().indexOf(g);
    	getCurrentGraphSetsList().remove(g);
    	getFullGraphSetsList().remove(g);
    	if(index >= 0)
    		fireIntervalRemoved(this, index, index);
    }

	/**
	 * Removes only from the visible list. The full list keeps the set, so the next filtering can
	 * bring it back.
	 */
	public void removeElementAt(int index) {
		getCurrentGraphSetsList().remove(index);
		fireIntervalRemoved(this, index, index);
	}
  
	public LexemeInflectionGraphSet getSelectedItem(int selectedIndex) {
		return getCurrentGraphSetsList().get(selectedIndex);
	}
	
	/**
	 * A negative index, as when nothing is selected, clears the selection.
	 */
	public void setSelectedItem(int selectedIndex) {
		if(selectedIndex < 0) {
			setSelectedItem((LexemeInflectionGraphSet)null);
		} else
			setSelectedItem(getSelectedItem(selectedIndex));		
	}
   
    public void filterGraphSetsList() {
    	filterGraphSetsList(LexemeManager.graphSetComparator);
    }
    
	public void filterGraphSetsList(Comparator<LexemeInflectionGraphSet> comparator) {
		setCurrentGraphSetsList(GraphFilter.filterGraphSetsList(getFullGraphSetsList()));
		Collections.sort(currentGraphSetList, comparator);
		
		if(currentGraphSetList.contains(selectedGraphSet) == false) {
			selectedGraphSet = null;
		}
		fireContentsChanged(this, 0, getSize());
	}
	

	public void setCurrentGraphSetsList(ArrayList<LexemeInflectionGraphSet> currentGraphSetsList) {
		this.currentGraphSetList = currentGraphSetsList;
	}

	public ArrayList<LexemeInflectionGraphSet> getCurrentGraphSetsList() {
		return currentGraphSetList;
	}

	public void setFullGraphSetsList(ArrayList<LexemeInflectionGraphSet> fullGraphSetsList) {
		this.fullGraphSetList = fullGraphSetsList;
	}

	public ArrayList<LexemeInflectionGraphSet> getFullGraphSetsList() {
		return fullGraphSetList;
	}

	/**
	 * Searches the full list, so hidden sets are found too. Returns the first exact title match,
	 * or null.
	 */
	public LexemeInflectionGraphSet getGraphSetByName(String graphSetTitle) {
		Iterator<LexemeInflectionGraphSet> i = getFullGraphSetsList().iterator();
		while(i.hasNext()) {
			LexemeInflectionGraphSet g = i.next();
			if(g.getTitle().equals(graphSetTitle))
				return g;
		}
		
		return null;
	}

	public boolean doesGraphSetExist(String inflectionGraphName) {
		if(getGraphSetByName(inflectionGraphName) != null)
			return true;
		
		return false;
	}
	
	/**
	 * Empties both lists in memory only; nothing is deleted from the database.
	 */
	public void reset() {
		currentGraphSetList = new ArrayList<LexemeInflectionGraphSet>();
		fullGraphSetList = new ArrayList<LexemeInflectionGraphSet>();
		selectedGraphSet = null;
		fireContentsChanged(this, 0, getSize());
	}
	
	public void init() {
		ObjectSet<LexemeInflectionGraphSet> result = DatabaseManager.getDB().query(LexemeInflectionGraphSet.class);
		setFullGraphSetsList(new ArrayList<LexemeInflectionGraphSet>(result.size()+1));		
		while (result.hasNext()) {
			final LexemeInflectionGraphSet graphSet = result.next();			
			getFullGraphSetsList().add(graphSet);
		}
		filterGraphSetsList();
		Collections.sort(getCurrentGraphSetsList(), LexemeManager.graphSetComparator);
		fireContentsChanged(this, 0, getSize());
	}
	
	/**
	 * Notifies listeners that every row may have changed, without touching either list.
	 */
	public void setsReassigned() {
		fireContentsChanged(this, 0, getSize());
	}

}
