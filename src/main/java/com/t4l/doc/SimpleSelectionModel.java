package com.t4l.doc;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.t4l.tree.DocumentNode;
import com.t4l.tree.DocumentNodeUtils;

/**
 * The plain SelectionModel: an ordered list of nodes whose first element is the leading
 * selection. It fires a ChangeEvent on every change.
 */
public class SimpleSelectionModel implements SelectionModel {

	/** The selected nodes; the first one leads. */
	protected DocumentNode[] selection = new DocumentNode[0];

	protected Vector changeListeners = new Vector();

	public SimpleSelectionModel() {
	}

	/**
	 * Returns a copy of the selected nodes, leading node first.
	 */
	public DocumentNode[] getSelection() {
		DocumentNode[] copy = new DocumentNode[selection.length];
		System.arraycopy(selection, 0, copy, 0, selection.length);
		return copy;
	}

	public boolean setSelection(DocumentNode[] nodes) {
		Vector v = new Vector();
		if (nodes != null) {
			for (int a = 0; a < nodes.length; a++) {
				if (nodes[a] != null && !v.contains(nodes[a]))
					v.add(nodes[a]);
			}
		}
		DocumentNode[] newSelection = (DocumentNode[]) v.toArray(new DocumentNode[v.size()]);
		if (newSelection.length == selection.length) {
			boolean same = true;
			for (int a = 0; a < newSelection.length && same; a++) {
				same = newSelection[a] == selection[a];
			}
			if (same)
				return false;
		}
		selection = newSelection;
		fireStateChanged();
		return true;
	}

	/**
	 * Selects the DocumentNodes among the objects, as setSelection(DocumentNode[]) does; other
	 * objects are left out.
	 */
	public boolean setSelection(Object[] nodes) {
		if (nodes == null)
			return setSelection((DocumentNode[]) null);
		Vector v = new Vector();
		for (int a = 0; a < nodes.length; a++) {
			if (nodes[a] instanceof DocumentNode)
				v.add(nodes[a]);
		}
		return setSelection((DocumentNode[]) v.toArray(new DocumentNode[v.size()]));
	}

	/**
	 * Selects only the node; null clears the selection.
	 */
	public void setSingleSelection(DocumentNode node) {
		if (node == null)
			setSelection((DocumentNode[]) null);
		else
			setSelection(new DocumentNode[] { node });
	}

	public Object getLeadingSelection() {
		if (selection.length == 0)
			return null;
		return selection[0];
	}

	public int getSelectionSize() {
		return selection.length;
	}

	public boolean contains(Object node) {
		for (int a = 0; a < selection.length; a++) {
			if (selection[a] == node)
				return true;
		}
		return false;
	}

	/**
	 * Returns the selected nodes with each selected group replaced by the leaves inside it.
	 */
	public DocumentNode[] getLeafObjects() {
		Vector v = new Vector();
		for (int a = 0; a < selection.length; a++) {
			addLeaves(selection[a], v);
		}
		return DocumentNodeUtils.toDocumentNodeArray(v);
	}

	private static void addLeaves(DocumentNode node, Vector v) {
		if (node.getChildCount() == 0) {
			v.add(node);
		}
		for (int a = 0; a < node.getChildCount(); a++) {
			addLeaves(node.getChildAt(a), v);
		}
	}

	/**
	 * Adds the nodes after the selected ones.
	 */
	public void addObjects(DocumentNode[] nodes) {
		Vector v = new Vector(Arrays.asList(selection));
		v.addAll(Arrays.asList(nodes));
		setSelection(DocumentNodeUtils.toDocumentNodeArray(v));
	}

	/**
	 * Takes the nodes out of the selection.
	 */
	public void removeObjects(DocumentNode[] nodes) {
		Vector v = new Vector(Arrays.asList(selection));
		v.removeAll(Arrays.asList(nodes));
		setSelection(DocumentNodeUtils.toDocumentNodeArray(v));
	}

	public void addChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}

	/**
	 * Tells every listener that the selection changed.
	 */
	protected void fireStateChanged() {
		ChangeEvent e = new ChangeEvent(this);
		Object[] listeners = changeListeners.toArray();
		for (int a = 0; a < listeners.length; a++) {
			((ChangeListener) listeners[a]).stateChanged(e);
		}
	}
}
