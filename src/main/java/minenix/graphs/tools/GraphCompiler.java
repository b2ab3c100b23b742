package minenix.graphs.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ndosownww.grafy.io.UnicodeIO;

import minenix.data.InflectionGraph;
import minenix.graphs.representation.GraphRepresentation;
import minenix.graphs.representation.GraphVertex;
import minenix.managers.InflectionGraphManager;
import minenix.tools.Wrap;

/**
 * Compiles an inflection graph into the .fst2 file the inflection program reads
 * (InflectionGraphManager.getCompiledFile(name) = &lt;graphDir&gt;&lt;name&gt;.fst2). GraphToFST2
 * writes the same format. Nothing else in Minenix reads it.
 *
 * <h2>The .fst2 format</h2>
 * <ul>
 * <li>UTF-16LE with byte-order mark; lines end with "\n".</li>
 * <li>Line 1: {@code #FST2} TAB graph name.</li>
 * <li>Line 2: the number of states N, the number of boxes of the .grf, initial and final box
 * included.</li>
 * <li>Then N lines, one per state in order 0..N-1. State 0 is the initial box, state 1 the final
 * box (no successors, no alternatives). Each line is TAB-separated:
 * {@code state} TAB {@code successors, space-separated, possibly empty} [TAB {@code input} TAB
 * {@code output}]*, i.e. after the successors come zero or more (input, output) pairs, one per line
 * of the box: a box's lines are alternatives and a path takes one of them.
 * <ul>
 * <li>input: the box line's input part, as written in the .grf: {@code <E>} is nothing,
 * {@code <$i>} copies constituent i (1-based, spaces count as constituents) unchanged,
 * {@code <$i:clauses>} is constituent i inflected under the clauses, and any other text goes into
 * the form as it is.</li>
 * <li>output: the box's output (the .grf label's part after an unescaped "/"), e.g.
 * {@code <Nb=$n;Case=$c>}, or empty. After GraphRepresentation.propagateInitialTransduction the
 * initial box's clauses may have moved to the boxes after it; a reader merges the outputs along a
 * path in path order, a later clause for a category replacing an earlier one.</li>
 * <li>Clauses, inside {@code <...>} and separated by ";": {@code Cat=v1|v2|...} (one of the
 * constant values), {@code Cat=$var} (a variable, bound once per path: the same value wherever it
 * appears on the path, in inputs and outputs alike), {@code Cat=$k.Cat2} (the value of category
 * Cat2 in constituent k's tag).</li>
 * <li>A label never holds a TAB or a newline; a quote written \" in the .grf is written ".</li>
 * </ul></li>
 * <li>A path is a sequence of states from 0 to 1 following successors; no state is visited twice
 * on one path. When paths are asked for, the inflection program writes after each form one line
 * with the states of the path that produced it, space-separated (e.g. "0 2 3 1"), so equal paths
 * give equal strings; PathHighlight maps such a line back to the boxes.</li>
 * </ul>
 */
public class GraphCompiler
{
	public static void compileToFst2andWrite(InflectionGraph graph, GraphRepresentation gr) throws IOException
	{
		write(gr, graph.getName(), InflectionGraphManager.getCompiledFile(graph.getName()));
	}

	static void write(GraphRepresentation gr, String graphName, File target) throws IOException
	{
		FileOutputStream out = UnicodeIO.openUnicodeLittleEndianFileOutputStream(Wrap.newFile(target));
		try
		{
			UnicodeIO.writeString(out, compile(gr, graphName));
		}
		finally
		{
			out.close();
		}
	}

	/**
	 * The .fst2 text of the representation. Every line of a box gets the box's output.
	 */
	static String compile(GraphRepresentation gr, String graphName)
	{
		StringBuilder fst2 = new StringBuilder();
		fst2.append("#FST2\t").append(graphName).append('\n');
		fst2.append(gr.getVertices().size()).append('\n');
		for(GraphVertex vertex : gr.getVertices())
		{
			fst2.append(vertex.getNumber()).append('\t');
			for(int i = 0; i < vertex.getSuccessors().size(); i++)
			{
				if(i > 0)
					fst2.append(' ');
				fst2.append(vertex.getSuccessors().get(i));
			}
			String output = vertex.getOutput().toString();
			for(String line : vertex.getLines())
			{
				fst2.append('\t').append(line).append('\t').append(output);
			}
			fst2.append('\n');
		}
		return fst2.toString();
	}
}
