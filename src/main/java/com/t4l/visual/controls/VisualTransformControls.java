package com.t4l.visual.controls;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingUtilities;

import com.t4l.action.LockedException;
import com.t4l.awt.AffineTransformUtils;
import com.t4l.awt.Guides;
import com.t4l.doc.DocumentEditor;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualMember;
import com.t4l.visual.action.SetTransformAction;
import com.t4l.visual.swing.VisualCanvasPanel;

/**
 * The move, scale and rotate handles around the selection.
 */
public class VisualTransformControls extends VisualComponentControls
{
	/**
	 * If true, the part of a member outside the canvas is shown.
	 */
	public static boolean SHOW_UNCLIPPED_SPACE = true;

	/** The size of a handle on screen, in pixels. */
	public static final int HANDLE_SIZE = 8;

	/** The handle that moves the member instead of scaling it. */
	protected static final int MOVE = -1;

	/** How near, in screen pixels, a dragged member's edge must come to a guide to snap to it. */
	protected static final int SNAP_DISTANCE = 8;

	/** The handle above the top side that rotates the members around their center. */
	protected static final int ROTATE = 8;

	protected VisualCanvasPanel panel;

	protected boolean active = true;

	protected boolean visible = true;

	/** True while the handles work on a marquee selection (in MARQUEE_MODE too). */
	protected boolean imageMode = false;

	/** The member being dragged, or null. */
	protected VisualMember dragMember;

	/** The handle being dragged (0 to 7, clockwise from the top left corner) or MOVE. */
	protected int dragHandle;

	/** The point where the drag started, in canvas coordinates. */
	protected Point2D dragStart;

	/** The selected members and their transforms when the drag started. */
	protected VisualMember[] dragNodes;

	protected AffineTransform[] dragOriginals;

	/** The transform the drag applies, in canvas coordinates. */
	protected AffineTransform dragTransform;

