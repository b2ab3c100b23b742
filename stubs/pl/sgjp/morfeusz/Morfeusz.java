/*
 * Stand-in for the Morfeusz morphological analyser library (pl.sgjp.morfeusz), which cannot be
 * had here. It is backed by the Morfologik Polish dictionary (morfologik-polish, polish.dict:
 * form -> lemma and tags) and, for generation, by the synthesis dictionary language-pl ships
 * (polish_synth.dict: "lemma|tag" -> form). Both are read once and shared by all instances.
 *
 * Dictionary tags become the positional tags Morfeusz gives: each "+"-joined reading is an
 * interpretation of its own, the "verb:" prefix and the refl/nonrefl part go, the genders n1, n2,
 * p2, p3 become n and p1 becomes m1 (subst then adds col, ncol or pt, num adds col or ncol), and
 * praet and winien lose the person. As in Morfeusz, an agglutinate is a segment of its own:
 * "niosłem" is niosł (praet:sg:m1.m2.m3:imperf:agl) + em (aglt:sg:pri:imperf:wok), and the
 * conditional "niósłby" is niósł (praet:sg:m1.m2.m3:imperf:nagl) + by (qub).
 */
package pl.sgjp.morfeusz;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import morfologik.fsa.FSATraversal;
import morfologik.fsa.MatchResult;
import morfologik.stemming.Dictionary;
import morfologik.stemming.DictionaryLookup;
import morfologik.stemming.WordData;

public class Morfeusz
{
	private static Dictionary analysisDictionary;
	private static DictionaryLookup analysisLookup;
	private static Dictionary synthesisDictionary;
	private static DictionaryLookup synthesisLookup;
	/** Separates the word, the encoded stem and the tags of a dictionary sequence. */
	private static char separator;

	/** Dictionary genders and the Morfeusz genders they stand for. */
	private static final Map<String, String> GENDERS = Map.of(
		"m1", "m1", "m2", "m2", "m3", "m3", "f", "f",
		"n1", "n", "n2", "n", "p1", "m1", "p2", "n", "p3", "n");
	private static final List<String> GENDER_ORDER = List.of("m1", "m2", "m3", "f", "n");
	/** The agglutinate by number:person; after a masculine singular praet it starts with "e". */
	private static final Map<String, String> AGGLUTINATES = Map.of(
		"sg:pri", "m", "sg:sec", "ś", "pl:pri", "śmy", "pl:sec", "ście");

	private WhitespaceHandling whitespaceHandling;
	/** Tags by id; interpretations keep the id and are resolved through their instance. */
	private final List<String> tags = new ArrayList<>();
	private final Map<String, Integer> tagIds = new HashMap<>();

	private Morfeusz()
	{
	}

	/** Reads the dictionaries on first use; the program always asks for both analysis and generation. */
	public static Morfeusz createInstance(MorfeuszUsage usage)
	{
		if(analysisDictionary == null)
		{
			try
			{
				analysisDictionary = Dictionary.read(
					Morfeusz.class.getResource("/morfologik/stemming/polish/polish.dict"));
				synthesisDictionary = Dictionary.read(
					Morfeusz.class.getResource("/org/languagetool/resource/pl/polish_synth.dict"));
			}
			catch(IOException e)
			{
				throw new UncheckedIOException(e);
			}
			analysisLookup = new DictionaryLookup(analysisDictionary);
			synthesisLookup = new DictionaryLookup(synthesisDictionary);
			separator = analysisDictionary.metadata.getSeparatorAsChar();
		}
		return new Morfeusz();
	}

	public void setWhitespaceHandling(WhitespaceHandling whitespaceHandling)
	{
		this.whitespaceHandling = whitespaceHandling;
	}

	/**
	 * Splits the text into words (letters and digits), whitespace runs and single other characters
	 * and gives every reading of each: whitespace is tagged "sp" with lemma " ", other characters
	 * "interp", and a word the dictionary lacks "ign" with itself as lemma. Nodes are numbered from
	 * 0 without gaps; a word split into segments gets nodes of its own inside it.
	 */
	public List<MorphInterpretation> analyseAsList(String text)
	{
		List<MorphInterpretation> result = new ArrayList<>();
		Set<String> seen = new HashSet<>();
		// Positions count characters but not skipped whitespace, so the words around it meet.
		int position = 0;
		int start = 0;
		while(start < text.length())
		{
			int kind = kind(text.charAt(start));
			int end = start + 1;
			while(kind != PUNCTUATION && end < text.length() && kind(text.charAt(end)) == kind)
				end++;
			String orth = text.substring(start, end);
			if(kind == PUNCTUATION)
				add(result, seen, position, single(orth, orth, "interp"));
			else if(kind == WHITESPACE && whitespaceHandling == WhitespaceHandling.KEEP_WHITESPACES)
				add(result, seen, position, single(orth, " ", "sp"));
			else if(kind == WORD)
			{
				List<String[]> readings = readings(orth);
				if(readings.isEmpty())
					add(result, seen, position, single(orth, orth, "ign"));
				for(String[] reading : readings)
					for(String dictionaryTag : reading[1].split("[+]"))
						add(result, seen, position, segments(orth, reading[0], dictionaryTag));
			}
			if(kind != WHITESPACE || whitespaceHandling == WhitespaceHandling.KEEP_WHITESPACES)
				position += orth.length();
			start = end;
		}
		// Positions in use become the nodes 0, 1, 2, ...
		List<Integer> nodes = new ArrayList<>(new TreeSet<>(positionsOf(result)));
		for(MorphInterpretation interpretation : result)
		{
			interpretation.startNode = Collections.binarySearch(nodes, interpretation.startNode);
			interpretation.endNode = Collections.binarySearch(nodes, interpretation.endNode);
		}
		return result;
	}

