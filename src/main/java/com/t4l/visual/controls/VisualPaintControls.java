package com.t4l.visual.controls;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import com.t4l.prefs.PreferenceManager;
import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.swing.VisualCanvasPanel;

/**
 * The handles of the paint tools; they follow the control size preference. While a painting tool
 * is on (any mode but NO_MODE, MOVE_MODE, MARQUEE_MODE and ZOOM_IN_MODE), they frame the image
 * the tool paints on, the leading selection, with a dashed outline and a handle at each corner.
 * They only show it: every event goes on to the tool.
 */
public class VisualPaintControls extends VisualComponentControls
{
	protected VisualCanvasPanel panel;

	/** The size of a handle on screen, in pixels. */
	protected int handleSize;

	protected static final BasicStroke DASHED = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
			new float[] { 4, 4 }, 0);

	/**
	 * Creates the paint tool handles of a canvas panel.
	 */
	public VisualPaintControls(VisualCanvasPanel panel)
	{
		this.panel = panel;
		updateSize();
	}

	/**
	 * Applies the current control size: the "controlSize" preference, 10 pixels by default.
	 */
	public void updateSize()
	{
		handleSize = Math.max(4, Math.round(PreferenceManager.roaming.getFloat("controlSize", 10f)));
		panel.getContentPanel().repaint();
	}

	/**
	 * Returns the image a painting tool works on now, or null outside the painting modes.
	 */
	protected VisualImage getTarget()
	{
		int mode = panel.getMode();
		if (mode == VisualCanvasPanel.NO_MODE || mode == VisualCanvasPanel.MOVE_MODE
				|| mode == VisualCanvasPanel.MARQUEE_MODE || mode == VisualCanvasPanel.ZOOM_IN_MODE)
			return null;
		Object lead = panel.getSelectionModel().getLeadingSelection();
		if (lead instanceof VisualImage && ((VisualImage) lead).isVisible())
			return (VisualImage) lead;
		return null;
	}

	/**
	 * Returns the corners of the target on screen.
	 */
	protected Point2D[] getCorners(VisualImage target)
	{
		Rectangle2D r = panel.transformToScreen(target.getBounds());
		return new Point2D[] { new Point2D.Double(r.getMinX(), r.getMinY()), new Point2D.Double(r.getMaxX(), r.getMinY()),
				new Point2D.Double(r.getMaxX(), r.getMaxY()), new Point2D.Double(r.getMinX(), r.getMaxY()) };
	}

	/**
	 * The handles take no events: the painting tool gets them all.
	 */
	public boolean processEvent(AWTEvent e, VisualMember member, Point2D p, AffineTransform screenTransform, AffineTransform abstractTransform)
	{
		return false;
	}

	/**
	 * Returns true if the point (in canvas coordinates) is on a handle of the component.
	 */
	public boolean contains(VisualComponent c, Point2D p)
	{
		VisualImage target = getTarget();
		if (target == null || c != target)
			return false;
		Point2D screenPoint = panel.transformToScreen(p);
		Point2D[] corners = getCorners(target);
		for (int a = 0; a < corners.length; a++)
		{
			if (Math.abs(corners[a].getX() - screenPoint.getX()) <= handleSize / 2
					&& Math.abs(corners[a].getY() - screenPoint.getY()) <= handleSize / 2)
				return true;
		}
		return false;
	}

	/**
	 * Draws the frame and the handles of the target on the pass without a component.
	 */
	public boolean paint(Graphics2D g, VisualComponent c, AffineTransform screenTransform, AffineTransform abstractTransform)
	{
		VisualImage target = c == null ? getTarget() : null;
		if (target == null)
			return false;
		g = (Graphics2D) g.create();
		g.setTransform(screenTransform);
		Shape outline = panel.transformToScreen(target.getOutline(true));
		g.setStroke(DASHED);
		g.setColor(Color.gray);
		g.draw(outline);
		g.setStroke(new BasicStroke(1));
		Point2D[] corners = getCorners(target);
		for (int a = 0; a < corners.length; a++)
		{
			Rectangle2D h = new Rectangle2D.Double(corners[a].getX() - handleSize / 2, corners[a].getY() - handleSize / 2,
					handleSize, handleSize);
			g.setColor(Color.white);
			g.fill(h);
			g.setColor(Color.gray);
			g.draw(h);
		}
		g.dispose();
		return true;
	}

	/**
	 * Another control took the event and may have moved the target: the frame is drawn again.
	 */
	public void eventWasConsumed(AWTEvent e)
	{
		if (getTarget() != null)
			panel.getContentPanel().repaint();
	}
}
