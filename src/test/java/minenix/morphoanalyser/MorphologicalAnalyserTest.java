package minenix.morphoanalyser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import minenix.data.Constituent;
import minenix.data.TokenConstituent;

public class MorphologicalAnalyserTest
{
	private static List<String> orths(List<Constituent> constituents)
	{
		List<String> orths = new ArrayList<String>();
		for(Constituent constituent : constituents)
			orths.add(constituent.getIndex() + ":" + constituent.getOrth());
		return orths;
	}

	/**
	 * Every reading of a word is kept, each condensed tag spread into full tags; the space is a
	 * constituent of its own.
	 */
	@Test
	public void aPhraseGivesItsWordsWithEveryTagAndTheSpaceBetween()
	{
		ArrayList<Constituent> phrase = MorphologicalAnalyser.analyze("czerwony kapturek");

		assertEquals(Arrays.asList("1:czerwony", "2: ", "3:kapturek"), orths(phrase));
		Constituent czerwony = phrase.get(0);
		assertEquals("czerwony", czerwony.getLemma());
		assertTrue(czerwony.getTags().containsAll(Arrays.asList("adj:sg:nom:m1:pos", "adj:sg:acc:m3:pos", "subst:sg:nom:m1")));
		assertFalse(((TokenConstituent) czerwony).isLemmaAmbigous());
		assertEquals(" ", phrase.get(1).getLemma());
		assertEquals(Arrays.asList("sp"), phrase.get(1).getTags());
		assertEquals("kapturek", phrase.get(2).getLemma());
		assertEquals(Arrays.asList("subst:sg:acc:m3", "subst:sg:nom:m3"), phrase.get(2).getTags());
	}

	/**
	 * Readings with different lemmas make the lemma wait for a tag: each tag carries its lemma as
	 * "lemma;tag", and choosing one sets both.
	 */
	@Test
	public void anAmbiguousWordKeepsTheLemmaWithEachTag()
	{
		TokenConstituent mam = (TokenConstituent) MorphologicalAnalyser.analyze("mam").get(0);

		assertTrue(mam.isLemmaAmbigous());
		assertNull(mam.getLemma());
		assertTrue(mam.getTags().containsAll(Arrays.asList("mieć;fin:sg:pri:imperf", "mama;subst:pl:gen:f")));
		assertTrue(mam.setTag(mam.getTags().indexOf("mieć;fin:sg:pri:imperf")));
		assertEquals("mieć", mam.getLemma());
		assertEquals("fin:sg:pri:imperf", mam.getTag());
	}

	/**
	 * A word the dictionary lacks and a punctuation mark still become constituents, so no part of
	 * the text is lost; an agglutinate is a segment of its own.
	 */
	@Test
	public void unknownWordsPunctuationAndAgglutinatesAreConstituents()
	{
		ArrayList<Constituent> text = MorphologicalAnalyser.analyze("kapturekxq, niosłem");

		assertEquals(Arrays.asList("1:kapturekxq", "2:,", "3: ", "4:niosł", "5:em"), orths(text));
		assertEquals("kapturekxq", text.get(0).getLemma());
		assertEquals(Arrays.asList("ign"), text.get(0).getTags());
		assertEquals(Arrays.asList("interp"), text.get(1).getTags());
		assertEquals("nieść", text.get(3).getLemma());
		assertEquals("być", text.get(4).getLemma());
	}

	/**
	 * What main prints: one form per class, the one nearest the preferred values, and
	 * praet forms split by their agl or nagl part.
	 */
	@Test
	public void generationGivesOneFormPerClass()
	{
		Map<String, Constituent> forms = MorphologicalAnalyser.generate(new TokenConstituent(2, "nieść"));

		assertEquals("nieść", forms.get("inf").getOrth());
		assertEquals("niesie", forms.get("fin").getOrth());
		assertEquals(Arrays.asList("fin:sg:ter:imperf"), forms.get("fin").getTags());
		assertEquals("niosł", forms.get("praetAglt").getOrth());
		assertEquals("niósł", forms.get("praetNagl").getOrth());
		assertEquals("niesiony", forms.get("ppas").getOrth());
		assertEquals(1, forms.get("inf").getIndex());
		assertEquals("nieść", forms.get("ppas").getLemma());
	}
}
