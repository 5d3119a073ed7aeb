package com.t4l.visual;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.net.URL;
import java.util.Map;

import com.t4l.awt.Flippable;
import com.t4l.awt.HasDropShadow;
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

	protected boolean visible;

	protected int id;

	protected ImageFilter[] imageFilter;

	protected boolean dirty;

	protected boolean shadowActive;

	protected float shadowAlpha;

	protected Color shadowColor;

	protected float shadowDiffusion;

	protected float shadowOffset;

	protected float shadowTheta;

	public static boolean supportsXMLType(String type)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static VisualMember[] createVisualMember(File file, FeedbackPanel feedback) throws Exception
	{
		throw new UnsupportedOperationException("gap");
	}

	public static VisualMember[] createVisualMember(URL url, FeedbackPanel feedback) throws Exception
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Creates members from a clipboard or drag-and-drop object.
	 */
	public static VisualMember[] createVisualMember(Object obj, FeedbackPanel feedback) throws Exception
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Creates a member from its XML description and the resources it refers to.
	 */
	public static VisualMember createVisualMember(XMLTag tag, Map resourceMap, FeedbackPanel feedback) throws Exception
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the node itself or a descendant that is an instance of the given class, or null.
	 */
	public static DocumentNode findInstance(DocumentNode node, Class c, boolean b)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static DocumentNode findInstance(DocumentNode[] nodes, Class c, boolean b)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the members together with every member soft-linked to them.
	 */
	public static VisualMember[] getLinkedObjects(VisualMember[] members)
	{
		throw new UnsupportedOperationException("gap");
	}

	public Object[] getSoftLinks()
	{
		throw new UnsupportedOperationException("gap");
	}

	public boolean isSoftlinkedTo(VisualMember m)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the canvas this member is on, or null.
	 */
	public VisualCanvas getCanvas()
	{
		throw new UnsupportedOperationException("gap");
	}

	public Rectangle2D getBounds(boolean transformed, boolean b)
	{
		throw new UnsupportedOperationException("gap");
	}

	public Shape getOutline(boolean transformed)
	{
		throw new UnsupportedOperationException("gap");
	}

	public boolean contains(Point2D p)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns a copy of the transform of this member.
	 */
	public AffineTransform getTransform()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void setTransform(AffineTransform transform)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Concatenates the transform to the transform of this member.
	 */
	public void transform(AffineTransform transform)
	{
		throw new UnsupportedOperationException("gap");
	}

	public boolean isTranslationTransform()
	{
		throw new UnsupportedOperationException("gap");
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
