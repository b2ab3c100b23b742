/*
 * Stand-in for the Morfeusz morphological analyser library (pl.sgjp.morfeusz), which cannot be
 * had here. What an instance is created for; the program only ever asks for both.
 */
package pl.sgjp.morfeusz;

public enum MorfeuszUsage
{
	BOTH_ANALYSE_AND_GENERATE
}
