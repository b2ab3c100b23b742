package minenix.xml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import ndosownww.grafy.exceptions.NotAUnicodeLittleEndianFileException;

import minenix.MinenixErrorHandler;
import minenix.data.Concept;
import minenix.data.Constituent;
import minenix.data.EmbeddedEntryConstituent;
import minenix.data.InflectionGraph;
import minenix.data.Lexicon;
import minenix.data.LexiconEntry;
import minenix.data.Relation;
import minenix.data.TokenConstituent;
import minenix.database.DatabaseManager;
import minenix.localisation.Localisation;
import minenix.model.ConceptCategoriesModel;
import minenix.model.LexiconModel;
import minenix.model.MinenixController;

/**
 * <code>LexiconOutOfOldXML</code> implementuje odczytywanie słownika
 *  z starego formatu XML.
 * <p>
 * Wszystkie obiekty wczytane z pliku są automatycznie
 * dodawane do bazy ObjectBase.
 * 
 *
 */
public class LexiconOutOfOldXML {
	private MinenixXMLParser parser;
	private Lexicon lexicon;
	/**
	 * XML concept id to the concept plus its main-entry id. The link is set only after every entry
	 * is read.
	 */
	private HashMap<Integer,ConceptWithEntryId> conceptIdentification;
	/**
	 * XML entry id to the entry, used for main entries, relations and embedded entries.
	 */
	private HashMap<Integer,LexiconEntry> lexiconEntryIdentification;
	/**
	 * Embedded constituent to the XML id of the entry it names. This is resolved at the end of
	 * processXML, since that entry may come later in the list.
	 */
	private HashMap<EmbeddedEntryConstituent,Integer> embeddedEntriesIdentification;
	
	/**
	 * Wczytuje obiekt <code>Lexicon</code> z pliku XML i dodaje go
	 * do bazy <code>ObjectBase</code>.
	 * Inne obiekty wchodzące w skład leksykonu (korzenie drzew kategorii pojęć, flexemy, pojęcia, grafy fleksyjne, relacje) są automatycznie wczytywane i dodawane do bazy.
	 * <br>
	 * Aktualizuje drzewa kategorii pojęć w <code>ConceptCategoriesModel</code>.
	 * Jeśli istnieje jakiś aktywny <code>LexiconModel</code>, jest uznawany
	 * za obiekt stary i niszczony.
	 */
	public static void loadFromFile(File file)  throws IOException, NotAUnicodeLittleEndianFileException {
		MinenixXMLParser parser = new MinenixXMLParser(file);
		LexiconOutOfOldXML lexiconOutOfOldXML = new LexiconOutOfOldXML(parser);
		lexiconOutOfOldXML.processXML();
		
	}
	
