package com.t4l.doc;

import javax.swing.event.ChangeListener;

import com.t4l.tree.DocumentNode;

/**
 * The plain SelectionModel: an ordered list of nodes whose first element is the leading
 * selection. It fires a ChangeEvent on every change.
 */
public class SimpleSelectionModel implements SelectionModel {

	public SimpleSelectionModel() {
	}

	public DocumentNode[] getSelection() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean setSelection(DocumentNode[] nodes) {
		throw new UnsupportedOperationException("gap");
	}

	public boolean setSelection(Object[] nodes) {
		throw new UnsupportedOperationException("gap");
	}

	public void setSingleSelection(DocumentNode node) {
		throw new UnsupportedOperationException("gap");
	}

	public Object getLeadingSelection() {
		throw new UnsupportedOperationException("gap");
	}

	public int getSelectionSize() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean contains(Object node) {
		throw new UnsupportedOperationException("gap");
	}

	public DocumentNode[] getLeafObjects() {
		throw new UnsupportedOperationException("gap");
	}

	public void addObjects(DocumentNode[] nodes) {
		throw new UnsupportedOperationException("gap");
	}

	public void removeObjects(DocumentNode[] nodes) {
		throw new UnsupportedOperationException("gap");
	}

	public void addChangeListener(ChangeListener listener) {
		throw new UnsupportedOperationException("gap");
	}
}
