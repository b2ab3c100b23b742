package minenix.gui.lexicon;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import minenix.MinenixView;
import minenix.data.Lexicon;
import minenix.database.DatabaseManager;
import minenix.gui.tools.LocalisedComponents;
import minenix.localisation.Localisation;
import minenix.model.ConceptCategoriesModel;
import minenix.model.LexiconModel;
import minenix.model.filters.Filters;

/**
 * The lexicon's concept category trees as text, one tab per tree: one category per line, each
 * level one tab deeper than its parent. Saving parses the trees again.
 */
@SuppressWarnings("serial")
public class ConceptCategoriesEditPanel extends JPanel {
	private JTabbedPane conceptCategoryTreesPane = new JTabbedPane();

	/** The text area of each tree, by tree index. */
	private Map<Integer, JTextArea> conceptCategoryTreeTextAreas = new LinkedHashMap<Integer, JTextArea>();

	public ConceptCategoriesEditPanel() {
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		buttonsPanel.add(LocalisedComponents.createButton("ConceptCategoriesEditPanel.0", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveConceptCategories();
			}
		}));
		this.setLayout(new BorderLayout());
		this.add(conceptCategoryTreesPane, BorderLayout.CENTER);
		this.add(buttonsPanel, BorderLayout.SOUTH);
	}

	/**
	 * Puts the texts into the lexicon and stores it, then rebuilds the parsed trees, the relations
	 * filter that lists their categories and the concept panels that show them.
	 */
	private void saveConceptCategories() {
		Lexicon lexicon = LexiconModel.getLexicon();
		HashMap<Integer, String> conceptCategoryTrees = lexicon.getConceptCategories();
		for (Map.Entry<Integer, JTextArea> tree : conceptCategoryTreeTextAreas.entrySet()) {
			conceptCategoryTrees.put(tree.getKey(), tree.getValue().getText());
		}
		DatabaseManager.getDB().store(conceptCategoryTrees);
		DatabaseManager.getDB().store(lexicon);
		ConceptCategoriesModel.initModel(lexicon);
		Filters.getInstance().getEntriesByRelationsFilter().update();
		MinenixView.singleton().conceptSplitPane.refresh();
	}

	public void refresh() {
		conceptCategoryTreesPane.removeAll();
		conceptCategoryTreeTextAreas.clear();
		HashMap<Integer, String> conceptCategoryTrees = LexiconModel.getLexicon().getConceptCategories();
		for (int treeIndex : ConceptCategoriesModel.getIndices()) {
			JTextArea textArea = new JTextArea(conceptCategoryTrees.get(treeIndex), 20, 60);
			conceptCategoryTreeTextAreas.put(treeIndex, textArea);
			conceptCategoryTreesPane.addTab(Localisation.getString("ConceptCategoriesEditPanel.1") + ' ' + treeIndex,
					new JScrollPane(textArea));
		}
	}
}
