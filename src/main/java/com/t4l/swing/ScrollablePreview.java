package com.t4l.swing;

import javax.swing.JComponent;

/**
 * Base of the scrollable canvas views.
 */
public class ScrollablePreview extends JComponent {

	/** The mode in which no tool is active. */
	public static final int NO_MODE = 0;
}
