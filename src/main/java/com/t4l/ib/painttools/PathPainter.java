package com.t4l.ib.painttools;

import com.t4l.awt.CachingTexturePaint;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.ib.painttools.controls.BrushShapePaintControl;
import com.t4l.io.Tablet;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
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

	/** The last point of the drag, in image pixels. */
	double lastX, lastY;

	/** The distance the drag went since the last dot. */
	double travelled;

	/** The screen margin a repaint of the path needs, from the size of the tool tip. */
	float pad = 10;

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
	 * Starts a stroke on a copy of the target image and puts the first dot under the pointer.
	 */
	protected void doMousePressed(MouseEvent e) {
		super.doMousePressed(e);
		if (e.isConsumed())
			return;
		startScratch();
		Rectangle2D r = getBrushShape().getBounds2D();
		pad = (float) Math.max(r.getWidth(), r.getHeight()) / 2 + 2;
		Point2D p = toImage(e);
		lastX = p.getX();
		lastY = p.getY();
		paintPath(lastX, lastY, lastX, lastY, true);
	}

	protected void doMouseDragged(MouseEvent e) {
		super.doMouseDragged(e);
		moveOutline(e);
		if (e.isConsumed() || scratchImage == null)
			return;
		Point2D p = toImage(e);
		paintPath(lastX, lastY, p.getX(), p.getY(), false);
		lastX = p.getX();
		lastY = p.getY();
	}

	protected void doMouseReleased(MouseEvent e) {
		commitScratch();
		super.doMouseReleased(e);
	}

	public void mouseMoved(MouseEvent e) {
		setAltCursorShape(getBrushShape());
		moveOutline(e);
	}

	public void mouseExited(MouseEvent e) {
		moveOutline(null);
	}

	/**
	 * Puts the outline of the tool at the pointer, or hides it when e is null.
	 */
	void moveOutline(MouseEvent e) {
		BrushShapePaintControl c = (BrushShapePaintControl) getVCP().getDocumentEditor().get(
				BrushShapePaintControl.BRUSH_SHAPE_CONTROL_KEY, null);
		if (c != null) {
			c.setLoc(e == null ? null : e.getPoint());
			getVCP().getContentPanel().repaint();
		}
	}

	/**
	 * Paints the segment in each mirrored copy: segments turns around the centre of the image,
	 * and each turn also flipped left to right when mirrorHorizontal is on.
	 */
	void paintPath(double x1, double y1, double x2, double y2, boolean force) {
		int n = isMirroring() ? Math.max(1, segments) : 1;
		double cx = scratchImage.getWidth() / 2.0, cy = scratchImage.getHeight() / 2.0;
		double left = travelled;
		for (int a = 0; a < n * (isMirroring() && mirrorHorizontal ? 2 : 1); a++) {
			AffineTransform t = AffineTransform.getRotateInstance(2 * Math.PI * (a % n) / n, cx, cy);
			if (a >= n)
				t.concatenate(new AffineTransform(-1, 0, 0, 1, 2 * cx, 0));
			travelled = left;
			if (getPaint() instanceof CachingTexturePaint)
				putFigure_texture(x1, y1, x2, y2, force, t);
			else
				putFigure(x1, y1, x2, y2, force, t);
		}
	}

	/**
	 * Shows shape as the outline of the tool under the pointer.
	 */
	protected void setAltCursorShape(Shape shape) {
		VisualCanvasPanel vcp = getVCP();
		if (vcp == null)
			return;
		BrushShapePaintControl c = (BrushShapePaintControl) vcp.getDocumentEditor().get(
				BrushShapePaintControl.BRUSH_SHAPE_CONTROL_KEY, null);
		if (c != null)
			c.setShape(shape);
	}

	protected void repaintSegment(int x1, int y1, int x2, int y2) {
		repaintSegment(pad, x1, y1, x2, y2);
	}

	/**
	 * Repaints the screen area between two screen points, grown by pad canvas pixels.
	 */
	protected void repaintSegment(float pad, int x1, int y1, int x2, int y2) {
		int g = (int) Math.ceil(pad * getVCP().getZoom()) + 2;
		Rectangle r = new Rectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
		r.grow(g, g);
		getVCP().getContentPanel().repaint(r);
	}

	/**
	 * Stamps dots every getSpacing() pixels from (x1,y1) to (x2,y2), each moved by transform, and
	 * repaints them. The first dot of a stroke is forced; later ones keep the spacing across
	 * segments.
	 */
	protected void putFigure(double x1, double y1, double x2, double y2, boolean forceDraw, AffineTransform transform) {
		double dx = x2 - x1, dy = y2 - y1;
		double d = Math.sqrt(dx * dx + dy * dy);
		double spacing = Math.max(1, getSpacing());
		float pressure = Tablet.getTabletPressure();
		double pos = forceDraw ? 0 : spacing - travelled;
		double last = -1;
		for (; pos <= d; pos += spacing) {
			double k = d == 0 ? 0 : pos / d;
			Point2D p = transform.transform(new Point2D.Double(x1 + dx * k, y1 + dy * k), null);
			paintDot(p.getX(), p.getY(), scratchImage, dx, dy, pressure);
			last = pos;
			if (d == 0)
				break;
		}
		travelled = last < 0 ? travelled + d : d - last;
		Point2D p1 = getVCP().transformToScreen(vi.getTransform().transform(transform.transform(new Point2D.Double(x1, y1), null), null));
		Point2D p2 = getVCP().transformToScreen(vi.getTransform().transform(transform.transform(new Point2D.Double(x2, y2), null), null));
		repaintSegment((int) p1.getX(), (int) p1.getY(), (int) p2.getX(), (int) p2.getY());
	}

	/**
	 * Paints the path with a texture paint; the dots tile the texture through the tool tip, so the
	 * path is the same.
	 */
	protected void putFigure_texture(double x1, double y1, double x2, double y2, boolean forceDraw, AffineTransform transform) {
		putFigure(x1, y1, x2, y2, forceDraw, transform);
	}

	/**
	 * Returns the distance between two dots.
	 */
	public abstract double getSpacing();

	/**
	 * Paints one dot at (x,y) into image and returns the area it touched, or null.
	 */
	public abstract Rectangle2D paintDot(double x, double y, BufferedImage image, double dx, double dy, float pressure);

	/**
	 * Returns the outline of the tool tip, shown under the pointer.
	 */
	public abstract Shape getBrushShape();
}
