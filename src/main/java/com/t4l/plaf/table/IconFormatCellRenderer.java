package com.t4l.plaf.table;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer that shows the preview icon of a member.
 */
public class IconFormatCellRenderer extends DefaultTableCellRenderer {

	/** The width of the preview column. */
	public static final int WIDTH = 45;

	public IconFormatCellRenderer() {
		super();
	}
}
