package minenix.model;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.tree.DefaultMutableTreeNode;

import minenix.data.Lexicon;

/**
 * The concept category trees of the open lexicon, parsed, keyed by tree index in ascending order.
 */
public class ConceptCategoriesModel {

	private static TreeMap<Integer, ConceptCategoryTreeModel> conceptCategoryTreeModels = new TreeMap<Integer, ConceptCategoryTreeModel>();

	/**
	 * Replaces every tree with those of the lexicon.
	 */
	public static void initModel(Lexicon lexicon) {
		conceptCategoryTreeModels = new TreeMap<Integer, ConceptCategoryTreeModel>();
		for (Map.Entry<Integer, String> tree : lexicon.getConceptCategories().entrySet())
			conceptCategoryTreeModels.put(tree.getKey(), new ConceptCategoryTreeModel(tree.getValue()));
	}

	public static void destroyModel() {
		conceptCategoryTreeModels.clear();
	}

	/**
	 * The tree indices, in ascending order; empty while no lexicon is open.
	 */
	public static Set<Integer> getIndices() {
		return conceptCategoryTreeModels.keySet();
	}

	public static int getConceptCategoriesTreeModelsCount() {
		return conceptCategoryTreeModels.size();
	}

	public static ConceptCategoryTreeModel getConceptCategoryTreeModelAt(int index) {
		return conceptCategoryTreeModels.get(index);
	}

	/**
	 * The hidden root of that tree.
	 */
	public static DefaultMutableTreeNode getConceptCategoriesTreeAt(int index) {
		return (DefaultMutableTreeNode) conceptCategoryTreeModels.get(index).getRoot();
	}
}
