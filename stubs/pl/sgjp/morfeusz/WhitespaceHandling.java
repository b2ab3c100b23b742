/*
 * Stand-in for the Morfeusz morphological analyser library (pl.sgjp.morfeusz), which cannot be
 * had here. How analysis treats whitespace; without KEEP_WHITESPACES it is skipped.
 */
package pl.sgjp.morfeusz;

public enum WhitespaceHandling
{
	/** Every whitespace run comes back as a segment of its own, tagged "sp". */
	KEEP_WHITESPACES
}
