package com.t4l.visual;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import com.t4l.awt.Guides;
import com.t4l.awt.HasOptionalFill;
import com.t4l.awt.MeasuredDimension2D;
import com.t4l.awt.MiscAWT;
import com.t4l.awt.Repaintable;
import com.t4l.html.HTMLExporter;
import com.t4l.i18n.Localizable;
import com.t4l.tree.DocumentNode;
import com.t4l.xml.XMLTag;

/**
 * The root of a visual document: members in z-order on a page of a given size, with a background
 * fill that can be switched off, display units and resolution, guides and a repaint target.
 */
public class VisualCanvas extends VisualComponent implements HasOptionalFill, HTMLExporter
{
	/**
	 * The unit code for pixels.
	 */
	public static final int PIXELS = 0;

	protected Paint fill;

	protected boolean fillActive;

	protected int width;

	protected int height;

	protected int units;

	protected float resolution;

	protected Repaintable repaintable;

	protected Guides guides = new Guides();

	/**
	 * Creates an empty page of the given size in pixels; a null background leaves the page
	 * unfilled.
	 */
	public VisualCanvas(Color background, int width, int height)
	{
		this.fill = background;
		this.fillActive = background != null;
		this.width = width;
		this.height = height;
		this.units = PIXELS;
		this.resolution = 72;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	/**
	 * Returns the page: (0, 0, width, height).
	 */
	public Rectangle2D getBounds()
	{
		return new Rectangle2D.Double(0, 0, width, height);
	}

	/**
	 * Paints the background and the visible members.
	 */
	public void paint(Graphics2D g, boolean highQuality)
	{
		paintBackground(g);
		for (int a = 0; a < getChildCount(); a++)
		{
			VisualMember m = (VisualMember) getChildAt(a);
			if (m.isVisible())
			{
				m.paintShadow(g);
				m.paint(g, highQuality);
			}
		}
	}

	/**
	 * Fills the page with the fill, if the fill is active.
	 */
	public void paintBackground(Graphics2D g)
	{
		if (fillActive && fill != null)
		{
			g.setPaint(fill);
			g.fill(getBounds());
		}
	}

	/**
	 * Adds the member on top of the others and repaints it.
	 */
	public void add(VisualMember m)
	{
		add(m, true);
	}

	/**
	 * Adds the member on top of the others; it is repainted if repaint is true.
	 */
	public void add(VisualMember m, boolean repaint)
	{
		insert(m, getChildCount(), repaint);
	}

	/**
	 * Inserts the member at the index (0 is the bottom); it is repainted if repaint is true.
	 */
	public void insert(VisualMember m, int index, boolean repaint)
	{
		insertChild(m, index);
		if (repaint && repaintable != null)
			repaintable.repaint(new Object[] { m });
	}

	/**
	 * Removes the member at the index.
	 */
	public void remove(int index)
	{
		VisualMember m = (VisualMember) getChildAt(index);
		removeChild(m);
		if (repaintable != null)
			repaintable.repaint(new Object[] { m });
	}

	/**
	 * Moves the member to the center of this canvas.
	 */
	public void center(VisualMember m)
	{
		Rectangle2D r = m.getBounds();
		m.transform(AffineTransform.getTranslateInstance(getWidth() / 2.0 - r.getCenterX(), getHeight() / 2.0 - r.getCenterY()));
	}

	/**
	 * Returns the union of the bounds of the members, or null if there are none.
	 */
	public Rectangle2D getChildrenBounds()
	{
		return MiscAWT.getBounds(getChildArray());
	}

	/**
	 * Sets the size of the page in pixels; the members stay where they are.
	 */
	public void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
		if (repaintable != null)
			repaintable.repaint(new Object[] { this });
	}

	public Paint getFill()
	{
		return fill;
	}

	public void setFill(Paint p)
	{
		fill = p;
	}

	public boolean isFillActive()
	{
		return fillActive;
	}

	public void setFillActive(boolean b)
	{
		fillActive = b;
	}

	public int getUnits()
	{
		return units;
	}

	public void setUnits(int units)
	{
		this.units = units;
	}

	public float getResolution()
	{
		return resolution;
	}

	public void setResolution(float resolution)
	{
		this.resolution = resolution;
	}

	/**
	 * Returns the size of this canvas in its display units.
	 */
	public MeasuredDimension2D getDimension2D()
	{
		MeasuredDimension2D d = new MeasuredDimension2D(width, height);
		d.setUnits(units, resolution);
		return d;
	}

	public Guides getGuides()
	{
		return guides;
	}

	public Repaintable getRepaintable()
	{
		return repaintable;
	}

	public void setRepaintable(Repaintable repaintable)
	{
		this.repaintable = repaintable;
	}

