/*
 * Generates all inflected forms of the current lexeme and copies them to a user-chosen file. It
 * first prepares and compiles each distinct graph used by the lexeme's flexemes. It then runs
 * Multiflex on the sequenced flexemes and copies the generator's output file to the target with
 * Wrap.copyFileUnicodeLE. With no lexeme selected it shows "NoLexemeSelected", and a negative
 * generation status shows "MultiflexFormGenerationFailure". Copy errors get their own message and
 * logging, and other exceptions show "EntryMenu.11".
 */
package minenix.gui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFileChooser;

import minenix.MinenixErrorHandler;
import minenix.MinenixMessage;
import minenix.MinenixView;
import minenix.data.InflectionGraph;
import minenix.data.Lexeme;
import minenix.data.LexiconEntry;
import minenix.graphs.tools.GraphToFST2;
import minenix.gui.tools.CursorManager;
import minenix.managers.InflectionGraphManager;
import minenix.model.MinenixController;
import minenix.model.lexeme.LexemeManager;
import minenix.multiflex.ExecutingMultiflex;
import minenix.tools.Wrap;

/**
 * Exports all forms of current lexeme (in DELACF format)
 */
public class ExportLexemeFormsAsDELACFAction implements ActionListener {
public void actionPerformed(ActionEvent e) {
	//eksport pojedyncze lexeme formy jako DELACF:
	JFileChooser fc = MinenixView.singleton().menuBar.getFileChooser();
	int returnVal = fc.showSaveDialog(MinenixView.singleton().getFrame());
    if (returnVal == JFileChooser.APPROVE_OPTION) {
    	CursorManager.startWaitCursor(MinenixView.singleton().getFrame());
    	File fileDELACF = fc.getSelectedFile();
    	try {
    		fileDELACF = Wrap.newFile(fileDELACF);
	    	if (!fileDELACF.canWrite()) MinenixMessage.message("CantWriteToFile");
	    	else {
	    		if (MinenixController.isLexemeSelected()) {
                    Lexeme lexeme = MinenixController.getCurrentLexeme();
                    //sprawdzamy, czy wszystkie grafy sa skompilowane:
                    Set<LexiconEntry> flexemes = new HashSet<LexiconEntry>(lexeme.getFlexemes());
                    // Collecting graphs in a set compiles each shared graph only once. For
                    // example, three flexemes using two graphs lead to two compilations.
                    Set<InflectionGraph> graphs = new HashSet<InflectionGraph>(flexemes.size());
                    for (LexiconEntry f : flexemes) graphs.add(f.getGraph());
                    for (InflectionGraph g : graphs) {
                        // The graph is prepared before its file is compiled, and both steps finish
                        // for every graph before generation begins.
                        InflectionGraphManager.prepareGraph(g);
                        GraphToFST2.compileGraph(InflectionGraphManager.getFile(g));
                    }
                    ExecutingMultiflex multiflex = ExecutingMultiflex.getMultiflex();
                    // A negative status means generation failed, and nothing is copied to the
                    // chosen file.
                    int statusMulti = multiflex.generate(LexemeManager.sequenceFlexemes(lexeme), false);
                    if (statusMulti < 0) {
                        MinenixMessage.message("MultiflexFormGenerationFailure");
                        // Returning inside the try still runs the outer finally, so the wait
                        // cursor is restored.
                        return;
                    }
                    // The inner handler catches copy failures, so they show
                    // "GenerateListOfFormsAction.10" and are logged instead of reaching the outer
                    // "EntryMenu.11" handler.
                    try {
                        // The generator's output path is read from a static getter after generate
                        // returns.
                        File resultFile = new File(ExecutingMultiflex.getOutputFilename());
                        Wrap.copyFileUnicodeLE(resultFile, fileDELACF);
                    } catch (Exception ex) {
                        MinenixMessage.error("GenerateListOfFormsAction.10", ex);
                        MinenixErrorHandler.log(ex);
                    }
                }
	    		else MinenixMessage.message("NoLexemeSelected");
	    	}
    	}
    	catch (Exception exception) {
    		MinenixMessage.error("EntryMenu.11", exception);
    	} finally {
    		CursorManager.stopWaitCursor(MinenixView.singleton().getFrame());
    	}
	}
    //koniec eksport pojedyncze lexeme formy DELACF
}
}
