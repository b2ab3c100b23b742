/*
 * Writes the entries of the controller's current list of lexicon entries to a chosen file as DELAC
 * lines, one per entry ending in '\n', through a little-endian Unicode stream. It differs from the
 * export of all entries only in where the list comes from. An unwritable target shows
 * "EntryMenu.9", exceptions show "EntryMenu.11", and the wait cursor is cleared in finally.
 */
package minenix.gui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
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
 * Exports selected entries (as DELAC)
 */
public class ExportSelectedEntriesAsDELACAction implements ActionListener {
public void actionPerformed(ActionEvent e) {
	//wyeksportuj zaznaczone jako DELAC:
	JFileChooser fc = MinenixView.singleton().menuBar.getFileChooser();
	int returnVal = fc.showSaveDialog(MinenixView.singleton().getFrame());
    if (returnVal == JFileChooser.APPROVE_OPTION) {
    	CursorManager.startWaitCursor(MinenixView.singleton().getFrame());
    	File inputMultiflex = fc.getSelectedFile();
    	// In debugging mode the chosen path is echoed to standard output before it is passed to
    	// Wrap.newFile.
    	if (MinenixConfig.isDebugging()) System.out.println(inputMultiflex);
    	try {
    		inputMultiflex = Wrap.newFile(inputMultiflex);
    		if (!inputMultiflex.canWrite()) MinenixMessage.message("EntryMenu.9");
    		else {				
		    	FileOutputStream fos = UnicodeIO.openUnicodeLittleEndianFileOutputStream(inputMultiflex);
		    	// The source is getCurrentListOfLexiconEntries, not the entries model's full list.
		    	ArrayList<LexiconEntry> listaNazw = MinenixController.getCurrentListOfLexiconEntries();
		    	Iterator<LexiconEntry> iln = listaNazw.iterator();
		    	LexiconEntry n;
		    	while (iln.hasNext()) {
		    		n = iln.next();
		    		String dlc = DELAConversion.convertLexiconEntryToDELAC(n) + '\n';
		    		UnicodeIO.writeString(fos, dlc);
		    	}
		    	// The stream is closed only after the last entry has been written.
		    	if (fos != null) fos.close();
    		}
    	}
    	catch (Exception exception) {
    		MinenixMessage.error("EntryMenu.11", exception);
    	} finally {
    		CursorManager.stopWaitCursor(MinenixView.singleton().getFrame());
    	}
	}
    //koniec wyeksportuj zaznaczone DELAC
}
}
