/*
 * Parses a sectioned morphology description into category and class tables, then answers queries
 * over them. The constructor reads the text line by line and switches section on each header line.
 * Category sections fill three maps from a name to its values. The class section fills a map from
 * class name to its categories, each flagged variable or fixed. getConstraintsString and
 * getDefaultTransduction turn one class into a clause string, and checkTransductionCompleteness
 * tests transductions against that class's categories. Categories must be declared before any
 * class that cites them, because class lines are checked against the category maps as they are
 * read.
 */
package minenix.graphs.morphology;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import minenix.graphs.representation.Transduction;
import minenix.graphs.representation.TransductionClause;
import minenix.localisation.Localisation;

public class MorphologyRepresentation {

	/**
	 * Maps a class name to its categories, each set to true when marked <var> and false when
	 * marked <fixed>.
	 */
	private HashMap<String,HashMap<String,Boolean>> classes=new HashMap<String,HashMap<String,Boolean>>();
	/**
	 * Maps a category name to its values in the order written; the three category maps share one
	 * line format and differ only in which section fills them.
	 */
	private HashMap<String,ArrayList<String>> categories=new HashMap<String,ArrayList<String>>();
	private HashMap<String,ArrayList<String>> extraCategories=new HashMap<String,ArrayList<String>>();
	private HashMap<String,ArrayList<String>> graphicalCategories=new HashMap<String,ArrayList<String>>();
	/**
	 * Created empty at the end of the constructor; nothing here adds to it, and getSelector hands
	 * out the map itself.
	 */
	private HashMap<String,String> baseFormSelector;
	
	private enum MorphologyParsingMode {NONE,CLASSES,EXTRA_CATEGORIES,GRAPHICAL_CATEGORIES,CATEGORIES}

	/**
	 * A null string leaves every table empty. An unknown header, a content line before any header,
	 * an undeclared category or a flag other than <var> or <fixed> aborts with an exception.
	 */
	public MorphologyRepresentation(String morphologyString) throws Exception
	{
		int i=0;
		String [] lines;
		// the first line of the morphology string is skipped
		i++;
		MorphologyParsingMode mode=MorphologyParsingMode.NONE;
		if(morphologyString==null)
		{
			
		}
		else
		{
			lines=morphologyString.split("\n");
			for(;i<lines.length;i++) 
			{
				// A trimmed line starting with < and ending with > is a header and sets the
				// section for the lines that follow.
				if(lines[i].trim().matches("^<.*>")) 
				{
					if(lines[i].trim().equals("<CATEGORIES>"))
					{
						mode=MorphologyParsingMode.CATEGORIES;
					}
					else  if(lines[i].trim().equals("<EXTRA_CATEGORIES>"))
					{
						mode=MorphologyParsingMode.EXTRA_CATEGORIES;
					}
					else  if(lines[i].trim().equals("<GRAPHICAL_CATEGORIES>"))
					{
						mode=MorphologyParsingMode.GRAPHICAL_CATEGORIES;
					}
					else if(lines[i].trim().equals("<CLASSES>"))
					{
						mode=MorphologyParsingMode.CLASSES;
					}
					else throw new Exception(Localisation.getString("MalformedMorphology.1")+lines[i].trim());
				}
				else 
				{
					if(mode!=MorphologyParsingMode.CATEGORIES && mode!=MorphologyParsingMode.EXTRA_CATEGORIES && mode!=MorphologyParsingMode.GRAPHICAL_CATEGORIES)
					{
						if(mode!=MorphologyParsingMode.CLASSES)
						throw new Exception(Localisation.getString("MalformedMorphology.1")+Localisation.getString("MalformedMorphology.2")+lines[i].trim());
						 
						String [] parts;
						String [] valueParts;
						HashMap<String,Boolean> classValues;
						// Example: "Noun: (Case, <var>) (Number, <fixed>)" has its whitespace
						// stripped after the colon and is split on ")", giving "(Case,<var>" and
						// "(Number,<fixed>"; the text after each "(" splits on "," into category
						// and flag, so Noun maps Case to true and Number to false.
						parts=lines[i].trim().split(":");
						// A class line without a colon gets an empty category map.
						if(parts.length>1) 
						{
							 valueParts=parts[1].replaceAll("\\s", "").split("\\)");
							 classValues=new HashMap<String,Boolean>(valueParts.length);
							 for(String classValuePart:valueParts)
							 {
								 String [] categoryAndVariability=classValuePart.substring(classValuePart.indexOf('(')+1).split(",");
								 String category=categoryAndVariability[0].trim();
								 // Only categories read so far are known here, which is why the
								 // category sections must come before the class section.
								 if(!categories.containsKey(category) && !extraCategories.containsKey(category) && !graphicalCategories.containsKey(category))
								 {
									 throw new Exception(Localisation.getString("MalformedMorphology.1")+Localisation.getString("MalformedMorphology.3")+lines[i].trim());
								 }
								 boolean variable;
								 if(categoryAndVariability[1].trim().equals("<var>"))
								 {
									 variable=true;
								 }
								 else if(categoryAndVariability[1].trim().equals("<fixed>"))
								 {
									 variable=false;
								 }
								 else throw new Exception(Localisation.getString("MalformedMorphology.1")+lines[i].trim());
								 classValues.put(category, variable);
							 }
						}
						else classValues=new HashMap<String,Boolean>(0);
						// A repeated class name replaces the earlier definition.
						classes.put(parts[0].trim(), classValues);
					}
					else
					{
						 String [] parts;
						 String [] valueParts;
						 ArrayList<String> categoryValues;
						 parts=lines[i].trim().split(":");
						 if(parts.length>1) 
						 {
							 // Example: "Case: nom, gen, acc" gives the trimmed list nom, gen,
							 // acc; a name without a colon gets an empty list, and a repeated name
							 // replaces the earlier list.
							 valueParts=parts[1].split(",");
							 categoryValues=new ArrayList<String>(valueParts.length);
							 for(String categoryValuePart:valueParts)
							 {
								 categoryValues.add(categoryValuePart.trim());
							 }
						 }
						 else categoryValues=new ArrayList<String>(0);
						 if(mode==MorphologyParsingMode.CATEGORIES) categories.put(parts[0].trim(),categoryValues);
						 else if(mode==MorphologyParsingMode.GRAPHICAL_CATEGORIES) graphicalCategories.put(parts[0].trim(),categoryValues);
						 else if(mode==MorphologyParsingMode.EXTRA_CATEGORIES) extraCategories.put(parts[0].trim(),categoryValues);
					}
				}
			}
		}
		mode=MorphologyParsingMode.NONE;
		baseFormSelector=new HashMap<String,String>();
	}
	
