package minenix.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.AbstractListModel;

import com.db4o.ObjectSet;

import minenix.MinenixConfig;
import minenix.data.Concept;
import minenix.database.DatabaseManager;

/**
 * Model of the list of concepts, unfiltered, with the concept selected in the list.
 */
public class ListOfConceptsModel extends AbstractListModel<Concept> {

	private ArrayList<Concept> concepts;
	private Concept selectedConcept = null;

	/**
	 * Loads every concept from the database, sorted by name (the text of its main entry). It must
	 * not need the concept categories, which are built later.
	 */
	public ListOfConceptsModel() {
		ObjectSet<Concept> result = DatabaseManager.getDB().query(Concept.class);
		concepts = new ArrayList<Concept>(result.size());
		concepts.addAll(result);
		Collections.sort(concepts, Comparator.comparing(Concept::toString, MinenixConfig.getCollator()));
	}

	public Concept getElementAt(int i) {
		return concepts.get(i);
	}

	public int getSize() {
		return concepts.size();
	}

	/**
	 * Index of the concept, -1 if it is not listed.
	 */
	public int getElementIndex(Concept concept) {
		return concepts.indexOf(concept);
	}

	/**
	 * Stores the concept and appends it.
	 */
	public void addElement(Concept concept) {
		DatabaseManager.getDB().store(concept);
		concepts.add(concept);
		fireIntervalAdded(this, concepts.size() - 1, concepts.size() - 1);
	}

	/**
	 * Deletes the concept from the database and the list, and from the selection if it was
	 * selected.
	 */
	public void remove(Concept concept) {
		DatabaseManager.getDB().delete(concept);
		int index = concepts.indexOf(concept);
		concepts.remove(concept);
		if (index >= 0)
			fireIntervalRemoved(this, index, index);
		if (selectedConcept == concept)
			selectedConcept = null;
	}

	public Object getSelectedItem() {
		return selectedConcept;
	}

	public void setSelectedItem(Object concept) {
		selectedConcept = (Concept) concept;
	}

	/**
	 * A negative index, as a list reports with nothing selected, clears the selection.
	 */
	public void setSelectedItem(int selectedIndex) {
		if (selectedIndex < 0)
			setSelectedItem((Object) null);
		else
			setSelectedItem(concepts.get(selectedIndex));
	}

	public void update() {
		fireContentsChanged(this, 0, getSize());
	}
}
