package com.t4l.plaf.table;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

import com.t4l.action.ActionManager;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.visual.VisualComponent;

/**
 * A table cell editor that renames a member through the application frame.
 */
public class NameCellEditor extends DefaultCellEditor {

	protected ApplicationFrame frame;

	/** The member being renamed, or null. */
	protected VisualComponent member;

	public NameCellEditor(ApplicationFrame frame) {
		super(new JTextField());
		this.frame = frame;
	}

	/**
	 * Starts editing a member with its name in the text field.
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		member = null;
		if (value instanceof VisualComponent) {
			member = (VisualComponent) value;
			value = member.getName();
		}
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	/**
	 * Gives the member the typed name; the frame's document then counts as changed.
	 */
	public boolean stopCellEditing() {
		VisualComponent m = member;
		String name = String.valueOf(getCellEditorValue());
		if (!super.stopCellEditing())
			return false;
		member = null;
		if (m != null && !name.equals(m.getName())) {
			m.setName(name);
			ActionManager actionManager = frame.getActionManager();
			if (actionManager != null)
				actionManager.setForcedDirty(true);
		}
		return true;
	}

	public void cancelCellEditing() {
		member = null;
		super.cancelCellEditing();
	}
}
