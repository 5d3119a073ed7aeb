package com.t4l.awt;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
 * An icon drawn darkened, for the rollover and pressed states of buttons.
 */
public class ShadowIcon implements Icon
{
	protected Icon icon;

	protected AbstractButton button;

	protected float darkness;

	public ShadowIcon(Icon icon, float darkness)
	{
		this.icon = icon;
		this.darkness = darkness;
	}

	/**
	 * Darkens the icon of the button.
	 */
	public ShadowIcon(AbstractButton button, float darkness)
	{
		this.button = button;
		this.darkness = darkness;
	}

	/**
	 * Returns the icon darkened: the given one, or the button's current icon.
	 */
	protected Icon getIcon()
	{
		return button != null ? button.getIcon() : icon;
	}

	/**
	 * Paints the icon, then covers its opaque pixels with black at the darkness.
	 */
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		Icon i = getIcon();
		if (i == null || i.getIconWidth() <= 0 || i.getIconHeight() <= 0)
			return;
		BufferedImage bi = new BufferedImage(i.getIconWidth(), i.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = bi.createGraphics();
		i.paintIcon(c, g2, 0, 0);
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, darkness));
		g2.setColor(Color.black);
		g2.fillRect(0, 0, bi.getWidth(), bi.getHeight());
		g2.dispose();
		g.drawImage(bi, x, y, null);
	}

	public int getIconWidth()
	{
		Icon i = getIcon();
		return i == null ? 0 : i.getIconWidth();
	}

	public int getIconHeight()
	{
		Icon i = getIcon();
		return i == null ? 0 : i.getIconHeight();
	}
}
