/*
 * Writes the flexemes of the controller's current lexeme to a user-chosen file as DELAC lines
 * through a little-endian Unicode stream. An unwritable target shows "CantWriteToFile", any
 * exception shows "EntryMenu.11", and the wait cursor is cleared in finally.
 */
package minenix.gui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

import javax.swing.JFileChooser;

import ndosownww.grafy.io.UnicodeIO;

import minenix.MinenixMessage;
import minenix.MinenixView;
import minenix.data.Lexeme;
import minenix.data.LexiconEntry;
import minenix.gui.tools.CursorManager;
import minenix.model.MinenixController;
import minenix.model.lexeme.LexemeManager;
import minenix.multiflex.DELAConversion;
import minenix.tools.Wrap;

/**
 * Exports current lexeme as list of elements (in DELAC format)
 */
public class ExportLexemeAsDELACAction implements ActionListener {
public void actionPerformed(ActionEvent e) {
	//eksport pojedyncze lexeme jako DELAC:
	JFileChooser fc = MinenixView.singleton().menuBar.getFileChooser();
	int returnVal = fc.showSaveDialog(MinenixView.singleton().getFrame());
    if (returnVal == JFileChooser.APPROVE_OPTION) {
    	CursorManager.startWaitCursor(MinenixView.singleton().getFrame());
    	File fileDELAC = fc.getSelectedFile();
    	try {
    		fileDELAC = Wrap.newFile(fileDELAC);
	    	if (!fileDELAC.canWrite()) MinenixMessage.message("CantWriteToFile");
	    	else {				
		    	FileOutputStream fos = UnicodeIO.openUnicodeLittleEndianFileOutputStream(fileDELAC);
		    	Lexeme lexeme = MinenixController.getCurrentLexeme();
		    	// LexemeManager.sequenceFlexemes decides which entries are written and in what
		    	// order.
		    	Iterator<LexiconEntry> iln = LexemeManager.sequenceFlexemes(lexeme).iterator();
		    	while (iln.hasNext()) {
		    		LexiconEntry n = iln.next();
		    		// One DELAC line per flexeme, terminated by a single '\n'.
		    		String dlc = DELAConversion.convertLexiconEntryToDELAC(n) + '\n';
		    		UnicodeIO.writeString(fos, dlc);
		    	}
		    	if (fos != null) fos.close();
	    	}
    	}
    	catch (Exception exception) {
    		// This message key is also used by the selected-entries DELAC export and the DELACF
    		// export.
    		MinenixMessage.error("EntryMenu.11", exception);
    	} finally {
    		CursorManager.stopWaitCursor(MinenixView.singleton().getFrame());
    	}
	}
    //koniec eksport pojedyncze lexeme DELAC
}
}
