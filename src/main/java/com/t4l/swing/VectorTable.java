package com.t4l.swing;

import java.util.Vector;

import javax.swing.JTable;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.tree.DocumentNode;
import com.t4l.util.WatchableVector;

/**
 * A table with one row per element of a vector. Rows can be dragged to reorder
 * the elements, and the Delete key deletes them.
 */
public class VectorTable extends JTable {

	protected Vector vector;
	protected ApplicationFrame frame;

	/** Whether the rows run opposite to the vector. */
	protected boolean inverted;

	protected int editableColumn = -1;
	protected boolean dragging;

	public VectorTable(Vector vector, ApplicationFrame frame) {
		super();
		this.vector = vector;
		this.frame = frame;
	}

	public Vector getVector() {
		return vector;
	}

	/** Shows another vector. */
	public void setVector(WatchableVector vector) {
		throw new UnsupportedOperationException("gap");
	}

	public Object[] getSelectedValues() {
		throw new UnsupportedOperationException("gap");
	}

	/** Adds a column with a header. */
	public void addColumn(Object header) {
		throw new UnsupportedOperationException("gap");
	}

	public void setEditableColumn(int editableColumn) {
		this.editableColumn = editableColumn;
	}

	public boolean isDragging() {
		return dragging;
	}

	/** Called when a row was dragged from oldIndex to newIndex. */
	protected void reorder(DocumentNode node, int oldIndex, int newIndex) {
		throw new UnsupportedOperationException("gap");
	}

	/** Called when the Delete key is pressed on the given rows. */
	public void deleteKey(int[] rows) {
		throw new UnsupportedOperationException("gap");
	}
}
