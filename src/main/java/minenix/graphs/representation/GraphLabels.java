/*
 * Finds constituent labels of the form <$n...> in box content lines and draws the matching
 * constituent's spelling above the box. A line is first tested against the label pattern, and then
 * the number after "<$" is parsed. That 1-based number picks a constituent of the current lexicon
 * entry, which is taken from MinenixController.
 */
package minenix.graphs.representation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ndosownww.grafy.GenericGraphBox;

import minenix.MinenixErrorHandler;
import minenix.data.Constituent;
import minenix.data.LexiconEntry;
import minenix.graphs.tools.GraphPreviewBox;
import minenix.model.MinenixController;

public class GraphLabels {
	/**
	 * Matches any line holding "<$", optional digits and a later ">"; numberRegex picks out just
	 * the "<$digits" part.
	 */
	private static String regex=".*<\\$[1234567890]*.*>.*";
	private static String numberRegex="<\\$[1234567890]*";
	
	/**
	 * Example: "<$2.Case>" matches "<$2", drops the two leading characters and yields 2. No match,
	 * or "<$" with no digits, whose empty number fails to parse, yields -1.
	 */
	public static int extractNumber(String line)
	{			
		try {
		Pattern p;
		Matcher m;
		String s;
		int number;
		
		p = Pattern.compile(numberRegex);
		m = p.matcher(line);
		if (m.find()==false) return -1;
		s = line.substring(m.start(),m.end());
		s = s.substring(2,s.length());
		number = Integer.valueOf(s).intValue();
		return number;
		} catch (Exception e) {
			MinenixErrorHandler.log(e);
			return -1;
		}
	}
	
	/**
	 * Returns the number from the first labelled line that yields one, or -1.
	 */
	public static int extractConstituentNumber(ArrayList<String> lines) {
		int extracted=-1;
		for(String line:lines)
		{
			extracted=extractConstituentNumber(line);
			if(extracted!=-1) break;
		}
		return extracted;
	}
	public static int extractConstituentNumber(String contentLine) {
		return (labelDetected(contentLine))? extractNumber(contentLine) : -1;
	}	
		
	public static boolean labelDetected(String line)
	{
		return line.matches(regex);
	}
		
	/**
	 * Only the first nLines entries are scanned, so nLines must not exceed the list size.
	 */
	public static boolean hasLabel(int nLines, ArrayList<String> etiquettes)
	{
		for (int i=0;i<nLines;i++) if (labelDetected(etiquettes.get(i))) return true;
		return false;
	}
	
	public static ArrayList<Constituent> getExampleConstituents() 
	{
		LexiconEntry entry=null;
		// With several entries selected, the first one supplies the example constituents.
		if(MinenixController.currentEntriesMultiple()) entry= MinenixController.getCurrentListOfLexiconEntries().get(0);
		else entry = MinenixController.getCurrentLexiconEntry();
		if(entry!=null) return entry.getConstituents();
		return null;
	}

	public static String getLabel(int nLines, ArrayList<String> lines)
	{
		String etiquette = "";
		String line;
		// Starts at Integer.MAX_VALUE, so a list with no labelled line falls into the out-of-range
		// branch and gives "".
		int index = Integer.MAX_VALUE,i;
		ArrayList<Constituent> constituents=getExampleConstituents();
		if(constituents==null) return etiquette;
		for (i = 0; i<nLines;i++) {
			line = lines.get(i);
			if (line.matches(regex)) 
			{
				index = extractNumber(line);
				break;
			}
		}
		// Numbers outside 1..size, including -1 from a failed parse, leave the label empty; with 3
		// constituents, $2 gives the spelling of constituents.get(1).
		if (index>constituents.size()) {}
		else if (index<=0) {}
		else
		{
			etiquette = constituents.get(index-1).getOrth();
		}
		return etiquette;
	}
	
	public static void drawLabel(GenericGraphBox genericGraphBox, Graphics2D g,int nLines, ArrayList<String> lines)
	{
			if(hasLabel(nLines, lines)) 
			{
				String etiquette="";
				etiquette=getLabel(nLines, lines);
				
				g.setColor(Color.blue);
				if (!etiquette.equals("")) {
					g.setFont(genericGraphBox.parentGraphicalZone.pref.output);
					// Drawn in the output font, 3 pixels right of and 5 pixels above the box's
					// top-left corner.
					g.drawString(etiquette,genericGraphBox.X1+3,genericGraphBox.Y1-5);
				}
			}
	}
	
	public static void drawLabel(GraphPreviewBox graphPreviewBox, Graphics2D g,int nLines, ArrayList<String> lines)
	{
			if(hasLabel(nLines, lines)) 
			{
				String etiquette="";
				etiquette=getLabel(nLines, lines);
				
				g.setColor(Color.blue);
				if (!etiquette.equals("")) {
					g.setFont(graphPreviewBox.parentGraphPreview.pref.output);
					g.drawString(etiquette,graphPreviewBox.X1+3,graphPreviewBox.Y1-5);
				}
			}
	}
}
