package minenix.graphs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import minenix.MinenixConfig;
import minenix.data.Constituent;
import minenix.data.InflectionGraph;
import minenix.data.LexiconEntry;
import minenix.model.MinenixController;

/**
 * Class for assigning inflection graphs to lexicon entries (entries in the
 * Minenix dictionary).
 *
 * First a number of candidate graphs is identified, based on the number of
 * constituents. Then the lexicon entries already associated with these
 * candidate graphs are looked up, and for each of them a similarity score to
 * the current entry is computed.
 *
 * For each candidate graph, an assignment score is built from these similarity
 * scores and a structural score. The candidates are ordered by their compound
 * score and the best one wins.
 *
 */
public class AutoAssignInflectionGraphs implements Comparator<InflectionGraph> {

    /**
     * All state is static and shared by every caller; predictionResults stays null until activate
     * is called, so compare, accept and resetPredictionResults need activation first.
     */
    private static boolean active = false;
    public static HashMap<LexiconEntry, InflectionGraph> autoAssignments = null;
    private static HashMap<InflectionGraph, AssignmentScore> predictionResults;

    public static final AutoAssignInflectionGraphs comparator = new AutoAssignInflectionGraphs();

    @Override
    public int compare(InflectionGraph g1, InflectionGraph g2) {
        // Orders graphs by descending compound score; a graph without a prediction result compares
        // equal to any other.
        if (predictionResults.containsKey(g1) && predictionResults.containsKey(g2)) {
            return predictionResults.get(g2).getCompoundScore() - predictionResults.get(g1).getCompoundScore();
        } else {
            return 0;
        }
    }

