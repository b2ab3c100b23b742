package minenix.gui.general.concepts;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import minenix.data.Concept;

/**
 * One concept category tree of the lexicon, in which the concept's category is selected. Its
 * nodes are named by their user objects.
 */
public class ConceptCategoryTree extends JTree {

	private int treeIndex;

	/**
	 * The panel showing the tree is passed by ConceptPanel; the tree itself needs only its index.
	 */
	public ConceptCategoryTree(DefaultMutableTreeNode root, int treeIndex, ConceptPanel conceptPanel) {
		super(root);
		this.treeIndex = treeIndex;
	}

	public int getTreeIndex() {
		return treeIndex;
	}

	/**
	 * Walks down from the root along the names of the concept's category path in the given tree
	 * and selects the node reached. An empty path, or one the tree does not hold, clears the
	 * selection.
	 */
	public void traverseAndSetHierarchyTree(Concept concept, int treeIndex) {
		ArrayList<String> path = concept.getConceptCategory(treeIndex);
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) getModel().getRoot();
		for (String name : path) {
			node = findChild(node, name);
			if (node == null)
				break;
		}
		if (path.isEmpty() || node == null) {
			clearSelection();
		} else {
			TreePath treePath = new TreePath(node.getPath());
			setSelectionPath(treePath);
			scrollPathToVisible(treePath);
		}
	}

	private DefaultMutableTreeNode findChild(DefaultMutableTreeNode parent, String name) {
		Enumeration<TreeNode> children = parent.children();
		while (children.hasMoreElements()) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
			if (name.equals(child.toString()))
				return child;
		}
		return null;
	}
}
