/*
 * Asks for a save file and passes it to XMLCreator.createXMLLexicon, which writes the lexicon as
 * XML. This action only chooses the file, checks it and reports results. An unwritable target
 * shows "EntryMenu.19". Exceptions are logged and then shown with "EntryMenu.20", and the wait
 * cursor is restored in finally.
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
import minenix.gui.tools.CursorManager;
import minenix.tools.Wrap;
import minenix.xml.XMLCreator;

/**
 * Exports current lexicon to XML.
 */
public class ExportLexiconToXMLAction implements ActionListener {
public void actionPerformed(ActionEvent e) {
	//export XML Lexicon
	JFileChooser fc = MinenixView.singleton().menuBar.getFileChooser();
	int returnVal = fc.showSaveDialog(MinenixView.singleton().getFrame());
    // Cancelling the dialog returns without setting the wait cursor.
    if (returnVal == JFileChooser.APPROVE_OPTION) {
    	CursorManager.startWaitCursor(MinenixView.singleton().getFrame());
    	File output = fc.getSelectedFile();
    	if (MinenixConfig.isDebugging()) System.out.println(output);
    	try {
    		output = Wrap.newFile(output);
    		if (!output.canWrite()) MinenixMessage.message("EntryMenu.19");
    		else {				
	    		// All XML writing is done by this call, and any exception it throws reaches the
	    		// handler below.
	    		XMLCreator.createXMLLexicon(output);
	    	}
    	}
    	catch (Exception exception) {
    		MinenixErrorHandler.log(exception);
    		MinenixMessage.error("EntryMenu.20", exception);
    	} finally {
    		CursorManager.stopWaitCursor(MinenixView.singleton().getFrame());
    	}
	}
    //koniec Export XML Lexicon
}

}
