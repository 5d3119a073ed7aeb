package com.t4l.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;

import com.t4l.util.Strings;

/**
 * A swatch button showing a colour; clicking it opens a colour chooser.
 */
public class ColorWell extends JButton {

	/** The colour shown. */
	protected Color color;

	public ColorWell(Color color) {
		super();
		this.color = color;
		setPreferredSize(new Dimension(40, 20));
		setMargin(new Insets(1, 1, 1, 1));
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color c = JColorChooser.showDialog(ColorWell.this, Strings.getDefaultStrings().getString(
						"ColorWell.ChooseColor"), getColor());
				if (c != null)
					setColor(c);
			}
		});
	}

	public Color getColor() {
		return color;
	}

	/** Sets the colour and repaints. */
	public void setColor(Color color) {
		this.color = color;
		repaint();
	}

	/**
	 * Fills the inside of the button border with the colour; a disabled well is veiled in grey.
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Insets i = getInsets();
		int w = getWidth() - i.left - i.right;
		int h = getHeight() - i.top - i.bottom;
		if (w <= 0 || h <= 0 || color == null)
			return;
		g.setColor(color);
		g.fillRect(i.left, i.top, w, h);
		if (!isEnabled()) {
			g.setColor(new Color(192, 192, 192, 160));
			g.fillRect(i.left, i.top, w, h);
		}
		g.setColor(Color.gray);
		g.drawRect(i.left, i.top, w - 1, h - 1);
	}
}