	/**
	 * Every form of the lemma, each with every tag it has as a form of that lemma. The synthesis
	 * dictionary holds most forms; it lacks the negated participles and gerunds ("nie" + form), the
	 * lemma's own other readings (e.g. qub) and the depreciative plurals (depr) of m1 nouns, so
	 * those are found in the analysis dictionary, depr among the words beginning with the noun's stem.
	 */
	public List<MorphInterpretation> generate(String lemma)
	{
		Set<String> forms = new LinkedHashSet<>();
		forms.add(lemma);
		boolean personalNoun = false;
		String stem = lemma;
		for(String tag : synthesisTags(lemma))
		{
			for(WordData entry : synthesisLookup.lookup(lemma + "|" + tag))
			{
				String form = entry.getStem().toString();
				forms.add(form);
				if(tag.startsWith("subst:") && form.charAt(0) == lemma.charAt(0))
					stem = commonPrefix(stem, form);
			}
			personalNoun |= tag.startsWith("subst:") && tag.endsWith(":m1");
		}
		if(personalNoun)
			forms.addAll(deprForms(stem));
		for(String form : new ArrayList<>(forms))
			forms.add("nie" + form);
		List<MorphInterpretation> result = new ArrayList<>();
		Set<String> seen = new HashSet<>();
		for(String form : forms)
			for(String[] reading : readings(form))
				if(reading[0].equals(lemma))
					for(String dictionaryTag : reading[1].split("[+]"))
						for(String[] segment : segments(form, lemma, dictionaryTag))
							// An agglutinate split off a form belongs to its own lemma ("być").
							if(segment[1].equals(lemma) && seen.add(segment[0] + ' ' + segment[2]))
								result.add(new MorphInterpretation(0, 1, segment[0], lemma, tagId(segment[2])));
		return result;
	}

	String tag(int tagId)
	{
		return tags.get(tagId);
	}

	private int tagId(String tag)
	{
		return tagIds.computeIfAbsent(tag, newTag -> {
			tags.add(newTag);
			return tags.size() - 1;
		});
	}

	private static final int WHITESPACE = 0;
	private static final int WORD = 1;
	private static final int PUNCTUATION = 2;

	private static int kind(char c)
	{
		if(Character.isWhitespace(c))
			return WHITESPACE;
		return Character.isLetterOrDigit(c) ? WORD : PUNCTUATION;
	}

	/** Adds the segments of one reading one after another from the position on, skipping repeats. */
	private void add(List<MorphInterpretation> result, Set<String> seen, int position, List<String[]> segments)
	{
		for(String[] segment : segments)
		{
			int end = position + segment[0].length();
			if(seen.add(position + " " + end + " " + segment[1] + " " + segment[2]))
				result.add(new MorphInterpretation(position, end, segment[0], segment[1], tagId(segment[2])));
			position = end;
		}
	}

	private static List<Integer> positionsOf(List<MorphInterpretation> interpretations)
	{
		List<Integer> positions = new ArrayList<>();
		for(MorphInterpretation interpretation : interpretations)
		{
			positions.add(interpretation.startNode);
			positions.add(interpretation.endNode);
		}
		return positions;
	}

	/** Lemma and "+"-joined tags of each dictionary entry for the word as written and in lower case. */
	private static List<String[]> readings(String word)
	{
		List<String[]> readings = new ArrayList<>();
		for(String spelling : new LinkedHashSet<>(List.of(word, word.toLowerCase(Locale.ROOT))))
			for(WordData entry : analysisLookup.lookup(spelling))
				readings.add(new String[] { entry.getStem().toString(), entry.getTag().toString() });
		return readings;
	}

	private static boolean hasReading(String word, String lemma, String tagStart)
	{
		for(String[] reading : readings(word))
			if(reading[0].equals(lemma))
				for(String tag : reading[1].split("[+]"))
					if(tag.startsWith(tagStart))
						return true;
		return false;
	}

