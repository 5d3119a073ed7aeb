package com.t4l.plaf.table;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer that shows whether a member is linked.
 */
public class LinkedCellRenderer extends DefaultTableCellRenderer {

	/** The width of the status column. */
	public static final int WIDTH = 24;

	public LinkedCellRenderer() {
		super();
	}
}
