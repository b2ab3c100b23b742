/*
 * Keeps one Lexicon and its parsed MorphologyRepresentation as static state shared by the rest of
 * the program. initModel loads the first stored Lexicon or creates one, applies any given title,
 * alphabet and morphology, then adds and removes verbal and predicative classes in both the lexeme
 * definitions and the morphology text before concept categories are set up. The update methods
 * store a changed alphabet or morphology in the database and write it to the Multiflex files
 * through the private deploy helpers. The remaining methods answer lookups about which flexeme
 * classes form which lexeme, with a reverse map that is built lazily. initModel must run first,
 * since nearly every other method dereferences currentLexicon.
 */
package minenix.model;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import ndosownww.grafy.io.UnicodeIO;

import minenix.MinenixErrorHandler;
import minenix.MinenixVersion;
import minenix.data.Lexicon;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.graphs.morphology.MorphologyRepresentation;
import minenix.model.lexeme.LexemeManager;
import minenix.multiflex.ExecutingMultiflex;
import minenix.tools.Wrap;

public class LexiconModel
{
	/**
	 * The lexicon that every other method reads; null until initModel runs and again after
	 * destroyModel.
	 */
	private static Lexicon currentLexicon = null; 
	/**
	 * Parsed form of the lexicon's morphology text, rebuilt after each change to that text so the
	 * two stay in step.
	 */
	private static MorphologyRepresentation morphologyRepresentation = null;
	