	/**
	 * The segments {orth, lemma, tag} that one dictionary reading of a word makes: one, or for a
	 * praet, conditional or winien form with an agglutinate or "by" the parts in text order.
	 */
	private static List<String[]> segments(String orth, String lemma, String dictionaryTag)
	{
		List<String> positions =
			new ArrayList<>(Arrays.asList(dictionaryTag.replaceFirst("^verb:", "").split(":")));
		if(positions.get(positions.size() - 1).matches("(non)?refl(\\.nonrefl)?"))
			positions.remove(positions.size() - 1);
		String morphClass = positions.get(0);
		String collectivity = null;
		for(int i = 1 ; i < positions.size() ; i++)
		{
			String genders = positions.get(i);
			if(!GENDERS.keySet().containsAll(Arrays.asList(genders.split("[.]"))))
				continue;
			positions.set(i, morfeuszGenders(genders));
			if(morphClass.equals("subst"))
				collectivity = genders.equals("n1") ? "col" : genders.equals("n2") ? "ncol"
					: genders.startsWith("p") ? "pt" : null;
			else if(morphClass.equals("num"))
				collectivity = genders.matches("(n1|p[123])(\\.(n1|p[123]))*") ? "col" : "ncol";
		}
		if(collectivity != null)
			positions.add(collectivity);
		if(!morphClass.matches("praet|pot|winien"))
			return single(orth, lemma, String.join(":", positions));

		// Class, number, gender, person, aspect: the person goes; the conditional (pot) is praet + "by".
		String person = positions.remove(3);
		String number = positions.get(1);
		boolean conditional = morphClass.equals("pot");
		boolean masculineSingular = number.equals("sg") && positions.get(2).equals("m1.m2.m3");
		String agglutinate = person.equals("ter") ? "" : AGGLUTINATES.get(number + ":" + person);
		boolean vocalic = masculineSingular && !conditional && !agglutinate.isEmpty();
		if(vocalic)
			agglutinate = "e" + agglutinate;
		int stemEnd = orth.length() - agglutinate.length() - (conditional ? 2 : 0);
		String stem = orth.substring(0, stemEnd);
		if(conditional)
			positions.set(0, "praet");
		String tag = String.join(":", positions);
		if(masculineSingular && !morphClass.equals("winien"))
			tag += agglutination(stem, lemma);
		List<String[]> segments = new ArrayList<>(3);
		segments.add(new String[] { stem, lemma, tag });
		if(conditional)
			segments.add(new String[] { orth.substring(stemEnd, stemEnd + 2), "by", "qub" });
		if(!agglutinate.isEmpty())
			segments.add(new String[] {
				orth.substring(orth.length() - agglutinate.length()),
				"być",
				"aglt:" + number + ":" + person + ":imperf:" + (vocalic ? "wok" : "nwok") });
		return segments;
	}

	private static List<String[]> single(String orth, String lemma, String tag)
	{
		return Collections.singletonList(new String[] { orth, lemma, tag });
	}

	/** "m1.m2.m3.f.n1.n2.p1.p2.p3" becomes "m1.m2.m3.f.n", in Morfeusz order. */
	private static String morfeuszGenders(String genders)
	{
		Set<String> mapped = new HashSet<>();
		for(String gender : genders.split("[.]"))
			mapped.add(GENDERS.get(gender));
		List<String> ordered = new ArrayList<>(GENDER_ORDER);
		ordered.retainAll(mapped);
		return String.join(".", ordered);
	}

	/**
	 * The agl or nagl part of a masculine singular praet. Only verbs whose form before an
	 * agglutinate differs from the plain one have it: "niosł" (niosłem) is agl, "niósł" nagl.
	 */
	private static String agglutination(String praet, String lemma)
	{
		if(!hasReading(praet, lemma, "verb:praet:sg:m1.m2.m3:ter"))
			return ":agl";
		return hasReading(praet + "em", lemma, "verb:praet:sg:m1.m2.m3:pri") ? "" : ":nagl";
	}

	/** The tags of the synthesis dictionary's "lemma|tag" keys for the lemma. */
	private static Set<String> synthesisTags(String lemma)
	{
		Set<String> tags = new LinkedHashSet<>();
		for(String rest : sequencesAfter(synthesisDictionary, lemma + "|"))
			tags.add(rest.substring(0, rest.indexOf(separator)));
		return tags;
	}

	/** Words with a depr reading among the analysis dictionary's words that begin with the stem. */
	private static List<String> deprForms(String stem)
	{
		List<String> forms = new ArrayList<>();
		for(String rest : sequencesAfter(analysisDictionary, stem))
			if(rest.contains("depr"))
				forms.add(stem + rest.substring(0, rest.indexOf(separator)));
		return forms;
	}

	/** What follows the prefix in every sequence of the dictionary that begins with it. */
	private static List<String> sequencesAfter(Dictionary dictionary, String prefix)
	{
		List<String> sequences = new ArrayList<>();
		MatchResult match =
			new FSATraversal(dictionary.fsa).match(prefix.getBytes(StandardCharsets.UTF_8));
		if(match.kind == MatchResult.SEQUENCE_IS_A_PREFIX)
			for(ByteBuffer sequence : dictionary.fsa.getSequences(match.node))
				sequences.add(new String(
					sequence.array(), sequence.position(), sequence.remaining(), StandardCharsets.UTF_8));
		return sequences;
	}

	private static String commonPrefix(String a, String b)
	{
		int length = 0;
		while(length < a.length() && length < b.length() && a.charAt(length) == b.charAt(length))
			length++;
		return a.substring(0, length);
	}
}
