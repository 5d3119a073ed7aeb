package com.t4l.swing;

import java.awt.Color;
import java.net.URL;

import javax.swing.JWindow;

/**
 * The start-up window with an image and a status line.
 */
public class SplashScreen extends JWindow {

	protected URL image;
	protected int imageWidth;
	protected int imageHeight;
	protected Color background;

	public SplashScreen(URL image, int width, int height, Color background) {
		super();
		this.image = image;
		this.imageWidth = width;
		this.imageHeight = height;
		this.background = background;
	}

	/** Shows a status text on the current splash screen, if any. */
	public static void setDisplayText(String text) {
		throw new UnsupportedOperationException("gap");
	}
}
