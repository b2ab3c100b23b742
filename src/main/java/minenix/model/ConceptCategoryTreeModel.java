package minenix.model;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * One concept category tree, parsed from its text: one category per line, each level one more
 * tab deep, e.g. "A\n\tB\n" gives category A with subcategory B. The root is a hidden node above
 * the top-level categories.
 */
public class ConceptCategoryTreeModel extends DefaultTreeModel {

	public ConceptCategoryTreeModel(String conceptCategoryTree) {
		super(new DefaultMutableTreeNode());
		// parents.get(d) is the last node read at depth d, the root being depth 0. A line more
		// than one tab deeper than the previous one hangs under the deepest node read so far.
		ArrayList<DefaultMutableTreeNode> parents = new ArrayList<DefaultMutableTreeNode>();
		parents.add((DefaultMutableTreeNode) getRoot());
		for (String line : conceptCategoryTree.split("\n")) {
			String name = line.replaceFirst("^\t*", "");
			if (name.isEmpty())
				continue;
			int depth = Math.min(line.length() - name.length() + 1, parents.size());
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);
			parents.get(depth - 1).add(node);
			while (parents.size() > depth)
				parents.remove(parents.size() - 1);
			parents.add(node);
		}
	}

	/**
	 * The number of categories, the hidden root not counted.
	 */
	public int size() {
		return getConceptCategoryPaths().size();
	}

	/**
	 * The path of every category from the top level down to it, each category after its parent;
	 * "A\n\tB\n" gives [A] and [A, B].
	 */
	public ArrayList<ArrayList<String>> getConceptCategoryPaths() {
		ArrayList<ArrayList<String>> paths = new ArrayList<ArrayList<String>>();
		Enumeration<TreeNode> nodes = ((DefaultMutableTreeNode) getRoot()).preorderEnumeration();
		// The first node is the root, which is no category.
		nodes.nextElement();
		while (nodes.hasMoreElements())
			paths.add(pathTo((DefaultMutableTreeNode) nodes.nextElement()));
		return paths;
	}

	/**
	 * The path to the first category of that name, found depth-first, or an empty path when there
	 * is none.
	 */
	public ArrayList<String> findPathToNode(String nodeName) {
		for (ArrayList<String> path : getConceptCategoryPaths())
			if (path.get(path.size() - 1).equals(nodeName))
				return path;
		return new ArrayList<String>();
	}

	private ArrayList<String> pathTo(DefaultMutableTreeNode node) {
		ArrayList<String> path = new ArrayList<String>();
		Object[] names = node.getUserObjectPath();
		for (int i = 1; i < names.length; i++)
			path.add((String) names[i]);
		return path;
	}
}
