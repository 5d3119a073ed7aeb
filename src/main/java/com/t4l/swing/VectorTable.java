package com.t4l.swing;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.tree.DocumentNode;
import com.t4l.util.WatchableVector;

/**
 * A table with one row per element of a vector. Rows can be dragged to reorder
 * the elements, and the Delete key deletes them.
 */
public abstract class VectorTable extends JTable {

	protected Vector vector;
	protected ApplicationFrame frame;

	/** Whether the rows run opposite to the vector. */
	protected boolean inverted;

	protected int editableColumn = -1;
	protected boolean dragging;

	/** The headers of the columns, in model order. */
	protected Vector columnHeaders = new Vector();

	/** The row a drag started on, or -1. */
	protected int dragRow = -1;

	protected VectorTableModel model = new VectorTableModel();

	/**
	 * The rows run opposite to the vector, so that its last element (the top layer) is the
	 * first row. Every cell holds the element of its row; the renderers show its parts.
	 */
	public VectorTable(Vector vector, ApplicationFrame frame) {
		super();
		this.vector = vector;
		this.frame = frame;
		inverted = true;
		setModel(model);

		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				dragRow = rowAtPoint(e.getPoint());
				dragging = false;
			}

			public void mouseReleased(MouseEvent e) {
				int from = dragRow;
				boolean wasDragging = dragging;
				dragRow = -1;
				dragging = false;
				if (!wasDragging || from < 0 || from >= getRowCount())
					return;
				int to = getDropRow(e.getPoint());
				if (to == from)
					return;
				Object element = getElementAt(from);
				if (element instanceof DocumentNode)
					reorder((DocumentNode) element, getVectorIndex(from), getVectorIndex(to));
			}
		});
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				if (dragRow != -1 && getDropRow(e.getPoint()) != dragRow)
					dragging = true;
			}
		});

		getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "VectorTable.delete");
		getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "VectorTable.delete");
		getActionMap().put("VectorTable.delete", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				int[] rows = getSelectedRows();
				if (rows.length > 0 && !isEditing())
					deleteKey(rows);
			}
		});
	}

	/**
	 * The table model: one row per element, one column per header.
	 */
	protected class VectorTableModel extends AbstractTableModel {
		public int getRowCount() {
			return vector == null ? 0 : vector.size();
		}

		public int getColumnCount() {
			return columnHeaders.size();
		}

		public String getColumnName(int column) {
			return String.valueOf(columnHeaders.get(column));
		}

		public Object getValueAt(int row, int column) {
			return getElementAt(row);
		}

		public boolean isCellEditable(int row, int column) {
			return column == editableColumn;
		}
	}

	/** Returns the row under the point, kept within the rows. */
	protected int getDropRow(Point p) {
		int row = rowAtPoint(p);
		if (row == -1)
			row = p.y < 0 ? 0 : getRowCount() - 1;
		return row;
	}

	/** Returns the index in the vector of the element shown in the row. */
	protected int getVectorIndex(int row) {
		if (inverted)
			return vector.size() - 1 - row;
		return row;
	}

	/** Returns the element shown in the row. */
	protected Object getElementAt(int row) {
		return vector.get(getVectorIndex(row));
	}

	public Vector getVector() {
		return vector;
	}

	/** Shows another vector. */
	public void setVector(WatchableVector vector) {
		if (isEditing())
			getCellEditor().cancelCellEditing();
		this.vector = vector;
		model.fireTableDataChanged();
	}

	/**
	 * Returns the elements of the selected rows, in row order.
	 */
	public Object[] getSelectedValues() {
		int[] rows = getSelectedRows();
		Vector values = new Vector();
		for (int a = 0; a < rows.length; a++) {
			if (rows[a] >= 0 && rows[a] < getRowCount())
				values.add(getElementAt(rows[a]));
		}
		return values.toArray();
	}

	/**
	 * Adds a column with a header. Every column shows the row's element; give it a renderer
	 * that shows the part wanted.
	 */
	public void addColumn(Object header) {
		columnHeaders.add(header);
		model.fireTableStructureChanged();
	}

	public void setEditableColumn(int editableColumn) {
		this.editableColumn = editableColumn;
	}

	public boolean isDragging() {
		return dragging;
	}

	/** Called when a row was dragged from oldIndex to newIndex. */
	protected abstract void reorder(DocumentNode node, int oldIndex, int newIndex);

	/** Called when the Delete key is pressed on the given rows. */
	public abstract void deleteKey(int[] rows);
}
