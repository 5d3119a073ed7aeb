package com.t4l.ib.painttools;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.raster.paint.FloodFiller;

/**
 * The gradient tool: fills the clicked area with a gradient of the current colours.
 */
public class GradientFill extends Painter {
	public static final String gradient_filltype = "gradient_filltype";
	public static final String gradient_tolerance = "gradient_tolerance";
	public static final String gradient_colorcount = "gradient_colorcount";
	public static final String gradient_angle = "gradient_angle";
	public static final String gradient_defaultcolor = "gradient_defaultcolor";

	public GradientFill(ApplicationFrame frame) {
		super(frame);
	}

	/**
	 * Sets filler up from the gradient preferences and returns whether its settings changed.
	 */
	public static boolean setupFiller(FloodFiller filler, ApplicationFrame frame) {
		throw new UnsupportedOperationException("gap");
	}
}