	/**
	 * Only the first call after destroyModel loads the lexicon, and a null argument leaves the
	 * stored value as it is; later calls skip loading but still rerun the class checks and reparse
	 * the morphology.
	 */
	public static void initModel(String lexiconName, String alphabet, String morphology)
	{
		boolean newVerboformLexicon = false;
		if (currentLexicon == null)		// lazy initialization - here the Lexicon has not been loaded yet
		{
			List<Lexicon> lexicons = DatabaseManager.getDB().query(Lexicon.class);
			// With an empty database a fresh Lexicon gets the current version numbers, and the
			// flag makes the default verbal lexeme data get seeded below.
			if (lexicons.size() == 0)  // if no Lexicon exist in the database, create a default Lexicon
			{
				currentLexicon = new Lexicon(lexiconName, MinenixVersion.getLexiconVersionMajor(), MinenixVersion.getLexiconVersionMinor());
				newVerboformLexicon = true;
			}
			else
			{
				// When several lexicons are stored, the first one returned is used and the count
				// is logged further down.
				currentLexicon = lexicons.get(0);
			}

			if (lexiconName != null)
			{
				currentLexicon.setLexiconTitle(lexiconName);
			}
			if (alphabet != null)
			{
				currentLexicon.setAlphabet(alphabet);
			}
			if (morphology != null)
			{
				currentLexicon.setMorphology(morphology);
			}
			// Stored even when no argument changed, so a newly created lexicon is in the database
			// before its lexeme definitions are filled in.
			DatabaseManager.getDB().store(currentLexicon);
			
			if (lexicons.size() > 1)
			{	// there is more than one Lexicon object in the database
				MinenixErrorHandler.log("Too many Lexicon objects: " + lexicons.size());
			}
		}
		try
		{
			// Parsed before the checks below, which ask this representation which classes exist;
			// the checks therefore see the morphology as loaded, not as already changed by earlier
			// replacements in this call.
			morphologyRepresentation = new MorphologyRepresentation(currentLexicon.getMorphology());
			if(newVerboformLexicon){
				// Seeding happens only for a new lexicon; the definitions map is stored as its own
				// object next to the lexicon.
				LexemeManager.initVerboformData();
				DatabaseManager.getDB().store(currentLexicon.getLexemeDefinitions());
				DatabaseManager.getDB().store(currentLexicon);
			}
			
			// remove 'bedzie' and 'aglt' from lexeme definitions
			if (currentLexicon.getLexemeDefinitions().get("VERB").contains("bedzie")) {
				
				// Each removed class becomes a lexeme of its own with itself as the only member,
				// e.g. "aglt" becomes lexeme "aglt" with list ["aglt"], so it still belongs to
				// some lexeme.
				HashMap<String, List<String>> lexemeDefinitions = currentLexicon.getLexemeDefinitions();
				String[] odpady = new String[]{"bedzie", "aglt"};
				for (String odpad: odpady) {
					lexemeDefinitions.get("VERB").remove(odpad);
					// single flexeme classes that are not connected with any lexeme should constitute a lexeme of its own
					ArrayList<String> singleFlexeme = new ArrayList<String>(1);
					singleFlexeme.add(odpad);
					currentLexicon.addLexemeDefinition(odpad, singleFlexeme);
				}
				DatabaseManager.getDB().store(lexemeDefinitions);
				DatabaseManager.getDB().store(currentLexicon);
			}
			
			// Set by any change to the VERB or PREDYKATYW lists; the morphology text edits further
			// down do not set it and reach the database and the reparse only together with such a
			// list change.
			boolean missingVerbomorphs = false;
			// These checks assume the definitions hold the keys "VERB" and "PREDYKATYW"; a missing
			// key throws inside the try and is only logged, skipping the remaining steps and the
			// concept category setup.
			if (!currentLexicon.getLexemeDefinitions().get("VERB").contains("praetAglt")) {
				currentLexicon.getLexemeDefinitions().get("VERB").add("praetAglt");
				missingVerbomorphs = true;
			}
			if (!currentLexicon.getLexemeDefinitions().get("VERB").contains("praetNagl")) {
				currentLexicon.getLexemeDefinitions().get("VERB").add("praetNagl");
				missingVerbomorphs = true;
			}
			if (!currentLexicon.getLexemeDefinitions().get("VERB").contains("fut")) {
				currentLexicon.getLexemeDefinitions().get("VERB").add("fut");
				missingVerbomorphs = true;
			}
			if (currentLexicon.getLexemeDefinitions().get("VERB").contains("futAglt")) {
				currentLexicon.getLexemeDefinitions().get("VERB").remove("futAglt");
				missingVerbomorphs = true;
			}
			if (!currentLexicon.getLexemeDefinitions().get("VERB").contains("futNagl")) {
				currentLexicon.getLexemeDefinitions().get("VERB").add("futNagl");
				missingVerbomorphs = true;
			}
			if (!currentLexicon.getLexemeDefinitions().get("VERB").contains("futInf")) {
				currentLexicon.getLexemeDefinitions().get("VERB").add("futInf");
				missingVerbomorphs = true;
			}
			if (!currentLexicon.getLexemeDefinitions().get("VERB").contains("impsCond")) {
				currentLexicon.getLexemeDefinitions().get("VERB").add("impsCond");
				missingVerbomorphs = true;
			}
			if (!currentLexicon.getLexemeDefinitions().get("VERB").contains("cond")) {
				currentLexicon.getLexemeDefinitions().get("VERB").add("cond");
				missingVerbomorphs = true;
			}

			if (currentLexicon.getLexemeDefinitions().get("VERB").contains("condAglt")) {
				currentLexicon.getLexemeDefinitions().get("VERB").remove("condAglt");
				// Entries of the dropped class are renamed to "condNagl" so that none points to a
				// class the VERB lexeme no longer lists; the entries are changed in memory, and
				// this method does not store them.
				for (LexiconEntry flexeme: MinenixController.getListOfEntriesModel().getFullListOfLexiconEntries()) {
					if ("condAglt".equals(flexeme.getMorphologicalClass())) {
						flexeme.setMorphologicalClass("condNagl");
					}
				}
				missingVerbomorphs = true;
			}
			if (!currentLexicon.getLexemeDefinitions().get("VERB").contains("condNagl")) {
				currentLexicon.getLexemeDefinitions().get("VERB").add("condNagl");
				missingVerbomorphs = true;
			}
			
			if (!currentLexicon.getLexemeDefinitions().get("PREDYKATYW").contains("predPraet")) {
				currentLexicon.getLexemeDefinitions().get("PREDYKATYW").add("predPraet");
				missingVerbomorphs = true;
			}
			if (!currentLexicon.getLexemeDefinitions().get("PREDYKATYW").contains("predFut")) {
				currentLexicon.getLexemeDefinitions().get("PREDYKATYW").add("predFut");
				missingVerbomorphs = true;
			}
			if (!currentLexicon.getLexemeDefinitions().get("PREDYKATYW").contains("predCond")) {
				currentLexicon.getLexemeDefinitions().get("PREDYKATYW").add("predCond");
				missingVerbomorphs = true;
			}
			if (!currentLexicon.getLexemeDefinitions().get("PREDYKATYW").contains("predInf")) {
				currentLexicon.getLexemeDefinitions().get("PREDYKATYW").add("predInf");
				missingVerbomorphs = true;
			}

			// Each edit inserts a class line before an anchor line with String.replace, e.g.
			// "praet: ..." becomes "fut: (Nb,<var>),(Gen,<var>),(Pers,<var>)\npraet: ...". Every
			// occurrence of the anchor is hit, and if there is none the text is unchanged. The
			// order matters: the futNagl edit anchors on the "fut:" line that this step may have
			// just added.
			if (!morphologyRepresentation.getMorphologicalClasses().contains("fut")) {
				String morphologyStr = currentLexicon.getMorphology();
				currentLexicon.setMorphology(morphologyStr.replace("praet:", "fut: (Nb,<var>),(Gen,<var>),(Pers,<var>)\npraet:"));
			}
			// Removal tests the current text rather than the parsed classes, and deletes the line
			// only when it is written exactly in this form with its newline.
			if (currentLexicon.getMorphology().contains("futAglt")) {
				String morphologyStr = currentLexicon.getMorphology();
				currentLexicon.setMorphology(morphologyStr.replace("futAglt: (Nb,<var>),(Gen,<var>),(Pers,<var>)\n", ""));
			}
			if (!morphologyRepresentation.getMorphologicalClasses().contains("futNagl")) {
				String morphologyStr = currentLexicon.getMorphology();
				currentLexicon.setMorphology(morphologyStr.replace("fut:", "futNagl: (Nb,<var>),(Gen,<var>),(Pers,<var>)\nfut:"));
			}
			if (!morphologyRepresentation.getMorphologicalClasses().contains("futInf")) {
				String morphologyStr = currentLexicon.getMorphology();
				currentLexicon.setMorphology(morphologyStr.replace("inf:", "futInf: (Nb,<var>),(Pers,<var>),(Asp,<fixed>)\ninf:"));
			}
			
			if (!morphologyRepresentation.getMorphologicalClasses().contains("cond")) {
				String morphologyStr = currentLexicon.getMorphology();
				currentLexicon.setMorphology(morphologyStr.replace("praet:", "cond: (Nb,<var>),(Gen,<var>),(Pers,<var>)\npraet:"));
			}
			if (currentLexicon.getMorphology().contains("condAglt")) {
				String morphologyStr = currentLexicon.getMorphology();
				currentLexicon.setMorphology(morphologyStr.replace("condAglt: (Nb,<var>),(Gen,<var>),(Pers,<var>)\n", ""));
			}
			if (!morphologyRepresentation.getMorphologicalClasses().contains("condNagl")) {
				String morphologyStr = currentLexicon.getMorphology();
				// Anchors on the "cond:" line that may have been inserted a few steps above.
				currentLexicon.setMorphology(morphologyStr.replace("cond:", "condNagl: (Nb,<var>),(Gen,<var>),(Pers,<var>)\ncond:"));
			}
			if (!morphologyRepresentation.getMorphologicalClasses().contains("praetAglt")) {
				String morphologyStr = currentLexicon.getMorphology();
				currentLexicon.setMorphology(morphologyStr.replace("praet:", "praetAglt: (Nb,<var>),(Gen,<var>),(Pers,<var>)\npraet:"));
			}
			if (!morphologyRepresentation.getMorphologicalClasses().contains("praetNagl")) {
				String morphologyStr = currentLexicon.getMorphology();
				currentLexicon.setMorphology(morphologyStr.replace("praet:", "praetNagl: (Nb,<var>),(Gen,<var>),(Pers,<var>)\npraet:"));
			}
			if (!morphologyRepresentation.getMorphologicalClasses().contains("impsCond")) {
				String morphologyStr = currentLexicon.getMorphology();
				currentLexicon.setMorphology(morphologyStr.replace("imps:", "impsCond:(Asp,<fixed>)\nimps:"));
			}
			if (!morphologyRepresentation.getMorphologicalClasses().contains("predPraet")) {
				String morphologyStr = currentLexicon.getMorphology();
				currentLexicon.setMorphology(morphologyStr.replace("pred:", "predPraet:\npred:"));
			}
			if (!morphologyRepresentation.getMorphologicalClasses().contains("predFut")) {
				String morphologyStr = currentLexicon.getMorphology();
				currentLexicon.setMorphology(morphologyStr.replace("pred:", "predFut:\npred:"));
			}
			if (!morphologyRepresentation.getMorphologicalClasses().contains("predCond")) {
				String morphologyStr = currentLexicon.getMorphology();
				currentLexicon.setMorphology(morphologyStr.replace("pred:", "predCond:\npred:"));
			}
			if (!morphologyRepresentation.getMorphologicalClasses().contains("predInf")) {
				String morphologyStr = currentLexicon.getMorphology();
				currentLexicon.setMorphology(morphologyStr.replace("pred:", "predInf:\npred:"));
			}

			if (missingVerbomorphs) {
				DatabaseManager.getDB().store(currentLexicon.getLexemeDefinitions());
				DatabaseManager.getDB().store(currentLexicon);
				// Reparsed so the representation matches the text that was just stored.
				morphologyRepresentation = new MorphologyRepresentation(currentLexicon.getMorphology());
			}

			// Concept categories get the lexicon only after all class checks have been made.
			ConceptCategoriesModel.initModel(currentLexicon);
		}
		catch(Exception e)
		{
			MinenixErrorHandler.log(e);
		}
		if (currentLexicon.getLexemeDefinitions().get("VERB").contains("cond")) {
			
		}
		
	}

