package com.t4l.swing;

import javax.swing.JComponent;

/**
 * A host that can show an editor's detailed options panel.
 */
public interface DisplaysPanels {

	/** Registers a panel under an id, with a title. */
	public void registerPanel(JComponent panel, String id, String title);

	/** Shows a panel under an id, with a title. */
	public void showPanel(JComponent panel, String id, String title);
}