    /**
     * Final assessment of whether the given graph is well suited for
     * assignment. Its structural score has to be above zero.
     *
     * @param inflectionGraph
     * @return
     */
    public static boolean accept(InflectionGraph inflectionGraph) {
        if (predictionResults.containsKey(inflectionGraph) && predictionResults.get(inflectionGraph).getStructuralScore() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static String getGraphScoreString(InflectionGraph graph) {
        // An unscored graph gives a null result here, so the toString call fails with a
        // NullPointerException.
        return predictionResults.get(graph).toString();
    }

    public static boolean isActive() {
        return active;
    }

    public static void resetAutoAssignments() {
        autoAssignments = new HashMap<>();
    }

    public static void activate() {

        // Prediction results are reset on each activation, while earlier auto assignments are
        // kept.
        predictionResults = new HashMap<>();
        if (!GraphFilter.isInitialised()) {
            GraphFilter.initialiseGraphFiltering(MinenixController.getListOfGraphsModel().getFullGraphList());
        }
        if (autoAssignments == null) {
            resetAutoAssignments();
        }
        if (MinenixConfig.isExperimental()) {
            processAllEntries();
        }
        active = true;
    }

    private static void processAllEntries() {
        for (LexiconEntry lexiconEntry : MinenixController.getListOfEntriesModel().getFullListOfLexiconEntries()) {
            // Only entries that are neither accepted nor already given a graph are processed.
            if (!lexiconEntry.isAccepted() && lexiconEntry.getGraph() == null) {
                lexiconEntry.setInflectionGraph(assignInflectionGraphTo(lexiconEntry, false));
            }
        }
    }

    public static void deactivate() {
        active = false;
    }

    /**
     * Assign graph to the given lexicon entry based on graph candidates and
     * similarity scores to other entries
     *
     * @param lexiconEntry
     * @param next whether to take the candidate ranked after the entry's
     * current graph
     * @return the graph that has been assigned. null if there are no
     * constituents, no candidate graphs or, with next, no candidate ranked
     * after the current graph; the entry's current graph if no entries are
     * associated with the candidates
     */
    public static InflectionGraph assignInflectionGraphTo(LexiconEntry lexiconEntry, boolean next) {

        if (!lexiconEntry.hasConstituents()) {
            return null;
        }

        ArrayList<InflectionGraph> graphCandidates = GraphFilter.filterForSize(MinenixController.getListOfGraphsModel().getFullGraphList(), lexiconEntry.getConstituents().size());
        InflectionGraph assignedGraph;

        if (!graphCandidates.isEmpty()) {
            // The entries model looks up entries by a list of objects, hence the copy of the
            // candidates.
            ArrayList<Object> graphCandidateObjects = new ArrayList<>();
            HashMap<InflectionGraph, ArrayList<Integer>> graphScores = new HashMap<>(graphCandidates.size());
            for (InflectionGraph graph : graphCandidates) {
                graphCandidateObjects.add(graph);
                graphScores.put(graph, new ArrayList<>());
            }

            ArrayList<LexiconEntry> lexiconEntries = MinenixController.getListOfEntriesModel().findLexiconEntries(graphCandidateObjects);

            if (lexiconEntries.isEmpty()) {
                // With no entries to compare against, the entry keeps its current graph and no
                // auto assignment is recorded.
                return lexiconEntry.getGraph();
            }

            //For each graph, collect the similarity scores of its lexicon entries
            for (LexiconEntry foundEntry : lexiconEntries) {
                int score = compareLexiconEntries(lexiconEntry, foundEntry);
                // Every found entry uses one of the candidate graphs, so its graph is already a
                // key in graphScores.
                graphScores.get(foundEntry.getGraph()).add(score);
            }

            ArrayList<AssignmentScore> graphAssignmentScores = new ArrayList<>(graphCandidates.size());
            for (InflectionGraph graph : graphCandidates) {
                AssignmentScore assignmentScore = new AssignmentScore(lexiconEntry, graph, graphScores.get(graph));
                graphAssignmentScores.add(assignmentScore);
                // Results accumulate across calls; each graph keeps the score from the most recent
                // entry that considered it.
                predictionResults.put(graph, assignmentScore);
            }

            // Descending compound score; the sort is stable, so ties keep the candidate order.
            Collections.sort(graphAssignmentScores, new Comparator<AssignmentScore>() {

                @Override
                public int compare(AssignmentScore o1, AssignmentScore o2) {
                    return o2.getCompoundScore() - o1.getCompoundScore();
                }
            });

            int assignedIndex = 0;
            // If the current graph was scored only in an earlier call, indexOf gives -1 and the
            // index falls back to 0, the best candidate.
            if (next && predictionResults.containsKey(lexiconEntry.getGraph())) {
                assignedIndex = graphAssignmentScores.indexOf(predictionResults.get(lexiconEntry.getGraph())) + 1;
            }
            assignedGraph = assignedIndex >= graphAssignmentScores.size() ? null : graphAssignmentScores.get(assignedIndex).getInflectionGraph();

            autoAssignments.put(lexiconEntry, assignedGraph);
            return assignedGraph;
        }
        return null;
    }

    /**
     * Determine similarity of two lexicon entries. The higher the similarity
     * score, the more similar they are. Matching morphological classes add to
     * the score, and constituents are only compared if both entries have them.
     *
     * @param lexiconEntry1
     * @param lexiconEntry2
     * @return the similarity score. 0 if both are the same entry
     */
    private static int compareLexiconEntries(LexiconEntry lexiconEntry1, LexiconEntry lexiconEntry2) {

        int similarityScore = 0;

        if (lexiconEntry1 == lexiconEntry2) {
            //Identical items should be avoided, else scores are distorted
            return 0;
        }

        // A matching morphological class outweighs a typical constituent match, e.g. a full match
        // with a three-part tag scores 34.
        if (lexiconEntry1.getMorphologicalClass().equals(lexiconEntry2.getMorphologicalClass())) {
            similarityScore += 100;
        }

        if (!lexiconEntry1.hasConstituents() || !lexiconEntry2.hasConstituents()) {
            return similarityScore;
        } else {
            // Constituents are compared by position, only up to the length of the shorter list.
            for (int i = 0; i < Math.min(lexiconEntry1.getConstituents().size(), lexiconEntry2.getConstituents().size()); i++) {
                Constituent constituent1 = lexiconEntry1.getConstituents().get(i);
                Constituent constituent2 = lexiconEntry2.getConstituents().get(i);

                int constituentScore = 1;
                int constituentMultiplier = 1;
                // Null-safe comparison, so two null values count as a match.
                if (constituent1.getOrth() == null ? constituent2.getOrth() == null : constituent1.getOrth().equals(constituent2.getOrth())) {
                    constituentScore++;
                    constituentMultiplier++;
                }
                if (constituent1.getLemma() == null ? constituent2.getLemma() == null : constituent1.getLemma().equals(constituent2.getLemma())) {
                    constituentScore++;
                    constituentMultiplier++;
                }
                if (constituent1.isAnEmbeddedEntry() == constituent2.isAnEmbeddedEntry()) {
                    constituentScore++;
                }
                if (constituent1.shouldBeInflected() == constituent2.shouldBeInflected()) {
                    constituentScore++;
                }
                if (constituent1.getTag() != null && constituent2.getTag() != null) {
                    String[] tagParts1 = constituent1.getTag().split(":");
                    // An identical tag earns one point per colon-separated part and raises the
                    // multiplier, e.g. "N:sg:nom" gives 3.
                    if (constituent1.getTag().equals(constituent2.getTag())) {
                        constituentScore += tagParts1.length;
                        constituentMultiplier++;
                    } else {
                        //two tags may match partially, in that case we should give some credit
                        String[] tagParts2 = constituent2.getTag().split(":");
                        // Partial credit needs the same number of parts and an equal first part;
                        // each equal part adds 1, e.g. "N:sg:nom" against "N:pl:nom" gives 2.
                        if (tagParts1.length == tagParts2.length && tagParts1[0].equals(tagParts2[0])) {
                            //TODO: this check for identity at the beginning of the tags is a cheap heuristic;
                            //decompose these into feature-value pairs and then compare
                            for (int j = 0; j < tagParts1.length; j++) {
                                if (tagParts1[j].equals(tagParts2[j])) {
                                    constituentScore++;
                                }
                            }
                        } else {
                            if (MinenixConfig.isDebugging()) {
                                System.out.println(constituent1.getTag() + " vs " + constituent2.getTag());
                            }
                        }
                    }
                } else if (constituent1.getTag() == constituent2.getTag()) {
                    // Reached when at least one tag is null, so this adds a point only when both
                    // are null.
                    constituentScore++;
                }

                // E.g. orth, lemma, embedding, inflection and a three-part tag all matching: score
                // 8 times multiplier 4 gives 32.
                similarityScore += constituentScore * constituentMultiplier;

                HashSet<String> tagSet1 = new HashSet<>(constituent1.getTags());
                HashSet<String> tagSet2 = new HashSet<>(constituent2.getTags());
                // After retainAll, tagSet1 holds the intersection; the size test then rewards the
                // case where every tag of the second constituent is shared, including two empty
                // sets.
                tagSet1.retainAll(tagSet2);
                if (!tagSet1.isEmpty()) {
                    similarityScore++;
                }
                if (tagSet1.size() == tagSet2.size()) {
                    similarityScore++;
                }
            }
            return similarityScore;
        }
    }

    public static void resetPredictionResults() {
        predictionResults.clear();
    }
}
