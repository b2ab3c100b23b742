/*
 * Builds and maintains lexemes, which are groups of inflected forms (flexemes) sharing one main
 * form. prepareLexeme picks a head constituent and morphological classes for the main flexeme.
 * generateFlexemeList then derives one flexeme per class allowed for the lexeme. It does this by
 * rebuilding the main flexeme's constituent list around generated head forms and fixed auxiliary
 * tokens. Other methods tie flexemes to inflection graphs, order flexemes for display and seed
 * default lexeme definitions and relation types. Most changes are persisted right away through
 * DatabaseManager.getDB().store.
 */
package minenix.model.lexeme;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import minenix.MinenixConfig;
import minenix.data.Constituent;
import minenix.data.InflectionGraph;
import minenix.data.Lexeme;
import minenix.data.LexemeInflectionGraphSet;
import minenix.data.LexiconEntry;
import minenix.data.TokenConstituent;
import minenix.database.DatabaseManager;
import minenix.managers.ConstituentManager;
import minenix.managers.EntryManager;
import minenix.model.LexiconModel;
import minenix.model.MinenixController;
import minenix.morphoanalyser.MorphologicalAnalyser;

/**
 * Doubles as the Lexeme comparator exposed through the shared static field below; the class has no
 * instance state.
 */
public class LexemeManager implements Comparator<Lexeme>  {
	private static class LexemeInflectionGraphSetComparator implements Comparator<LexemeInflectionGraphSet> {
		public int compare(LexemeInflectionGraphSet o1, LexemeInflectionGraphSet o2) {
			// Orders graph sets by title with the configured collator.
			return MinenixConfig.getCollator().compare(o1.getTitle(), o2.getTitle());
		}
	}
	/**
	 * Checks whether all inflected forms of the lexeme are accepted.
	 * 
	 * @param lexeme to test
	 * @return true if every flexeme of the lexeme is accepted
	 */
	public static boolean isLexemeFullyDescribed(Lexeme lexeme) {
		//TODO: testowanie ostrzeżeń, inwariantów etc.
		boolean acceptLexeme=true;
		// The && short-circuits, so after the first unaccepted flexeme isAccepted is no longer
		// called; a lexeme with no flexemes counts as fully described.
		for (LexiconEntry flexeme : lexeme.getFlexemes())
			acceptLexeme = acceptLexeme && flexeme.isAccepted();
		return acceptLexeme;
		
	}
	
	/**
	 * Responsible for assigning names of aspect - may be used for testing lexemes upon verbs.
	 * 
	 * @param lexeme to test
	 * @return name of aspect or empty string
	 */
	public static String getLexemeAspect(Lexeme lexeme) {
		// Any missing link in lexeme, main flexeme, head constituent or tag leaves the result as
		// the empty string.
		String retAspect = "";
		if (lexeme!=null && lexeme.getMainFlexeme() != null && lexeme.getMainFlexeme().getHeadConstituent() != null) {
			String tag = lexeme.getMainFlexeme().getHeadConstituent().getTag();
			if (tag != null) {
				int i, perf, imperf;
				perf = tag.indexOf("perf");
				imperf = tag.indexOf("imperf");
				// "imperf" is tried first because "perf" also matches inside it. For tag
				// "fin:sg:ter:imperf" the index is 11, so the result is "imperf"; for
				// "fin:sg:ter:perf" only "perf" matches, also at 11. A match at position 0 is not
				// accepted.
				i = imperf > 0 ? imperf : perf;
				if (i > 0)
					retAspect = tag.substring(i);
			}
		}
		return retAspect;
	}
	
	
	/**
	 * Shared instance used for sorting, for example by ListOfLexemesModel.sort.
	 */
	public final static LexemeManager comparator = new LexemeManager();
	public int compare(Lexeme l1, Lexeme l2) {
		// Lexemes without text sort before all others, and two text-less lexemes compare equal;
		// otherwise the configured collator decides.
		if (l1.getText() == null || l2.getText() == null)
			return l1.getText()==l2.getText() ? 0 : l1.getText()==null ? -1 : 1;
		
		return MinenixConfig.getCollator().compare(l1.getText(), l2.getText());
	}
	
