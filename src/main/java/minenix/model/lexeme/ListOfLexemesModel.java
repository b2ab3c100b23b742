/*
 * Swing list model of lexemes backed by the database. It keeps the full list loaded from db4o and
 * a filtered current list; Swing reads only the current list through getElementAt and getSize.
 * Adds and removes go to the database and to both lists. The last filters applied decide whether
 * new lexemes appear in the current list. Only update() fires a change event, so callers must call
 * it after changing the lists.
 */
package minenix.model.lexeme;

import com.db4o.ObjectSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;

import minenix.data.Lexeme;
import minenix.data.LexemeInflectionGraphSet;
import minenix.database.DatabaseManager;
import minenix.model.filters.Filters;

/** Model listy leksemów - z poziomu listy możemy usuwać lub dodawać leksemy.
 * */
public class ListOfLexemesModel extends AbstractListModel<Lexeme> implements ListModel<Lexeme> {

	/**
	 * Every lexeme loaded or added; filters are always applied to this list.
	 */
	private ArrayList<Lexeme> fullListOfLexemes;
	/**
	 * The filtered subset shown by the list; all indices in this model refer to it.
	 */
	private ArrayList<Lexeme> currentListOfLexemes;
	
	public ArrayList<Lexeme> getFullListOfLexemes() {
		return fullListOfLexemes;
	}	
	
	/** Obowiązkowa metoda z interface - ListModel
	 * */
	public Lexeme getElementAt(int i) { return currentListOfLexemes.get(i); }
	
	/** Obowiązkowa metoda z interface - ListModel
	 * */
	public int getSize() { return currentListOfLexemes.size(); }
	
	/** Metoda sortująca listę leksemów.*/
	public void sort() {
		// Both lists are sorted, so indices into the current list change after every sort.
		Collections.sort(fullListOfLexemes, LexemeManager.comparator);
		Collections.sort(currentListOfLexemes, LexemeManager.comparator);
	}
	

	private Filters filters;
	
	public void applyFilters(Filters filters) {
		this.filters = filters;
		// Rebuilds the current list in the full list's order; call sort again if that order has
		// changed.
		currentListOfLexemes = new ArrayList<Lexeme>();
		for( Lexeme lexeme : getFullListOfLexemes())
		{
			if (this.filters.accept( lexeme))
				currentListOfLexemes.add(lexeme);
		}
	}
	
	/**
	 * Metoda pobierająca z bazy danych wszystkie leksemy i sortująca je stosownie.
	 */
	public ListOfLexemesModel() {
	  ObjectSet<Lexeme> result = DatabaseManager.getDB().query(Lexeme.class);
	  fullListOfLexemes = new ArrayList<Lexeme>(result.size());
	  fullListOfLexemes.addAll(result);
	  currentListOfLexemes = new ArrayList<Lexeme>(result.size());
	  while (result.hasNext()) {
		  Lexeme lexeme = result.next();
		  currentListOfLexemes.add(lexeme);
	  }
	  sort();
	}
	
	public void removeAll(List<Lexeme> lexemes) {
		Iterator<Lexeme> i = lexemes.iterator(); 
		while (i.hasNext())
			remove(i.next());
		
	}
	
    public void remove(Lexeme lexeme) {
    	DatabaseManager.getDB().delete(lexeme);
    	// Removes the lexeme from the database and both lists; no event is fired.
    	currentListOfLexemes.remove(lexeme);
    	fullListOfLexemes.remove(lexeme);
	}
	
	/**
	 * Metoda dodająca do listy wskazany jako parametr leksem.
	 * 
	 * @param lexeme leksem do wstawienia.
	 * @return pozycja wstawionego leksemu.
	 */
	public int addSorted(Lexeme lexeme) {
		add( lexeme);
		sort();
		// Returns -1 when the active filters reject the lexeme, since it then is not in the
		// current list.
		return currentListOfLexemes.indexOf(lexeme);
	}

	
	public void add(Lexeme lexeme) {
		DatabaseManager.getDB().store(lexeme);
		fullListOfLexemes.add( lexeme);
		// Before any filters have been applied, every added lexeme is shown.
		if (filters==null || filters.accept(lexeme))
			currentListOfLexemes.add(lexeme);
	}
	
	public void addAll(List<Lexeme> lexemes) {
		Iterator<Lexeme> i = lexemes.iterator();
		while (i.hasNext()) {
			Lexeme lexeme = i.next();
			add(lexeme);				
		}
		sort();
	}
	
	/** Metoda uruchamiająca zdarzenie aktualizacji listy.
	 * */
	public void update()  { fireContentsChanged(this, 0, getSize());  }


	public int findByInfixFrom(String infix, int startIndex) {
		// Searches the current list from startIndex and returns the first index whose text
		// contains the infix, or -1. A startIndex past the list size throws
		// IndexOutOfBoundsException.
		ListIterator<Lexeme> it = currentListOfLexemes.listIterator(startIndex);
		int i =startIndex;
		while (it.hasNext()) {
			Lexeme lexeme = it.next();
			if (lexeme.getText().contains(infix))
				return i;
			i++;
		}
		return -1;
	}

	public boolean contains(String lexemeText) {
		// Checks the full list with exact text equality, so lexemes hidden by filters still count.
		for (Lexeme lexeme : fullListOfLexemes) 
			if (lexemeText.equals(lexeme.getText()))
				return true;
		return false;
	}

	public List<Lexeme> findLexemesByGraphSet(LexemeInflectionGraphSet graphSet) {
		ArrayList<Lexeme> result = new ArrayList<Lexeme>();
		for (Lexeme lexeme : getFullListOfLexemes()) {
			// Compares by identity, so only lexemes holding this very graph set object match.
			if (lexeme.getGraphSet()==graphSet)
				result.add(lexeme);
		}
		return result;
	}
}
