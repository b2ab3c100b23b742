package minenix.gui.general.concepts;

import java.util.ArrayList;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import minenix.data.Concept;
import minenix.database.DatabaseManager;

/**
 * Gives the concept the category selected in a category tree: the names from the first level
 * down to the selected node, without the hidden root.
 */
public class ConceptCategoryTreeSelectionListener implements TreeSelectionListener {

	private ConceptCategoryTree tree;
	private Concept concept;

	public ConceptCategoryTreeSelectionListener(ConceptCategoryTree tree, Concept concept) {
		this.tree = tree;
		this.concept = concept;
	}

	/**
	 * The tree also selects and clears nodes itself when it shows the concept's category: a
	 * cleared selection leaves the category as it is, and the path it already has is not stored
	 * again.
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		TreePath selectionPath = tree.getSelectionPath();
		if (selectionPath == null)
			return;
		ArrayList<String> path = new ArrayList<String>();
		Object[] nodes = selectionPath.getPath();
		for (int i = 1; i < nodes.length; i++)
			path.add(nodes[i].toString());
		if (path.equals(concept.getConceptCategory(tree.getTreeIndex())))
			return;
		concept.setConceptCategory(tree.getTreeIndex(), path);
		DatabaseManager.getDB().store(concept);
	}
}
