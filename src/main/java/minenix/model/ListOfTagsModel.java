package minenix.model;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

import minenix.data.Constituent;

/**
 * Model of the list of tags of one constituent. The rows are the constituent's tags in their own
 * order, since a row index is passed on as the constituent's tag index.
 */
public class ListOfTagsModel extends AbstractListModel<String> {

	private ArrayList<String> tags = new ArrayList<String>();

	public String getElementAt(int i) {
		return tags.get(i);
	}

	public int getSize() {
		return tags.size();
	}

	/**
	 * Shows the tags of the given constituent and returns this model. A constituent without a tag
	 * list shows no rows.
	 */
	public ListOfTagsModel update(Constituent constituent) {
		tags = constituent.getTags() == null ? new ArrayList<String>() : constituent.getTags();
		fireContentsChanged(this, 0, getSize());
		return this;
	}
}