	public final static LexemeInflectionGraphSetComparator graphSetComparator = new LexemeInflectionGraphSetComparator();

	/**
	 * Factory method for lexemes. Determines lexemes' type based on the type of basic inflected form.
	 * 
	 * @param lexiconEntry basic inflected form which the lexeme will have
	 * @return new lexeme
	 */
	public static Lexeme fabricate(LexiconEntry lexiconEntry) {
		String lexemeClass;
		try {
			// Any exception from the class lookup, including one thrown for a null or unknown
			// flexeme class, is swallowed and leaves the lexeme class null.
			lexemeClass = LexiconModel.getLexemeClassOf(lexiconEntry.getMorphologicalClass());
		} catch (Exception e1) {
			lexemeClass = null;
		}
		return new Lexeme(null, lexiconEntry, lexemeClass);
	}

	/**
	 * Generates a list of other inflected forms from the one given. The quality of
	 * the resulting inflected forms is guaranteed only if the morphological class
	 * of the form is either inferrable or given according to the lexical data already
	 * present in the lexicon.
	 * 
	 * @param lexeme the lexeme to be completed.
	 * @return a list of new inflected forms of the lexeme.
	 */
	public static Map<String, LexiconEntry> generateFlexemeList(Lexeme lexeme) {
		LexiconEntry mainFlexeme = lexeme.getMainFlexeme();
		// May be null when the lexeme has no class; then nothing is generated and an empty map is
		// returned.
		List<String> flexemeClasses = LexiconModel.getFlexemeClassesOf(lexeme.getMorphologicalClass());
		Map<String, Constituent> seedConstituents = new HashMap<String, Constituent>();
		boolean success = false;
		Constituent headConstituent = mainFlexeme.getHeadConstituent();
		// -1 matches no constituent index, so without a head the later loop would copy
		// constituents unchanged; here it only occurs when generation is skipped anyway.
		int headConstituentIndex = headConstituent != null ? headConstituent.getIndex() : -1;
		if (headConstituent!=null && flexemeClasses!=null) {
			// Generation runs only if a class allowed for the lexeme is also inferable from the
			// head constituent; otherwise, as without a lexeme class, the result is empty.
			List<String> possibleMorphClasses = new ArrayList<String>(flexemeClasses);
			possibleMorphClasses.retainAll(ConstituentManager.inferMorphologicalClasses(headConstituent));
			if (!possibleMorphClasses.isEmpty()) {
				// Seed constituents are keyed by morphological class and become the head of each
				// derived flexeme.
				seedConstituents = MorphologicalAnalyser.generate(headConstituent);
				success = true;
				String mainMorphClass = mainFlexeme.getMorphologicalClass(); 
				if (mainMorphClass==null) {
					// retainAll keeps the order of flexemeClasses, so the main flexeme gets the
					// first allowed class that is also inferable, and it is persisted.
					mainFlexeme.setMorphologicalClass(possibleMorphClasses.get(0));
					DatabaseManager.getDB().store(mainFlexeme);
				}
			}
		}
		Map<String, LexiconEntry> result; 
		if (success) {
			
			for (Constituent seed : seedConstituents.values()) {
				seed.setHead(true);
				seed.setInflectStatus(Constituent.InflectStatus.INFLECT);
			}
			// Compound tenses reuse the head form of a simple one. Each copy is a separate
			// duplicate, so later changes to one flexeme's head do not touch another's.
			if (seedConstituents.containsKey("praet")){
				seedConstituents.put("cond", ConstituentManager.duplicate(seedConstituents.get("praet")));
				seedConstituents.put("fut", ConstituentManager.duplicate(seedConstituents.get("praet")));				
			}
			if (seedConstituents.containsKey("praetNagl")){
				seedConstituents.put("condNagl", ConstituentManager.duplicate(seedConstituents.get("praetNagl")));
				seedConstituents.put("futNagl", ConstituentManager.duplicate(seedConstituents.get("praetNagl")));				
			}
			if (seedConstituents.containsKey("imps")){
				seedConstituents.put("impsCond", ConstituentManager.duplicate(seedConstituents.get("imps")));
			}
			if (seedConstituents.containsKey("inf")){
				seedConstituents.put("futInf", ConstituentManager.duplicate(seedConstituents.get("inf")));				
			}
			if (seedConstituents.containsKey("pred")){
				seedConstituents.put("predPraet", ConstituentManager.duplicate(seedConstituents.get("pred")));
				seedConstituents.put("predFut", ConstituentManager.duplicate(seedConstituents.get("pred")));				
				seedConstituents.put("predCond", ConstituentManager.duplicate(seedConstituents.get("pred")));				
				seedConstituents.put("predInf", ConstituentManager.duplicate(seedConstituents.get("pred")));				
			}
			// Flexemes the lexeme already has are returned as they are instead of being
			// regenerated; if two share a class, the later one is kept.
			Map<String, LexiconEntry> alreadyInLexeme = new HashMap<String, LexiconEntry>(lexeme.getFlexemes().size());
			for (LexiconEntry lexiconEntry : lexeme.getFlexemes()) {
				alreadyInLexeme.put(lexiconEntry.getMorphologicalClass(), lexiconEntry);
			}
			result  = new HashMap<String, LexiconEntry>(flexemeClasses.size());
			for (String morphClass : flexemeClasses) {
				if (alreadyInLexeme.keySet().contains(morphClass)) { 
					result.put(morphClass, alreadyInLexeme.get(morphClass));
					continue;
				}
				ArrayList<Constituent> newConstituents = new ArrayList<Constituent>(mainFlexeme.getConstituents().size()+1);
				boolean beFuture = false;
				// Each derived flexeme copies the main flexeme's constituents and replaces only
				// the head. A head whose class has no seed is copied unchanged by the else branch.
				for (Constituent c : mainFlexeme.getConstituents()) {
					if (c.getIndex()==headConstituentIndex && seedConstituents.containsKey(morphClass)) {
						// Future classes ("fut", "futNagl", "futInf", "predFut") first get the
						// tokens "będzie" and a space, placed before the head.
						if (morphClass.startsWith("fut") || morphClass.endsWith("Fut")) {
							String[] constiTexts = new String[]{"będzie", " "};
							String[] futTags = new String[]{"bedzie:sg:ter:imperf", "sp"};
							String[] lemmas = new String[]{"być", " "};
							for (int i=0; i<2; i++) {
								ArrayList<String> constiTags = new ArrayList<String>(1);
								constiTags.add(futTags[i]);
								Constituent newConstituent = new TokenConstituent(0, constiTexts[i], lemmas[i], constiTags);
								newConstituents.add(newConstituent);
							}
						}
						else if (morphClass.startsWith("predI")) {
							String[] constiTexts = new String[]{"być", " "};
							String[] predTags = new String[]{"inf:imperf", "sp"};
							String[] lemmas = new String[]{"być", " "};
							for (int i=0; i<2; i++) {
								ArrayList<String> constiTags = new ArrayList<String>(1);
								constiTags.add(predTags[i]);
								Constituent newConstituent = new TokenConstituent(0, constiTexts[i], lemmas[i], constiTags);
								newConstituents.add(newConstituent);
							}
						}
						
						// When the head's lemma is "być" in a "fut…" class, no seed is added and
						// beFuture makes the loop drop the next non-head constituent.
						if (morphClass.startsWith("fut") && c.getLemma().equals("być")) {
							beFuture = true;
						} else {
							newConstituents.add(seedConstituents.get(morphClass));
							// For predFut the list ends [.., "będzie", " ", seed]. Given [A,
							// będzie, sp, seed], i starts at 3; the seed is removed and i drops to
							// 1. "będzie" is then duplicated at the end and the seed put at 1,
							// giving [A, seed, sp, będzie].
							if (morphClass.equalsIgnoreCase("predfut")) {
								int i = newConstituents.size()-1;
								Constituent predConstituent = newConstituents.remove(i--);
								i--;
								newConstituents.add(ConstituentManager.duplicate(newConstituents.get(i)));
								newConstituents.set(i, predConstituent);
							}
						}
						// Past and conditional predicative classes get a space and "było" after
						// the head.
						if (morphClass.startsWith("predC") || morphClass.startsWith("predP")) {
							String[] constiTexts = new String[]{" ", "było"};
							String[] predTags = new String[]{"sp", "praet:sg:ter:imperf"};
							String[] lemmas = new String[]{" ", "być"};
							for (int i=0; i<2; i++) {
								ArrayList<String> constiTags = new ArrayList<String>(1);
								constiTags.add(predTags[i]);
								Constituent newConstituent = new TokenConstituent(0, constiTexts[i], lemmas[i], constiTags);
								newConstituents.add(newConstituent);
							}
						}
						// Conditional classes get the particle "by" after the head; impsCond gets
						// a space in front of it.
						if (morphClass.endsWith("Cond") || morphClass.startsWith("cond")) {
							if (morphClass.equals("impsCond")) {
								ArrayList<String> spTags = new ArrayList<String>(1);
								spTags.add("sp");
								Constituent spConstituent = new TokenConstituent(0, " ", " ", spTags);
								newConstituents.add(spConstituent);
							}
							ArrayList<String> byTags = new ArrayList<String>(2);
							byTags.add("qub");
							Constituent byConstituent = new TokenConstituent(0, "by", "by:q", byTags);
							byConstituent.setTag("qub");
							newConstituents.add(byConstituent);
						}
						// Classes ending in "Aglt" get an agglutinate token: "em" for classes
						// starting with "praet", otherwise "m".
						if (morphClass.endsWith("Aglt")) {
							ArrayList<String> aglutTags = new ArrayList<String>(1);
							String orth;
							if (morphClass.startsWith("praet")) {
								aglutTags.add("aglt:sg:pri:imperf:wok");
								orth="em";
							} else {
								aglutTags.add("aglt:sg:pri:imperf:nwok");
								orth="m";
							} 
							newConstituents.add( new TokenConstituent(0, orth, "być", aglutTags));
						}
						
					}
					else {
						if (beFuture) {
							beFuture = false;
						} else {
							newConstituents.add(ConstituentManager.duplicate(c));
						}
					}
				}
				LexiconEntry newFlexeme = new LexiconEntry(mainFlexeme.getText(), mainFlexeme.getCustomGroup(), morphClass);
				// Inserted tokens were created with index 0, so every constituent is renumbered
				// 1..n in list order before the text is rebuilt from them.
				int i=0;
				for (Constituent c : newConstituents)
					c.setIndex(++i);
				newFlexeme.setConstituents(newConstituents);
				newFlexeme.reconstituteText();
				result.put(morphClass, newFlexeme);
			}
			
		} 
		else
			result = new HashMap<String, LexiconEntry>(0);
		
		return result;
	}

