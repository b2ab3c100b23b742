/*
 * Stand-in for the external inflection program (Multiflex), which cannot be had here. It is run
 * by minenix.multiflex.ExecutingMultiflex as a child process:
 *
 *   multiflex.Multiflex <input DELAC file> <output file> <alphabet file> <morphology file>
 *                       <graph directory> [-paths]
 *
 * Every file is UTF-16LE with byte-order mark. For each input line, in order, it reads the
 * compiled graph <graph directory><graph>.fst2 named by the line's ",class(graph)" suffix (format
 * documented in minenix.graphs.tools.GraphCompiler) and walks every path from state 0 to state 1.
 * Along a path "<$i>" copies constituent i (1-based, spaces count), "<$i:clauses>" puts in the
 * form of constituent i's lemma whose tag carries the clause values, any other input is literal
 * text. Forms come from the morphological analyser stand-in (pl.sgjp.morfeusz, generate(lemma)):
 * a form qualifies when its class is the constituent's class, its tag carries the value of each
 * clause, and for every other category of the morphology file the constituent's own value unless
 * the form lacks that category. Categories are known by their values: the morphology's category
 * lines tell which values belong to which category, so a category's position in a tag is the one
 * holding its values. A variable such as $n takes each value of its category in turn, once per
 * path; $k.Cat is the value of Cat in constituent k's tag. The outputs along a path are merged (a
 * later clause for a category replaces an earlier one) and give the features. An embedded entry
 * {orth}(lemma:tag) is treated like a word with that lemma. The alphabet is not needed: letter
 * case is taken over from the constituent's orth.
 *
 * Output: one line per form "form,lemma.class:features" (commas and backslashes in form and lemma
 * escaped), followed by the path ("0 2 3 1") with -paths, then an empty line at the end. Messages
 * go to standard output. Exit code 0 on success; 1 when an entry has no graph or its .fst2 is
 * missing (the other entries are still inflected); 2 on bad arguments or unreadable input.
 */
package multiflex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.sgjp.morfeusz.Morfeusz;
import pl.sgjp.morfeusz.MorfeuszUsage;
import pl.sgjp.morfeusz.MorphInterpretation;

public class Multiflex
{
	private static final Pattern CONSTITUENT_BOX = Pattern.compile("<\\$([0-9]+)(?::(.*))?>");

	/** Category name → its values, from the morphology file. */
	private final Map<String, List<String>> categories = new LinkedHashMap<String, List<String>>();
	private final Map<String, Graph> graphs = new HashMap<String, Graph>();
	private final Map<String, List<MorphInterpretation>> formsOfLemma = new HashMap<String, List<MorphInterpretation>>();
	private final Morfeusz morfeusz = Morfeusz.createInstance(MorfeuszUsage.BOTH_ANALYSE_AND_GENERATE);
	private String graphDir;
	private boolean paths;

	/** A compiled graph: per state its successors and its box lines as (input, output) pairs. */
	private static class Graph
	{
		int[][] successors;
		String[][] inputs;
		String[][] outputs;
	}

	/** One entry of the input: its constituents as {orth, lemma, tag} (lemma and tag may be null). */
	private static class Entry
	{
		List<String[]> constituents = new ArrayList<String[]>();
		String text = "";
		String morphologicalClass;
		String graph;
	}

	public static void main(String[] args)
	{
		System.exit(run(args));
	}

	static int run(String[] args)
	{
		if(args.length < 5)
		{
			System.out.println("Usage: multiflex.Multiflex <input> <output> <alphabet> <morphology> <graph directory> [-paths]");
			return 2;
		}
		Multiflex multiflex = new Multiflex();
		multiflex.graphDir = args[4];
		multiflex.paths = args.length > 5 && args[5].equals("-paths");
		List<String> input;
		try
		{
			multiflex.readMorphology(readLines(args[3]));
			input = readLines(args[0]);
		}
		catch(IOException e)
		{
			System.out.println("Cannot read " + e.getMessage());
			return 2;
		}
		StringBuilder output = new StringBuilder();
		int entries = 0, forms = 0;
		boolean failed = false;
		for(String line : input)
		{
			if(line.isEmpty())
				continue;
			entries++;
			try
			{
				List<String> lines = multiflex.inflect(line);
				for(String formLine : lines)
					output.append(formLine).append('\n');
				forms += multiflex.paths ? lines.size() / 2 : lines.size();
			}
			catch(IOException e)
			{
				System.out.println("Entry " + entries + " (" + line + "): " + e.getMessage());
				failed = true;
			}
			catch(RuntimeException e)
			{
				System.out.println("Entry " + entries + " (" + line + ") does not fit its graph: " + e);
				failed = true;
			}
		}
		output.append('\n');
		try
		{
			write(args[1], output.toString());
		}
		catch(IOException e)
		{
			System.out.println("Cannot write " + args[1] + ": " + e.getMessage());
			return 2;
		}
		System.out.println("Entries read: " + entries + ", forms written to " + args[1] + ": " + forms);
		return failed ? 1 : 0;
	}

