/*
 * Undoable edit that detaches a lexeme from its graph set: redo clears the lexeme's inflectional
 * paradigm and stores the lexeme, while undo reassigns the graph set captured at construction.
 * Both directions then notify the graph-set list model so the list reflects the change.
 */
package minenix.edit;

import java.util.HashMap;

import minenix.data.InflectionGraph;
import minenix.data.Lexeme;
import minenix.data.LexemeInflectionGraphSet;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.gui.lexeme.FlexemesJTable;
import minenix.gui.lexeme.InflectionGraphSetJList;
import minenix.model.lexeme.FlexemesModel;
import minenix.model.lexeme.InflectionGraphSetsModel;
import minenix.model.lexeme.LexemeManager;

public class UnassignGraphSetEdit extends GenericMinenixEdit {

    private Lexeme lexeme;
    private LexemeInflectionGraphSet graphSet;
    private HashMap<LexiconEntry, InflectionGraph> previousGraphs;
    private FlexemesJTable flexemesTable;
    private InflectionGraphSetJList graphSetJList;

    public UnassignGraphSetEdit(Lexeme lexeme, FlexemesJTable flexemesTable, InflectionGraphSetJList graphSetJList) {
        this.lexeme = lexeme;
        // Captured at construction so undo can still reassign it after redo has cleared the
        // lexeme's paradigm.
        this.graphSet = lexeme.getGraphSet();
        this.previousGraphs = new HashMap<>();
        for (LexiconEntry flexeme : lexeme.getFlexemes()) {
            previousGraphs.put(flexeme, flexeme.getGraph());
        }
        this.flexemesTable = flexemesTable;
        this.graphSetJList = graphSetJList;
    }

    @Override
    protected void doUndo() {
        // Reassignment goes through LexemeManager, after which both the flexemes table and the
        // graph-set list are refreshed.
        LexemeManager.assign(lexeme, graphSet);

        ((FlexemesModel) flexemesTable.getModel()).fireTableChanged(null);
        ((InflectionGraphSetsModel) graphSetJList.getModel()).setsReassigned();
    }

    @Override
    protected void doRedo() {
        // Clearing the paradigm alone would change only the in-memory lexeme; storing it makes the
        // unassignment persistent in the database.
        lexeme.setInflectionalParadigm(null);
        DatabaseManager.getDB().store(lexeme);
        ((InflectionGraphSetsModel) graphSetJList.getModel()).setsReassigned();
    }

    @Override
    protected String getEditString() {
        return "UnassignGraphSetEdit";
    }
}
