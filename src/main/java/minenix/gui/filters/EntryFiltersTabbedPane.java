package minenix.gui.filters;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import minenix.MinenixSession;
import minenix.MinenixView;
import minenix.localisation.Localisation;
import minenix.model.LexiconModel;
import minenix.model.filters.EntriesByRelationsFilter;
import minenix.model.filters.EntriesByStatusFilter;
import minenix.model.filters.Filters;

/**
 * The filters of the entry list: one tab for the status of description, one for the relations
 * with concepts. Each check box toggles its filter and refilters the entry list.
 */
public class EntryFiltersTabbedPane extends JTabbedPane {

	/**
	 * Built before the view's entry list panel, so only the listeners reach that panel. The
	 * relation types are those of the lexicon open at construction; the pane is rebuilt with
	 * every lexicon.
	 */
	public EntryFiltersTabbedPane() {
		addTab(Localisation.getString("EntryFiltersTabbedPane.0"), new JScrollPane(createStatusPanel()));
		addTab(Localisation.getString("EntryFiltersTabbedPane.1"), new JScrollPane(createRelationsPanel()));
	}

	/**
	 * The flags are also toggled in the session, from which the status filters start next time.
	 */
	private JPanel createStatusPanel() {
		JPanel panel = createColumn();
		String[] keys = { "EntryFiltersTabbedPane.2", "EntryFiltersTabbedPane.3", "EntryFiltersTabbedPane.4" };
		int[] levels = { EntriesByStatusFilter.UNTOUCHED, EntriesByStatusFilter.PARTIAL, EntriesByStatusFilter.FINISHED };
		for (int i = 0; i < levels.length; i++) {
			final int level = levels[i];
			JCheckBox checkBox = new JCheckBox(Localisation.getString(keys[i]),
					MinenixSession.getSession().getEntryDescStatusFilter(level));
			checkBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					Filters.getInstance().getEntryStatusFilter().setLevelOfDesc(level);
					MinenixSession.getSession().toggleEntryDescStatusFilter(level);
					MinenixView.singleton().entryListPanel.filterAndRefresh();
				}
			});
			panel.add(checkBox);
		}
		return panel;
	}

	/**
	 * Number of relations (none, one, more) and relation types, with one box for relations
	 * without a type.
	 */
	private JPanel createRelationsPanel() {
		JPanel panel = createColumn();
		EntriesByRelationsFilter filter = Filters.getInstance().getEntriesByRelationsFilter();
		// Brings the filter's types in line with the lexicon's before they are listed.
		filter.update();

		panel.add(new JLabel(Localisation.getString("EntryFiltersTabbedPane.5")));
		String[] numberKeys = { "EntryFiltersTabbedPane.7", "EntryFiltersTabbedPane.8", "EntryFiltersTabbedPane.9" };
		for (int i = 0; i < numberKeys.length; i++) {
			final int numberOfRelations = i;
			JCheckBox checkBox = new JCheckBox(Localisation.getString(numberKeys[i]), filter.get(numberOfRelations));
			checkBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					Filters.getInstance().getEntriesByRelationsFilter().toggleNumberOfRelations(numberOfRelations);
					MinenixView.singleton().entryListPanel.filterAndRefresh();
				}
			});
			panel.add(checkBox);
		}

		panel.add(new JLabel(Localisation.getString("EntryFiltersTabbedPane.6")));
		panel.add(createRelationTypeCheckBox(Localisation.getString("EntryFiltersTabbedPane.10"), null, filter));
		for (String relationType : LexiconModel.getLexicon().getRelationTypes())
			panel.add(createRelationTypeCheckBox(relationType, relationType, filter));
		return panel;
	}

	/**
	 * A null type stands for relations without a type.
	 */
	private JCheckBox createRelationTypeCheckBox(String text, final String relationType, EntriesByRelationsFilter filter) {
		JCheckBox checkBox = new JCheckBox(text, filter.get(relationType));
		checkBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Filters.getInstance().getEntriesByRelationsFilter().toggleRelationType(relationType);
				MinenixView.singleton().entryListPanel.filterAndRefresh();
			}
		});
		return checkBox;
	}

	private JPanel createColumn() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		return panel;
	}
}