	/** The category lines of every category section; the first line and the classes are skipped. */
	private void readMorphology(List<String> lines)
	{
		boolean categorySection = false;
		for(String line : lines.subList(1, lines.size()))
		{
			String trimmed = line.trim();
			if(trimmed.startsWith("<") && trimmed.endsWith(">"))
				categorySection = trimmed.endsWith("CATEGORIES>");
			else if(categorySection && trimmed.contains(":"))
			{
				List<String> values = new ArrayList<String>();
				for(String value : trimmed.substring(trimmed.indexOf(':') + 1).split(","))
					if(!value.trim().isEmpty())
						values.add(value.trim());
				categories.put(trimmed.substring(0, trimmed.indexOf(':')).trim(), values);
			}
		}
	}

	/** The output lines of one DELAC line: forms, each followed by its path with -paths. */
	private List<String> inflect(String line) throws IOException
	{
		Entry entry = parse(line);
		if(entry.graph == null)
			throw new IOException("no inflection graph");
		Graph graph = graph(entry.graph);
		Set<String> lines = new LinkedHashSet<String>();
		walk(graph, entry, new ArrayList<Integer>(Arrays.asList(0)), lines);
		if(lines.isEmpty())
			System.out.println(entry.text + ": no form generated");
		List<String> result = new ArrayList<String>();
		for(String formLine : lines)
			result.addAll(Arrays.asList(formLine.split("\n")));
		return result;
	}

	/** Depth first from state 0; a state is not visited twice on one path. */
	private void walk(Graph graph, Entry entry, List<Integer> path, Set<String> lines)
	{
		int state = path.get(path.size() - 1);
		if(state == 1)
		{
			chooseBoxLines(graph, entry, path, new ArrayList<String[]>(), lines);
			return;
		}
		for(int next : graph.successors[state])
		{
			if(path.contains(next))
				continue;
			path.add(next);
			walk(graph, entry, path, lines);
			path.remove(path.size() - 1);
		}
	}

	/** Each box line is an alternative; a box without lines adds nothing. */
	private void chooseBoxLines(Graph graph, Entry entry, List<Integer> path, List<String[]> labels, Set<String> lines)
	{
		if(labels.size() == path.size())
		{
			List<String> variables = new ArrayList<String>();
			Map<String, String> variableCategories = new HashMap<String, String>();
			for(String[] label : labels)
				for(String labelPart : label)
					for(String[] clause : clauses(labelPart))
						if(clause[1].matches("\\$[^.0-9][^.]*") && !variables.contains(clause[1]))
						{
							variables.add(clause[1]);
							variableCategories.put(clause[1], clause[0]);
						}
			bind(entry, path, labels, variables, variableCategories, new HashMap<String, String>(), lines);
			return;
		}
		int state = path.get(labels.size());
		if(graph.inputs[state].length == 0)
		{
			labels.add(new String[] {"<E>", ""});
			chooseBoxLines(graph, entry, path, labels, lines);
			labels.remove(labels.size() - 1);
		}
		for(int i = 0; i < graph.inputs[state].length; i++)
		{
			labels.add(new String[] {graph.inputs[state][i], graph.outputs[state][i]});
			chooseBoxLines(graph, entry, path, labels, lines);
			labels.remove(labels.size() - 1);
		}
	}

	/** Binds each variable to each value of its category in turn, then writes the forms. */
	private void bind(Entry entry, List<Integer> path, List<String[]> labels, List<String> variables,
			Map<String, String> variableCategories, Map<String, String> binding, Set<String> lines)
	{
		if(binding.size() < variables.size())
		{
			String variable = variables.get(binding.size());
			List<String> values = categories.get(variableCategories.get(variable));
			for(String value : values == null ? new ArrayList<String>() : values)
			{
				binding.put(variable, value);
				bind(entry, path, labels, variables, variableCategories, binding, lines);
				binding.remove(variable);
			}
			return;
		}
		Map<String, Set<String>> features = new LinkedHashMap<String, Set<String>>();
		List<String> forms = new ArrayList<String>();
		forms.add("");
		for(String[] label : labels)
		{
			for(String[] clause : clauses(label[1]))
				features.put(clause[0], values(clause[1], entry, binding));
			List<String> pieces = piecesOf(label[0], entry, binding);
			List<String> longer = new ArrayList<String>();
			for(String form : forms)
				for(String piece : pieces)
					longer.add(form + piece);
			forms = longer;
		}
		String featureText = "";
		for(Set<String> values : features.values())
		{
			if(values.isEmpty())
				return;
			featureText += ":" + String.join(".", values);
		}
		String pathText = "";
		for(int state : path)
			pathText += (pathText.isEmpty() ? "" : " ") + state;
		for(String form : forms)
			lines.add(escape(form) + "," + escape(entry.text) + "." + entry.morphologicalClass + featureText
				+ (paths ? "\n" + pathText : ""));
	}

