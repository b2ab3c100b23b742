package minenix.gui.results;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import minenix.MinenixConfig;
import minenix.MinenixMessage;
import minenix.MinenixView;
import minenix.data.LexiconEntry;
import minenix.database.DatabaseManager;
import minenix.graphs.tools.GraphPreview;
import minenix.gui.tools.LocalisedComponents;
import minenix.managers.EntryManager;
import minenix.model.MinenixController;

/**
 * The Forms step for the current entry: a button generating its inflected forms, the list of
 * forms, the preview of its graph (showing the path of the selected form when paths are
 * generated), the messages of the last run, and a button accepting the entry's description.
 */
public class ListOfInflectedFormsPanel extends JPanel
{
	private JList<String> listOfInflectedForms;
	private JTextArea messagesTextArea;
	private GraphPreview graphPreview;
	private JButton generateButton;
	private JButton acceptButton;

	/**
	 * One path per row of the forms list, in the same order; empty without path generation.
	 */
	private List<String> listOfPaths = new ArrayList<String>();

	public ListOfInflectedFormsPanel()
	{
		listOfInflectedForms = new JList<String>();
		listOfInflectedForms.setFont(new Font("Times New Roman", Font.PLAIN, 16));
		listOfInflectedForms.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listOfInflectedForms.addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				if (!e.getValueIsAdjusting())
					showPathOfSelectedForm();
			}
		});

		messagesTextArea = new JTextArea(5, 30);
		messagesTextArea.setEditable(false);
		graphPreview = new GraphPreview();

		generateButton = LocalisedComponents.createButton("ListOfInflectedFormsPanel.0", new GenerateListOfFormsAction());
		acceptButton = LocalisedComponents.createButton("ListOfInflectedFormsPanel.1", new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				acceptCurrentEntry();
			}
		});

		JScrollPane formsScrollPane = new JScrollPane(listOfInflectedForms);
		JScrollPane previewScrollPane = new JScrollPane(graphPreview);
		JScrollPane messagesScrollPane = new JScrollPane(messagesTextArea);

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addComponent(generateButton).addComponent(acceptButton))
				.addGroup(layout.createSequentialGroup()
						.addComponent(formsScrollPane, 200, 450, Short.MAX_VALUE)
						.addComponent(previewScrollPane, 200, 400, Short.MAX_VALUE))
				.addComponent(messagesScrollPane, GroupLayout.DEFAULT_SIZE, 850, Short.MAX_VALUE));
		// The forms and the preview take the height left by the buttons and the messages.
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup().addComponent(generateButton).addComponent(acceptButton))
				.addGroup(layout.createParallelGroup()
						.addComponent(formsScrollPane, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
						.addComponent(previewScrollPane, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE))
				.addComponent(messagesScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));

		acceptButton.setEnabled(false);
	}

	/**
	 * Starts over for the current entry: no forms, paths or messages, its graph in the preview,
	 * and accepting disabled until forms are generated. It does not generate.
	 */
	public void refresh()
	{
		listOfInflectedForms.setModel(new DefaultListModel<String>());
		listOfPaths = new ArrayList<String>();
		messagesTextArea.setText("");
		LexiconEntry lexiconEntry = MinenixController.getCurrentLexiconEntry();
		graphPreview.setGraph(lexiconEntry == null ? null : lexiconEntry.getGraph());
		acceptButton.setEnabled(false);
	}

	public void setNewInflectionModel(DefaultListModel<String> listOfInflectionsModel)
	{
		listOfInflectedForms.setModel(listOfInflectionsModel);
	}

	public void setListOfPaths(List<String> listOfPaths)
	{
		this.listOfPaths = listOfPaths;
	}

	public void resetInfoToMessages(String messages)
	{
		messagesTextArea.setText(messages);
	}

	public void enableAcceptButton()
	{
		acceptButton.setEnabled(true);
	}

	private void showPathOfSelectedForm()
	{
		int index = listOfInflectedForms.getSelectedIndex();
		if (MinenixConfig.isGeneratingPaths() && index >= 0 && index < listOfPaths.size())
			graphPreview.highlightPath(listOfPaths.get(index));
		else
			graphPreview.highlightPath(null);
	}

	/**
	 * Accepts the entry only when it meets the lexicon's full-description constraints for its
	 * class. Not undoable.
	 */
	private void acceptCurrentEntry()
	{
		LexiconEntry lexiconEntry = MinenixController.getCurrentLexiconEntry();
		if (!EntryManager.isLexiconEntryFullyDescribed(lexiconEntry))
		{
			MinenixMessage.message("ListOfInflectedFormsPanel.2");
			return;
		}
		lexiconEntry.accept();
		DatabaseManager.getDB().store(lexiconEntry);
		acceptButton.setEnabled(false);
		MinenixView.singleton().entryListPanel.refresh();
		// The lexeme list reads the status of its lexemes when painted. Refreshing it would
		// reselect the lexeme and so rebuild this step, dropping the forms.
		MinenixView.singleton().lexemeListPanel.repaint();
	}
}
