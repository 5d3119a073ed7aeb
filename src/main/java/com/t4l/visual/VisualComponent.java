package com.t4l.visual;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.Hashtable;
import java.util.Map;

import com.t4l.awt.HasBounds;
import com.t4l.awt.Paintable;
import com.t4l.awt.Repaintable;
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

	static
	{
		qualityHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		qualityHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		qualityHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
	}

	protected boolean locked;

	protected String name;

	/** The values saved with the document. */
	protected Hashtable values = new Hashtable();

	/** The values that are not saved. */
	protected Hashtable transientValues = new Hashtable();

	/**
	 * Draws an image scaled into the destination rectangle.
	 */
	public static void drawImage(Graphics2D g, BufferedImage image, Rectangle2D dest, ImageObserver observer)
	{
		AffineTransform t = AffineTransform.getTranslateInstance(dest.getX(), dest.getY());
		t.scale(dest.getWidth() / image.getWidth(), dest.getHeight() / image.getHeight());
		g.drawImage(image, t, observer);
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

	/**
	 * Returns a value saved with the document, or null.
	 */
	public Object getValue(String key)
	{
		return values.get(key);
	}

	/**
	 * Stores a value saved with the document; null removes it.
	 */
	public void setValue(String key, Object value)
	{
		if (value == null)
			values.remove(key);
		else
			values.put(key, value);
	}

	/**
	 * Returns a value that is not saved, or null.
	 */
	public Object getTransientValue(String key)
	{
		return transientValues.get(key);
	}

	/**
	 * Stores a value that is not saved; null removes it.
	 */
	public void setTransientValue(String key, Object value)
	{
		setTransientValue(key, value, false);
	}

	/**
	 * Sets a transient value; if repaint is true the change affects the appearance, so the view
	 * of this component is repainted.
	 */
	public void setTransientValue(String key, Object value, boolean repaint)
	{
		if (value == null)
			transientValues.remove(key);
		else
			transientValues.put(key, value);
		if (repaint)
		{
			Repaintable r = getRepaintable();
			if (r != null)
				r.repaint(new Object[] { this });
		}
	}

	/**
	 * Returns the map of the values that are not saved.
	 */
	public Map getTransientValues()
	{
		return transientValues;
	}

	/**
	 * Returns the Repaintable of the canvas this component belongs to, or null.
	 */
	public Repaintable getRepaintable()
	{
		DocumentNode root = getDocument();
		if (root instanceof VisualCanvas)
			return ((VisualCanvas) root).getRepaintable();
		return null;
	}

	/**
	 * Returns a deep copy with its own value maps.
	 */
	public DocumentNode cloneNode()
	{
		VisualComponent copy = (VisualComponent) super.cloneNode();
		copy.values = new Hashtable(values);
		copy.transientValues = new Hashtable(transientValues);
		return copy;
	}

	/**
	 * Returns the (transformed) bounds of this component.
	 */
	public abstract Rectangle2D getBounds();

	/**
	 * Paints this component in its parent's coordinates; highQuality asks for the best rendering
	 * rather than the fastest.
	 */
	public abstract void paint(Graphics2D g, boolean highQuality);

	/**
	 * Returns the width of the bounds, rounded to whole pixels.
	 */
	public int getWidth()
	{
		return (int) Math.round(getBounds().getWidth());
	}

	/**
	 * Returns the height of the bounds, rounded to whole pixels.
	 */
	public int getHeight()
	{
		return (int) Math.round(getBounds().getHeight());
	}
}
