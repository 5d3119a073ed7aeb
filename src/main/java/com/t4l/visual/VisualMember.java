package com.t4l.visual;

import java.awt.Color;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.Vector;

import com.t4l.awt.Flippable;
import com.t4l.awt.HasDropShadow;
import com.t4l.image.ImageUtilities;
import com.t4l.raster.filters.ImageFilter;
import com.t4l.swing.FeedbackPanel;
import com.t4l.tree.DocumentNode;
import com.t4l.xml.XMLTag;

/**
 * An object placed on a canvas: an affine transform over its intrinsic bounds, visibility, a drop
 * shadow, optional image filters, soft links to other members and a numeric id. The static
 * factories build members from files, URLs, clipboard objects or XML.
 */
public abstract class VisualMember extends VisualComponent implements HasDropShadow, Flippable
{
	/**
	 * If true, every member accepts children.
	 */
	public static boolean ALWAYS_ACCEPT_CHILDREN = false;

	/** The last id given to a member. */
	private static int lastID = 0;

	protected boolean visible = true;

	protected int id = createID();

	protected AffineTransform transform = new AffineTransform();

	protected ImageFilter[] imageFilter;

	protected boolean dirty;

	protected boolean shadowActive;

	protected float shadowAlpha;

	protected Color shadowColor;

	protected float shadowDiffusion;

	protected float shadowOffset;

	protected float shadowTheta;

	/** The members this member is soft-linked to. */
	protected Vector softLinks = new Vector();

	/**
	 * Returns a new id, higher than every id given so far.
	 */
	private static synchronized int createID()
	{
		lastID++;
		return lastID;
	}

	public static boolean supportsXMLType(String type)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Creates the members a file holds. Only image files can be read; they give one VisualImage.
	 * For other files it throws an IOException.
	 */
	public static VisualMember[] createVisualMember(File file, FeedbackPanel feedback) throws Exception
	{
		if (ImageUtilities.accepts(file))
			return new VisualMember[] { new VisualImage(file, feedback) };
		throw new IOException("The file \"" + file.getName() + "\" does not hold pictures that can be read.");
	}

	public static VisualMember[] createVisualMember(URL url, FeedbackPanel feedback) throws Exception
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Creates members from a clipboard or drag-and-drop object: a picture gives one VisualImage,
	 * a file the members it holds. For other objects it throws an IOException.
	 */
	public static VisualMember[] createVisualMember(Object obj, FeedbackPanel feedback) throws Exception
	{
		if (obj instanceof Image)
			return new VisualMember[] { new VisualImage(ImageUtilities.createBufferedImage((Image) obj)) };
		if (obj instanceof File)
			return createVisualMember((File) obj, feedback);
		throw new IOException("Objects of the class " + obj.getClass().getName() + " cannot be added.");
	}

	/**
	 * Creates a member from its XML description and the resources it refers to.
	 */
	public static VisualMember createVisualMember(XMLTag tag, Map resourceMap, FeedbackPanel feedback) throws Exception
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the node itself or a descendant (depth-first, bottom child first) that is an
	 * instance of the given class, or null. If includeAncestors is true, the ancestors of the node
	 * are looked at too, nearest first.
	 */
	public static DocumentNode findInstance(DocumentNode node, Class c, boolean includeAncestors)
	{
		if (c.isInstance(node))
			return node;
		for (int a = 0; a < node.getChildCount(); a++)
		{
			DocumentNode found = findInstance(node.getChildAt(a), c, false);
			if (found != null)
				return found;
		}
		if (includeAncestors)
		{
			DocumentNode parent = node.getParent();
			while (parent != null)
			{
				if (c.isInstance(parent))
					return parent;
				parent = parent.getParent();
			}
		}
		return null;
	}