	/**
	 * Tworzy i inicjalizuje ładowarkę danych.
	 * @param parser Parser XML na pliku ze starym formatem z obsługiwanym kodowaniem
	 */
	public LexiconOutOfOldXML(MinenixXMLParser parser)
	{
		this.parser = parser;
		conceptIdentification = new HashMap<Integer,ConceptWithEntryId>();
		lexiconEntryIdentification = new HashMap<Integer,LexiconEntry>();
		embeddedEntriesIdentification = new HashMap<EmbeddedEntryConstituent,Integer>();
		
	}
	/**
	 * Przetwarza XML: kolejno wczytuje metadane słownika, listę pojęć, grafów,
	 * flexemów i relacji, a następnie uzupełnia główne flexemy pojęć
	 * oraz flexemy zagnieżdżone w segmentach.
	 */
	public void processXML() {
		// Sections are read in this order because later ones look up earlier ones. Concepts use
		// the category trees from the metadata, entries find graphs by name, and relations need
		// concepts and entries by id.
		parser.skipTo("multi-word-unit-dictionary");
		XMLElement element = parser.parseElement(false);
		
		handleLexiconMetadata(element);
		
		
		
		String nextList = "list-of-city-objects";
		parser.skipTo(nextList);
		while(!parser.checkForEndOf(nextList))
		{
			element = parser.parseElement(true);
			handleConcept(element);
		}
		
		
		
		
		nextList = "list-of-graphs";
		parser.skipTo(nextList);
		while(!parser.checkForEndOf(nextList))
		{
			element = parser.parseElement(true);
			handleGraph(element);
		}
		
		
		nextList = "list-of-entries";
		parser.skipTo(nextList);
		while(!parser.checkForEndOf(nextList))
		{
			element = parser.parseElement(true);
			handleEntry(element);
		}
		
		
		
		
		nextList = "list-of-relations";
		parser.skipTo(nextList);
		while(!parser.checkForEndOf(nextList))
		{
			element = parser.parseElement(true);
			handleRelation(element);
		}
		
		//filling in main lexicon entries
		
		Iterator<Integer> it = conceptIdentification.keySet().iterator();
		// A concept whose main-entry id is -1 or matches no entry gets no main entry and is not
		// stored here.
		while(it.hasNext())
		{
			Integer id = it.next();
			ConceptWithEntryId conceptWithId = conceptIdentification.get(id);
			LexiconEntry lexiconEntry = lexiconEntryIdentification.get(conceptWithId.entryId);
			if(lexiconEntry!=null)
			{
				conceptWithId.concept.setMainLexiconEntry(lexiconEntry);
				DatabaseManager.getDB().store(conceptWithId.concept);
			}
		}
		
		// An id not among the loaded entries sets the link to null.
		for(EmbeddedEntryConstituent ee:embeddedEntriesIdentification.keySet())
		{
			int entryId = embeddedEntriesIdentification.get(ee);
			LexiconEntry lexiconEntry = lexiconEntryIdentification.get(entryId);
			ee.setEmbeddedLexiconEntry(lexiconEntry);
			DatabaseManager.getDB().store(ee);
		}
		
		
		
	}
	
	/**
	 * Only &lt; and &gt; are decoded, so "&lt;Gen=m1&gt;" becomes "<Gen=m1>". Other entities stay
	 * as written.
	 */
	private String despecialise(String string) {
		//znaki specjalne do zprocesowania
		
		String result = string.replace("&lt;","<");
		result = result.replace("&gt;", ">");
		return result;
	}

	/**
	 * Wczytuje metadane słownika, usuwa obecny model
	 * i inicjalizuje nowe struktury
	 *  (LexiconModel, CCTModel, a tym samym obiekt Lexicon)
	 * @param element
	 */
	private void handleLexiconMetadata(XMLElement element) {
		// Tree id to the text of that category tree.
		HashMap<Integer,String> conceptCategoryTrees = new HashMap<Integer,String>();
		
		Iterator<XMLElement> it = element.getSubelements().iterator();
		// Subelements are matched by name, so their order is free. A later morphology or alphabet
		// replaces an earlier one, and a missing one stays null.
		String morphology=null,alphabet=null;
		while(it.hasNext())
		{
			XMLElement el = it.next();
			//this way order doesn't matter
			if(el.getElement().equals("morphology"))
			{
				morphology = despecialise(el.getContent());
			}
			if(el.getElement().equals("alphabet"))
			{
				alphabet = despecialise(el.getContent());
			}
			if(el.getElement().equals("city-concept-hierarchy"))
			{
				// A missing or non-numeric id throws NumberFormatException.
				int id = Integer.valueOf(el.getAttributes().get("id"));
				
				
				Iterator<XMLElement> it2 = el.getSubelements().iterator();
				ArrayList<String> conceptCategoryList = new ArrayList<String>();
				while(it2.hasNext())
				{
					XMLElement rootCategory = it2.next();
					
					conceptCategoryList.addAll(parseHierarchy(rootCategory,""));
					
				}
				// One category per line with a trailing newline: root "A" with child "B" gives
				// "A\n\tB\n".
				String cct = "";
				for(String string:conceptCategoryList)
				{
					cct += string+'\n';
				}
				conceptCategoryTrees.put(id, cct);
				
			}
		}
		
		// The old model is destroyed before the new one is built, and the lexicon comes from the
		// new model.
		LexiconModel.destroyModel();
		LexiconModel.initModel(element.getAttributes().get("name"), alphabet, morphology);
		
		lexicon = LexiconModel.getLexicon();
		lexicon.setConceptCategories(conceptCategoryTrees);
		// These four names are the values translateRelationType returns, so every translated
		// relation type exists in the lexicon.
		lexicon.addRelationType("podstawowa");
		lexicon.addRelationType("dawna");
		lexicon.addRelationType("potoczna");
		lexicon.addRelationType("nacechowana");
		DatabaseManager.getDB().store(lexicon);
		ConceptCategoriesModel.initModel(lexicon);
	}