	public Set<String> getMorphologicalClasses()
	{
		// The returned set is the live key view of the class map.
		return classes.keySet();
	}
	
	/**
	 * An unknown class, such as the null class of an entry not yet classified, gives "". Only
	 * categories from the <CATEGORIES> section are written. Extra and graphical categories are
	 * skipped. Clauses are joined by ";", in the key-set order of the class description.
	 */
	public String getConstraintsString(String inflectionClass, boolean onlyVariable, int headOfMWU)
	{
		String result="";
		Set<String> categorySet;
		String clause;
		boolean addSemicolon=false;
		HashMap<String,Boolean> inflectionClassDescription=classes.get(inflectionClass);
		HashSet<String> variableNames=new HashSet<String>();
		String variableName;
		if(inflectionClassDescription==null) return result;
		categorySet=inflectionClassDescription.keySet();
		for(String category:categorySet)
		{
			if(!categories.containsKey(category)) continue;
			clause="";
			if(addSemicolon) clause+=";";
			clause+=category;
			clause+='=';
			clause+='$';
			if(inflectionClassDescription.get(category))
			{
				// Variables are named by the lowercased first letter, doubled on each clash: Case
				// and Count, both variable, give $c and then $cc, and a third C category would get
				// $cccc.
				variableName=category.substring(0, 1).toLowerCase();
				while(variableNames.contains(variableName))
				{
					variableName+=variableName;
				}
				clause+=variableName;
				variableNames.add(variableName);
				result+=clause;
				addSemicolon=true;
				continue;
			}
			if(!onlyVariable) 
			{
				// Fixed categories point at the head constituent, counted from 1: with headOfMWU
				// 0, a fixed Number becomes "Number=$1.Number".
				clause+=java.lang.Integer.toString(headOfMWU+1);
				clause+='.';
				result+=clause;
				result+=category;
			}
			// With onlyVariable true, a skipped fixed category leaves the separator flag as it
			// was, so the next clause gets no stray ";".
			addSemicolon=addSemicolon || !onlyVariable;
		}
		return result;
	}
	
	public String getDefaultTransduction(String inflectionClass, int headOfMWU)
	{
		// Example: a class with Case variable, Number fixed and headOfMWU 0 gives
		// "<Case=$c;Number=$1.Number>", with clause order following the map; an unknown class
		// gives "<>".
		String defaultTransduction="<";
			defaultTransduction+=getConstraintsString(inflectionClass,false,headOfMWU);
		return defaultTransduction+=">";
	}
	
	public String findMissingCategories()
	{
	
		return "";
	}
	
	public boolean checkTransductionCompleteness(ArrayList<Transduction> transductions,String inflectionClass) 
	{
		Set<String> categorySet;
		HashSet<String> checkSet;
		HashMap<String,Boolean> inflectionClassDescription=classes.get(inflectionClass);
		// An unknown class is never complete.
		if(inflectionClassDescription==null) return false;
		// Copied so that dropping extra categories leaves the stored class description unchanged.
		categorySet=new HashSet<String>(inflectionClassDescription.keySet());
		// Extra categories are gathered first and removed after the loop, since removing from the
		// set while iterating over it would throw ConcurrentModificationException.
		ArrayList<String> removeExtraCategories=new ArrayList<String>();
		for(String category:categorySet)
		{
			if(extraCategories.containsKey(category))
			{
				removeExtraCategories.add(category);
			}
		}
		for(String category:removeExtraCategories)
		{
			categorySet.remove(category);
		}
		// Each transduction must name every remaining category, graphical ones included, in its
		// clauses; one gap fails the check, and an empty list passes.
		for(Transduction transduction:transductions)
		{
			checkSet=new HashSet<String>(categorySet);
			for(TransductionClause clause:transduction.getClauses())
			{
				checkSet.remove(clause.getInflectionCategory());
			}
			if(!checkSet.isEmpty()) return false;
		}
		return true;
	}

	public HashMap<String, String> getSelector() {
		// Returns the live map, so changes made by callers are seen here.
		return baseFormSelector;
	}
}
