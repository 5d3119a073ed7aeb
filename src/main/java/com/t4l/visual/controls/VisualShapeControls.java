package com.t4l.visual.controls;

import java.awt.AWTEvent;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualMember;
import com.t4l.visual.swing.VisualCanvasPanel;

/**
 * The point-editing handles of shapes.
 */
public class VisualShapeControls extends VisualComponentControls
{
	protected static boolean addingPointsEnabled = true;

	protected boolean active;

	protected VisualCanvasPanel panel;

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
		throw new UnsupportedOperationException("gap");
	}

	public void setActive(boolean b)
	{
		active = b;
	}

	public boolean processEvent(AWTEvent e, VisualMember member, Point2D p, AffineTransform screenTransform, AffineTransform abstractTransform)
	{
		throw new UnsupportedOperationException("gap");
	}

	public boolean contains(VisualComponent c, Point2D p)
	{
		throw new UnsupportedOperationException("gap");
	}

	public boolean paint(Graphics2D g, VisualComponent c, AffineTransform screenTransform, AffineTransform abstractTransform)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void eventWasConsumed(AWTEvent e)
	{
		throw new UnsupportedOperationException("gap");
	}
}
