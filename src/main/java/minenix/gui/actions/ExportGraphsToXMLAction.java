/*
 * Asks for a save file and writes graph data to it as XML. XMLCreator.initXMLCreation opens a
 * stream on the file, and writeGraphXML writes into that stream. An unwritable target shows
 * "EntryMenu.6". An exception is logged and then shown with "EntryMenu.7". The wait cursor is
 * cleared in finally.
 */
package minenix.gui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;

import minenix.MinenixConfig;
import minenix.MinenixErrorHandler;
import minenix.MinenixMessage;
import minenix.MinenixView;
import minenix.gui.tools.CursorManager;
import minenix.tools.Wrap;
import minenix.xml.XMLCreator;

/**
 * Exports some of the graphs to XML files.
 */
public class ExportGraphsToXMLAction implements ActionListener {
public void actionPerformed(ActionEvent e) {
	//export XML:
	JFileChooser fc = MinenixView.singleton().menuBar.getFileChooser();
	int returnVal = fc.showSaveDialog(MinenixView.singleton().getFrame());
    if (returnVal == JFileChooser.APPROVE_OPTION) {
    	CursorManager.startWaitCursor(MinenixView.singleton().getFrame());
    	File output = fc.getSelectedFile();
    	if (MinenixConfig.isDebugging()) System.out.println(output);
    	try {
    		output = Wrap.newFile(output);
    		if (!output.canWrite()) MinenixMessage.message("EntryMenu.6");
    		else {				
	    		// Initialisation must come first because it produces the stream the graph writer
	    		// needs.
	    		FileOutputStream fos = XMLCreator.initXMLCreation(output);
	    		XMLCreator.writeGraphXML(fos);
	    	}
    	}
    	catch (Exception exception) {
    		// Logging comes before the message, so the exception is recorded even while the dialog
    		// is shown.
    		MinenixErrorHandler.log(exception);
    		MinenixMessage.error("EntryMenu.7", exception);
    	} finally {
    		CursorManager.stopWaitCursor(MinenixView.singleton().getFrame());
    	}
	}
    //koniec export XML
}
}
