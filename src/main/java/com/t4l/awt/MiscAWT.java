package com.t4l.awt;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Robot;
import java.awt.Shape;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.t4l.prefs.PreferenceManager;
import com.t4l.visual.VisualMember;

/**
 * Static AWT and Swing helpers: painting members into images, bounds, menus, tinting, threading.
 */
public class MiscAWT
{
	/**
	 * Paints the members into a new ARGB image the size of their combined bounds (getBounds), on
	 * the background when it is not null; highQuality asks for the best rendering. The two other
	 * flags change nothing here.
	 */
	public static BufferedImage paint(Object[] members, Paint background, boolean b1, boolean b2, boolean highQuality)
	{
		Rectangle2D r = getBounds(members);
		if (r == null)
			r = new Rectangle2D.Double(0, 0, 1, 1);
		BufferedImage bi = new BufferedImage(Math.max(1, (int) Math.ceil(r.getWidth())), Math.max(1,
				(int) Math.ceil(r.getHeight())), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		if (background != null)
		{
			g.setPaint(background);
			g.fillRect(0, 0, bi.getWidth(), bi.getHeight());
		}
		g.translate(-r.getX(), -r.getY());
		for (int a = 0; a < members.length; a++)
		{
			if (members[a] instanceof VisualMember)
				((VisualMember) members[a]).paintShadow(g);
			if (members[a] instanceof Paintable)
				((Paintable) members[a]).paint(g, highQuality);
		}
		g.dispose();
		return bi;
	}

	public static BufferedImage paint(Object[] members, Paint background, boolean b1, boolean b2, boolean highQuality, boolean b4)
	{
		return paint(members, background, b1, b2, highQuality);
	}

	/**
	 * Returns the combined bounds of the members that have bounds, or null if none has.
	 */
	public static Rectangle2D getBounds(Object[] members)
	{
		Rectangle2D union = null;
		for (int a = 0; a < members.length; a++)
		{
			if (members[a] instanceof HasBounds)
			{
				Rectangle2D r = ((HasBounds) members[a]).getBounds();
				if (r == null)
					continue;
				if (union == null)
					union = (Rectangle2D) r.clone();
				else
					union.add(r);
			}
		}
		return union;
	}

	/**
	 * Returns the bounds of the shape after the transform, stored in dest if it is not null.
	 */
	public static Rectangle2D getBounds(Shape shape, AffineTransform transform, Rectangle2D dest)
	{
		Rectangle2D r;
		if (transform == null || transform.isIdentity())
			r = shape.getBounds2D();
		else
			r = transform.createTransformedShape(shape).getBounds2D();
		if (dest == null)
			return r;
		dest.setFrame(r);
		return dest;
	}

	/**
	 * Gives a panel and its children the colour as background: the component itself and every
	 * panel, toolbar, button, label and slider inside it.
	 */
	public static void tintPanel(JComponent c, Color color)
	{
		c.setBackground(color);
		Component[] children = c.getComponents();
		for (int a = 0; a < children.length; a++)
		{
			if (children[a] instanceof JPanel || children[a] instanceof JToolBar)
				tintPanel((JComponent) children[a], color);
			else if (children[a] instanceof AbstractButton || children[a] instanceof JLabel || children[a] instanceof JSlider)
				children[a].setBackground(color);
		}
	}

	/**
	 * Gives each page of the tabbed pane the colour of its tab, as tintPanel does.
	 */
	public static void tintTabs(JTabbedPane tabs)
	{
		for (int a = 0; a < tabs.getTabCount(); a++)
		{
			if (tabs.getComponentAt(a) instanceof JComponent)
				tintPanel((JComponent) tabs.getComponentAt(a), tabs.getBackgroundAt(a));
		}
	}

	/**
	 * Enables or disables the menu items of the action in the menu and its submenus.
	 */
	public static void setEnabled(JMenu menu, Action action, boolean b)
	{
		Component[] items = menu.getMenuComponents();
		for (int a = 0; a < items.length; a++)
		{
			if (items[a] instanceof JMenu)
				setEnabled((JMenu) items[a], action, b);
			else if (items[a] instanceof JMenuItem && ((JMenuItem) items[a]).getAction() == action)
				items[a].setEnabled(b);
		}
	}

	/**
	 * Shows or hides the menu items of the action in the menu and its submenus.
	 */
	public static void setVisible(JMenu menu, Action action, boolean b)
	{
		Component[] items = menu.getMenuComponents();
		for (int a = 0; a < items.length; a++)
		{
			if (items[a] instanceof JMenu)
				setVisible((JMenu) items[a], action, b);
			else if (items[a] instanceof JMenuItem && ((JMenuItem) items[a]).getAction() == action)
				items[a].setVisible(b);
		}
	}

	/**
	 * Enables or disables a container and everything inside it, except the given components
	 * (and what is inside them).
	 */
	public static void setEnabled(Container c, boolean b, Component[] except)
	{
		for (int a = 0; except != null && a < except.length; a++)
		{
			if (except[a] == c)
				return;
		}
		c.setEnabled(b);
		Component[] children = c.getComponents();
		for (int a = 0; a < children.length; a++)
		{
			if (children[a] instanceof Container)
				setEnabled((Container) children[a], b, except);
			else
				children[a].setEnabled(b);
		}
	}

	/**
	 * Adds the listener to every item of the menu and its submenus.
	 */
	public static void addActionListener(JMenu menu, ActionListener l)
	{
		Component[] items = menu.getMenuComponents();
		for (int a = 0; a < items.length; a++)
		{
			if (items[a] instanceof JMenu)
				addActionListener((JMenu) items[a], l);
			else if (items[a] instanceof JMenuItem)
				((JMenuItem) items[a]).addActionListener(l);
		}
	}

	/**
	 * Runs the runnable on the event dispatch thread: at once if this is that thread, otherwise
	 * later, waiting for it to finish if wait is true.
	 */
	public static void runInEventDispatchThread(boolean wait, Runnable runnable)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			runnable.run();
		}
		else if (wait == false)
		{
			SwingUtilities.invokeLater(runnable);
		}
		else
		{
			try
			{
				SwingUtilities.invokeAndWait(runnable);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
			catch (InvocationTargetException e)
			{
				Throwable t = e.getTargetException();
				if (t instanceof RuntimeException)
					throw (RuntimeException) t;
				if (t instanceof Error)
					throw (Error) t;
				throw new RuntimeException(t.toString());
			}
		}
	}

