package com.t4l.ib.painttools;

import com.t4l.doc.swing.ApplicationFrame;

/**
 * The goo tool: smears the pixels of the image along the drag.
 */
public class Liquify extends PathPainter {
	public static final String liquify_size = "liquify_size";

	public Liquify(ApplicationFrame frame) {
		super(frame);
	}
}
