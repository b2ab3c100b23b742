/*
 * Inflects the whole lexicon in batch mode. It compiles every graph in the full graph list, runs
 * Multiflex over the full entry list and copies the generator's output file to a chosen file. A
 * failure status shows "EntryMenu.26", and an exception is logged and shown with the same key.
 * Whenever a file was chosen, the finally block clears the wait cursor and then shows
 * "EntryMenu.27" with ExecutingMultiflex.lastMessageBatch, even after a failure.
 */
package minenix.gui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import minenix.MinenixConfig;
import minenix.MinenixErrorHandler;
import minenix.MinenixMessage;
import minenix.MinenixView;
import minenix.graphs.tools.GraphToFST2;
import minenix.gui.tools.CursorManager;
import minenix.model.MinenixController;
import minenix.multiflex.ExecutingMultiflex;
import minenix.tools.Wrap;

/**
 * Inflects the current lexicon.
 */
public class InflectLexiconAction implements ActionListener {
public void actionPerformed(ActionEvent e) {
	//inflection batch mode:
	JFileChooser fc = MinenixView.singleton().menuBar.getFileChooser();
	int returnVal = fc.showSaveDialog(MinenixView.singleton().getFrame());
    if (returnVal == JFileChooser.APPROVE_OPTION) {
    	CursorManager.startWaitCursor(MinenixView.singleton().getFrame());
    	File output = fc.getSelectedFile();
    	if (MinenixConfig.isDebugging()) System.out.println(output);
    	try {
    		output = Wrap.newFile(output);
    		if (!output.canWrite()) MinenixMessage.message("EntryMenu.25");
    		else {				
	    		// All graphs are compiled before generation starts. This matches the lexeme
	    		// export, which compiles the graphs it uses before calling generate.
	    		GraphToFST2.compileGraphs(MinenixController.getListOfGraphsModel().getFullGraphList());
	    	    
	    	    ExecutingMultiflex multiflex = ExecutingMultiflex.getMultiflex();
	    	    // A negative status means the inflection failed: nothing is copied to the chosen file.
	    	    if (multiflex.generate(MinenixController.getListOfEntriesModel().getFullListOfLexiconEntries(), false) < 0)
	    	    	MinenixMessage.message("EntryMenu.26");
	    	    else
	    	    	Wrap.copyFileUnicodeLE(new File(ExecutingMultiflex.getOutputFilename()), output);
    		}
    	}
    	catch (Exception exception) {
    		MinenixErrorHandler.log(exception);
    		MinenixMessage.error("EntryMenu.26", exception);
    	} finally {
    		CursorManager.stopWaitCursor(MinenixView.singleton().getFrame());
    		// Shown after the cursor is cleared and on every path once a file was chosen, so the
    		// batch report appears even after an exception.
    		MinenixMessage.messageDynamic(null, "EntryMenu.27", null, '\n' + ExecutingMultiflex.lastMessageBatch);
    	}
	}
    //inflection batch mode koniec
}
}
