/*
 * Re-lays out the frame when it is resized or moved: the frame's height and toolbar-width checks
 * decide whether the stopper's parent panel or the content pane is revalidated.
 */
package com.t4l.ib;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

/**
 * Listens for component changes and arranges everything accordingly.
 */
final class ImageBlenderFrameResizeListener extends ComponentAdapter {
	final ImageBlenderFrame owner;

	ImageBlenderFrameResizeListener(ImageBlenderFrame owner) {
		this.owner = owner;
	}

	public void componentResized(ComponentEvent e) {
		if (owner.checkWindowHeight()) {
			((JPanel) owner.stopper.getParent()).revalidate();
		}
		if (owner.checkToolbarWidth()) {
			((JPanel) owner.getContentPane()).revalidate();
		}
	}

	public void componentMoved(ComponentEvent e) {
		// A move rechecks only the toolbar width, not the window height.
		if (owner.checkToolbarWidth()) {
			((JPanel) owner.getContentPane()).revalidate();
		}
	}
}