	/**
	 * Does nothing when there is no main flexeme. Otherwise it fills in missing classes and a
	 * missing head, then always runs the sanity check and stores the main flexeme.
	 */
	public static void prepareLexeme(Lexeme lexeme) {
		if (lexeme.getMainFlexeme() != null) {
			LexiconEntry mainFlexeme = lexeme.getMainFlexeme();
			boolean proceed=true;
			// Unanalysed entries are analysed first; if analysis fails, the inference step is
			// skipped. Analysed entries are inferred again only when the lexeme class or the head
			// is missing.
			if (!mainFlexeme.hasConstituents()) 
				proceed = MinenixController.analyseLexiconEntryMorphologically(mainFlexeme);
			else {
				proceed = lexeme.getMorphologicalClass()==null 
							|| !mainFlexeme.hasHeadConsituent();
			}
			if (proceed) {
				String lexemeClass = null;
				String flexemeMorphClass=  null;
				Constituent prospectiveHead = null;
				boolean nieRzeczownikom = false;
				boolean nieCzasownikom = false;
				for (Constituent c : lexeme.getMainFlexeme().getConstituents()) {
					Set<String> cset =  ConstituentManager.inferMorphologicalClasses(c);
					// A "winien" or "pred" constituent wins at once and ends the scan. The flexeme
					// class is the first element the inferred set's array yields.
					if (cset.contains("winien") || cset.contains("pred")) {
						flexemeMorphClass = (String)cset.toArray()[0];
						lexemeClass = LexiconModel.getLexemeClassOf(flexemeMorphClass);
						prospectiveHead = c;
						break;
					}
					if (nieRzeczownikom && nieCzasownikom)
						continue;
					// A verb constituent later in the entry replaces an earlier verb candidate
					// until one that can be "inf" is found. After that, and after a noun or verb
					// match, the scan only looks for "winien" or "pred".
					ArrayList<String> czasownikowe = new ArrayList<String>(LexiconModel.getFlexemeClassesOf("VERB"));
					czasownikowe.retainAll(cset);
					if (!czasownikowe.isEmpty()) {
						nieRzeczownikom  = true;
						prospectiveHead = c;
						flexemeMorphClass = "inf";
						lexemeClass = "VERB";
						if (czasownikowe.contains("inf"))
							nieCzasownikom = true;
					}
					// Noun candidates are taken only while no noun or verb match has been made, so
					// a verb found later still replaces a noun head.
					if (!nieRzeczownikom) { 
						ArrayList<String> rzeczownikowe = new ArrayList<String>(LexiconModel.getFlexemeClassesOf("RZECZOWNIK"));
						rzeczownikowe.retainAll(cset);
						if (!rzeczownikowe.isEmpty()) {
							prospectiveHead = c;
							flexemeMorphClass = "subst";
							lexemeClass = "RZECZOWNIK";
							nieRzeczownikom = true;
						}
					}
				}
				// Each inferred value is written only where none exists, so classes set by hand
				// are kept. Each change is stored separately.
				if (mainFlexeme.getMorphologicalClass() == null) {
					mainFlexeme.setMorphologicalClass(flexemeMorphClass);
					DatabaseManager.getDB().store(mainFlexeme);
				}
				// Without a head candidate from the loop above, the entry stays without a head.
				if (!mainFlexeme.hasHeadConsituent() && prospectiveHead != null) {
					prospectiveHead.setHead(true);
					DatabaseManager.getDB().store(prospectiveHead);
				}
				if (lexeme.getMorphologicalClass() == null) {
					lexeme.setMorphologicalClass(lexemeClass);
					DatabaseManager.getDB().store(lexeme);
				}
			}
			//preparing entry morphological class if necessary
			EntryManager.morphologicalClassSanityCheck(mainFlexeme);
			DatabaseManager.getDB().store(mainFlexeme);
		}
	}
	
	
	public static void assign(Lexeme lexeme, LexemeInflectionGraphSet graphSet) {
		Map<String, InflectionGraph> map = graphSet.getFlexemeClass2GraphMap();
		// Flexemes whose class has no graph in the set keep their current graph; only the changed
		// ones are stored.
		for (LexiconEntry flexeme : lexeme.getFlexemes()) {
			String morphClass = flexeme.getMorphologicalClass();
			if (map.containsKey(morphClass)) {
				flexeme.setInflectionGraph(map.get(morphClass));
				DatabaseManager.getDB().store(flexeme);
			}
		}
		lexeme.setInflectionalParadigm(graphSet);
		DatabaseManager.getDB().store(lexeme);
	}

