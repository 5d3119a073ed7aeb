package com.t4l.visual.controls;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.SwingUtilities;

import com.t4l.prefs.PreferenceManager;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualMember;
import com.t4l.visual.VisualShape;
import com.t4l.visual.swing.VisualCanvasPanel;

/**
 * The point-editing handles of shapes. While they are active, every end point of the segments
 * of a selected, unlocked shape gets a handle in NO_MODE, and dragging a handle moves that point.
 */
public class VisualShapeControls extends VisualComponentControls
{
	protected static boolean addingPointsEnabled = true;

	/** The size of a handle on screen, in pixels, for every instance. */
	protected static int handleSize = readControlSize();

	protected boolean active;

	protected VisualCanvasPanel panel;

	/** The shape whose point is dragged, or null. */
	protected VisualShape dragShape;

	/** The index of the dragged point among the shape's points. */
	protected int dragPoint;

	/** The shape before the drag. */
	protected Shape dragOriginal;

	/**
	 * Creates the shape handles of a canvas panel.
	 */
	public VisualShapeControls(VisualCanvasPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * Sets whether points can be added to shapes; applies to all instances.
	 */
	public static void setAddingPointsEnabled(boolean b)
	{
		addingPointsEnabled = b;
	}

	/**
	 * Applies the current control size to all instances.
	 */
	public static void updateControlSize()
	{
		handleSize = readControlSize();
	}

	/** Returns the "controlSize" preference, 10 pixels by default. */
	private static int readControlSize()
	{
		if (PreferenceManager.roaming == null)
			return 10;
		return Math.max(4, Math.round(PreferenceManager.roaming.getFloat("controlSize", 10f)));
	}

	public void setActive(boolean b)
	{
		active = b;
		panel.getContentPanel().repaint();
	}

	/**
	 * Returns the shapes whose points have handles now.
	 */
	protected VisualShape[] getEditedShapes()
	{
		Vector v = new Vector();
		if (active && panel.getMode() == VisualCanvasPanel.NO_MODE)
		{
			DocumentNode[] selection = panel.getSelectionModel().getSelection();
			for (int a = 0; a < selection.length; a++)
			{
				if (selection[a] instanceof VisualShape && ((VisualShape) selection[a]).isLocked() == false
						&& ((VisualShape) selection[a]).getShape() != null)
					v.add(selection[a]);
			}
		}
		return (VisualShape[]) v.toArray(new VisualShape[v.size()]);
	}

	/**
	 * Returns the end points of the segments of the shape, in the shape's own coordinates.
	 */
	protected static Point2D[] getPoints(Shape shape)
	{
		Vector v = new Vector();
		double[] coords = new double[6];
		for (PathIterator i = shape.getPathIterator(null); i.isDone() == false; i.next())
		{
			int type = i.currentSegment(coords);
			if (type == PathIterator.SEG_MOVETO || type == PathIterator.SEG_LINETO)
				v.add(new Point2D.Double(coords[0], coords[1]));
			else if (type == PathIterator.SEG_QUADTO)
				v.add(new Point2D.Double(coords[2], coords[3]));
			else if (type == PathIterator.SEG_CUBICTO)
				v.add(new Point2D.Double(coords[4], coords[5]));
		}
		return (Point2D[]) v.toArray(new Point2D[v.size()]);
	}

	/**
	 * Returns the shape with its point number index moved by (dx, dy), with the control points
	 * next to it moved along.
	 */
	protected static Shape movePoint(Shape shape, int index, double dx, double dy)
	{
		GeneralPath path = new GeneralPath();
		double[] c = new double[6];
		int point = 0;
		for (PathIterator i = shape.getPathIterator(null); i.isDone() == false; i.next())
		{
			int type = i.currentSegment(c);
			if (type == PathIterator.SEG_CLOSE)
			{
				path.closePath();
				continue;
			}
			int n = type == PathIterator.SEG_QUADTO ? 2 : type == PathIterator.SEG_CUBICTO ? 3 : 1;
			if (point == index)
			{
				c[n * 2 - 2] += dx;
				c[n * 2 - 1] += dy;
				if (n > 1)
				{
					c[n * 2 - 4] += dx;
					c[n * 2 - 3] += dy;
				}
			}
			if (type == PathIterator.SEG_MOVETO)
				path.moveTo((float) c[0], (float) c[1]);
			else if (type == PathIterator.SEG_LINETO)
				path.lineTo((float) c[0], (float) c[1]);
			else if (type == PathIterator.SEG_QUADTO)
				path.quadTo((float) c[0], (float) c[1], (float) c[2], (float) c[3]);
			else
				path.curveTo((float) c[0], (float) c[1], (float) c[2], (float) c[3], (float) c[4], (float) c[5]);
			point++;
		}
		return path;
	}

	/**
	 * Returns the index of the point of the shape whose handle holds the point (in canvas
	 * coordinates), or -1.
	 */
	protected int getPointAt(VisualShape s, Point2D p)
	{
		Point2D screenPoint = panel.transformToScreen(p);
		Point2D[] points = getPoints(s.getShape());
		AffineTransform t = s.getTransform();
		for (int a = points.length - 1; a >= 0; a--)
		{
			Point2D q = panel.transformToScreen(t.transform(points[a], null));
			if (Math.abs(q.getX() - screenPoint.getX()) <= handleSize / 2
					&& Math.abs(q.getY() - screenPoint.getY()) <= handleSize / 2)
				return a;
		}
		return -1;
	}

	/**
	 * A press on a handle starts moving its point; the drag moves it and the release ends it,
	 * marking the document as changed.
	 */
	public boolean processEvent(AWTEvent e, VisualMember member, Point2D p, AffineTransform screenTransform, AffineTransform abstractTransform)
	{
		if ((e instanceof MouseEvent) == false)
			return false;
		MouseEvent me = (MouseEvent) e;
		int id = me.getID();
		if (id == MouseEvent.MOUSE_PRESSED)
		{
			if (SwingUtilities.isLeftMouseButton(me) == false)
				return false;
			VisualShape[] shapes = getEditedShapes();
			for (int a = 0; a < shapes.length; a++)
			{
				int index = getPointAt(shapes[a], p);
				if (index != -1)
				{
					dragShape = shapes[a];
					dragPoint = index;
					dragOriginal = shapes[a].getShape();
					return true;
				}
			}
			return false;
		}
		if (dragShape == null)
			return false;
		if (id == MouseEvent.MOUSE_DRAGGED || id == MouseEvent.MOUSE_RELEASED)
		{
			try
			{
				Point2D q = dragShape.getTransform().inverseTransform(p, null);
				Point2D start = getPoints(dragOriginal)[dragPoint];
				dragShape.setShape(movePoint(dragOriginal, dragPoint, q.getX() - start.getX(), q.getY() - start.getY()), false);
			}
			catch (NoninvertibleTransformException ex)
			{
				dragShape.setShape(dragOriginal, false);
			}
			panel.getContentPanel().repaint();
			if (id == MouseEvent.MOUSE_RELEASED)
			{
				dragShape = null;
				dragOriginal = null;
				if (panel.getDocumentEditor().getActionManager() != null)
					panel.getDocumentEditor().getActionManager().setForcedDirty(true);
			}
		}
		return true;
	}

	/**
	 * Returns true if the point (in canvas coordinates) is on a point handle of the component.
	 */
	public boolean contains(VisualComponent c, Point2D p)
	{
		VisualShape[] shapes = getEditedShapes();
		for (int a = 0; a < shapes.length; a++)
		{
			if (shapes[a] == c)
				return getPointAt(shapes[a], p) != -1;
		}
		return false;
	}

	/**
	 * Draws the point handles of the edited shapes on the pass without a component.
	 */
	public boolean paint(Graphics2D g, VisualComponent c, AffineTransform screenTransform, AffineTransform abstractTransform)
	{
		if (c != null)
			return false;
		VisualShape[] shapes = getEditedShapes();
		if (shapes.length == 0)
			return false;
		g = (Graphics2D) g.create();
		g.setTransform(screenTransform);
		g.setStroke(new BasicStroke(1));
		for (int a = 0; a < shapes.length; a++)
		{
			Point2D[] points = getPoints(shapes[a].getShape());
			AffineTransform t = shapes[a].getTransform();
			for (int b = 0; b < points.length; b++)
			{
				Point2D q = panel.transformToScreen(t.transform(points[b], null));
				Rectangle2D h = new Rectangle2D.Double(q.getX() - handleSize / 2, q.getY() - handleSize / 2, handleSize,
						handleSize);
				g.setColor(Color.white);
				g.fill(h);
				g.setColor(Color.blue);
				g.draw(h);
			}
		}
		g.dispose();
		return true;
	}

	/**
	 * Another control took the event: a point being dragged goes back where it was.
	 */
	public void eventWasConsumed(AWTEvent e)
	{
		if (dragShape != null)
		{
			dragShape.setShape(dragOriginal, false);
			dragShape = null;
			dragOriginal = null;
			panel.getContentPanel().repaint();
		}
	}
}
