package com.t4l.swing;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * A panel shown in a modal dialog with OK, Cancel and optionally Revert; OK
 * saves it.
 */
public abstract class SaveablePanel extends JPanel {

	/** The result of the last dialog: 1 = OK/saved. */
	protected int returnValue;

	public abstract void load();

	public abstract boolean save() throws Exception;

	public abstract boolean isDirty();

	/** Returns the label of the Revert button, or null for no Revert button. */
	protected String getRevertText() {
		throw new UnsupportedOperationException("gap");
	}

	/** Shows this panel in a modal dialog; returns 1 if it was saved. */
	public int showDialog(Component owner, String title, boolean modal, boolean resizable) {
		throw new UnsupportedOperationException("gap");
	}
}