	/** What a box input puts into the form: nothing, a copy, the inflected forms, or the text. */
	private List<String> piecesOf(String input, Entry entry, Map<String, String> binding)
	{
		List<String> pieces = new ArrayList<String>();
		Matcher box = CONSTITUENT_BOX.matcher(input);
		if(input.equals("<E>") || input.isEmpty())
			pieces.add("");
		else if(!box.matches())
			pieces.add(input);
		else if(box.group(2) == null)
			pieces.add(entry.constituents.get(Integer.parseInt(box.group(1)) - 1)[0]);
		else
		{
			String[] constituent = entry.constituents.get(Integer.parseInt(box.group(1)) - 1);
			if(constituent[2] == null)
				return pieces;
			// The constituent's own values, which a form lacking the category need not carry, and
			// the clauses' values, which it must carry.
			Map<String, Set<String>> wanted = categoryValues(constituent[2]);
			Set<String> required = new HashSet<String>();
			for(String[] clause : clauses("<" + box.group(2) + ">"))
			{
				wanted.put(clause[0], values(clause[1], entry, binding));
				required.add(clause[0]);
			}
			String morphologicalClass = constituent[2].split(":")[0];
			Set<String> found = new LinkedHashSet<String>();
			for(MorphInterpretation form : forms(constituent[1]))
			{
				String tag = form.getTag(morfeusz);
				if(!tag.split(":")[0].equals(morphologicalClass))
					continue;
				Map<String, Set<String>> has = categoryValues(tag);
				boolean agrees = true;
				for(String category : wanted.keySet())
					agrees &= has.containsKey(category) ? !Collections.disjoint(has.get(category), wanted.get(category))
						: !required.contains(category);
				if(agrees)
					found.add(withCaseOf(constituent[0], form.getOrth()));
			}
			pieces.addAll(found);
		}
		return pieces;
	}

	/** The values of a clause: the constants, the variable's value, or those of $k.Cat. */
	private Set<String> values(String value, Entry entry, Map<String, String> binding)
	{
		Set<String> values = new LinkedHashSet<String>();
		if(value.matches("\\$[0-9]+\\..+"))
		{
			String[] constituent = entry.constituents.get(Integer.parseInt(value.substring(1, value.indexOf('.'))) - 1);
			Set<String> ofTag = constituent[2] == null ? null : categoryValues(constituent[2]).get(value.substring(value.indexOf('.') + 1));
			if(ofTag != null)
				values.addAll(ofTag);
		}
		else if(value.startsWith("$"))
			values.add(binding.get(value));
		else
			values.addAll(Arrays.asList(value.split("\\|")));
		return values;
	}

	/** The clauses {category, value} of "<Cat=v;Cat2=$x>" or "<$i:Cat=v>"; none for other labels. */
	private static List<String[]> clauses(String label)
	{
		List<String[]> clauses = new ArrayList<String[]>();
		if(!label.startsWith("<") || !label.endsWith(">"))
			return clauses;
		String inside = label.substring(1, label.length() - 1);
		Matcher box = CONSTITUENT_BOX.matcher(label);
		if(box.matches())
			inside = box.group(2) == null ? "" : box.group(2);
		for(String clause : inside.split(";"))
			if(clause.contains("="))
				clauses.add(new String[] {clause.substring(0, clause.indexOf('=')).trim(), clause.substring(clause.indexOf('=') + 1).trim()});
		return clauses;
	}

	/** Category → the values a positional tag holds for it ("sg.pl" gives both). */
	private Map<String, Set<String>> categoryValues(String tag)
	{
		Map<String, Set<String>> result = new HashMap<String, Set<String>>();
		String[] positions = tag.split(":");
		for(int i = 1; i < positions.length; i++)
			for(String value : positions[i].split("\\."))
				for(Map.Entry<String, List<String>> category : categories.entrySet())
					if(category.getValue().contains(value))
						result.computeIfAbsent(category.getKey(), k -> new LinkedHashSet<String>()).add(value);
		return result;
	}

	private List<MorphInterpretation> forms(String lemma)
	{
		return formsOfLemma.computeIfAbsent(lemma, morfeusz::generate);
	}

	/** The form in the letter case of the orth: all capitals, or a capital first letter. */
	private static String withCaseOf(String orth, String form)
	{
		if(orth.length() > 1 && orth.equals(orth.toUpperCase()) && !orth.equals(orth.toLowerCase()))
			return form.toUpperCase();
		if(!orth.isEmpty() && Character.isUpperCase(orth.charAt(0)) && !form.isEmpty())
			return form.substring(0, 1).toUpperCase() + form.substring(1);
		return form;
	}

