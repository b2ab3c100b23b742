/*
 * Translates between lexicon entries and DELAC lines of the form constituents,class(graph). The
 * static writer emits each constituent with escaping from despecialise. The instance reader splits
 * a line at its first unescaped comma and walks the constituent text, using findUnescaped to skip
 * escaped delimiters and respecialise to undo escaping. It calls MorphologicalAnalyser for words
 * written without a lemma and collects every embedded entry it builds in the public
 * embeddedEntries list, which keeps growing across calls on one instance. Malformed input makes
 * the reader log a message and return null.
 */
package minenix.multiflex;

import java.util.ArrayList;

import minenix.MinenixErrorHandler;
import minenix.data.Constituent;
import minenix.data.EmbeddedEntryConstituent;
import minenix.data.LexiconEntry;
import minenix.data.TokenConstituent;
import minenix.graphs.tools.GraphNamePrefix;
import minenix.localisation.Localisation;
import minenix.model.MinenixController;
import minenix.morphoanalyser.MorphologicalAnalyser;

/**
 * Converts lexicon entries to and from DELAC notation.
 */
public class DELAConversion {
  
  /**
   * Writes each constituent as orth(lemma:tag), with embedded entries braced as {orth}(lemma:tag).
   * Spaces, "sp" tokens and constituents lacking a lemma or tag are written as bare escaped orth.
   * With a graph attached, ",class(graphName)" follows. Constituents a(a:x), " " and b with class
   * C and graph G give "a(a:x) b,C(G)".
   */
  public static String convertLexiconEntryToDELAC(LexiconEntry lexiconEntry) {
    // Constituents are appended with no separator, so the spaces between words come only from the
    // space constituents themselves.
    String delac = "";
    for(Constituent constituent : lexiconEntry.getConstituents()) {
      String constituentDelac = null;
      // Only a constituent with a lemma and a tag, and not a space or "sp" token, gets a
      // (lemma:tag) part. The lemma is escaped in lemma mode, so a ':' inside it becomes '.', and
      // the first unescaped ':' stays the lemma/tag border that the reader looks for.
      if(
        constituent.getLemma() != null &&
        constituent.getTag() != null &&
        !constituent.getTag().equals("sp") && // not a space or punctuation
        !constituent.getOrth().equals(" ")
      ) {
        constituentDelac = despecialise(constituent.getOrth());
        if(constituent.isAnEmbeddedEntry()) {
          constituentDelac = 
            "{" + constituentDelac + '}';
        }
        constituentDelac = constituentDelac
          .concat("(" + despecialise(constituent.getLemma(), true) + ':' + constituent.getTag() + ')');
      }
      else
        constituentDelac = despecialise(constituent.getOrth());
      delac = delac.concat(constituentDelac);
    }
    if(lexiconEntry.getGraph() != null) {
      delac = delac + "," + lexiconEntry.getMorphologicalClass()
        + "(" + lexiconEntry.getGraph().getName() + ")";
    }
    return delac;
  }
  
  private static String despecialise(String word) {
    return despecialise(word, false);
  }
  
  /**
   * Backslashes are doubled first, so the backslashes added for later characters are not doubled
   * again. For a lemma, a lone "." becomes "\." and any ':' becomes '.'. Then ',', '(', ')', '{'
   * and '}' each get a leading backslash, so "a,b(c)" becomes "a\,b\(c\)".
   */
  private static String despecialise(String word, boolean lemma) {
    String despecialisedWord = word;
    despecialisedWord =
      despecialisedWord.replace("\\", "\\\\");
    if(lemma && despecialisedWord.equals("."))
      despecialisedWord =
        despecialisedWord.replace(".", "\\.");
    if(lemma)
      despecialisedWord =
        despecialisedWord.replace(":", ".");
    despecialisedWord =
      despecialisedWord.replace(",", "\\,");
    despecialisedWord =
      despecialisedWord.replace("(", "\\(");
    despecialisedWord =
      despecialisedWord.replace(")", "\\)");
    despecialisedWord =
      despecialisedWord.replace("{", "\\{");
    despecialisedWord =
      despecialisedWord.replace("}", "\\}");
    return despecialisedWord;
  }
  
  private static String respecialise(String word) {
    return respecialise(word, false);
  }
  
  /**
   * Undoes despecialise in reverse order: escaped delimiters first, a lone lemma "\." back to ".",
   * and doubled backslashes last. A word "\," escaped to three backslashes and a comma therefore
   * reads back as "\,".
   */
  private static String respecialise(String word, boolean lemma) {
    String resultWord = word;
    resultWord =
      resultWord.replace("\\}", "}");
    resultWord =
      resultWord.replace("\\{", "{");
    resultWord =
      resultWord.replace("\\)", ")");
    resultWord =
      resultWord.replace("\\(", "(");
    resultWord =
      resultWord.replace("\\,", ",");
    if(lemma && resultWord.equals("\\."))
      resultWord =
        resultWord.replace("\\.", ".");
    resultWord =
      resultWord.replace("\\\\", "\\");
    return resultWord;
  }
  
