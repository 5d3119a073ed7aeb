package com.t4l.swing;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JColorChooser;

/**
 * A panel to choose one colour, shown with SaveablePanel.showDialog.
 */
public class SimpleColorChooserPanel extends SaveablePanel {

	/** The colour being chosen. */
	protected Color color;

	/** The colour saved by the last OK. */
	protected Color savedColor;

	/** The chooser the panel shows. */
	protected JColorChooser chooser = new JColorChooser();

	public SimpleColorChooserPanel(Color color) {
		super();
		this.color = color;
		setLayout(new BorderLayout());
		add(chooser, BorderLayout.CENTER);
		load();
	}

	/** Sets the colour that load shows. */
	public void setColor(Color color) {
		this.color = color;
	}

	public Color getSavedColor() {
		return savedColor;
	}

	/** Shows the colour in the chooser. */
	public void load() {
		chooser.setColor(color);
	}

	/** Keeps the chosen colour as the saved one. */
	public boolean save() throws Exception {
		savedColor = chooser.getColor();
		color = savedColor;
		return true;
	}

	/** Returns true when the chosen colour differs from the colour. */
	public boolean isDirty() {
		return !chooser.getColor().equals(color);
	}
}