	private Graph graph(String name) throws IOException
	{
		if(!graphs.containsKey(name))
		{
			List<String> lines;
			try
			{
				lines = readLines(graphDir + name + ".fst2");
			}
			catch(NoSuchFileException e)
			{
				throw new IOException("graph " + name + ": file " + graphDir + name + ".fst2 not found");
			}
			Graph graph = new Graph();
			int states = Integer.parseInt(lines.get(1).trim());
			graph.successors = new int[states][];
			graph.inputs = new String[states][];
			graph.outputs = new String[states][];
			for(int i = 0; i < states; i++)
			{
				String[] fields = lines.get(i + 2).split("\t", -1);
				int state = Integer.parseInt(fields[0].trim());
				graph.successors[state] = fields[1].isBlank() ? new int[0]
					: Arrays.stream(fields[1].trim().split(" +")).mapToInt(Integer::parseInt).toArray();
				graph.inputs[state] = new String[(fields.length - 2) / 2];
				graph.outputs[state] = new String[(fields.length - 2) / 2];
				for(int j = 0; j < graph.inputs[state].length; j++)
				{
					graph.inputs[state][j] = fields[2 + 2 * j];
					graph.outputs[state][j] = fields[3 + 2 * j];
				}
			}
			graphs.put(name, graph);
		}
		return graphs.get(name);
	}

	/**
	 * Reads a DELAC line: orth(lemma:tag), {orth}(lemma:tag), {orth}, bare words and single spaces,
	 * then ",class(graph)". In lemmas a colon was written as a dot, so the first unescaped colon
	 * ends the lemma.
	 */
	private static Entry parse(String line)
	{
		Entry entry = new Entry();
		int comma = findUnescaped(line, ',', 0);
		String description = comma < 0 ? line : line.substring(0, comma);
		if(comma >= 0)
		{
			String paradigm = line.substring(comma + 1);
			entry.morphologicalClass = paradigm.substring(0, paradigm.indexOf('('));
			entry.graph = paradigm.substring(paradigm.indexOf('(') + 1, paradigm.lastIndexOf(')'));
		}
		int i = 0;
		while(i < description.length())
		{
			String orth;
			String morph = null;
			if(description.charAt(i) == ' ')
			{
				orth = " ";
				i++;
			}
			else
			{
				boolean embedded = description.charAt(i) == '{';
				int space = description.indexOf(' ', i);
				int bracket = findUnescaped(description, '(', i);
				int end = embedded ? findUnescaped(description, '}', i) + 1
					: bracket >= 0 && (space < 0 || bracket < space) ? bracket
					: space < 0 ? description.length() : space;
				orth = unescape(embedded ? description.substring(i + 1, end - 1) : description.substring(i, end));
				i = end;
				if(i < description.length() && description.charAt(i) == '(')
				{
					int closing = findUnescaped(description, ')', i);
					morph = description.substring(i + 1, closing);
					i = closing + 1;
				}
			}
			String[] constituent = {orth, null, null};
			if(morph != null)
			{
				int colon = findUnescaped(morph, ':', 0);
				constituent[1] = unescape(morph.substring(0, colon));
				constituent[2] = morph.substring(colon + 1);
			}
			entry.constituents.add(constituent);
			entry.text += orth;
		}
		return entry;
	}

	/** Index of the first target not escaped by a backslash, from the given index; -1 if none. */
	private static int findUnescaped(String text, char target, int from)
	{
		for(int i = from; i < text.length(); i++)
		{
			if(text.charAt(i) == '\\')
				i++;
			else if(text.charAt(i) == target)
				return i;
		}
		return -1;
	}

	private static String unescape(String text)
	{
		return text.replaceAll("\\\\(.)", "$1");
	}

	private static String escape(String text)
	{
		return text.replace("\\", "\\\\").replace(",", "\\,");
	}

	/** The lines of a UTF-16LE file that starts with the byte-order mark. */
	private static List<String> readLines(String file) throws IOException
	{
		byte[] bytes = Files.readAllBytes(Paths.get(file));
		if(bytes.length < 2 || bytes[0] != (byte) 0xFF || bytes[1] != (byte) 0xFE)
			throw new IOException(file + ": not a UTF-16LE file with byte-order mark");
		return Arrays.asList(new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16LE).split("\r?\n"));
	}

	private static void write(String file, String text) throws IOException
	{
		byte[] content = text.getBytes(StandardCharsets.UTF_16LE);
		byte[] bytes = new byte[content.length + 2];
		bytes[0] = (byte) 0xFF;
		bytes[1] = (byte) 0xFE;
		System.arraycopy(content, 0, bytes, 2, content.length);
		Files.write(Paths.get(file), bytes);
	}
}