	/**
	 * Returns null if any flexeme lacks a class or a graph. A lexeme with no flexemes gives a set
	 * with an empty map.
	 */
	public static LexemeInflectionGraphSet constructGraphSetBasedOn(Lexeme lexeme) {
		Map<String, InflectionGraph> flexeme2GraphMap = new HashMap<String, InflectionGraph>(lexeme.getFlexemes().size());
		boolean success = true;
		for (LexiconEntry flexeme : lexeme.getFlexemes()) {
			if (flexeme.getMorphologicalClass()!=null && flexeme.getGraph()!=null) {
				flexeme2GraphMap.put(flexeme.getMorphologicalClass(), flexeme.getGraph());
			}
			else
				success = false;
		}
		return 
			success
			? new LexemeInflectionGraphSet(null, flexeme2GraphMap)
			: null;
	}
	


	public static boolean isLexemeInflectionFullyDescribed() {
		boolean fullDesc = true;
		// Reads the controller's current lexeme rather than a parameter. A lexeme with no flexemes
		// counts as fully described.
		for (LexiconEntry flexeme : MinenixController.getCurrentLexeme().getFlexemes()) {
			if (flexeme.getGraph()==null)
				fullDesc = false;
		}
		return fullDesc;
	}

	/**
	 * Display order for verb flexemes used by sequenceFlexemes.
	 */
	public final static String[] verbSequenceArray = 
		new String[]{"fin", "impt", "fut", "futNagl", "futInf", "praet", "praetAglt", "praetNagl", "cond", "condNagl", "imps", "pant", "inf"};
	
