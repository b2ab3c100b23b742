/*
 * Swing table model with one row per flexeme class, showing the flexeme the given map assigns to
 * that class and whether it belongs to a lexeme. The constructor builds three parallel row lists
 * sorted by class name with the configured collator. It also records the row index of the lexeme's
 * main flexeme. Edits through setValueAt change the controller's current lexeme, mirror the change
 * in the entries list model and store the result through the database manager.
 */
package minenix.model.lexeme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import minenix.MinenixConfig;
import minenix.data.InflectionGraph;
import minenix.data.Lexeme;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.localisation.Localisation;
import minenix.model.MinenixController;

public class FlexemesModel extends AbstractTableModel {
	private String columnNames[] = { 
			Localisation.getString("FlexemesTable.0"),
			Localisation.getString("FlexemesTable.1"),
			Localisation.getString("FlexemesTable.2"),
			Localisation.getString("FlexemesTable.3"),
			Localisation.getString("FlexemesTable.4") };

	private static final int columnCount = 5;
	
	private ArrayList<String> flexemeClassList = null;
	private ArrayList<LexiconEntry> flexemeList = null;
	private ArrayList<Boolean> isPartOfLexeme = null;	
	/**
	 * Row of the main flexeme, or -1 when no row holds it; column 0 reports true only for this
	 * row.
	 */
	private int baseFlexeme = -1;
	
	private int flexemeClassesCount = 0;
	
	@Override
	public int getColumnCount() {
		return columnCount ;
	}

	@Override
	public int getRowCount() {
		return flexemeClassesCount;
	}
	
	/**
	 * Takes the class from row 0, so column 0 reports Boolean and columns 1, 2 and 4 report
	 * String. This lets the table render checkboxes and text.
	 */
	public Class<?> getColumnClass(int columnIndex) {
        if (getValueAt(0, columnIndex) == null) {
            return Object.class;
        }
        return getValueAt(0, columnIndex).getClass();
    }
	
    public Object getValueAt(int rowIndex, int columnIndex) {
        switch(columnIndex) {
        case 0: // lexeme 'class' radiobutton
        	if(baseFlexeme == rowIndex)
        		return true;
        	else
        		return false;
        case 1: // flexeme class name
        	return flexemeClassList.get(rowIndex);
        case 2: // flexeme name
        	LexiconEntry lexiconEntry = flexemeList.get(rowIndex);
        	return lexiconEntry.getText();
        case 3: // is part of lexeme
        	return isPartOfLexeme.get(rowIndex);
        // Blank unless the flexeme belongs to the lexeme and has a graph.
        case 4: // graph name
        	String graphText = "";
        	if(isPartOfLexeme.get(rowIndex)) {
        		LexiconEntry flexeme = flexemeList.get(rowIndex);
        		InflectionGraph inflectionGraph = flexeme.getGraph();
            	if(inflectionGraph != null)
            		graphText = inflectionGraph.getName();
        	}
        	return graphText;
        }
        
        return null;
    }
    
     public LexiconEntry getFlexeme(int rowIndex) {
        return flexemeList.get(rowIndex);
    }
    
	public FlexemesModel() {

	}
     
	/**
	 * Example: keys {"b", "a"} give rows "a" then "b". Each class's flexeme is looked up after
	 * sorting, so all three lists share the same row order.
	 */
	public FlexemesModel(Lexeme lexeme, Map<String, LexiconEntry> flexemeMap) {
		final int rowCount = flexemeMap.keySet().size();
		flexemeList = new ArrayList<LexiconEntry>(rowCount);
		flexemeClassList = new ArrayList<String>(rowCount);
		
		for(String flexClass : flexemeMap.keySet())
			flexemeClassList.add(flexClass);
		isPartOfLexeme = new ArrayList<Boolean>(flexemeMap.keySet().size());	
		
		Collections.sort(flexemeClassList, MinenixConfig.getCollator());		
			
		int i = 0;		
		for(String flexClass : flexemeClassList) {
			LexiconEntry lexiconEntry = flexemeMap.get(flexClass);
			flexemeList.add(lexiconEntry);
			isPartOfLexeme.add(lexeme.contains(lexiconEntry));
			// Identity comparison, not equals; if several rows matched, the last one would win.
			if(lexiconEntry == lexeme.getMainFlexeme())
				baseFlexeme = i;
			i++;
		}
		
		flexemeClassesCount = flexemeClassList.size();
	}
	
	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}
	
	@Override
	public void setValueAt(Object value,int row, int col) {
		switch(col) {
		case 0: // set flexeme of the 'class' as the base of lexeme
			// Not reachable from table editing, since isCellEditable allows only column 3.
			// Choosing a non-member as base first adds it to the lexeme.
			this.baseFlexeme = row;
			if(isPartOfLexeme.get(row) == false) { // if flexeme was not part of this lexeme before (now it's the base flexeme)
				changeFlexemeInLexeme(row, true);
			}
			MinenixController.getCurrentLexeme().setMainFlexeme(flexemeList.get(row));
			DatabaseManager.getDB().store(MinenixController.getCurrentLexeme());
			break;
		case 3: // add/remove flexeme of the 'class' to/from lexeme
			changeFlexemeInLexeme(row, (Boolean)value);			
			DatabaseManager.getDB().store(MinenixController.getCurrentLexeme());
			// Only the edited row is refreshed, which also updates its graph-name column.
			this.fireTableChanged(new TableModelEvent(this, row, row));
			break;
		}
	}
	
    public void updateValueOf(LexiconEntry flexeme) {
    	int row = flexemeList.indexOf(flexeme);
    	setValueAt(null, row, 4);
    }
	
    private void changeFlexemeInLexeme(int flexemeIndex, boolean add) {
    	// Removing and reinserting at the same index swaps the flag without shifting any other
    	// row.
    	this.isPartOfLexeme.remove(flexemeIndex);
		this.isPartOfLexeme.add(flexemeIndex, add);
		LexiconEntry flexeme = flexemeList.get(flexemeIndex);
		if(add) {
			MinenixController.getCurrentLexeme().addFlexeme(
					flexeme);
			MinenixController.getListOfEntriesModel().add(flexeme); 
		} else {
			MinenixController.getCurrentLexeme().removeFlexeme(
					flexeme);
			MinenixController.getListOfEntriesModel().remove(flexeme);
		}
		// Stores the lexeme's flexeme collection; the caller then stores the lexeme itself.
		DatabaseManager.getDB().store(MinenixController.getCurrentLexeme().getFlexemes());
	}
	

	@Override
	public boolean isCellEditable(int row, int col) {
		switch(col) {
		case 3: // item - 'is part' checkbox
			return true;
		default:
			return false;
		}
	}
}
