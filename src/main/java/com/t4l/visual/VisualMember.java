package com.t4l.visual;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import com.t4l.awt.Flippable;
import com.t4l.awt.HasDropShadow;
import com.t4l.image.ImageUtilities;
import com.t4l.io.MiscIO;
import com.t4l.raster.filters.ImageFilter;
import com.t4l.swing.FeedbackPanel;
import com.t4l.tree.DocumentNode;
import com.t4l.xml.XMLTag;
import com.t4l.xml.XMLZipReader;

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

	/** The shadow a member has when it is turned on, as the shadow editors start with it. */
	protected float shadowAlpha = 0.5f;

	protected Color shadowColor = Color.black;

	protected float shadowDiffusion = 5;

	protected float shadowOffset = 10;

	protected float shadowTheta = (float) (Math.PI / 4);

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

	/**
	 * Returns true if documents of the XML type (the text of a document's "type" tag) can be
	 * read.
	 */
	public static boolean supportsXMLType(String type)
	{
		return getXMLClass(type) != null;
	}

	private static Class getXMLClass(String type)
	{
		for (int a = 0; a < XML_TYPES.length; a++)
		{
			if (XML_TYPES[a].equals(type))
				return XML_CLASSES[a];
		}
		return null;
	}

	/**
	 * Creates the members a file holds: an image file gives one VisualImage, a document (a
	 * picture, a shape or clip art) gives its members. For other files it throws an IOException.
	 */
	public static VisualMember[] createVisualMember(File file, FeedbackPanel feedback) throws Exception
	{
		if (ImageUtilities.accepts(file))
			return new VisualMember[] { new VisualImage(file, feedback) };
		try
		{
			return createVisualMember(file.toURI().toURL(), feedback);
		}
		catch (IOException e)
		{
			throw new IOException("The file \"" + file.getName() + "\" does not hold pictures that can be read.");
		}
	}

	/**
	 * Creates the members of a document at the URL: the members of a canvas, or the one member
	 * the document is. A URL that is not a document is read as an image.
	 */
	public static VisualMember[] createVisualMember(URL url, FeedbackPanel feedback) throws Exception
	{
		XMLZipReader reader = new XMLZipReader(url, -1, null, new String[] { "large_preview.png", "preview.png" }, null);
		try
		{
			reader.read();
		}
		catch (IOException e)
		{
			BufferedImage bi = ImageUtilities.createBufferedImage(url);
			if (bi == null)
				throw e;
			VisualImage image = new VisualImage(ImageUtilities.toARGB(bi));
			image.setName(MiscIO.getFileNameWithoutSuffix(MiscIO.getFileName(url)));
			return new VisualMember[] { image };
		}
		XMLTag document = reader.getMainTag().getTag("document");
		if (document == null)
			throw new IOException("\"" + MiscIO.getFileName(url) + "\" holds no document.");
		VisualComponent c = createVisualComponent(document, reader.resourceMap);
		if (c instanceof VisualMember)
			return new VisualMember[] { (VisualMember) c };
		DocumentNode[] children = c.getChildArray();
		VisualMember[] members = new VisualMember[children.length];
		for (int a = 0; a < children.length; a++)
		{
			c.removeChild(children[a]);
			members[a] = (VisualMember) children[a];
		}
		return members;
	}

	/**
	 * Creates members from a clipboard or drag-and-drop object: an image, a file, a list or
	 * array of files, a URL or a text.
	 */
	public static VisualMember[] createVisualMember(Object obj, FeedbackPanel feedback) throws Exception
	{
		if (obj instanceof VisualMember)
			return new VisualMember[] { (VisualMember) obj };
		if (obj instanceof Image)
			return new VisualMember[] { new VisualImage(ImageUtilities.toARGB(ImageUtilities.createBufferedImage((Image) obj))) };
		if (obj instanceof File)
			return createVisualMember((File) obj, feedback);
		if (obj instanceof URL)
			return createVisualMember((URL) obj, feedback);
		if (obj instanceof String)
			return new VisualMember[] { new VisualTextBox((String) obj, true) };
		if (obj instanceof Collection)
			obj = ((Collection) obj).toArray();
		if (obj instanceof Object[])
		{
			Object[] array = (Object[]) obj;
			Vector members = new Vector();
			for (int a = 0; a < array.length; a++)
			{
				VisualMember[] m = createVisualMember(array[a], feedback);
				for (int b = 0; b < m.length; b++)
					members.add(m[b]);
			}
			return (VisualMember[]) members.toArray(new VisualMember[members.size()]);
		}
		throw new IOException("Unsupported object: " + (obj == null ? null : obj.getClass().getName()));
	}

	/**
	 * Creates a member from its XML description and the resources it refers to.
	 */
	public static VisualMember createVisualMember(XMLTag tag, Map resourceMap, FeedbackPanel feedback) throws Exception
	{
		VisualComponent c = createVisualComponent(tag, resourceMap);
		if (c instanceof VisualMember)
			return (VisualMember) c;
		throw new IOException("The document holds a " + tag.getValue("type", null) + ", not an object.");
	}

	/**
	 * Replaces the member ids that readXML() left in the soft links of the members below the
	 * node by the members of those ids; links to ids that are not there are dropped.
	 */
	static void resolveSoftLinks(DocumentNode node)
	{
		final Hashtable members = new Hashtable();
		Visitor visitor = new Visitor()
		{
			public boolean visit(DocumentNode n)
			{
				if (n instanceof VisualMember)
					members.put(new Integer(((VisualMember) n).id), n);
				return true;
			}
		};
		node.accept(visitor);
		visitor = new Visitor()
		{
			public boolean visit(DocumentNode n)
			{
				if (n instanceof VisualMember)
				{
					Vector links = ((VisualMember) n).softLinks;
					for (int a = links.size() - 1; a >= 0; a--)
					{
						if (links.get(a) instanceof Integer)
						{
							Object m = members.get(links.get(a));
							if (m == null)
								links.remove(a);
							else
								links.set(a, m);
						}
					}
				}
				return true;
			}
		};
		node.accept(visitor);
	}

	/**
	 * Adds to the component's XML the visibility, transform, drop shadow, id and soft links.
	 */
	public XMLTag toXML(Map resources)
	{
		XMLTag tag = super.toXML(resources);
		tag.add("visible", Boolean.valueOf(visible));
		double[] m = new double[6];
		transform.getMatrix(m);
		tag.add("transform", m[0] + " " + m[1] + " " + m[2] + " " + m[3] + " " + m[4] + " " + m[5]);
		tag.add("id", new Integer(id));
		XMLTag shadow = tag.add(new XMLTag("shadow"));
		shadow.add("active", Boolean.valueOf(shadowActive));
		shadow.add("alpha", new Float(shadowAlpha));
		shadow.add("diffusion", new Float(shadowDiffusion));
		shadow.add("offset", new Float(shadowOffset));
		shadow.add("theta", new Float(shadowTheta));
		if (shadowColor != null)
			shadow.add(writeObject("color", shadowColor, resources));
		for (int a = 0; a < softLinks.size(); a++)
			tag.add("link", new Integer(((VisualMember) softLinks.get(a)).id));
		return tag;
	}

	protected void readXML(XMLTag tag, Map resources) throws IOException
	{
		super.readXML(tag, resources);
		visible = Boolean.valueOf(tag.getValue("visible", "true")).booleanValue();
		StringTokenizer st = new StringTokenizer(tag.getValue("transform", "1 0 0 1 0 0"));
		double[] m = new double[6];
		for (int a = 0; a < 6; a++)
			m[a] = Double.parseDouble(st.nextToken());
		transform = new AffineTransform(m);
		requestID(Integer.parseInt(tag.getValue("id", Integer.toString(id))));
		XMLTag shadow = tag.getTag("shadow");
		if (shadow != null)
		{
			shadowActive = Boolean.valueOf(shadow.getValue("active", null)).booleanValue();
			shadowAlpha = Float.parseFloat(shadow.getValue("alpha", "0"));
			shadowDiffusion = Float.parseFloat(shadow.getValue("diffusion", "0"));
			shadowOffset = Float.parseFloat(shadow.getValue("offset", "0"));
			shadowTheta = Float.parseFloat(shadow.getValue("theta", "0"));
			if (shadow.getTag("color") != null)
				shadowColor = (Color) readObject(shadow.getTag("color"), resources);
		}
		XMLTag[] links = tag.getTags("link");
		for (int a = 0; a < links.length; a++)
			softLinks.add(Integer.valueOf(links[a].getValue()));
	}

	/**
	 * Writes a shape as its path: segments "M x y", "L x y", "Q x1 y1 x y", "C x1 y1 x2 y2 x y"
	 * and "Z", after the winding rule ("E" even-odd or "N" non-zero).
	 */
	protected static String writeShape(Shape shape)
	{
		PathIterator i = shape.getPathIterator(null);
		StringBuffer sb = new StringBuffer(i.getWindingRule() == PathIterator.WIND_EVEN_ODD ? "E" : "N");
		double[] c = new double[6];
		String[] letters = new String[] { "M", "L", "Q", "C", "Z" };
		int[] counts = new int[] { 2, 2, 4, 6, 0 };
		for (; i.isDone() == false; i.next())
		{
			int k = i.currentSegment(c);
			sb.append(' ').append(letters[k]);
			for (int a = 0; a < counts[k]; a++)
				sb.append(' ').append(c[a]);
		}
		return sb.toString();
	}

	protected static Shape readShape(String s)
	{
		StringTokenizer st = new StringTokenizer(s);
		Path2D path = new Path2D.Double(st.nextToken().equals("E") ? Path2D.WIND_EVEN_ODD : Path2D.WIND_NON_ZERO);
		while (st.hasMoreTokens())
		{
			char k = st.nextToken().charAt(0);
			int n = k == 'M' || k == 'L' ? 2 : k == 'Q' ? 4 : k == 'C' ? 6 : 0;
			double[] c = new double[n];
			for (int a = 0; a < n; a++)
				c[a] = Double.parseDouble(st.nextToken());
			if (k == 'M')
				path.moveTo(c[0], c[1]);
			else if (k == 'L')
				path.lineTo(c[0], c[1]);
			else if (k == 'Q')
				path.quadTo(c[0], c[1], c[2], c[3]);
			else if (k == 'C')
				path.curveTo(c[0], c[1], c[2], c[3], c[4], c[5]);
			else
				path.closePath();
		}
		return path;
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
	 * Gives this member the soft links.
	 */
	public void setSoftLinks(Object[] links)
	{
		softLinks = new Vector(Arrays.asList(links));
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
	 * Copies the state of another member into this one: its transform, name and drop shadow.
	 * Subclasses copy their own content too.
	 */
	public void assign(VisualMember m)
	{
		transform = new AffineTransform(m.transform);
		name = m.name;
		shadowActive = m.shadowActive;
		shadowAlpha = m.shadowAlpha;
		shadowColor = m.shadowColor;
		shadowDiffusion = m.shadowDiffusion;
		shadowOffset = m.shadowOffset;
		shadowTheta = m.shadowTheta;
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
		synchronized (VisualMember.class)
		{
			this.id = id;
			if (id > lastID)
				lastID = id;
		}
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

	/**
	 * Paints the drop shadow, when it is active: the shape of this member in the shadow color at
	 * the shadow's opacity, blurred over the diffusion and moved by the offset in the direction
	 * of the angle.
	 */
	public void paintShadow(Graphics2D g)
	{
		Rectangle2D r = getBounds(true, true);
		if (shadowActive == false || r.isEmpty())
			return;
		int blur = (int) Math.ceil(shadowDiffusion);
		int w = (int) Math.ceil(r.getWidth()) + 2 * blur + 2;
		int h = (int) Math.ceil(r.getHeight()) + 2 * blur + 2;
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = bi.createGraphics();
		g2.translate(blur + 1 - r.getX(), blur + 1 - r.getY());
		paint(g2, false);
		g2.dispose();
		int rgb = (shadowColor == null ? Color.black : shadowColor).getRGB() & 0xffffff;
		int[] pixels = bi.getRGB(0, 0, w, h, null, 0, w);
		for (int a = 0; a < pixels.length; a++)
			pixels[a] = ((int) ((pixels[a] >>> 24) * shadowAlpha) << 24) | rgb;
		bi.setRGB(0, 0, w, h, pixels, 0, w);
		if (blur > 0)
		{
			float[] kernel = new float[2 * blur + 1];
			Arrays.fill(kernel, 1f / kernel.length);
			bi = new ConvolveOp(new Kernel(kernel.length, 1, kernel)).filter(bi, null);
			bi = new ConvolveOp(new Kernel(1, kernel.length, kernel)).filter(bi, null);
		}
		g.drawImage(bi, (int) Math.floor(r.getX() + shadowOffset * Math.cos(shadowTheta)) - blur - 1,
				(int) Math.floor(r.getY() + shadowOffset * Math.sin(shadowTheta)) - blur - 1, null);
	}
}