	/**
	 * Frees the memory this canvas can rebuild (the scaled previews of its images) while it is
	 * not edited.
	 */
	public void cache()
	{
		accept(new Visitor()
		{
			public boolean visit(DocumentNode node)
			{
				if (node instanceof VisualImage)
					((VisualImage) node).resampleCachedPreview(false);
				return true;
			}
		});
	}

	/**
	 * Rebuilds what cache() freed, before this canvas is edited or painted again.
	 */
	public void uncache()
	{
		accept(new Visitor()
		{
			public boolean visit(DocumentNode node)
			{
				if (node instanceof VisualImage)
					((VisualImage) node).resampleCachedPreview(true);
				return true;
			}
		});
	}

	/**
	 * Returns a deep copy with its own guides, whose members are soft-linked to each other as
	 * the members of this canvas are.
	 */
	public DocumentNode cloneNode()
	{
		VisualCanvas copy = (VisualCanvas) super.cloneNode();
		copy.guides = (Guides) guides.clone();
		copy.repaintable = null;
		final Vector originals = new Vector(), copies = new Vector();
		accept(new Visitor()
		{
			public boolean visit(DocumentNode node)
			{
				originals.add(node);
				return true;
			}
		});
		copy.accept(new Visitor()
		{
			public boolean visit(DocumentNode node)
			{
				copies.add(node);
				return true;
			}
		});
		for (int a = 0; a < copies.size(); a++)
		{
			if (copies.get(a) instanceof VisualMember)
			{
				Vector links = ((VisualMember) copies.get(a)).softLinks;
				for (int b = 0; b < links.size(); b++)
				{
					int i = originals.indexOf(links.get(b));
					if (i != -1)
						links.set(b, copies.get(i));
				}
			}
		}
		return copy;
	}

	/**
	 * Replaces the contents of this canvas with those of another: its members (which are moved
	 * here), size, fill, units, resolution, guides, name, lock and values.
	 */
	public void assign(VisualCanvas canvas)
	{
		while (getChildCount() > 0)
			removeChild(getChildAt(getChildCount() - 1));
		DocumentNode[] members = canvas.getChildArray();
		for (int a = 0; a < members.length; a++)
			insertChild(members[a], -1);
		width = canvas.width;
		height = canvas.height;
		fill = canvas.fill;
		fillActive = canvas.fillActive;
		units = canvas.units;
		resolution = canvas.resolution;
		guides = canvas.guides;
		name = canvas.name;
		locked = canvas.locked;
		values = new Hashtable(canvas.values);
		transientValues = new Hashtable(canvas.transientValues);
		if (repaintable != null)
			repaintable.repaint(new Object[] { this });
	}

	/**
	 * Returns the page painted at the largest size that fits maxSize, into dest when dest has
	 * that size.
	 */
	public BufferedImage getThumbnail(BufferedImage dest, Dimension maxSize, boolean highQuality)
	{
		double scale = Math.min(1, Math.min((double) maxSize.width / width, (double) maxSize.height / height));
		int w = Math.max(1, (int) Math.round(width * scale));
		int h = Math.max(1, (int) Math.round(height * scale));
		if (dest == null || dest.getWidth() != w || dest.getHeight() != h)
			dest = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = dest.createGraphics();
		if (highQuality)
			g.setRenderingHints(qualityHints);
		g.scale((double) w / width, (double) h / height);
		paint(g, highQuality);
		g.dispose();
		return dest;
	}

	/**
	 * Adds the size, fill, units, resolution and guides to the component's XML.
	 */
	public XMLTag toXML(Map resources)
	{
		XMLTag tag = super.toXML(resources);
		tag.add("width", new Integer(width));
		tag.add("height", new Integer(height));
		if (fill != null)
			tag.add(writeObject("fill", fill, resources));
		tag.add("fillActive", Boolean.valueOf(fillActive));
		tag.add("units", new Integer(units));
		tag.add("resolution", new Float(resolution));
		tag.add(guides.toXML());
		return tag;
	}

	protected void readXML(XMLTag tag, Map resources) throws IOException
	{
		super.readXML(tag, resources);
		width = Integer.parseInt(tag.getValue("width", "0"));
		height = Integer.parseInt(tag.getValue("height", "0"));
		if (tag.getTag("fill") != null)
			fill = (Paint) readObject(tag.getTag("fill"), resources);
		fillActive = Boolean.valueOf(tag.getValue("fillActive", null)).booleanValue();
		units = Integer.parseInt(tag.getValue("units", "0"));
		resolution = Float.parseFloat(tag.getValue("resolution", "72"));
		if (tag.getTag("guides") != null)
			guides.readXML(tag.getTag("guides"));
	}

	/**
	 * Passes the new locale to the members of this canvas that show localized text.
	 */
	public void updateLocale(final Locale locale)
	{
		accept(new Visitor()
		{
			public boolean visit(DocumentNode node)
			{
				if (node instanceof Localizable)
					((Localizable) node).updateLocale(locale);
				return true;
			}
		});
	}
}
