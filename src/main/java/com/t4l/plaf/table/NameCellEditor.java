package com.t4l.plaf.table;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

import com.t4l.doc.swing.ApplicationFrame;

/**
 * A table cell editor that renames a member through the application frame.
 */
public class NameCellEditor extends DefaultCellEditor {

	protected ApplicationFrame frame;

	public NameCellEditor(ApplicationFrame frame) {
		super(new JTextField());
		this.frame = frame;
	}
}