	public static void destroyModel()
	{
		// With the lexicon cleared, the next initModel loads it again from the database.
		currentLexicon = null;
		morphologyRepresentation = null;
		
		ConceptCategoriesModel.destroyModel();
	}
	
	public static void deployMultiflexFiles()
	{
		// Writes the alphabet and morphology files, and equivalences only when the lexicon has
		// them; requires initModel to have run.
		Lexicon lexicon = currentLexicon;
		deployAlphabetToFile(lexicon);
		deployMorphologyToFile(lexicon);
		if(lexicon.hasEquivalences())
		{
			deployEquivalencesToFile(lexicon);
		}
	}
	
	/**
	 * writes the alphabet to the Multiflex alphabet file
	 * 
	 * @param lexicon
	 *            object with alphabet
	 */
	private static void deployAlphabetToFile(Lexicon lexicon)
	{
		// A null alphabet writes nothing and leaves any existing file as it is; write errors are
		// logged, not thrown.
		if (lexicon.getAlphabet() != null)
		{
			try
			{
				File f = Wrap.newFile(ExecutingMultiflex.getAlphabet());
				FileOutputStream outputStream = UnicodeIO.openUnicodeLittleEndianFileOutputStream(f);
				UnicodeIO.writeString(outputStream, lexicon.getAlphabet());
				outputStream.close();
			}
			catch (Exception e)
			{
				MinenixErrorHandler.log(e);
			}
		}
	}
	
