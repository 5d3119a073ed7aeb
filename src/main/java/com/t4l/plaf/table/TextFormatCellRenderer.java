package com.t4l.plaf.table;

import java.awt.Font;

import javax.swing.table.DefaultTableCellRenderer;

import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualMember;

/**
 * A table cell renderer that shows the name of a member.
 */
public class TextFormatCellRenderer extends DefaultTableCellRenderer {

	public TextFormatCellRenderer() {
		super();
	}

	/**
	 * Shows a member's name, and a hidden member's name in italics; other values as text.
	 */
	protected void setValue(Object value) {
		if (value instanceof VisualComponent) {
			String name = ((VisualComponent) value).getName();
			setText(name == null ? "" : name);
			boolean hidden = value instanceof VisualMember && !((VisualMember) value).isVisible();
			setFont(getFont().deriveFont(hidden ? Font.ITALIC : Font.PLAIN));
		} else {
			super.setValue(value);
		}
	}
}