  /**
   * Returns the index of the first target character preceded by an even number of backslashes, or
   * -1 when there is none. In "a\,b" the comma has one backslash before it and is skipped; in
   * "a\\,b" it has two, which form an escaped backslash, so index 3 is returned.
   */
  private static int findUnescaped(String text, char target) {
    int foundIndex, fromIndex = 0;
    while(true) {
      foundIndex = text.indexOf(target, fromIndex);
      if(foundIndex < 0) return foundIndex;
      
      int checkEscapenessIndex = foundIndex - 1;
      int escapeChars = 0;
      while(
        checkEscapenessIndex >= 0 &&
        text.charAt(checkEscapenessIndex) == '\\')
      {
        checkEscapenessIndex--;
        escapeChars++;
      }
      
      if(escapeChars % 2 == 0)
        return foundIndex;
      
      fromIndex = foundIndex + 1;
    }
  }
  
  public ArrayList<EmbeddedEntryConstituent> embeddedEntries =
    new ArrayList<EmbeddedEntryConstituent>();
  
  /**
   * Parses one DELAC line into a LexiconEntry with the given category. For "a(a:x) b,C(G)", the
   * first unescaped comma splits off "C(G)", giving class C and graph G. The walk then yields "a"
   * with lemma a and tag x, a space constituent, and "b" analysed by Morfeusz, and the entry text
   * is "a b".
   */
  public LexiconEntry convertDELACtoLexiconEntry(
    String delac,
    String category)
  {
    LexiconEntry lexiconEntry = null;
    System.out.println("Now converting: " + delac);
    
    String entryDescription = null;
    String inflectParadigm = null;
    
    // splitPoint is the first index of delimiting comma
    int splitPoint = findUnescaped(delac, ',');
    
    if(splitPoint < 0)
      entryDescription = delac;
    else {
      entryDescription = delac.substring(0, splitPoint);
      inflectParadigm = delac.substring(splitPoint + 1, delac.length());
    }
    
    if(entryDescription == null) return null;
    
    String morphologicalClass = null;
    String inflectionGraphName = null;
    
    if(inflectParadigm != null) {
      // The paradigm part needs a '(' with a ')' after it; a missing ')' gives -1, which is below
      // the '(' index, so both faults return null. Only the first '(' and the first ')' are used,
      // without any escape check.
      if(
        inflectParadigm.indexOf('(') < 0 ||
        inflectParadigm.indexOf(')') < inflectParadigm.indexOf('('))
        return null;
      morphologicalClass =
        inflectParadigm.substring(0, inflectParadigm.indexOf('('));
      inflectionGraphName =
        inflectParadigm.substring(
          inflectParadigm.indexOf('(') + 1,
          inflectParadigm.indexOf(')'));
    }
    
    String entryText = "";
    ArrayList<Constituent> constituents = new ArrayList<Constituent>();
    int index = 1;
    // The graph name prefix gives one inflect status per constituent position, counted from 1.
    // Positions beyond it, or every position when no graph is named, default to DONT_INFLECT.
    ArrayList<Constituent.InflectStatus> inflectivePattern =
      (inflectionGraphName != null) ?
        GraphNamePrefix.getInflectivePattern(inflectionGraphName) :
        new ArrayList<Constituent.InflectStatus>(0);
    
    try {
      
      while(entryDescription.length() > 0) {
        boolean embeddedEntry = false;
        Constituent.InflectStatus inflectivity =
          (index <= inflectivePattern.size()) ?
            inflectivePattern.get(index - 1) :
            Constituent.InflectStatus.DONT_INFLECT;
        String constituentText = null;
        String constituentMorphDesc = null;
        String lemma = null;
        String tag = null;

        // A leading space becomes its own constituent with morph description " :sp", which the
        // split below turns into lemma " " and tag "sp". It is marked PUNCTUATION regardless of
        // the pattern.
        if(entryDescription.charAt(0) == ' ') {
          
          constituentText = " ";
          constituentMorphDesc = " :sp";
          inflectivity = Constituent.InflectStatus.PUNCTUATION;
          
          entryDescription = entryDescription.substring(1);
        }
        else if(entryDescription.charAt(0) == '{') {
          
          // Braced text runs to the first unescaped '}'; without one, findUnescaped returns -1,
          // substring throws, and the catch returns null. The (lemma:tag) part after the brace is
          // optional.
          embeddedEntry = true;
          
          // endOfConstituentText is the first index of }
          int endOfConstituentText = findUnescaped(entryDescription, '}');
          constituentText =
            entryDescription.substring(1, endOfConstituentText);
          
          if(
            endOfConstituentText + 1 < entryDescription.length() &&
            entryDescription.charAt(endOfConstituentText + 1) == '(') {
            // endOfConMorphDesc is the first index of an unescaped closing bracket
            int endOfConMorphDesc = findUnescaped(entryDescription, ')');
            constituentMorphDesc =
              entryDescription.substring(
                endOfConstituentText + 2,
                endOfConMorphDesc);
            entryDescription = entryDescription.substring(endOfConMorphDesc + 1);
          }
          else {
            entryDescription =
              entryDescription.substring(endOfConstituentText + 1);
          }
        }
        else {
          
          // A plain word ends at the first space or the first unescaped '(', whichever comes
          // first. The text never starts with a space here, so nextSpace is -1 or positive.
          int nextSpace = entryDescription.indexOf(' ');
          int nextBracket = findUnescaped(entryDescription, '(');
          
          if(nextSpace == -1 && nextBracket == -1) {
            constituentText = entryDescription;
            entryDescription = "";
          }
          else if(
            nextBracket >= 0 &&
            (nextSpace <= 0 || nextSpace >= nextBracket))
          {
            if(
              nextBracket < 0 ||
              (nextSpace > 0 && nextBracket >= nextSpace))
            {
              throw new Exception(); // catch block will handle
            }
            int closingBracket = findUnescaped(entryDescription, ')');
            constituentText =
              entryDescription.substring(0, nextBracket);
            constituentMorphDesc =
              entryDescription.substring(nextBracket + 1, closingBracket);
            entryDescription = entryDescription.substring(closingBracket + 1);
          }
          else {
            // A word without a description stops before the space, which the next pass turns into
            // a space constituent.
            constituentText =
              entryDescription.substring(0, nextSpace);
            entryDescription =
              entryDescription.substring(nextSpace);
          }
        }
        
        // The description splits at its first unescaped ':'; a description without one makes
        // substring throw, and the entry is rejected. Only the lemma is unescaped; the tag is kept
        // as written.
        if(constituentMorphDesc != null) {
          int borderOfLemmaAndTag =
            findUnescaped(constituentMorphDesc, ':');
          lemma =
            respecialise(constituentMorphDesc.substring(0, borderOfLemmaAndTag), true);
          tag =
            constituentMorphDesc.substring(borderOfLemmaAndTag + 1);
        }
        
        // Every constituent's unescaped orth, spaces included, is appended to entryText, which
        // becomes the entry's text.
        constituentText = respecialise(constituentText);
        entryText += constituentText;
        
        Constituent constituent = null;
        boolean addAnalysis = false;
        ArrayList<Constituent> constituentAnalysis = new ArrayList<Constituent>();
        
        // Embedded entries are not analysed: they keep the written lemma, with the written tag as
        // their only tag, and are also recorded in embeddedEntries.
        if(embeddedEntry) {
          constituent = new EmbeddedEntryConstituent();
          ArrayList<String> tags = new ArrayList<String>(1);
          tags.add(tag);
          constituent.setTags(tags);
          constituent.setTag(tag);
          constituent.setLemma(lemma);
          constituent.setOrth(constituentText);
          embeddedEntries.add((EmbeddedEntryConstituent) constituent);
        }
        else {
          // A word with a written lemma keeps Morfeusz's constituent, with tag and lemma
          // overwritten, when analysis gives exactly one segment. With zero or several segments, a
          // new constituent holds the written values. A word without a lemma is replaced by all of
          // Morfeusz's segments.
          constituentAnalysis = MorphologicalAnalyser.analyze(constituentText);
          if(lemma != null && constituentAnalysis.size() == 1) {
            constituent = constituentAnalysis.get(0);
            constituent.setTag(tag);
            constituent.setLemma(lemma);
          }
          else if(lemma != null) {
            ArrayList<String> tags = new ArrayList<>(1);
            tags.add(tag);
            constituent = new TokenConstituent(
              index,
              constituentText,
              lemma,
              tags);
            constituent.setTag(tag);
          }
          else addAnalysis = true;
        }
        
        // Analysed segments continue the running index and keep whatever inflect status the
        // analysis gave them. A word split into two segments takes two indexes, so pattern
        // positions follow constituent indexes rather than written words.
        if(addAnalysis) {
          for(Constituent analysedCons : constituentAnalysis)
            analysedCons.setIndex(index++);
          constituents.addAll(constituentAnalysis);
        }
        else {
          constituent.setInflectStatus(inflectivity);
          constituent.setIndex(index++);
          constituents.add(constituent);
        }
        
      } // while(entryDescription.length() > 0)
      
    } catch(Exception e) {
      // Any exception while walking the description, such as a substring with a -1 bound from a
      // missing delimiter, is reported and logged as a malformed entry, and the whole entry is
      // dropped. Embedded constituents added before the failure remain in embeddedEntries.
      String errorNotification = 
        Localisation.getString("DELACMalformedEntry") + delac;
      System.err.println(errorNotification);
      MinenixErrorHandler.log(errorNotification);
      return null;
    }
    
    lexiconEntry = new LexiconEntry(entryText, category, morphologicalClass);
    lexiconEntry.setConstituents(constituents);
    // The graph is looked up by name in the controller's graph list model; the class name comes
    // from the paradigm part either way.
    if(inflectionGraphName != null)
      lexiconEntry.setInflectionGraph(
        MinenixController.getListOfGraphsModel()
          .getGraphByName(inflectionGraphName));
    return lexiconEntry;
  }

}
