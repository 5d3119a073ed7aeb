package com.t4l.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import com.t4l.Tech4Learning;
import com.t4l.i18n.LocalizedString;
import com.t4l.util.Strings;

/**
 * A flat toolbar button with an icon and optional text, optionally a toggle;
 * it swallows double clicks unless told not to.
 */
public class ToolbarButton extends JButton {

	/** The icon, or the resource path of the icon. */
	protected Object iconSource;
	protected Object textSource;
	protected String toolTip;
	protected int inset;
	protected boolean showText;
	protected boolean toggle;
	protected boolean suppressDoubleClickEvents = true;

	/** The text, shown only while showText is true. */
	protected String fullText;

	/** The icon at its full size. */
	protected Icon fullIcon;

	/** Whether the icon is shown at its full size or at two thirds of it. */
	protected boolean largeIcon = true;

	/**
	 * Makes a button. The icon source is an Icon or a path relative to
	 * com/t4l/; the text source is a String, a LocalizedString or null. A
	 * toggle button stays selected when clicked, and works in a ButtonGroup.
	 */
	public ToolbarButton(Object iconSource, Object textSource, String toolTip, int inset,
			boolean showText, boolean toggle) {
		super();
		this.iconSource = iconSource;
		this.textSource = textSource;
		this.toolTip = toolTip;
		this.inset = inset;
		this.showText = showText;
		this.toggle = toggle;

		if (toggle)
			setModel(new JToggleButton.ToggleButtonModel());
		if (iconSource instanceof Icon) {
			setIcon((Icon) iconSource);
		} else if (iconSource instanceof String) {
			setIcon(Tech4Learning.getIcon((String) iconSource));
		}
		if (textSource instanceof LocalizedString) {
			setText((LocalizedString) textSource);
		} else if (textSource != null) {
			setText(textSource.toString());
		}
		setToolTipText(toolTip);
		setBorder(BorderFactory.createEmptyBorder(inset, inset, inset, inset));
		setVerticalTextPosition(SwingConstants.BOTTOM);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setRolloverEnabled(true);
		setOpaque(false);
	}

	public void setSuppressDoubleClickEvents(boolean suppressDoubleClickEvents) {
		this.suppressDoubleClickEvents = suppressDoubleClickEvents;
	}

	/** Drops the second and later clicks of a multiple click, unless told not to. */
	protected void processMouseEvent(MouseEvent e) {
		if (suppressDoubleClickEvents && e.getClickCount() > 1) {
			int id = e.getID();
			if (id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_RELEASED
					|| id == MouseEvent.MOUSE_CLICKED)
				return;
		}
		super.processMouseEvent(e);
	}

	/** Sets the text; it is shown while the text is visible. */
	public void setText(String text) {
		fullText = text;
		super.setText(showText ? text : null);
	}

	public void setText(LocalizedString text) {
		setText(text == null ? (String) null : text.getLocalizedText());
	}

	public void setToolTipText(LocalizedString toolTipText) {
		setToolTipText(toolTipText == null ? (String) null : toolTipText.getLocalizedText());
	}

	/** Sets the tooltip to the text of a key. */
	public void setToolTipText(Strings strings, String key) {
		setToolTipText(strings.getString(key));
	}

	/** Shows or hides the text under the icon. */
	public void setTextVisible(boolean showText) {
		this.showText = showText;
		setText(fullText);
	}

	/** Sets the icon; it is shown at its full size or at two thirds of it. */
	public void setIcon(Icon icon) {
		fullIcon = icon;
		super.setIcon(largeIcon || icon == null ? icon : createSmallIcon(icon));
	}

	/** Shows the icon at its full size, or at two thirds of it. */
	public void setLargeIcon(boolean largeIcon) {
		this.largeIcon = largeIcon;
		setIcon(fullIcon);
	}

	/** Returns an icon scaled to two thirds of the size of another. */
	private static Icon createSmallIcon(Icon icon) {
		int w = icon.getIconWidth();
		int h = icon.getIconHeight();
		if (w <= 0 || h <= 0)
			return icon;
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics g = bi.createGraphics();
		icon.paintIcon(null, g, 0, 0);
		g.dispose();
		return new ImageIcon(bi.getScaledInstance(Math.max(1, w * 2 / 3), Math.max(1, h * 2 / 3),
				Image.SCALE_SMOOTH));
	}

	/**
	 * Paints a highlight behind a selected toggle or a pressed button, and a
	 * lighter one under the mouse, then the button.
	 */
	protected void paintComponent(Graphics g) {
		boolean down = (toggle && isSelected()) || (getModel().isArmed() && getModel().isPressed());
		if (down || (isEnabled() && getModel().isRollover())) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(new Color(0, 0, 0, down ? 40 : 15));
			g2.fillRoundRect(1, 1, getWidth() - 2, getHeight() - 2, 8, 8);
			g2.setColor(new Color(0, 0, 0, down ? 90 : 50));
			g2.drawRoundRect(1, 1, getWidth() - 3, getHeight() - 3, 8, 8);
			g2.dispose();
		}
		super.paintComponent(g);
	}
}