	HashMap<String,String> reltypes = null; 
	
	/**
	 * Maps an XML relation type to the lexicon's name for it. The map is built on first use, and
	 * an unknown type yields null.
	 */
	private String translateRelationType(String relType) {
		if (reltypes==null) {
			reltypes = new HashMap<String,String>(4);
			reltypes.put("base","podstawowa");
			reltypes.put("former","dawna");
			reltypes.put("common","potoczna");
			reltypes.put("marked","nacechowana");
			
			}
		
		return reltypes.get(relType);
	}

	


	/**
	 * Depth-first, each node before its children, one more tab per level: root "A" with child "B"
	 * gives "A", then "\tB".
	 */
	private ArrayList<String> parseHierarchy(XMLElement element,String prefix) {
		ArrayList<String> resultList = new ArrayList<String>(1);
		
		resultList.add(prefix+element.getAttributes().get("name"));
			Iterator<XMLElement> it = element.getSubelements().iterator();
			while(it.hasNext())
			{
				XMLElement xmlElement = it.next();
				resultList.addAll(parseHierarchy(xmlElement,prefix+'\t'));
			}
		return resultList;
	}

	/**
	 * Wczytuje pojęcie i dodaje je do bazy <code>ObjectBase</code>.
	 * 
	 * @param element korzeń drzewa DOM zawierające dane pojęcie.
	 */
	private void handleConcept(XMLElement element) {
		int id = Integer.valueOf(element.getAttributes().get("id"));
		String main_entry_raw = element.getAttributes().get("main-entry");
		// -1 marks a concept without a main entry. The id is resolved only after all entries are
		// read.
		int mainEntryId = main_entry_raw!=null?Integer.valueOf(main_entry_raw):-1;
		Iterator<XMLElement> it = element.getSubelements().iterator();
		Concept concept = new Concept();
		while(it.hasNext())
		{
			XMLElement xmlElement = it.next();
			if(xmlElement.getElement().equals("comment"))
			{
				
				concept.setComment(despecialise(xmlElement.getContent()));
			}
			if(xmlElement.getElement().equals("hierarchy-place"))
			{
				int conceptCategoryTreeIndex = Integer.valueOf(xmlElement.getAttributes().get("hierarchy-id"));
				String nodeName = xmlElement.getAttributes().get("hierarchy-node-name");
				// Relies on the trees built by handleLexiconMetadata, with the hierarchy id used
				// as the tree index.
				ArrayList<String> nodePath = ConceptCategoriesModel.getConceptCategoryTreeModelAt(conceptCategoryTreeIndex).findPathToNode(nodeName);
				concept.setConceptCategory(conceptCategoryTreeIndex, nodePath);
			}
			
		}
		
		ConceptWithEntryId conceptWithId = new ConceptWithEntryId(concept, mainEntryId);	
		conceptIdentification.put(id, conceptWithId);
		MinenixController.getListOfConceptsModel().addElement(concept);
	}
	
	/**
	 * Wczytuje graf fleksyjny i dodaje go do bazy <code>ObjectBase</code>.
	 * 
	 * @param element korzeń drzewa DOM zawierające dane grafu fleksyjnego.
	 */
	private void handleGraph(XMLElement element) {
		
		InflectionGraph g = new InflectionGraph(element.getAttributes().get("name"));

		Iterator<XMLElement> it = element.getSubelements().iterator();
		while(it.hasNext())
		{
			XMLElement xmlElement = it.next();
			if(xmlElement.getElement().equals("graph-content"))
			{
				g.setContent(despecialise(xmlElement.getContent()));
			}
		}
		// Entries look their graph up by name in this model, so graphs must be loaded before
		// entries.
		MinenixController.getListOfGraphsModel().add(g);	

	}
	