	/**
	 * Puts flexemes of the listed verb classes first, in array order, followed by all others in
	 * their original order.
	 */
	public static ArrayList<LexiconEntry> sequenceFlexemes(  Lexeme lexeme ) {
		ArrayList<String> verbSequence = new ArrayList<String>(8);
		for (String morphClass : verbSequenceArray) {
			verbSequence.add(morphClass);
		}
		HashMap<String, LexiconEntry> hashedVerbFlexemes = new HashMap<String, LexiconEntry>(8);
		ArrayList<LexiconEntry> otherFlexemes = new ArrayList<LexiconEntry>();

		for (LexiconEntry flexeme : lexeme.getFlexemes()) {
			if (verbSequence.contains(flexeme.getMorphologicalClass()))
				hashedVerbFlexemes.put(flexeme.getMorphologicalClass(), flexeme);
			else
				otherFlexemes.add(flexeme);
		}
		ArrayList<LexiconEntry> verbFlexemes = new ArrayList<LexiconEntry>();
		for (String morphClass : verbSequenceArray) {
			if (hashedVerbFlexemes.containsKey(morphClass))
				verbFlexemes.add(hashedVerbFlexemes.get(morphClass));
		}
		verbFlexemes.addAll(otherFlexemes);
		return verbFlexemes;
	}

