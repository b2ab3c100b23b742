/*
 * Stand-in for the graph-editor library's main frame (the library cannot be had here). It is not
 * a drawing editor: a plain modal window shows the graph's name and the text of its .grf file.
 * Save writes <graphDir><name>.grf (UTF-16LE) and hands the graph back to the program through
 * GraphActions.addNewGraph (a new graph) or GraphActions.editGraph (the assigned graph); Cancel
 * changes nothing. Closing the window always unblocks the main window, and invokeEdit returns
 * only once the window is closed.
 */
package ndosownww.grafy;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import ndosownww.grafy.io.UnicodeIO;

import minenix.MinenixConfig;
import minenix.MinenixErrorHandler;
import minenix.MinenixMessage;
import minenix.MinenixView;
import minenix.data.InflectionGraph;
import minenix.graphs.tools.unitex.GraphActions;
import minenix.localisation.Localisation;
import minenix.model.MinenixController;
import minenix.tools.Wrap;

public class MinenixGraphMainFrame extends JDialog
{
	private static final long serialVersionUID = 1L;

	private InflectionGraph graph;
	private boolean newGraph;
	/** The graph's content when editing started, which the program's undo needs. */
	private String previousContent;
	private JTextField nameField;
	private JTextArea contentArea;

	/**
	 * Opens the editor on the graph and returns when it is closed. With newGraph the saved graph
	 * is added as a new graph of the current entry, otherwise the graph itself is changed.
	 * editAssigned and the last flag are not used.
	 */
	public static void invokeEdit(InflectionGraph graph, boolean newGraph, boolean editAssigned, boolean unused)
	{
		new MinenixGraphMainFrame(graph, newGraph).setVisible(true);
	}

	private MinenixGraphMainFrame(InflectionGraph graph, boolean newGraph)
	{
		super(MinenixView.singleton().getFrame(), Localisation.getString("MinenixGraphMainFrame.0"),
				Dialog.ModalityType.APPLICATION_MODAL);
		this.graph = graph;
		this.newGraph = newGraph;
		this.previousContent = graph.getContent();

		nameField = new JTextField(graph.getName(), 30);
		contentArea = new JTextArea(previousContent == null ? "" : previousContent, 25, 70);
		contentArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));

		JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		namePanel.add(new JLabel(Localisation.getString("MinenixGraphMainFrame.1")));
		namePanel.add(nameField);

		JButton saveButton = new JButton(Localisation.getString("MinenixGraphMainFrame.2"));
		saveButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				save();
			}
		});
		JButton cancelButton = new JButton(Localisation.getString("Cancel"));
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttonPanel.add(saveButton);
		buttonPanel.add(cancelButton);

		setLayout(new BorderLayout());
		add(namePanel, BorderLayout.NORTH);
		add(new JScrollPane(contentArea), BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Saving, cancelling and the window's close box all end here.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosed(WindowEvent e)
			{
				MinenixView.singleton().blockEverything(false);
			}
		});
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * A name must be given and must not be another graph's. The window stays open when saving
	 * fails.
	 */
	private void save()
	{
		String name = nameField.getText().trim();
		if (name.isEmpty())
		{
			MinenixMessage.message("MinenixGraphMainFrame.3");
			return;
		}
		InflectionGraph namesake = MinenixController.getListOfGraphsModel().getGraphByName(name);
		if (namesake != null && (newGraph || namesake != graph))
		{
			MinenixMessage.message("MinenixGraphMainFrame.4");
			return;
		}
		try
		{
			File file = Wrap.newFile(MinenixConfig.getGraphDir() + name + ".grf");
			FileOutputStream out = UnicodeIO.openUnicodeLittleEndianFileOutputStream(file);
			try
			{
				UnicodeIO.writeString(out, contentArea.getText());
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			MinenixErrorHandler.log(e);
			MinenixMessage.error("MinenixGraphMainFrame.5", e);
			return;
		}
		if (newGraph)
			new GraphActions().addNewGraph(name);
		else
			new GraphActions().editGraph(name, graph, previousContent);
		dispose();
	}
}