	/**
	 * Returns the point size of the font that dialogs use: the "dialog.font.size" preference,
	 * which defaults to the size of the look and feel's panel font.
	 */
	public static float getDialogFontSize()
	{
		Font f = UIManager.getFont("Panel.font");
		float size = f == null ? 12 : f.getSize2D();
		if (PreferenceManager.nonroaming != null)
			size = PreferenceManager.nonroaming.getFloat("dialog.font.size", size);
		return size;
	}

	/**
	 * Moves p so the angle from anchor to p is a multiple of angleStep plus offset.
	 */
	public static void snapPoint(Point2D anchor, Point2D p, double angleStep, double offset)
	{
		double dx = p.getX() - anchor.getX(), dy = p.getY() - anchor.getY();
		double angle = Math.round((Math.atan2(dy, dx) - offset) / angleStep) * angleStep + offset;
		double d = Math.sqrt(dx * dx + dy * dy);
		p.setLocation(anchor.getX() + d * Math.cos(angle), anchor.getY() + d * Math.sin(angle));
	}

	/**
	 * Returns the colour of the screen pixel.
	 */
	public static Color getScreenPixelColor(int x, int y)
	{
		try
		{
			return new Robot().getPixelColor(x, y);
		}
		catch (AWTException e)
		{
			return null;
		}
	}
}
