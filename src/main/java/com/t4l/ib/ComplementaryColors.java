package com.t4l.ib;

import java.awt.Paint;
import java.awt.image.BufferedImage;

/**
 * Works out sets of colours that go with a given colour or picture.
 */
class ComplementaryColors {

	public static Paint[] get(Paint paint) {
		throw new UnsupportedOperationException("gap");
	}

	public static Paint[] get(BufferedImage image) {
		throw new UnsupportedOperationException("gap");
	}
}
