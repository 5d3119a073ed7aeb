package com.t4l.doc;

import javax.swing.event.ChangeListener;

import com.t4l.tree.DocumentNode;

/**
 * The ordered selection of one document. The first selected node is the leading one. Listeners
 * hear of every change.
 */
public interface SelectionModel {

	public DocumentNode[] getSelection();

	/**
	 * Replaces the selection; null or an empty array clears it. Returns true only when the
	 * selection changed.
	 */
	public boolean setSelection(DocumentNode[] nodes);

	/**
	 * Replaces the selection with the given nodes (the values of a list or table selection).
	 */
	public boolean setSelection(Object[] nodes);

	public void setSingleSelection(DocumentNode node);

	public Object getLeadingSelection();

	public int getSelectionSize();

	public boolean contains(Object node);

	/**
	 * Returns the selected nodes that have no children, looking inside selected groups.
	 */
	public DocumentNode[] getLeafObjects();

	public void addObjects(DocumentNode[] nodes);

	public void removeObjects(DocumentNode[] nodes);

	public void addChangeListener(ChangeListener listener);
}
