package minenix.gui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFileChooser;

import ndosownww.grafy.exceptions.NotAUnicodeLittleEndianFileException;
import ndosownww.grafy.io.UnicodeIO;

import minenix.MinenixErrorHandler;
import minenix.MinenixMessage;
import minenix.MinenixView;
import minenix.data.EmbeddedEntryConstituent;
import minenix.data.Lexeme;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.gui.inflection.morphology.EmbedSubcompoundAction;
import minenix.gui.tools.CursorManager;
import minenix.localisation.Localisation;
import minenix.model.MinenixController;
import minenix.model.lexeme.LexemeManager;
import minenix.multiflex.DELAConversion;
import minenix.tools.Wrap;

/**
 * Adds the entries of a DELAC file (UTF-16LE, one entry a line) chosen by the user, each with a
 * lexeme of its own. Graphs are found by name, so they have to be imported first. The import is
 * not undoable.
 */
public class ImportEntriesFromDELACFileAction implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		File file = chooseDELACFile();
		if(file != null)
		{
			CursorManager.startWaitCursor(MinenixView.singleton().getFrame());
			try
			{
				importEntries(file);
			}
			catch(Exception exception)
			{
				MinenixErrorHandler.log(exception);
				MinenixMessage.error("ImportEntriesError", exception);
			}
			finally
			{
				CursorManager.stopWaitCursor(MinenixView.singleton().getFrame());
			}
		}
	}

	/**
	 * The DELAC file the user chooses, or null when the chooser is not approved.
	 */
	static File chooseDELACFile()
	{
		JFileChooser fileChooser = MinenixView.singleton().menuBar.getFileChooser();
		// The chooser is shared, so the title is set on every use and taken off afterwards.
		fileChooser.setDialogTitle(Localisation.getString("ImportEntriesFromDELAC"));
		fileChooser.setAcceptAllFileFilterUsed(true);
		int returnVal = fileChooser.showOpenDialog(MinenixView.singleton().getFrame());
		fileChooser.setDialogTitle(null);
		return returnVal == JFileChooser.APPROVE_OPTION ? fileChooser.getSelectedFile() : null;
	}

	/**
	 * Converts every line, then stores the entries; blank lines are passed over. A malformed line,
	 * which the conversion reports and logs, is skipped, and the user is told all such lines at the
	 * end.
	 * An embedded constituent is linked to the entry of its lemma (its orth when the lemma is
	 * blank), which is made as an embedded entry, as when embedding a subcompound, if the
	 * lexicon has none.
	 */
	static void importEntries(File file) throws IOException, NotAUnicodeLittleEndianFileException
	{
		// One conversion for the whole file: it collects the embedded constituents of all lines.
		DELAConversion conversion = new DELAConversion();
		// Each embedded constituent of a converted entry, with that entry.
		Map<EmbeddedEntryConstituent, LexiconEntry> embeddedIn = new LinkedHashMap<EmbeddedEntryConstituent, LexiconEntry>();
		ArrayList<LexiconEntry> entries = new ArrayList<LexiconEntry>();
		ArrayList<Lexeme> lexemes = new ArrayList<Lexeme>();
		StringBuilder malformed = new StringBuilder();
		FileInputStream in = UnicodeIO.openUnicodeLittleEndianFileInputStream(file);
		try
		{
			String line;
			while((line = UnicodeIO.readLine(in)) != null)
			{
				if(line.trim().isEmpty())
					continue;
				int embeddedBefore = conversion.embeddedEntries.size();
				LexiconEntry entry = conversion.convertDELACtoLexiconEntry(line, null);
				if(entry == null)
				{
					malformed.append('\n').append(line);
					continue;
				}
				for(EmbeddedEntryConstituent embedded : conversion.embeddedEntries.subList(embeddedBefore,
						conversion.embeddedEntries.size()))
					embeddedIn.put(embedded, entry);
				entries.add(entry);
			}
		}
		finally
		{
			Wrap.closeFileInputStream(in);
		}
		// Stored only once every line is converted, so that a line that throws leaves the lexicon as
		// it was.
		for(LexiconEntry entry : entries)
		{
			MinenixController.getListOfEntriesModel().addSorted(entry);
			DatabaseManager.getDB().store(entry.getConstituents());
			DatabaseManager.getDB().store(entry);
			lexemes.add(LexemeManager.fabricate(entry));
		}
		MinenixController.getListOfLexemesModel().addAll(lexemes);
		for(Map.Entry<EmbeddedEntryConstituent, LexiconEntry> pair : embeddedIn.entrySet())
		{
			EmbeddedEntryConstituent embedded = pair.getKey();
			String lemma = embedded.getLemma();
			String text = (lemma == null || lemma.trim().isEmpty()) ? embedded.getOrth() : lemma;
			LexiconEntry embeddedEntry = MinenixController.getListOfEntriesModel().findLexiconEntry(text);
			if(embeddedEntry == null)
			{
				// Like its parent entry's, as for a subcompound embedded by hand.
				embeddedEntry = new LexiconEntry(text, EmbedSubcompoundAction.embeddedString,
						pair.getValue().getMorphologicalClass());
				MinenixController.getListOfEntriesModel().addSorted(embeddedEntry);
				MinenixController.getListOfEmbeddedEntriesModel().add(embeddedEntry);
			}
			embedded.setEmbeddedLexiconEntry(embeddedEntry);
			DatabaseManager.getDB().store(embedded);
		}
		MinenixView.singleton().lexemeListPanel.filterAndRefresh();
		MinenixView.singleton().entryListPanel.filterAndRefresh();
		if(malformed.length() > 0)
			MinenixMessage.messageDynamic(null, "ImportEntriesMalformed", null, malformed.toString());
	}
}
