package com.t4l.ib;

import com.t4l.Application;

import java.awt.Color;

/**
 * Start class of ImageBlender. It also holds the colour scheme that the ImageBlender and Pixie
 * panels share.
 */
public class ImageBlender extends Application {
	public static final Color LIGHT_BLUE = new Color(214, 230, 247);
	public static final Color MID_BLUE = new Color(153, 190, 232);
	public static final Color BLUE = new Color(74, 130, 200);
	public static final Color LIGHT_ORANGE = new Color(255, 228, 189);
	public static final Color MID_ORANGE = new Color(252, 186, 102);

	public static void main(String[] args) {
		throw new UnsupportedOperationException("gap");
	}
}
