package com.t4l.ib.pixie.editors;

import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.io.IOException;

/**
 * Toolkit that renders a vector picture file into an image.
 */
class VGraphics2D {

	public Image createImage(File file, Dimension size) throws IOException {
		throw new UnsupportedOperationException("gap");
	}
}