	/**
	 * Creates the handles of a canvas panel.
	 */
	public VisualTransformControls(VisualCanvasPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * Drops a drag in progress, putting its members back, and shows the handles of the current
	 * selection.
	 */
	public void resetHandles()
	{
		if (dragMember != null)
			cancelDrag();
		else
			panel.getContentPanel().repaint();
	}

	public void setActive(boolean b)
	{
		active = b;
		panel.getContentPanel().repaint();
	}

	/**
	 * Switches the handles to image (marquee selection) mode; returns true if the mode changed.
	 */
	public boolean setImageMode(boolean b)
	{
		if (imageMode == b)
			return false;
		imageMode = b;
		panel.getContentPanel().repaint();
		return true;
	}

	public boolean isVisible()
	{
		return visible;
	}

	/**
	 * Shows or hides the handles.
	 */
	public void setVisible(boolean b)
	{
		visible = b;
		panel.getContentPanel().repaint();
	}

	/**
	 * Returns true if the handles are shown and work in the current mode of the panel.
	 */
	protected boolean isWorking()
	{
		return active && visible && isHandlingMode(panel.getMode());
	}

	/**
	 * Returns true in the modes the handles work in: NO_MODE, and MARQUEE_MODE in image mode.
	 */
	protected boolean isHandlingMode(int mode)
	{
		return mode == VisualCanvasPanel.NO_MODE || (imageMode && mode == VisualCanvasPanel.MARQUEE_MODE);
	}

	/**
	 * Returns the selected members that get handles.
	 */
	protected VisualMember[] getHandledMembers()
	{
		DocumentNode[] selection = panel.getSelectionModel().getSelection();
		int count = 0;
		VisualMember[] members = new VisualMember[selection.length];
		for (int a = 0; a < selection.length; a++)
		{
			if (selection[a] instanceof VisualMember && panel.isDrawingHandles((VisualMember) selection[a]))
			{
				members[count] = (VisualMember) selection[a];
				count++;
			}
		}
		VisualMember[] result = new VisualMember[count];
		System.arraycopy(members, 0, result, 0, count);
		return result;
	}

	/**
	 * Returns the centers of the 8 handles of the bounds, on screen, clockwise from the top left
	 * corner.
	 */
	protected Point2D[] getHandles(Rectangle2D r)
	{
		double x1 = r.getMinX();
		double x2 = r.getCenterX();
		double x3 = r.getMaxX();
		double y1 = r.getMinY();
		double y2 = r.getCenterY();
		double y3 = r.getMaxY();
		return new Point2D[] { new Point2D.Double(x1, y1), new Point2D.Double(x2, y1), new Point2D.Double(x3, y1),
				new Point2D.Double(x3, y2), new Point2D.Double(x3, y3), new Point2D.Double(x2, y3),
				new Point2D.Double(x1, y3), new Point2D.Double(x1, y2) };
	}

	/**
	 * Returns the center of the rotate handle, on screen, above the top handle.
	 */
	protected Point2D getRotateHandle(Point2D[] handles)
	{
		return new Point2D.Double(handles[1].getX(), handles[1].getY() - 3 * HANDLE_SIZE);
	}

	/**
	 * Returns the handle of the member at the point (in canvas coordinates), or -2 if there is
	 * none.
	 */
	protected int getHandleAt(VisualMember m, Point2D p)
	{
		Point2D screenPoint = panel.transformToScreen(p);
		Point2D[] handles = getHandles(panel.transformToScreen(m.getBounds()));
		for (int a = 0; a < handles.length; a++)
		{
			if (Math.abs(handles[a].getX() - screenPoint.getX()) <= HANDLE_SIZE / 2 + 1
					&& Math.abs(handles[a].getY() - screenPoint.getY()) <= HANDLE_SIZE / 2 + 1)
				return a;
		}
		if (getRotateHandle(handles).distance(screenPoint) <= HANDLE_SIZE / 2 + 1)
			return ROTATE;
		return -2;
	}

	/**
	 * Moves, scales or rotates the selection by dragging: a press on a side or corner handle of a
	 * selected member scales it, on the rotate handle turns the selection around the member's
	 * center, inside a selected member moves the selection. The change is performed as a
	 * SetTransformAction when the mouse is released.
	 */
	public boolean processEvent(AWTEvent e, VisualMember member, Point2D p, AffineTransform screenTransform, AffineTransform abstractTransform)
	{
		if ((e instanceof MouseEvent) == false)
			return false;
		MouseEvent me = (MouseEvent) e;
		int id = me.getID();
		if (id == MouseEvent.MOUSE_PRESSED)
		{
			if (isWorking() == false || SwingUtilities.isLeftMouseButton(me) == false)
				return false;
			VisualMember[] members = getHandledMembers();
			for (int a = 0; a < members.length; a++)
			{
				if (members[a].isLocked())
					continue;
				int handle = getHandleAt(members[a], p);
				if (handle == -2 && members[a].contains(p))
					handle = MOVE;
				if (handle != -2)
				{
					startDrag(members, members[a], handle, p);
					return true;
				}
			}
			return false;
		}
		if (dragMember == null)
			return false;
		if (id == MouseEvent.MOUSE_DRAGGED)
		{
			dragTransform = createDragTransform(p);
			for (int a = 0; a < dragNodes.length; a++)
			{
				AffineTransform t = new AffineTransform(dragOriginals[a]);
				t.preConcatenate(dragTransform);
				dragNodes[a].setTransform(t);
			}
			panel.getContentPanel().repaint();
			return true;
		}
		if (id == MouseEvent.MOUSE_RELEASED)
		{
			finishDrag();
			return true;
		}
		return true;
	}

	private void startDrag(VisualMember[] members, VisualMember m, int handle, Point2D p)
	{
		int count = 0;
		for (int a = 0; a < members.length; a++)
		{
			if (members[a].isLocked() == false)
				count++;
		}
		dragNodes = new VisualMember[count];
		dragOriginals = new AffineTransform[count];
		count = 0;
		for (int a = 0; a < members.length; a++)
		{
			if (members[a].isLocked() == false)
			{
				dragNodes[count] = members[a];
				dragOriginals[count] = members[a].getTransform();
				count++;
			}
		}
		dragMember = m;
		dragHandle = handle;
		dragStart = p;
		dragTransform = new AffineTransform();
	}

	/**
	 * Returns the transform (in canvas coordinates) that the drag to the point applies: a move, a
	 * rotation, or a scale of the dragged member's bounds that keeps the opposite side in place.
	 */
	protected AffineTransform createDragTransform(Point2D p)
	{
		double dx = p.getX() - dragStart.getX();
		double dy = p.getY() - dragStart.getY();
		if (dragHandle == MOVE)
		{
			// Shown guides with snapping on pull the dragged member's edges within a few screen pixels.
			Guides guides = panel.getGuides();
			if (guides != null && guides.areVisible() && guides.isGuideSnapOn())
			{
				Rectangle2D b = AffineTransformUtils.transform(dragOriginalOf(dragMember), dragMember.getBounds(false, true));
				Point2D snap = guides.getSnapOffset(new Rectangle2D.Double(b.getX() + dx, b.getY() + dy, b.getWidth(),
						b.getHeight()), SNAP_DISTANCE / panel.getZoom());
				dx += snap.getX();
				dy += snap.getY();
			}
			return AffineTransform.getTranslateInstance(dx, dy);
		}

		Rectangle2D r = AffineTransformUtils.transform(dragOriginalOf(dragMember), dragMember.getBounds(false, true));
		if (dragHandle == ROTATE)
			return AffineTransform.getRotateInstance(Math.atan2(p.getY() - r.getCenterY(), p.getX() - r.getCenterX())
					- Math.atan2(dragStart.getY() - r.getCenterY(), dragStart.getX() - r.getCenterX()), r.getCenterX(), r.getCenterY());
		double x1 = r.getMinX();
		double y1 = r.getMinY();
		double x2 = r.getMaxX();
		double y2 = r.getMaxY();
		if (dragHandle == 0 || dragHandle == 6 || dragHandle == 7)
			x1 += dx;
		if (dragHandle == 2 || dragHandle == 3 || dragHandle == 4)
			x2 += dx;
		if (dragHandle == 0 || dragHandle == 1 || dragHandle == 2)
			y1 += dy;
		if (dragHandle == 4 || dragHandle == 5 || dragHandle == 6)
			y2 += dy;
		if (x2 - x1 < 1 || y2 - y1 < 1 || r.getWidth() <= 0 || r.getHeight() <= 0)
			return dragTransform;
		return AffineTransformUtils.createTransform(r, new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1));
	}

