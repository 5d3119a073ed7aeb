package com.t4l.ib;

import javax.swing.JPanel;

/**
 * The list of layers of the current canvas, shown under the options tabs.
 */
public class ImageBlenderLayersPanel extends JPanel {

	public ImageBlenderLayersPanel(ImageBlenderFrame frame) {
		throw new UnsupportedOperationException("gap");
	}
}
