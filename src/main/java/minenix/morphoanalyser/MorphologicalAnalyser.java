/*
 * Runs Polish text through one shared Morfeusz instance in two directions. analyze segments the
 * text and keeps one path through Morfeusz's node graph by always taking the segment that reaches
 * furthest from the current node. It then turns each segment's alternative interpretations into a
 * TokenConstituent, with tags expanded by uncondenseTag. generate goes the other way: it produces
 * the forms of a constituent's orth, groups them by word class, and keeps one form per class,
 * scored against the target tags from baseFormChooser. Both get the instance from
 * getMorfeuszInstance, which creates it on first use.
 */
package minenix.morphoanalyser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ndosownww.grafy.Config;

import pl.sgjp.morfeusz.Morfeusz;
import pl.sgjp.morfeusz.MorfeuszUsage;
import pl.sgjp.morfeusz.MorphInterpretation;
import pl.sgjp.morfeusz.WhitespaceHandling;

import minenix.MinenixConfig;
import minenix.data.Constituent;
import minenix.data.TokenConstituent;
import minenix.localisation.Localisation;
import minenix.managers.ConstituentManager;

public class MorphologicalAnalyser {

  /**
   * Returns one TokenConstituent per segment on the chosen path, numbered from 1 as graphs number
   * them ($1..$n) and as the constituent edits renumber them. Returns an empty list when Morfeusz
   * gives no result.
   */
  public static ArrayList<Constituent> analyze(String text) {
  
    // The tag lookup further down reads the morfeuszInstance field directly, which is the same
    // object returned here.
    Morfeusz morfeusz = getMorfeuszInstance();
    
    List<MorphInterpretation> result =
      morfeusz.analyseAsList(text);
  
    // A null list ends the analysis with an empty result.
    if(result == null) {
      if(MinenixConfig.isDebugging())
        System.err.println(Localisation.getString(
          "MorphologicalAnalyser.1"));
      return new ArrayList<>(0);
    }
    
    // chosenInterps holds node numbers along the chosen path, starting with 0; each consecutive
    // pair bounds one segment.
    int[] chosenInterps = chooseInterpretation(result, text);
    ArrayList<Constituent> constituents =
      new ArrayList<Constituent>(chosenInterps.length);
    
    if(chosenInterps.length == 0) {
      if(MinenixConfig.isDebugging())
        System.err.println(Localisation.getString(
          "MorphologicalAnalyser.2"));
      return constituents;
    }
    
    // choices gets one list per node, one more than there are segments, so the last list always
    // stays empty and is skipped below.
    ArrayList<ArrayList<MorphInterpretation>> choices =
      new ArrayList<>(chosenInterps.length);
    
    for(int j = 0 ; j < chosenInterps.length ; j++)
      choices.add(new ArrayList<MorphInterpretation>());
    
    // Gathers, for each chosen segment, every interpretation spanning exactly its two nodes; these
    // are the alternative lemmas and tags of one word. With path [0, 2, 3], an interpretation from
    // 0 to 2 lands in choices[0], one from 2 to 3 lands in choices[1], and one from 0 to 1 is
    // dropped as off the path.
    for(int i = 0 ; i < result.size() ; i++) {
      for(int j = 1 ; j < chosenInterps.length ; j++) {
        if(result.get(i).getEndNode() == chosenInterps[j] &&
           result.get(i).getStartNode() == chosenInterps[j - 1]) {
          choices.get(j - 1).add(result.get(i));
          break;
        }
      }
    }
    
    String lemma = "";
    int constituentIndex = 1;
    
    for(ArrayList<MorphInterpretation> possibilities : choices) {
    
      // Skips the trailing empty list and any segment that got no interpretation.
      if(possibilities.isEmpty()) continue;
      
      ArrayList<String> tags = new ArrayList<String>();
      ArrayList<String> tagswLemma = new ArrayList<String>();
      
      // Orth comes from the first interpretation; singleLemma is compared against every one to
      // choose between the two constructor forms below.
      String orth = possibilities.get(0).getOrth();
      String singleLemma = possibilities.get(0).getLemma();
      boolean onlySingularLemma = true;

      for(MorphInterpretation morphInterpretation : possibilities) {
        // lemma ends up holding the last interpretation's lemma, which the single-lemma
        // constructor receives; it equals singleLemma whenever onlySingularLemma stays true.
        lemma = morphInterpretation.getLemma();
        if(!singleLemma.equals(lemma))
          onlySingularLemma = false;
        String tag = morphInterpretation.getTag(morfeuszInstance);
        ArrayList<String> moreTags = uncondenseTag(tag);
        tags.addAll(moreTags);
        // Each expanded tag is also stored as "lemma;tag", which is used when the interpretations
        // of a segment disagree on lemma.
        for(String moreTag : moreTags)
          tagswLemma.add(lemma.concat(";".concat(moreTag)));
      }
      
      TokenConstituent tokenConstituent;
      // One lemma gives a constituent with a lemma and bare tags; several lemmas give one whose
      // tags carry their own lemma. constituentIndex counts only kept segments, so numbering has
      // no gaps.
      if(onlySingularLemma)
        tokenConstituent = new TokenConstituent(
          constituentIndex++,
          orth,
          lemma,
          tags);
      else
        tokenConstituent = new TokenConstituent(
          constituentIndex++,
          orth,
          tagswLemma);
      constituents.add(tokenConstituent);
    
    } // for(ArrayList<MorphInterpretation> possibilities : choices)

    return constituents;
  } // ArrayList<Constituent> analyze(String text)
  
