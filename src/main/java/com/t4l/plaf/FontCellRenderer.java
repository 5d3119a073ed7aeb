package com.t4l.plaf;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;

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
}