	private AffineTransform dragOriginalOf(VisualMember m)
	{
		for (int a = 0; a < dragNodes.length; a++)
		{
			if (dragNodes[a] == m)
				return dragOriginals[a];
		}
		return m.getTransform();
	}

	/**
	 * Puts the members back as they were and performs the drag as one undoable action.
	 */
	private void finishDrag()
	{
		AffineTransform t = dragTransform;
		VisualMember[] nodes = dragNodes;
		cancelDrag();
		if (t.isIdentity())
			return;
		DocumentEditor editor = panel.getDocumentEditor();
		try
		{
			editor.getActionManager().perform(new SetTransformAction(editor, nodes, t, false, null));
		}
		catch (LockedException e)
		{
			panel.getContentPanel().repaint();
		}
	}

	private void cancelDrag()
	{
		if (dragNodes != null)
		{
			for (int a = 0; a < dragNodes.length; a++)
				dragNodes[a].setTransform(dragOriginals[a]);
		}
		dragMember = null;
		dragNodes = null;
		dragOriginals = null;
		panel.getContentPanel().repaint();
	}

	/**
	 * Returns true if the point (in canvas coordinates) is on a handle of the component.
	 */
	public boolean contains(VisualComponent c, Point2D p)
	{
		if (isWorking() == false || (c instanceof VisualMember) == false || panel.isDrawingHandles(c) == false)
			return false;
		return getHandleAt((VisualMember) c, p) != -2;
	}

	/**
	 * Draws the outlines and handles of the selected members on the pass without a component.
	 */
	public boolean paint(Graphics2D g, VisualComponent c, AffineTransform screenTransform, AffineTransform abstractTransform)
	{
		if (c != null || active == false || visible == false || isHandlingMode(panel.getMode()) == false)
			return false;
		DocumentNode[] selection = panel.getSelectionModel().getSelection();
		boolean painted = false;
		g = (Graphics2D) g.create();
		g.setTransform(screenTransform);
		if (SHOW_UNCLIPPED_SPACE == false)
			g.clip(panel.transformToScreen(panel.getCanvas().getBounds()));
		g.setStroke(new BasicStroke(1));
		for (int a = 0; a < selection.length; a++)
		{
			if ((selection[a] instanceof VisualMember) == false)
				continue;
			VisualMember m = (VisualMember) selection[a];
			if (panel.isDrawingOutline(m))
			{
				Shape outline = panel.transformToScreen(m.getOutline(true));
				g.setColor(Color.blue);
				g.draw(outline);
				painted = true;
			}
			if (panel.isDrawingHandles(m))
			{
				Point2D[] handles = getHandles(panel.transformToScreen(m.getBounds()));
				for (int b = 0; b < handles.length; b++)
				{
					Rectangle2D h = new Rectangle2D.Double(handles[b].getX() - HANDLE_SIZE / 2, handles[b].getY() - HANDLE_SIZE / 2,
							HANDLE_SIZE, HANDLE_SIZE);
					g.setColor(m.isLocked() ? Color.gray : Color.white);
					g.fill(h);
					g.setColor(Color.black);
					g.draw(h);
				}
				Point2D r = getRotateHandle(handles);
				g.draw(new Line2D.Double(handles[1].getX(), handles[1].getY() - HANDLE_SIZE / 2, r.getX(), r.getY()));
				Ellipse2D e = new Ellipse2D.Double(r.getX() - HANDLE_SIZE / 2, r.getY() - HANDLE_SIZE / 2, HANDLE_SIZE, HANDLE_SIZE);
				g.setColor(m.isLocked() ? Color.gray : Color.white);
				g.fill(e);
				g.setColor(Color.black);
				g.draw(e);
				painted = true;
			}
		}
		g.dispose();
		return painted;
	}

	/**
	 * Stops a drag when another handler took the event.
	 */
	public void eventWasConsumed(AWTEvent e)
	{
		if (dragMember != null)
			cancelDrag();
	}
}