  /**
   * Expands a condensed tag, where ':' separates positions and '.' separates alternatives within a
   * position, into the product of all choices. For "subst:sg:nom.acc:m3" the third region doubles
   * the list, giving "subst:sg:nom:m3" and "subst:sg:acc:m3". A tag without '.' comes back as a
   * one-element list.
   */
  private static ArrayList<String> uncondenseTag(String tag) {
  
    ArrayList<String> result = new ArrayList<String>();
    String[] tagRegions = tag.split("[:]");
    
    for(String region : tagRegions) {
      List<String> subtags = Arrays.asList(region.split("[.]"));
      if(!result.isEmpty()) {
        ArrayList<String> newResult =
          new ArrayList<String>(subtags.size() * result.size());
        for(String tagSoFar : result) {
          for(String subtag : subtags) {
            newResult.add(String.join(":", tagSoFar, subtag));
          }
        }
        result = newResult;
      } else {
        result.addAll(subtags);
      }
    }
    
    return result;
  }
  
  /**
   * Walks greedily from node 0: at each node it takes the interpretation that starts there and
   * reaches furthest, then continues from its end until the highest end node in the analysis. With
   * segments 0→1, 0→2, 1→2 and 2→3, maxEnd is 3, the walk takes 0→2 then 2→3, and the result is
   * [0, 2, 3]. An empty analysis leaves maxEnd at 0 and returns [0].
   */
  private static int[] chooseInterpretation(
    List<MorphInterpretation> analysis,
    String text)
  {
    int maxEnd = 0;
    for(MorphInterpretation morphInterpretation : analysis)  {
      maxEnd = morphInterpretation.getEndNode() > maxEnd ?
        morphInterpretation.getEndNode() :
        maxEnd;
    }
    
    ArrayList<MorphInterpretation> chosenMIs =
      new ArrayList<MorphInterpretation>();
    MorphInterpretation currentMI = null;
    
    int currentEnd = 0;
    
    while(currentEnd < maxEnd) {
      // currentMaxEnd starts at the current node, so only segments that move forward qualify;
      // among equal ends, the first one in the list wins.
      int currentMaxEnd = currentEnd;
      for(MorphInterpretation morphInterpretation : analysis) {
        if(morphInterpretation.getStartNode() == currentEnd &&
           currentEnd < morphInterpretation.getEndNode() &&
           morphInterpretation.getEndNode() > currentMaxEnd)
        {
          currentMI = morphInterpretation;
          currentMaxEnd = morphInterpretation.getEndNode();
        }
      }
      chosenMIs.add(currentMI);
      currentEnd = currentMaxEnd;
    }
    
    int[] choice = new int[chosenMIs.size() + 1];
    choice[0] = 0;
    
    int j = 1;
    for(MorphInterpretation morphInterpretation : chosenMIs) {
      choice[j++] = morphInterpretation.getEndNode();
    }
    
    return choice;
  } // private static int[] chooseInterpretation(
  
  /**
   * Creates the shared instance once, for both analysis and generation. Whitespace handling is set
   * again on every call, so whitespace in the input comes back as segments of its own.
   */
  private static Morfeusz getMorfeuszInstance() {
    if(morfeuszInstance == null)
      morfeuszInstance = Morfeusz
        .createInstance(MorfeuszUsage.BOTH_ANALYSE_AND_GENERATE);
    morfeuszInstance
      .setWhitespaceHandling(WhitespaceHandling.KEEP_WHITESPACES);
    return morfeuszInstance;
  }
  
