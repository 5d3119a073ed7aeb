package com.t4l.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * The start-up window with an image and a status line.
 */
public class SplashScreen extends JWindow {

	/** The height of the status line under the image. */
	private static final int STATUS_HEIGHT = 24;

	/** The splash screen showing now, or null. */
	private static volatile SplashScreen current;

	/** The status text; it can be set before any splash screen exists. */
	private static volatile String displayText = "";

	protected URL image;
	protected int imageWidth;
	protected int imageHeight;
	protected Color background;

	/** The loaded image, or null when there is none. */
	private Image loadedImage;

	/** The component that paints the image and the status text. */
	private JComponent contents;

	/** Makes a splash screen for an image (null for none) shown at the given size. */
	public SplashScreen(URL image, int width, int height, Color background) {
		super();
		this.image = image;
		this.imageWidth = width;
		this.imageHeight = height;
		this.background = background;
		if (image != null)
			loadedImage = new ImageIcon(image).getImage();

		contents = new JComponent() {
			protected void paintComponent(Graphics g) {
				paintSplash((Graphics2D) g);
			}
		};
		contents.setPreferredSize(new Dimension(width, height + STATUS_HEIGHT));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(contents, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(null);
		current = this;
	}

	/** Paints the background, the image and the status text. */
	private void paintSplash(Graphics2D g) {
		g.setColor(background == null ? Color.white : background);
		g.fillRect(0, 0, contents.getWidth(), contents.getHeight());
		if (loadedImage != null)
			g.drawImage(loadedImage, 0, 0, imageWidth, imageHeight, null);

		String text = displayText;
		if (text != null && text.length() > 0) {
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setFont(new Font("Dialog", Font.PLAIN, 12));
			g.setColor(Color.darkGray);
			FontMetrics fm = g.getFontMetrics();
			int y = imageHeight + (STATUS_HEIGHT + fm.getAscent() - fm.getDescent()) / 2;
			g.drawString(text, 8, y);
		}
	}

	/** Disposes this window; it no longer receives status texts. */
	public void dispose() {
		if (current == this)
			current = null;
		super.dispose();
	}

	/**
	 * Shows a status text on the current splash screen, if any. Any thread may
	 * call this; on the event dispatch thread, which may be busy building the
	 * main window, the text is painted at once.
	 */
	public static void setDisplayText(String text) {
		displayText = text;
		SplashScreen s = current;
		if (s == null)
			return;
		if (SwingUtilities.isEventDispatchThread()) {
			s.contents.paintImmediately(0, 0, s.contents.getWidth(), s.contents.getHeight());
		} else {
			s.contents.repaint();
		}
	}
}
