package com.t4l.ib.painttools;

import com.t4l.doc.swing.ApplicationFrame;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * A painter that follows the drag path and stamps a dot every getSpacing() pixels, optionally
 * mirrored into several segments like a kaleidoscope.
 */
public abstract class PathPainter extends Painter {
	protected boolean mirror;
	protected boolean mirrorHorizontal;
	protected int segments;

	public PathPainter(ApplicationFrame frame) {
		super(frame);
	}

	public boolean isMirroring() {
		return mirror;
	}

	public void setMirroring(boolean mirror) {
		this.mirror = mirror;
	}

	public void setMirrorHorizontal(boolean mirrorHorizontal) {
		this.mirrorHorizontal = mirrorHorizontal;
	}

	public void setSegments(int segments) {
		this.segments = segments;
	}

	/**
	 * Shows shape as the outline of the tool under the pointer.
	 */
	protected void setAltCursorShape(Shape shape) {
		throw new UnsupportedOperationException("gap");
	}

	protected void repaintSegment(int x1, int y1, int x2, int y2) {
		throw new UnsupportedOperationException("gap");
	}

	protected void repaintSegment(float pad, int x1, int y1, int x2, int y2) {
		throw new UnsupportedOperationException("gap");
	}

	protected void putFigure(double x1, double y1, double x2, double y2, boolean forceDraw, AffineTransform transform) {
		throw new UnsupportedOperationException("gap");
	}

	protected void putFigure_texture(double x1, double y1, double x2, double y2, boolean forceDraw, AffineTransform transform) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the distance between two dots.
	 */
	public double getSpacing() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Paints one dot at (x,y) into image and returns the area it touched, or null.
	 */
	public Rectangle2D paintDot(double x, double y, BufferedImage image, double dx, double dy, float pressure) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the outline of the tool tip, shown under the pointer.
	 */
	public Shape getBrushShape() {
		throw new UnsupportedOperationException("gap");
	}
}
