package com.t4l.swing;

import java.awt.Color;

/**
 * A panel to choose one colour, shown with SaveablePanel.showDialog.
 */
public class SimpleColorChooserPanel extends SaveablePanel {

	/** The colour being chosen. */
	protected Color color;

	/** The colour saved by the last OK. */
	protected Color savedColor;

	public SimpleColorChooserPanel(Color color) {
		super();
		this.color = color;
	}

	public void setColor(Color color) {
		throw new UnsupportedOperationException("gap");
	}

	public Color getSavedColor() {
		return savedColor;
	}

	public void load() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean save() throws Exception {
		throw new UnsupportedOperationException("gap");
	}

	public boolean isDirty() {
		throw new UnsupportedOperationException("gap");
	}
}
