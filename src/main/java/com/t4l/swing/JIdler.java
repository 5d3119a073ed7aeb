package com.t4l.swing;

import javax.swing.JComponent;

/**
 * A small animated busy indicator.
 */
public class JIdler extends JComponent {

	public JIdler() {
		super();
	}

	public void start() {
		throw new UnsupportedOperationException("gap");
	}

	public void stop() {
		throw new UnsupportedOperationException("gap");
	}
}
