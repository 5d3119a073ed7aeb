package com.t4l.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;

/**
 * Static AWT and Swing helpers: painting members into images, bounds, menus, tinting, threading.
 */
public class MiscAWT
{
	/**
	 * Paints the members into a new image the size of their combined bounds.
	 */
	public static BufferedImage paint(Object[] members, Paint background, boolean b1, boolean b2, boolean b3)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static BufferedImage paint(Object[] members, Paint background, boolean b1, boolean b2, boolean b3, boolean b4)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the combined bounds of the members.
	 */
	public static Rectangle2D getBounds(Object[] members)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the bounds of the shape after the transform, stored in dest if it is not null.
	 */
	public static Rectangle2D getBounds(Shape shape, AffineTransform transform, Rectangle2D dest)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Gives a panel and its children the colour as background.
	 */
	public static void tintPanel(JComponent c, Color color)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static void tintTabs(JTabbedPane tabs)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Enables or disables the menu item of the action in the menu.
	 */
	public static void setEnabled(JMenu menu, Action action, boolean b)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Shows or hides the menu item of the action in the menu.
	 */
	public static void setVisible(JMenu menu, Action action, boolean b)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Enables or disables a container and its children, except the given components.
	 */
	public static void setEnabled(Container c, boolean b, Component[] except)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Adds the listener to every item of the menu and its submenus.
	 */
	public static void addActionListener(JMenu menu, ActionListener l)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static void runInEventDispatchThread(boolean wait, Runnable runnable)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static float getDialogFontSize()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Moves p so the angle from anchor to p is a multiple of angleStep plus offset.
	 */
	public static void snapPoint(Point2D anchor, Point2D p, double angleStep, double offset)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the colour of the screen pixel.
	 */
	public static Color getScreenPixelColor(int x, int y)
	{
		throw new UnsupportedOperationException("gap");
	}
}
