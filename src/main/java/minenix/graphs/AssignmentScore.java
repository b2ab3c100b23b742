/*
 * Holds the scores of one candidate inflection graph for one lexicon entry. The structural score
 * (0 to 2) is computed once in the constructor. The maximum, average and compound values are
 * derived on demand from the list of similarity scores to other entries.
 */
package minenix.graphs;

import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;

import minenix.data.InflectionGraph;
import minenix.data.LexiconEntry;
import minenix.managers.InflectionGraphManager;

/**
 * A collection of scores assigned to an inflection graph when predicting a
 * graph for a lexicon entry.
 *
 */
public class AssignmentScore {

    private LexiconEntry lexiconEntry;
    private InflectionGraph inflectionGraph;
    private int structuralScore;
    private List<Integer> entryComparisonScores;

    public AssignmentScore(LexiconEntry lexiconEntry, InflectionGraph inflectionGraph, List<Integer> scores) {
        this.lexiconEntry = lexiconEntry;
        this.inflectionGraph = inflectionGraph;
        // The structural score needs only the entry and graph fields, so those assignments must
        // come before this call.
        this.structuralScore = computeStructuralScore();
        this.entryComparisonScores = scores;
    }

    public InflectionGraph getInflectionGraph() {
        return inflectionGraph;
    }

    public LexiconEntry getLexiconEntry() {
        return lexiconEntry;
    }

    public int getMaxScore() {
        // An empty list yields -1, so with a structural score of 1 the compound score becomes -1.
        return entryComparisonScores.isEmpty() ? -1 : Collections.max(entryComparisonScores);
    }

    public float getAvgScore() {
        if (entryComparisonScores.isEmpty()) {
            return 0.0f;
        } else {
            int sum = 0;
            for (Integer score : entryComparisonScores) {
                sum += score;
            }
            // The cast before dividing avoids integer division: scores 3 and 4 give 3.5 rather
            // than 3.
            float avg = (float) sum / entryComparisonScores.size();
            return avg;
        }
    }

    public int getCompoundScore() {
        // For example, a max of 250 with a structural score of 2 gives 500, and a structural score
        // of 0 makes the compound score 0 whatever the max.
        return getMaxScore() * getStructuralScore();
    }

    public int getStructuralScore() {
        return structuralScore;
    }

    @Override
    public String toString() {
        return new StringJoiner(", ").add(String.valueOf(structuralScore)).add(String.valueOf(getAvgScore())).add(String.valueOf(getMaxScore())).toString();
    }

    private int computeStructuralScore() {

        int retval = 0;

        // If the entry fits and the transductions are complete, the score is 2; if it fits but
        // they are incomplete, 1; if it does not fit, 0, and completeness is never checked.
        if (GraphFilter.lexiconEntryFitsGraph(lexiconEntry, inflectionGraph)) {

            ++retval;
            if (InflectionGraphManager.areTransductionsComplete(inflectionGraph, lexiconEntry.getMorphologicalClass())) {
                ++retval;
            }
        }
        return retval;
    }
}
