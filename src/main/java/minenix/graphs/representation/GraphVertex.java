package minenix.graphs.representation;

import java.util.ArrayList;

import ndosownww.grafy.GenericGraphBox;

/**
 * One box of a graph: its state number, its lines (alternatives: a path takes one of them), its
 * output and the states it leads to.
 */
public class GraphVertex
{
	private int number;
	private ArrayList<String> lines;
	private Transduction output;
	private ArrayList<Integer> successors;
	private InflectionBox inflectionBox;

	/**
	 * State 1, the final box, keeps no lines and no successors. Any other box without lines reads
	 * nothing, as "<E>".
	 */
	public GraphVertex(int number, GenericGraphBox box)
	{
		this.number = number;
		this.output = new Transduction(box.transduction);
		if(number == GraphRepresentation.FINAL_STATE)
		{
			lines = new ArrayList<String>(0);
			successors = new ArrayList<Integer>(0);
		}
		else
		{
			lines = new ArrayList<String>(box.lines);
			if(lines.isEmpty())
				lines.add("<E>");
			successors = new ArrayList<Integer>(box.transitions);
		}
		// The label as the .grf holds it, "line+line/output", so its text can be found in the
		// graph's content.
		String label = String.join("+", box.lines);
		if(box.transduction.length() > 0)
			label += "/" + box.transduction;
		inflectionBox = new InflectionBox(label);
	}

	public InflectionBox getInflectionBox()
	{
		return inflectionBox;
	}

	public int getNumber()
	{
		return number;
	}

	public ArrayList<String> getLines()
	{
		return lines;
	}

	public Transduction getOutput()
	{
		return output;
	}

	void setOutput(Transduction output)
	{
		this.output = output;
	}

	public ArrayList<Integer> getSuccessors()
	{
		return successors;
	}

	/**
	 * The lines joined by "+", then "/" and the output when there is one; the state number is not
	 * part of it.
	 */
	String describe()
	{
		String description = String.join("+", lines);
		String outputText = output.toString();
		return outputText.length() > 0 ? description + "/" + outputText : description;
	}
}
