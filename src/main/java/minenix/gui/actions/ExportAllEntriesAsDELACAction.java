/*
 * Asks the user for a save file and writes every lexicon entry from the entries model's full list
 * to it as DELAC, one line per entry, through a little-endian Unicode stream. A wait cursor covers
 * the work and is cleared in the finally block. An unwritable target shows "EntryMenu.15", and any
 * exception shows "EntryMenu.17".
 */
package minenix.gui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

import javax.swing.JFileChooser;

import ndosownww.grafy.io.UnicodeIO;

import minenix.MinenixConfig;
import minenix.MinenixMessage;
import minenix.MinenixView;
import minenix.data.LexiconEntry;
import minenix.gui.tools.CursorManager;
import minenix.model.MinenixController;
import minenix.multiflex.DELAConversion;
import minenix.tools.Wrap;

/**
 * Exports all entries at once (as DELAC)
 */
public class ExportAllEntriesAsDELACAction implements ActionListener {
	
public void actionPerformed(ActionEvent e) {
	
	//export DELAC:
	JFileChooser fc = MinenixView.singleton().menuBar.getFileChooser();
	int returnVal = fc.showSaveDialog(MinenixView.singleton().getFrame());
    // Cancelling the dialog skips everything, including the wait cursor.
    if (returnVal == JFileChooser.APPROVE_OPTION) {
    	CursorManager.startWaitCursor(MinenixView.singleton().getFrame());
    	File inputMultiflex = fc.getSelectedFile();
    	if (MinenixConfig.isDebugging()) System.out.println(inputMultiflex);
    	try {
    		// The writability check and the stream both use the file returned here, not the raw
    		// selection.
    		inputMultiflex = Wrap.newFile(inputMultiflex);
    		if (!inputMultiflex.canWrite()) MinenixMessage.message("EntryMenu.15");
    		else {				
		    	FileOutputStream fos = UnicodeIO.openUnicodeLittleEndianFileOutputStream(inputMultiflex);
		    	Iterator<LexiconEntry> iln = MinenixController.getListOfEntriesModel().getFullListOfLexiconEntries().iterator();
		    	LexiconEntry n;
		    	while (iln.hasNext()) {
		    		n = iln.next();
		    		// Each entry becomes its DELAC conversion followed by a single '\n'.
		    		String dlc = DELAConversion.convertLexiconEntryToDELAC(n) + '\n';
		    		UnicodeIO.writeString(fos, dlc);
		    	}
		    	if (fos != null) fos.close();
    		}
    	}
    	catch (Exception exception) {
    		MinenixMessage.error("EntryMenu.17", exception);
    	} finally {
    		// Runs on success, on an unwritable target and after an exception, so the cursor is
    		// always restored once it was set.
    		CursorManager.stopWaitCursor(MinenixView.singleton().getFrame());
    	}
	}
    //koniec export DELAC
}
}
