/*
 * Stand-in for the Morfeusz morphological analyser library (pl.sgjp.morfeusz), which cannot be
 * had here. One reading of one segment: the segment spans the nodes startNode to endNode of the
 * segmentation graph, and its tag is kept as an id the creating Morfeusz instance resolves.
 */
package pl.sgjp.morfeusz;

public class MorphInterpretation
{
	int startNode;
	int endNode;
	private final String orth;
	private final String lemma;
	private final int tagId;

	MorphInterpretation(int startNode, int endNode, String orth, String lemma, int tagId)
	{
		this.startNode = startNode;
		this.endNode = endNode;
		this.orth = orth;
		this.lemma = lemma;
		this.tagId = tagId;
	}

	public int getStartNode()
	{
		return startNode;
	}

	public int getEndNode()
	{
		return endNode;
	}

	public String getOrth()
	{
		return orth;
	}

	public String getLemma()
	{
		return lemma;
	}

	/** The positional tag, e.g. "subst:sg:nom:m3", as the instance that made this reading knows it. */
	public String getTag(Morfeusz morfeusz)
	{
		return morfeusz.tag(tagId);
	}

	/** Always 0: the dictionary behind the stand-in marks no forms with usage labels. */
	public int getLabelsId()
	{
		return 0;
	}
}
