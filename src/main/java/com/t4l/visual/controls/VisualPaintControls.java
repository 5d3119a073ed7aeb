package com.t4l.visual.controls;

import java.awt.AWTEvent;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualMember;
import com.t4l.visual.swing.VisualCanvasPanel;

/**
 * The handles of the paint tools; they follow the control size preference.
 */
public class VisualPaintControls extends VisualComponentControls
{
	protected VisualCanvasPanel panel;

	/**
	 * Creates the paint tool handles of a canvas panel.
	 */
	public VisualPaintControls(VisualCanvasPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * Applies the current control size.
	 */
	public void updateSize()
	{
		throw new UnsupportedOperationException("gap");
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