  /**
   * Builds on first use a map from word class to the tag parts, in order after the class, that a
   * preferred generated form should have; generate scores forms against it. The praetAglt and
   * praetNagl keys match the class names that generate derives for praet tags.
   */
  private static Map<String, String> baseFormChooser() {
    if(baseFormChooserMap == null) {
      baseFormChooserMap = new HashMap<String, String>();
      baseFormChooserMap.put("ppas", "sg:nom:m1:imperf:aff");
      baseFormChooserMap.put("pact", "sg:nom:m1:imperf:aff");
      baseFormChooserMap.put("ger", "sg:nom:m1:imperf:aff");
      baseFormChooserMap.put("depr", "sg:nom:m1");
      baseFormChooserMap.put("subst", "sg:nom:m1");
      baseFormChooserMap.put("winien", "sg:m1:imperf");
      baseFormChooserMap.put("praet", "sg:m1:imperf");
      baseFormChooserMap.put("praetAglt", "sg:m1:imperf:agl");
      baseFormChooserMap.put("praetNagl", "sg:m1:imperf:nagl");
      baseFormChooserMap.put("fin", "sg:ter:imperf");
      baseFormChooserMap.put("impt", "sg:ter:imperf");
    }
    return baseFormChooserMap;
  }

  private static Map<String, String> baseFormChooserMap = null;

  private static Morfeusz morfeuszInstance;
  
  /**
   * Generates every form of the constituent's orth, buckets the forms by the first tag part, and
   * returns one constituent per bucket keyed by that class. Each returned constituent gets an
   * index one below the input's, with its tag expanded by uncondenseTag.
   */
  public static Map<String, Constituent> generate(Constituent constituent) {
    Morfeusz morfeusz = getMorfeuszInstance();
    List<MorphInterpretation> morphInterps =
      morfeusz.generate(constituent.getOrth());
    HashMap<String, Constituent> constituents =
      new HashMap<String, Constituent>(morphInterps.size());
    HashMap<String, List<MorphInterpretation>> morphInterpsByClass =
      new HashMap<String, List<MorphInterpretation>>();
    for(MorphInterpretation mi : morphInterps) {
      // praet forms are split into praetAglt and praetNagl by their tag, so each gets its own
      // target in baseFormChooser; a praet tag with neither marker stays under praet.
      String morphClass = mi.getTag(morfeusz).split("[:]")[0];
      if(morphClass.equals("praet")) {
        if(mi.getTag(morfeusz).contains(":agl"))
          morphClass = "praetAglt";
        else if(mi.getTag(morfeusz).contains(":nagl"))
          morphClass = "praetNagl";
      }
      if(!morphInterpsByClass.containsKey(morphClass))
        morphInterpsByClass.put(
          morphClass,
          new ArrayList<MorphInterpretation>());
      morphInterpsByClass.get(morphClass).add(mi);
    }
    for(String morphClass : morphInterpsByClass.keySet()) {
      MorphInterpretation chosenMI;
      // Classes without a target keep the first generated form in their bucket.
      if(baseFormChooser().containsKey(morphClass)) {
        HashMap<Integer, MorphInterpretation> scoredMorphInterps =
          new HashMap<Integer, MorphInterpretation>();
        for(MorphInterpretation mi : morphInterpsByClass.get(morphClass)) {
          // The score starts at 1 for labels id 0 and at 10 otherwise. It then doubles for each
          // target part missing from the alternatives at the matching tag position, offset by one
          // because position 0 is the class. Against "sg:nom:m1", "subst:sg:nom.acc:m1" with
          // labels id 0 scores 1, while "subst:pl:nom:m1" scores 2.
          int score = mi.getLabelsId() == 0 ? 1 : 10;
          String[] platonicTag = baseFormChooser()
            .get(morphClass).split("[:]");
          String[] tag = mi.getTag(morfeusz).split("[:]");
          if(platonicTag.length >= tag.length)
            System.err.println(tag);
          int partIndex = 1;
          for(String platonicTagPart : platonicTag) {
            if(!Arrays.asList(tag[partIndex].split("[.]")).contains(platonicTagPart))
              score *= 2;
            partIndex++;
          }
          // Scores key the map, so a later interpretation with the same score replaces an earlier
          // one; the lowest score wins.
          scoredMorphInterps.put(score, mi);
        }
        int minScore = Collections.min(scoredMorphInterps.keySet());
        chosenMI = scoredMorphInterps.get(minScore);
      }
      else {
        chosenMI = morphInterpsByClass.get(morphClass).get(0);
      }
      constituents.put(
        morphClass,
        new TokenConstituent(
          constituent.getIndex() - 1,
          chosenMI.getOrth(),
          chosenMI.getLemma(),
          uncondenseTag(chosenMI.getTag(morfeusz))));
    }
    return constituents;
  }
  
  /**
   * Initialises configuration, generates forms from a seed constituent with index 2, and prints
   * each class followed by its constituent as XML.
   */
  public static void main(String[] args) {
    Config.initConfig();
    TokenConstituent seedConstituent =
      new TokenConstituent(2, "nieść");
    Map<String, Constituent> seedConstituents = generate(seedConstituent);
    for(String morphClass : seedConstituents.keySet())
    {
      System.out.println(morphClass);
      System.out.println(
        ConstituentManager.toXML(seedConstituents.get(morphClass)));
    }
  }

}