	/**
	 * Saves and writes the file before parsing, so a parse failure is only logged, keeps the old
	 * representation, and leaves the new text already saved.
	 */
	public static void updateMorphology(String morphologyContent) {
		getLexicon().setMorphology(morphologyContent);
		DatabaseManager.getDB().store(getLexicon());
		deployMorphologyToFile(currentLexicon);
		try
		{
			morphologyRepresentation = new MorphologyRepresentation(morphologyContent);
		}
		catch (Exception e)
		{
			MinenixErrorHandler.log(e);
		}
		
		
	}
	
	/**
	 * Like updateMorphology, but the alphabet has no parsed form to rebuild.
	 */
	public static void updateAlphabet(String alphabetContent) {
		getLexicon().setAlphabet(alphabetContent);
		DatabaseManager.getDB().store(getLexicon());
		deployAlphabetToFile(currentLexicon);
	}
	/**
	 * writes the morphology to the Multiflex morphology file
	 * 
	 * @param lexicon
	 *            object with morphology
	 */
	private static void deployMorphologyToFile(Lexicon lexicon)
	{
		// A null morphology writes nothing; write errors are logged, not thrown.
		if (lexicon.getMorphology() != null)
		{
			try
			{
				File f = Wrap.newFile(ExecutingMultiflex.getMorphology());
				FileOutputStream outputStream = UnicodeIO.openUnicodeLittleEndianFileOutputStream(f);
				UnicodeIO.writeString(outputStream, lexicon.getMorphology());
				outputStream.close();
			}
			catch (Exception e)
			{
				MinenixErrorHandler.log(e);
			}
		}
	}

