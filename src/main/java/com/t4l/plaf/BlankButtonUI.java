package com.t4l.plaf;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * A button UI that paints only the icon (with its rollover and pressed icons),
 * with no background or border.
 */
public class BlankButtonUI extends BasicButtonUI {

	public BlankButtonUI() {
		super();
	}

	/** Turns off the background and the border, and turns on rollovers. */
	protected void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		b.setOpaque(false);
		b.setContentAreaFilled(false);
		b.setBorderPainted(false);
		b.setRolloverEnabled(true);
	}

	/** Returns the icon for the state of the button. */
	private static Icon getIcon(AbstractButton b) {
		ButtonModel model = b.getModel();
		Icon icon = null;
		if (!model.isEnabled()) {
			icon = b.getDisabledIcon();
		} else if (model.isPressed() && model.isArmed()) {
			icon = b.getPressedIcon();
		} else if (model.isRollover()) {
			icon = b.getRolloverIcon();
		} else if (model.isSelected()) {
			icon = b.getSelectedIcon();
		}
		return icon == null ? b.getIcon() : icon;
	}

	/** Paints the icon for the state of the button, centered. */
	public void paint(Graphics g, JComponent c) {
		AbstractButton b = (AbstractButton) c;
		Icon icon = getIcon(b);
		if (icon == null)
			return;
		int x = (b.getWidth() - icon.getIconWidth()) / 2;
		int y = (b.getHeight() - icon.getIconHeight()) / 2;
		icon.paintIcon(b, g, x, y);
	}

	/** Returns the size of the icon plus the button's insets. */
	public Dimension getPreferredSize(JComponent c) {
		AbstractButton b = (AbstractButton) c;
		Icon icon = b.getIcon();
		Insets i = b.getInsets();
		int w = icon == null ? 0 : icon.getIconWidth();
		int h = icon == null ? 0 : icon.getIconHeight();
		return new Dimension(w + i.left + i.right, h + i.top + i.bottom);
	}
}
