package com.t4l.visual;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.Map;

import com.t4l.awt.HasBounds;
import com.t4l.awt.Paintable;
import com.t4l.tree.DocumentNode;

/**
 * A visual node of a document: it has a persistent key/value map (saved with the document), a
 * transient key/value map (not saved), a lock flag, a name, bounds, and it paints itself.
 */
public abstract class VisualComponent extends DocumentNode implements Paintable, HasBounds
{
	/**
	 * Rendering hints for high quality painting.
	 */
	public static RenderingHints qualityHints = new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

	protected boolean locked;

	protected String name;

	/**
	 * Draws an image scaled into the destination rectangle.
	 */
	public static void drawImage(Graphics2D g, BufferedImage image, Rectangle2D dest, ImageObserver observer)
	{
		throw new UnsupportedOperationException("gap");
	}

	public boolean isLocked()
	{
		return locked;
	}

	public void setLocked(boolean b)
	{
		locked = b;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Object getValue(String key)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void setValue(String key, Object value)
	{
		throw new UnsupportedOperationException("gap");
	}

	public Object getTransientValue(String key)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void setTransientValue(String key, Object value)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Sets a transient value; if repaint is true the change affects the appearance.
	 */
	public void setTransientValue(String key, Object value, boolean repaint)
	{
		throw new UnsupportedOperationException("gap");
	}

	public Map getTransientValues()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the (transformed) bounds of this component.
	 */
	public Rectangle2D getBounds()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void paint(Graphics2D g, boolean highQuality)
	{
		throw new UnsupportedOperationException("gap");
	}

	public int getWidth()
	{
		throw new UnsupportedOperationException("gap");
	}

	public int getHeight()
	{
		throw new UnsupportedOperationException("gap");
	}
}
