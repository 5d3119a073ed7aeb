package com.t4l.awt;

import java.awt.Component;
import java.awt.Graphics;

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

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		throw new UnsupportedOperationException("gap");
	}

	public int getIconWidth()
	{
		throw new UnsupportedOperationException("gap");
	}

	public int getIconHeight()
	{
		throw new UnsupportedOperationException("gap");
	}
}