	/**
	 * Returns the first node that findInstance finds for one of the nodes, or null.
	 */
	public static DocumentNode findInstance(DocumentNode[] nodes, Class c, boolean includeAncestors)
	{
		for (int a = 0; a < nodes.length; a++)
		{
			DocumentNode found = findInstance(nodes[a], c, includeAncestors);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Returns the members together with every member soft-linked to them.
	 */
	public static VisualMember[] getLinkedObjects(VisualMember[] members)
	{
		Vector result = new Vector();
		for (int a = 0; a < members.length; a++)
		{
			if (members[a] != null && result.contains(members[a]) == false)
				result.add(members[a]);
		}
		// Links go both ways and are followed to the end: the members this one links to, and
		// the members of its canvas that link to it.
		for (int a = 0; a < result.size(); a++)
		{
			VisualMember m = (VisualMember) result.get(a);
			for (int b = 0; b < m.softLinks.size(); b++)
			{
				if (result.contains(m.softLinks.get(b)) == false)
					result.add(m.softLinks.get(b));
			}
			VisualCanvas canvas = m.getCanvas();
			if (canvas == null)
				continue;
			for (int b = 0; b < canvas.getChildCount(); b++)
			{
				DocumentNode child = canvas.getChildAt(b);
				if (child instanceof VisualMember && ((VisualMember) child).isSoftlinkedTo(m)
						&& result.contains(child) == false)
					result.add(child);
			}
		}
		return (VisualMember[]) result.toArray(new VisualMember[result.size()]);
	}

	/**
	 * Returns the members this member is soft-linked to.
	 */
	public Object[] getSoftLinks()
	{
		return softLinks.toArray();
	}

	public boolean isSoftlinkedTo(VisualMember m)
	{
		return softLinks.contains(m);
	}

	/**
	 * Returns the canvas this member is on, or null.
	 */
	public VisualCanvas getCanvas()
	{
		DocumentNode node = getParent();
		while (node != null && (node instanceof VisualCanvas) == false)
			node = node.getParent();
		return (VisualCanvas) node;
	}

	/**
	 * Returns the bounds of this member before its transform is applied.
	 */
	protected abstract Rectangle2D getRawBounds();

	/**
	 * Returns the bounds of this member in canvas coordinates.
	 */
	public Rectangle2D getBounds()
	{
		return getBounds(true, true);
	}

	/**
	 * Returns the bounds of this member, with its transform applied if transformed is true. If
	 * exact is false, the bounds also cover the drop shadow.
	 */
	public Rectangle2D getBounds(boolean transformed, boolean exact)
	{
		Rectangle2D r = getRawBounds();
		if (transformed)
			r = transform.createTransformedShape(r).getBounds2D();
		if (exact == false && shadowActive)
		{
			double dx = shadowOffset * Math.cos(shadowTheta);
			double dy = shadowOffset * Math.sin(shadowTheta);
			Rectangle2D shadow = new Rectangle2D.Double(r.getX() + dx - shadowDiffusion, r.getY() + dy - shadowDiffusion,
					r.getWidth() + 2 * shadowDiffusion, r.getHeight() + 2 * shadowDiffusion);
			r = r.createUnion(shadow);
		}
		return r;
	}

	/**
	 * Returns the outline of this member, with its transform applied if transformed is true.
	 */
	public Shape getOutline(boolean transformed)
	{
		Shape s = getRawBounds();
		if (transformed)
			s = transform.createTransformedShape(s);
		return s;
	}

	/**
	 * Returns true if the point (in canvas coordinates) is inside this member.
	 */
	public boolean contains(Point2D p)
	{
		return getOutline(true).contains(p);
	}

	/**
	 * Returns a copy of the transform of this member.
	 */
	public AffineTransform getTransform()
	{
		return new AffineTransform(transform);
	}

	/**
	 * Sets the transform that places this member on the canvas.
	 */
	public void setTransform(AffineTransform transform)
	{
		this.transform = new AffineTransform(transform);
	}

	/**
	 * Applies a transform in canvas coordinates to this member: the new transform is the given
	 * one after the current one.
	 */
	public void transform(AffineTransform transform)
	{
		this.transform.preConcatenate(transform);
	}

	/**
	 * Returns true if the transform only moves this member.
	 */
	public boolean isTranslationTransform()
	{
		int type = transform.getType();
		return (type & ~AffineTransform.TYPE_TRANSLATION) == 0;
	}

	/**
	 * Returns a deep copy with its own transform and a new id.
	 */
	public DocumentNode cloneNode()
	{
		VisualMember copy = (VisualMember) super.cloneNode();
		copy.transform = new AffineTransform(transform);
		copy.softLinks = new Vector(softLinks);
		copy.id = createID();
		return copy;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean b)
	{
		visible = b;
	}

	/**
	 * Copies the state of another member into this one.
	 */
	public void assign(VisualMember m)
	{
		throw new UnsupportedOperationException("gap");
	}

	public int getID()
	{
		return id;
	}

	/**
	 * Asks for the given id for this member.
	 */
	public void requestID(int id)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void setImageFilter(ImageFilter[] filter)
	{
		imageFilter = filter;
	}

	public void setDirty(boolean b)
	{
		dirty = b;
	}

	public boolean isShadowActive()
	{
		return shadowActive;
	}

	public void setShadowActive(boolean b)
	{
		shadowActive = b;
	}

	public float getShadowAlpha()
	{
		return shadowAlpha;
	}

	public void setShadowAlpha(float f)
	{
		shadowAlpha = f;
	}

	public Color getShadowColor()
	{
		return shadowColor;
	}

	public void setShadowColor(Color c)
	{
		shadowColor = c;
	}

	public float getShadowDiffusion()
	{
		return shadowDiffusion;
	}

	public void setShadowDiffusion(float f)
	{
		shadowDiffusion = f;
	}

	public float getShadowOffset()
	{
		return shadowOffset;
	}

	public void setShadowOffset(float f)
	{
		shadowOffset = f;
	}

	public float getShadowTheta()
	{
		return shadowTheta;
	}

	public void setShadowTheta(float f)
	{
		shadowTheta = f;
	}
}