	public static void deployEquivalencesToFile(Lexicon lexicon)
	{
		if(lexicon.getEquivalences() != null)
		{
			try
			{
				if(lexicon.hasEquivalences())
				{
				}
			}
			catch (Exception e)
			{
				MinenixErrorHandler.log(e);
			}
		}
	}

	public static Lexicon getLexicon()
	{
		return currentLexicon;
	}	

	public static MorphologyRepresentation getMorphologyRepresentation()
	{
		return morphologyRepresentation;
	}

	/**
	 * Reads class names from the raw text rather than the parsed representation.
	 */
	public static ArrayList<String> getMorphologicalClasses()
	{
		ArrayList<String> morphologicalClasses = new ArrayList<String>();
		if (currentLexicon.getMorphology() != null) {
			// Finds the line containing "<CLASSES>", then takes each following line up to the
			// first without a colon, keeping the text before its first colon. For example
			// "<CLASSES>", "fut: (Nb,<var>)", "praet: ...", "" yields [fut, praet]. Without the
			// marker, i ends past the last line and the list is empty.
			String morphologyLines[] = currentLexicon.getMorphology().split("\n");
			int i = 0;
			for (; i < morphologyLines.length; i++) {
				if (morphologyLines[i].contains("<CLASSES>"))
					break;
			}
			// One line forward - morphological classes listing.
			i++;
			while (i < morphologyLines.length && morphologyLines[i].contains(":")) {
				String morphologicalClass = morphologyLines[i].split(":")[0];
				morphologicalClasses.add(morphologicalClass);
				i++;
			}
		}
		return morphologicalClasses;
	}

	/**
	 * Positions within the flag lists returned by getFullDescriptionConstraints.
	 */
	public static final int DESCRIPTION_GRAPH = 0;
	public static final int DESCRIPTION_LEVEL = 1;
	public static final int DESCRIPTION_CONSTITUENTS = 2;
	public static final int DESCRIPTION_RELATIONS = 3;
	public static final int DESCRIPTION_RELATION_TYPE = 4;
	public static final int DESCRIPTION_CONCEPT_CATEGORIES = 5;
	public static final int DESCRIPTION_FULL = 6;

	// class name, array of booleans for the different components
	public static ArrayList<Boolean> getFullDescriptionConstraints(String morphologicalClass) {
		// A class with no stored flags gets a new list of six true values at indices 0 to 5; that
		// list is not stored in the lexicon.
		HashMap<String, ArrayList<Boolean>> fullDescriptionConstraints = currentLexicon.getFullDescriptionConstraints();
		if (fullDescriptionConstraints.containsKey(morphologicalClass)) {
			return fullDescriptionConstraints.get(morphologicalClass);
		}
		ArrayList<Boolean> defaultList = new ArrayList<Boolean>(6);
		for (int i = 0; i < 6; i++) {
			defaultList.add(true);
		}
		return defaultList;
	}

