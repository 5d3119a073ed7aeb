package com.t4l.plaf.table;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer that shows the name of a member.
 */
public class TextFormatCellRenderer extends DefaultTableCellRenderer {

	public TextFormatCellRenderer() {
		super();
	}
}