	public static void initVerboformData() {
		// Seeds default class lists only when the lexicon has no lexeme definitions, so
		// definitions already present are never changed.
		if (LexiconModel.getLexicon().getLexemeDefinitions().isEmpty()) {
			HashMap<String, List<String>> lexemes = new HashMap<String, List<String>>();
			ArrayList<String> verb = new ArrayList<String>(15);
			verb.add("fin");
			verb.add("praet");
			verb.add("impt");
			verb.add("imps");
			verb.add("inf");
			verb.add("pcon");
			verb.add("pant");
			verb.add("ger");
			verb.add("pact");
			verb.add("ppas");
			verb.add("fut");
			verb.add("futInf");
			verb.add("cond");
			verb.add("impsCond");
			verb.add("praetAglt");
			verb.add("praetNagl");
			verb.add("condNagl");
			verb.add("futNagl");
			lexemes.put("VERB", verb);
			ArrayList<String> rzecz = new ArrayList<String>(2);
			rzecz.add("subst");
			rzecz.add("depr");
			lexemes.put("RZECZOWNIK", rzecz);
			ArrayList<String> predykatyw = new ArrayList<String>(1);
			predykatyw.add("pred");
			predykatyw.add("predPraet");
			predykatyw.add("predFut");
			predykatyw.add("predCond");
			predykatyw.add("predInf");
			lexemes.put("PREDYKATYW", predykatyw);
			ArrayList<String> winien = new ArrayList<String>(1);
			winien.add("winien");
			lexemes.put("WINIEN", winien);
			LexiconModel.prepareLexemeDefinitions(lexemes);
		}
		// The three relation types are added only when the lexicon has none.
		if (LexiconModel.getLexicon().getRelationTypes().size()==0) {
			LexiconModel.getLexicon().addRelationType("tożsame");
			LexiconModel.getLexicon().addRelationType("inwariant");
			LexiconModel.getLexicon().addRelationType("aspekt");
		}
	}
}