	/**
	 * Wczytuje flexem i dodaje go do bazy <code>ObjectBase</code>.
	 * <p>
	 * Wczytuje także przypisane flexemowi segmenty (constituenty) i powiązany z nim graf fleksyjny.
	 * 
	 * @param element korzeń drzewa DOM zawierające dane flexemu.
	 */
	private void handleEntry(XMLElement element) {
		String name = element.getAttributes().get("name").replace("&quot;", "\"");
		String customGroup = null;
		String morphologicalClass = null;
		if(element.getAttributes().containsKey("category"))
		{
			customGroup = element.getAttributes().get("category");
		}
		if(element.getAttributes().containsKey("morphologicalClass"))
		{
			morphologicalClass = element.getAttributes().get("morphologicalClass");
		}else{
			// An entry without morphologicalClass defaults to subst.
			morphologicalClass = "subst";
		}
				
		LexiconEntry lexiconEntry = new LexiconEntry(name,customGroup,morphologicalClass);
		
		int id = Integer.valueOf(element.getAttributes().get("id"));
		
		
		lexiconEntryIdentification.put(id,lexiconEntry);
		if(element.getAttributes().containsKey("graph"))
		{
			String graphName = element.getAttributes().get("graph");
			lexiconEntry.setInflectionGraph(MinenixController.getListOfGraphsModel().getGraphByName(graphName));
		}
		
		Iterator<XMLElement> it = element.getSubelements().iterator();
		while(it.hasNext())
		{
			
			
			
			XMLElement xmlElement = it.next();
			if(xmlElement.getElement().equals("comment"))
			{
				
				lexiconEntry.setComment(despecialise(xmlElement.getContent()));
			}
			if(xmlElement.getElement().equals("constituents"))
			{
				ArrayList<Constituent> constituents = handleConstituents(xmlElement);
				lexiconEntry.setConstituents(constituents);
			}
			
		}
		
		
		MinenixController.getListOfEntriesModel().add(lexiconEntry);
		
		if(element.getAttributes().containsKey("descriptionLevel"))
		{
			// Only FINISHED accepts the entry. Any other or missing level leaves it as created.
			if(element.getAttributes().get("descriptionLevel").equals("FINISHED"))
			{
				lexiconEntry.accept();
			}
		}
		
		DatabaseManager.getDB().store(lexiconEntry);
	}
	
