package com.t4l.visual;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import javax.imageio.ImageIO;

import com.t4l.audio.AudioEntry;
import com.t4l.awt.HasBounds;
import com.t4l.awt.Paintable;
import com.t4l.awt.Repaintable;
import com.t4l.image.ImageUtilities;
import com.t4l.io.MiscIO;
import com.t4l.tree.DocumentNode;
import com.t4l.xml.XMLTag;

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

	/** The XML type names of the components a document holds, and their classes. */
	protected static final String[] XML_TYPES = new String[] { "canvas", "image", "selection", "shape", "text", "group" };

	protected static final Class[] XML_CLASSES = new Class[] { VisualCanvas.class, VisualImage.class,
			ImageSelection.class, VisualShape.class, VisualTextBox.class, VisualGroup.class };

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

	/**
	 * Returns the XML type name of the class, or of its nearest superclass that has one, or null.
	 */
	protected static String getXMLType(Class c)
	{
		for (; c != null; c = c.getSuperclass())
		{
			for (int a = 0; a < XML_CLASSES.length; a++)
			{
				if (XML_CLASSES[a] == c)
					return XML_TYPES[a];
			}
		}
		return null;
	}

	/**
	 * Describes this component in XML: its type, name, lock, the values saved with the document
	 * and its children. Images and sounds go into resources under the entry names the XML
	 * gives.
	 */
	public XMLTag toXML(Map resources)
	{
		XMLTag tag = new XMLTag("member");
		tag.add("type", getXMLType(getClass()));
		if (name != null)
			tag.add("name", name);
		tag.add("locked", Boolean.valueOf(locked));
		Enumeration keys = values.keys();
		while (keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			XMLTag value = writeObject("value", values.get(key), resources);
			if (value != null)
				tag.add(value).add("key", key);
		}
		for (int a = 0; a < getChildCount(); a++)
		{
			DocumentNode child = getChildAt(a);
			if (getXMLType(child.getClass()) != null)
				tag.add(((VisualComponent) child).toXML(resources));
		}
		return tag;
	}

	/**
	 * Reads what toXML() wrote. Subclasses read their own properties after calling this.
	 */
	protected void readXML(XMLTag tag, Map resources) throws IOException
	{
		name = tag.getValue("name", null);
		locked = Boolean.valueOf(tag.getValue("locked", null)).booleanValue();
		XMLTag[] v = tag.getTags("value");
		for (int a = 0; a < v.length; a++)
			setValue(v[a].getValue("key", null), readObject(v[a], resources));
		XMLTag[] m = tag.getTags("member");
		for (int a = 0; a < m.length; a++)
			insertChild(createXMLComponent(m[a], resources), -1);
	}

	/**
	 * Creates the component an XML tag describes (a canvas or a member) with the resources it
	 * refers to.
	 */
	public static VisualComponent createVisualComponent(XMLTag tag, Map resources) throws IOException
	{
		VisualComponent c = createXMLComponent(tag, resources);
		VisualMember.resolveSoftLinks(c);
		return c;
	}

	private static VisualComponent createXMLComponent(XMLTag tag, Map resources) throws IOException
	{
		String type = tag.getValue("type", null);
		VisualComponent c;
		if ("canvas".equals(type))
			c = new VisualCanvas(null, 0, 0);
		else if ("image".equals(type))
			c = new VisualImage((BufferedImage) null);
		else if ("selection".equals(type))
			c = new ImageSelection(null);
		else if ("shape".equals(type))
			c = new VisualShape(null);
		else if ("text".equals(type))
			c = new VisualTextBox("", false);
		else if ("group".equals(type))
			c = new VisualGroup();
		else
			throw new IOException("Unsupported object of type \"" + type + "\".");
		c.readXML(tag, resources);
		return c;
	}

	/**
	 * Returns a tag that holds a value: a String, Boolean, Integer, Float, Double, Color or
	 * AudioEntry (whose sound goes into resources). Other values give null, and are not saved.
	 */
	protected static XMLTag writeObject(String tagName, Object value, Map resources)
	{
		XMLTag tag = new XMLTag(tagName);
		if (value instanceof Color)
		{
			tag.add("kind", "color");
			tag.add("data", Integer.toHexString(((Color) value).getRGB()));
		}
		else if (value instanceof AudioEntry)
		{
			AudioEntry audio = (AudioEntry) value;
			String entry = "sound" + (resources.size() + 1) + "." + MiscIO.getSuffix(audio.getFile());
			try
			{
				resources.put(entry, MiscIO.readInputStream(audio.getFile().toURI().toURL().openStream(), null, -1));
			}
			catch (IOException e)
			{
				throw new RuntimeException("The sound \"" + audio.getFile() + "\" could not be read.", e);
			}
			tag.add("kind", "audio");
			tag.add("data", entry);
			if (audio.getName() != null)
				tag.add("name", audio.getName());
			tag.add("looping", Boolean.valueOf(audio.isLooping()));
		}
		else if (value instanceof String || value instanceof Boolean || value instanceof Integer
				|| value instanceof Float || value instanceof Double)
		{
			String kind = value.getClass().getName();
			tag.add("kind", kind.substring(kind.lastIndexOf('.') + 1).toLowerCase());
			tag.add("data", value);
		}
		else
		{
			return null;
		}
		return tag;
	}

	/**
	 * Reads a value writeObject() wrote; a sound is copied to a temporary file.
	 */
	protected static Object readObject(XMLTag tag, Map resources) throws IOException
	{
		String kind = tag.getValue("kind", "");
		String data = tag.getValue("data", "");
		if (kind.equals("color"))
			return new Color((int) Long.parseLong(data, 16), true);
		if (kind.equals("boolean"))
			return Boolean.valueOf(data);
		if (kind.equals("integer"))
			return Integer.valueOf(data);
		if (kind.equals("float"))
			return Float.valueOf(data);
		if (kind.equals("double"))
			return Double.valueOf(data);
		if (kind.equals("audio"))
		{
			File file = File.createTempFile("sound", "." + MiscIO.getSuffix(data));
			file.deleteOnExit();
			FileOutputStream out = new FileOutputStream(file);
			try
			{
				out.write(getResource(resources, data));
			}
			finally
			{
				out.close();
			}
			AudioEntry audio = new AudioEntry(0, file, tag.getValue("name", null));
			audio.setLooping(Boolean.valueOf(tag.getValue("looping", null)).booleanValue());
			return audio;
		}
		return data;
	}

	/**
	 * Puts the image into resources as a PNG entry and returns the entry's name.
	 */
	protected static String writeImage(BufferedImage image, Map resources)
	{
		String entry = "image" + (resources.size() + 1) + ".png";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			ImageIO.write(image, "png", out);
		}
		catch (IOException e)
		{
			throw new RuntimeException(e.getMessage(), e);
		}
		resources.put(entry, out.toByteArray());
		return entry;
	}

	/**
	 * Reads the image entry of the resources as an ARGB image.
	 */
	protected static BufferedImage readImage(String entry, Map resources) throws IOException
	{
		BufferedImage bi = ImageIO.read(new ByteArrayInputStream(getResource(resources, entry)));
		if (bi == null)
			throw new IOException("The picture \"" + entry + "\" could not be read.");
		return ImageUtilities.toARGB(bi);
	}

	private static byte[] getResource(Map resources, String entry) throws IOException
	{
		byte[] data = (byte[]) resources.get(entry);
		if (data == null)
			throw new IOException("The entry \"" + entry + "\" is missing.");
		return data;
	}
}
