/*
 * Stores the morphological class picked in a combo box on the controller's current lexeme and
 * saves that lexeme to the database straight away.
 */
package minenix.gui.lexeme;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import minenix.data.Lexeme;
import minenix.database.DatabaseManager;
import minenix.model.MinenixController;

/**
 * For the GUI event of setting current lexeme's class.
 */
public class SetLexemeClassAction implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event source must be the combo box, or the cast throws ClassCastException.
		JComboBox<String> comboBox = (JComboBox<String>) e.getSource();
		String morphologicalClass = (String) comboBox.getSelectedItem();
		
        Lexeme lexeme = MinenixController.getCurrentLexeme();
        lexeme.setMorphologicalClass(morphologicalClass);
        DatabaseManager.getDB().store(lexeme);
	}

}