	/**
	 * Wczytuje segmenty (constituenty) flexemu i dodaje je do bazy <code>ObjectBase</code>.
	 * 
	 * @param element korzeń drzewa DOM zawierające dane o segmentach flexemu.
	 * @return lista segmentów (constituentów) flexemu
	 */
	private ArrayList<Constituent> handleConstituents(XMLElement element) {
		ArrayList<Constituent> constituents = new ArrayList<Constituent>();
		Iterator<XMLElement> it = element.getSubelements().iterator();
		
		while(it.hasNext())
		{
			
			
			XMLElement xmlElement = it.next();
		
			ArrayList<String>tags = new ArrayList<String>();
			try{
				// Tags are the value attributes of the children of the first subelement. A failure
				// is logged, and the constituent keeps the tags read so far.
				if(xmlElement.getSubelements().size()>0){
				Iterator<XMLElement> itag = xmlElement.getSubelements().get(0).getSubelements().iterator();
				while(itag.hasNext())
				{
					XMLElement tagElement = itag.next();
					String tag = tagElement.getAttributes().get("value");
					tags.add(tag);
				}}
			} catch (Exception e)
			{
				MinenixErrorHandler.log(e);
				
			}

			
			// A missing or non-numeric index throws.
			int index = Integer.valueOf(xmlElement.getAttributes().get("index"));
			
			String odmiennoscStr = xmlElement.getAttributes().get("declinable");
			Constituent.InflectStatus inflectStatus = null;
			// SPACE gives PUNCTUATION, YES gives INFLECT, and any other value gives DONT_INFLECT.
			// Without the attribute, only a message is printed and the constituent keeps its own
			// default.
			if(odmiennoscStr!=null)
				{
					if(odmiennoscStr.equals("SPACE"))
					{
						inflectStatus = Constituent.InflectStatus.PUNCTUATION;
					}else{
						if(odmiennoscStr.equals("YES"))
						{
							inflectStatus = Constituent.InflectStatus.INFLECT; 	
						}
						else
						{
							inflectStatus = Constituent.InflectStatus.DONT_INFLECT;
						}
					}
			}else
			{
				System.err.println(Localisation.getString("LexiconOutOfOldXML.42"));
			}
			String constituentText = xmlElement.getAttributes().get("text").replace("&quot;", "\"");
			String lemma=null;
			if(xmlElement.getAttributes().containsKey("lemma")) {
				 lemma = xmlElement.getAttributes().get("lemma");
			}
			
		
			
			Constituent constituent;
			
			// A missing type attribute throws. Any type other than word is read as an embedded
			// entry.
			if(xmlElement.getAttributes().get("type").equals("word"))
			{
				// Boolean.valueOf is true only for "true" in any case, so a missing attribute
				// passes the lemma to the constructor.
				if(Boolean.valueOf(xmlElement.getAttributes().get("tags-include-lemma")))
				{
				
					
					// Word constituents get the XML index minus one, so 1 becomes 0. Embedded ones
					// keep the index as read.
					constituent = new TokenConstituent(index-1,constituentText,tags);
				}
				else{
					
					
					constituent = new TokenConstituent(index-1,constituentText,lemma,tags);
				}
			}
			else
			{
				
				constituent = new EmbeddedEntryConstituent();
				constituent.setTags(tags);
				constituent.setOrth(constituentText);
				constituent.setIndex(index);
				// A missing id or the value "???" leaves the constituent with no entry link.
				if(xmlElement.getAttributes().containsKey("embedded-entry-id")&&!xmlElement.getAttributes().get("embedded-entry-id").equals("???"))
				{
				int entryId = Integer.valueOf(xmlElement.getAttributes().get("embedded-entry-id"));
				embeddedEntriesIdentification.put((EmbeddedEntryConstituent) constituent, entryId);
				}
			}
			if(inflectStatus!=null)
			{
				constituent.setInflectStatus(inflectStatus);
			}
			
			if(lemma!=null)
			{
				// &quot; is decoded first, so that &quot;.&quot; reaches the second replace and
				// ends as a lone period.
				constituent.setLemma(lemma.replace("&quot;","\"").replace("\".\"","."));
				
			}
			if(xmlElement.getAttributes().containsKey("tag"))
			{
			
			constituent.setTag(xmlElement.getAttributes().get("tag"));
			}
			
			
			constituents.add(constituent);
			
		}
		return constituents;
	}
	
	/**
	 * Wczytuje relację i dodaje ją do bazy <code>ObjectBase</code>.
	 * 
	 * @param element korzeń drzewa DOM zawierające dane relacji.
	 */
	private void handleRelation(XMLElement element) {
		// Concepts and entries must already be loaded. An unknown concept id or entry id throws.
		int conceptId = Integer.valueOf(element.getAttributes().get("city-concept"));
		int entryId = Integer.valueOf(element.getAttributes().get("entry"));
		
		Concept concept = conceptIdentification.get(conceptId).concept;
		LexiconEntry lexiconEntry = lexiconEntryIdentification.get(entryId);
		
		Relation r = new Relation(lexiconEntry,concept);
		if(element.getAttributes().containsKey("type"))
		{
			// An unrecognised type sets a null relation type.
			r.setRelationType(translateRelationType(element.getAttributes().get("type")));
		}
		lexiconEntry.addRelationWithConcept(r);
		concept.addRelationWithEntry(r);
		
		DatabaseManager.getDB().store(lexiconEntry);
		DatabaseManager.getDB().store(concept);
		DatabaseManager.getDB().store(r);
		
		
	}
	
	
	/**
	 * Holds a concept with its main-entry XML id until entries are loaded; -1 means none.
	 */
	private class ConceptWithEntryId{
		/** Pojęcie */
		public Concept concept;
		/** Identyfikator głównego flexemu pojęcia */
		public int entryId;
		
		public ConceptWithEntryId(Concept concept, int entryId)
		{
			this.concept=concept;
			this.entryId=entryId;
		}
	}


}
