package com.t4l.ib;

import com.t4l.swing.PaintWell;

import java.awt.Color;

import javax.swing.AbstractButton;

/**
 * A paint well with a radio-style button that selects it. Only the selected well takes a new paint.
 */
public class SelectablePaintWell extends PaintWell {

	public SelectablePaintWell(Color color, boolean selectable, int width, int height) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the select button, which callers put in a ButtonGroup.
	 */
	public AbstractButton getButton() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean canSetPaint() {
		throw new UnsupportedOperationException("gap");
	}
}
