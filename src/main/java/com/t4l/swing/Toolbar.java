package com.t4l.swing;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * A toolbar of ToolbarButtons that finds buttons by their Action and sets the
 * icon size, text visibility and font of all of them.
 */
public class Toolbar extends JToolBar {

	public Toolbar() {
		super();
	}

	public void setFontSize(float size) {
		throw new UnsupportedOperationException("gap");
	}

	public void setLargeIcon(boolean largeIcon) {
		throw new UnsupportedOperationException("gap");
	}

	public void setTextVisible(boolean textVisible) {
		throw new UnsupportedOperationException("gap");
	}

	/** Enables the button of an action. */
	public void setEnabled(Action action, boolean enabled) {
		throw new UnsupportedOperationException("gap");
	}

	/** Selects the button of an action. */
	public void setSelected(Action action, boolean selected) {
		throw new UnsupportedOperationException("gap");
	}

	/** Adds a separator and returns it. */
	public JComponent addToolbarSeparator() {
		throw new UnsupportedOperationException("gap");
	}
}
