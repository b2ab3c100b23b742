/*
 * Builds a fresh db4o lexicon from VERBEL.tsv. It deletes any existing database file, initialises
 * the lexicon model from alphabet and morphology files, and turns each data row into a stored
 * LexiconEntry and Lexeme. Columns 4 and 5 of each row name targets for an inwariant and an aspekt
 * relation; main records them in two maps keyed by Lexeme. After all rows are read,
 * processVariants turns each target into a Relation from the source lexeme's main entry to a
 * Concept for the target. Targets are looked up by the text key each lexeme was registered under,
 * so every row must be read before any relation is made.
 */
import com.univocity.parsers.common.processor.RowListProcessor;
import com.univocity.parsers.tsv.TsvParser;
import com.univocity.parsers.tsv.TsvParserSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import ndosownww.grafy.io.UnicodeIO;

import minenix.MinenixConfig;
import minenix.data.Concept;
import minenix.data.Lexeme;
import minenix.data.LexiconEntry;
import minenix.data.Relation;
import minenix.database.DatabaseManager;
import minenix.model.MinenixController;
import minenix.model.lexeme.LexemeManager;

public class tsv_importer {

	/**
	 * For each source lexeme whose target text is a key of lexemes, links the source's main entry
	 * to the target's Concept under relType. It adds the relation to both sides' lists and stores
	 * all of them. lexemes2concepts is shared between calls, so a target named by both an
	 * inwariant and an aspekt gets one Concept. Targets not found, including null ones from empty
	 * cells, count as failures. Sources without a main entry are skipped and counted as neither.
	 */
	private static void processVariants(HashMap<String,Lexeme> lexemes, HashMap<Lexeme, String> variants, HashMap<Lexeme, Concept> lexemes2concepts, String relType)
	{
		int successes = 0;
		int failures = 0;
		for (Lexeme lex : variants.keySet())
		{
			//find target lexeme, add relation lexeme--relation--Concept(lexeme1)
			if (lexemes.containsKey(variants.get(lex)))
			{
				LexiconEntry mainFlexeme = lex.getMainFlexeme();
				if (mainFlexeme == null)
					continue;
				Lexeme targetLexeme = lexemes.get(variants.get(lex));
				if (!lexemes2concepts.containsKey(targetLexeme))
				{
					LexiconEntry lexiconEntry = targetLexeme.getMainFlexeme();
					Concept lexConcept = new Concept(lexiconEntry);
					lexemes2concepts.put(targetLexeme, lexConcept);
					DatabaseManager.getDB().store(lexConcept);
				}
				Concept lexConcept = lexemes2concepts.get(targetLexeme);
				Relation relation = new Relation(mainFlexeme, lexConcept, relType);
				mainFlexeme.addRelationWithConcept(relation);
				lexConcept.addRelationWithEntry(relation);

				DatabaseManager.getDB().store(mainFlexeme.getRelationsWithConcepts());
				DatabaseManager.getDB().store(lexConcept.getRelationsWithEntries());
				DatabaseManager.getDB().store(relation);
				DatabaseManager.getDB().store(lexConcept);
				DatabaseManager.getDB().store(mainFlexeme);
				DatabaseManager.getDB().store(relation);
				successes++;
			}
			else
				failures++;
		}
		System.out.println("Successes: " + successes);
		System.out.println("Failures: " + failures);
	}
	public static void main(String[] args) 
	{
		TsvParserSettings parserSettings = new TsvParserSettings();
		parserSettings.setLineSeparatorDetectionEnabled(true);
		HashSet<String> postaciostki = new HashSet<String>();
		postaciostki.add("kto\u015b wyr\u00f3wnuje krok");
		postaciostki.add("czu\u0107 proch gdzie\u015b");
		postaciostki.add("komu\u015b kurzy si\u0119 ze \u0142ba");
		postaciostki.add("komu\u015b dwoi si\u0119 w oczach");
		postaciostki.add("komu\u015b nie jest do \u015bmiechu");
		postaciostki.add("komu\u015b kr\u0119ci si\u0119 w g\u0142owie");
		postaciostki.add("komu\u015b gra w piersiach");
		postaciostki.add("dla kogo\u015b nie ma nic \u015bwi\u0119tego");
		postaciostki.add("komu\u015b dzwoni w uszach");
		postaciostki.add("gdzie\u015b siekier\u0119 mo\u017cna powiesi\u0107");
		postaciostki.add("komu\u015b du\u017co nie trzeba");
		postaciostki.add("komu\u015b brakuje s\u0142\u00f3w, by");
		postaciostki.add("kto\u015b szuka dziury w ca\u0142ym");
		
		HashMap<String, Lexeme> lexiconOfLexemes = new HashMap<String, Lexeme>();
		HashMap<Lexeme, String> inwarianty = new HashMap<Lexeme, String>();
		HashMap<Lexeme, String> aspektanty = new HashMap<Lexeme, String>();
		try
		{
			MinenixConfig.initConfig(args);
			String filename;
			if (args.length == 0)			
				filename = "../VERBLE.db4o";
			else
				filename = args[0];
			File db4ofile = new File(filename);
			if (db4ofile.exists())
				db4ofile.delete();
			DatabaseManager.initDB(db4ofile.getCanonicalPath());
			String alphabet = UnicodeIO.readFile(UnicodeIO.openUnicodeLittleEndianFileInputStream( new File("lib/db4o6export/defaultAlphabet.txt") ));
			String morphology = UnicodeIO.readFile(UnicodeIO.openUnicodeLittleEndianFileInputStream( new File("lib/db4o6export/defaultMorphology.txt") ));
			MinenixController.initLexiconModel("VERBEL",alphabet,morphology);
			LexemeManager.initVerboformData();
			File verbelTSV = new File("VERBEL.tsv");
			RowListProcessor rowProcessor = new RowListProcessor();
			parserSettings.setProcessor(rowProcessor);
			// With header extraction on, the first line is taken as headers and is not among the
			// returned rows.
			parserSettings.setHeaderExtractionEnabled(true);
			TsvParser parser = new TsvParser(parserSettings);
			FileInputStream fis = new FileInputStream(verbelTSV);
			parser.parse(new InputStreamReader(fis, "UTF-8"));
			List<String[]> rows = rowProcessor.getRows();
			for (String[] row : rows)
			{
				String comment = "";
				// Rows with neither column 1 nor column 2 are skipped, which also keeps
				// flexemeText below non-null.
				if (row[1] == null && row[2] == null)
				{
					continue;
				}
				if (row[6] != null)
					comment += row[6] + '\n';
				if (row[8] != null) //Uwagi
					comment += "Uwagi: " + row[8] + '\n';
				if (row[10] != null) //Paradygmat
					comment += "Paradygmat:" + row[10] + '\n';
				if (row[11] != null)
					comment += "\n" + row[11] + '\n';
				String morphologicalClass = null;
				String flexemeText = row[2] == null ? row[1] : row[2];
				// A trailing number is cut, e.g. "abc 2" becomes "abc"; only 1, 2 and 3 are
				// handled.
				if (flexemeText.endsWith(" 1") || flexemeText.endsWith(" 2") || flexemeText.endsWith(" 3"))
					flexemeText = flexemeText.substring(0,flexemeText.lastIndexOf(' '));
				if (flexemeText.startsWith("???"))
					flexemeText = flexemeText.substring(3);
				// morphologicalClass is always null here, for both the entry and the lexeme.
				LexiconEntry mainFlexeme = new LexiconEntry(flexemeText, "VERBEL", morphologicalClass);
				Lexeme lexeme = new Lexeme(row[1], mainFlexeme, morphologicalClass);
				lexeme.setComment(comment);
				lexeme.setMeaning(row[7]);
				inwarianty.put(lexeme,row[4]);
				aspektanty.put(lexeme,row[5]);
				// Phrases in postaciostki are keyed by column 1 and all others by column 2, or by
				// column 1 when column 2 is empty. A later row with the same key replaces the earlier
				// one.
				if (postaciostki.contains(row[1]))
				{
					lexiconOfLexemes.put(row[1], lexeme);
				}
				else
					lexiconOfLexemes.put(row[2] == null ? row[1] : row[2], lexeme);
				DatabaseManager.getDB().store(mainFlexeme);
				DatabaseManager.getDB().store(lexeme);
			}
			fis.close();
			
			HashMap<Lexeme,Concept> lexemes2concepts = new HashMap<Lexeme,Concept>();
			processVariants(lexiconOfLexemes,inwarianty,lexemes2concepts,"inwariant");
			processVariants(lexiconOfLexemes,aspektanty,lexemes2concepts,"aspekt");
			// Commit runs only after both passes. An exception anywhere skips commit and close and
			// only prints the stack trace.
			DatabaseManager.getDB().commit();
			DatabaseManager.getDB().close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