	/**
	 * Adds every given definition and then gives each class from the morphology text that no given
	 * lexeme uses a lexeme of its own. For example {VERB:[fin,praet]} with classes fin, praet and
	 * subst adds VERB and subst:[subst]. Nothing is stored in the database here, and
	 * morphologyRepresentation must not be null.
	 */
	public static void prepareLexemeDefinitions(HashMap<String, List<String>> lexemes) {
		HashSet<String> handledFlexemeClasses = new HashSet<String>(morphologyRepresentation.getMorphologicalClasses().size());

		for (String lexemeClassName : lexemes.keySet()) {
			currentLexicon.addLexemeDefinition(lexemeClassName, lexemes.get(lexemeClassName));

			// we need to recognize all flexeme classes that have been used to define lexemes
			for (String flexemeClassName : lexemes.get(lexemeClassName)) {
				handledFlexemeClasses.add(flexemeClassName);
			}
		}

		// single flexeme classes that are not connected with any lexeme should constitute a lexeme of its own
		for (String flexemeClassName : getMorphologicalClasses()) {
			if (!handledFlexemeClasses.contains(flexemeClassName)) {
				ArrayList<String> singleFlexeme = new ArrayList<String>(1);
				singleFlexeme.add(flexemeClassName);
				currentLexicon.addLexemeDefinition(flexemeClassName, singleFlexeme);
			}
		}
	}

	/**
	 * Reverse lookup from flexeme class to lexeme; a class listed under several lexemes keeps the
	 * one visited last. The map is not rebuilt when definitions change, so prepareFlexemeGroupings
	 * has to be called again.
	 */
	private static HashMap<String, String> flexemesToLexemes = null; // maps flexeme class names to lexeme class names
	public static void prepareFlexemeGroupings() {
		flexemesToLexemes = new HashMap<String, String>(morphologyRepresentation.getMorphologicalClasses().size());

		for (String lexemeClassName : currentLexicon.getLexemeDefinitions().keySet()) {
			for (String flexemeClassName : currentLexicon.getLexemeDefinitions().get(lexemeClassName)) {
				flexemesToLexemes.put(flexemeClassName, lexemeClassName);
			}
		}
	}

	public static String getLexemeClassOf(String flexemeClass) {
		// Built on first use; an unknown class gives null.
		if (flexemesToLexemes == null) {
			prepareFlexemeGroupings();
		}
		if (flexemesToLexemes.containsKey(flexemeClass)) {
			return flexemesToLexemes.get(flexemeClass);
		} else {
			return null;
		}
	}

	public static List<String> getLexemeClasses() {
		// Returns a sorted copy of the names, so changing it does not touch the lexicon.
		ArrayList<String> result = new ArrayList<String>(currentLexicon.getLexemeDefinitions().keySet());
		Collections.sort(result);
		return result;
	}

	public static String getLexemeDefinitionsString() {
		// Each lexeme is written as "<NAME>" on its own line, followed by one line per flexeme
		// class. The order follows map iteration, unlike the sorted getLexemeClasses, and an empty
		// map gives "".
		String result = "";
		for (String lexemeClass : currentLexicon.getLexemeDefinitions().keySet()) {
			result += '<' + lexemeClass + '>' + '\n';
			for (String flexemeCl : currentLexicon.getLexemeDefinitions().get(lexemeClass)) {
				result += flexemeCl + '\n';
			}
		}
		return result;
	}

	public static List<String> getFlexemeClassesOf(String morphologicalClass) {
		if (currentLexicon.getLexemeDefinitions().containsKey(morphologicalClass)) {
			// Returns the list held in the definitions map itself, so changes to it change that
			// entry; an unknown class gives null.
			return currentLexicon.getLexemeDefinitions().get(morphologicalClass);
		} else {
			return null;
		}
	}
	
}
