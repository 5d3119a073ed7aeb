package com.t4l.plaf;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A list cell renderer for a font combo box that shows each font name in its
 * own font.
 */
public class FontCellRenderer extends DefaultListCellRenderer {

	/** The combo box this renderer draws the items of. */
	protected JComboBox comboBox;

	public FontCellRenderer(JComboBox comboBox) {
		super();
		this.comboBox = comboBox;
	}

	/**
	 * Shows a font family name in that family, at the size of the combo box's font.
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof String) {
			setFont(new Font((String) value, Font.PLAIN, comboBox.getFont().getSize()));
		}
		return this;
	}
}
