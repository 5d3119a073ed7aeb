package com.t4l.ib.painttools;

import com.t4l.doc.swing.ApplicationFrame;

/**
 * The blender tool: splatters, rolls or stamps the current blender file onto the image.
 */
public class Blender extends Painter {
	public static final int MODE_SPLATTER = 0;
	public static final int MODE_ROLLER = 1;
	public static final int MODE_STAMP = 2;

	public static final String blender_type = "blender_type";
	public static final String blender_file = "blender_file";
	public static final String blender_size = "blender_size";

	public Blender(ApplicationFrame frame) {
		super(frame);
	}

	/**
	 * Tells whether the current blender file is tinted with the current colour.
	 */
	public static boolean isCurrentBlenderFillable() {
		throw new UnsupportedOperationException("gap");
	}
}
