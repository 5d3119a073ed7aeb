package com.t4l.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * A small animated busy indicator: twelve spokes, the darkest one going round while it runs.
 * It shows nothing while stopped. start and stop may be called from any thread.
 */
public class JIdler extends JComponent {

	/** The spoke drawn darkest, 0 to 11. */
	protected int step;

	protected Timer timer = new Timer(100, new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			step = (step + 1) % 12;
			repaint();
		}
	});

	public JIdler() {
		super();
		setPreferredSize(new Dimension(16, 16));
	}

	public void start() {
		timer.start();
	}

	public void stop() {
		timer.stop();
		repaint();
	}

	protected void paintComponent(Graphics g0) {
		if (!timer.isRunning())
			return;
		Graphics2D g = (Graphics2D) g0.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int r = Math.min(getWidth(), getHeight()) / 2;
		g.translate(getWidth() / 2, getHeight() / 2);
		for (int a = 0; a < 12; a++) {
			// the spokes behind the darkest one fade out
			g.setColor(new Color(0, 0, 0, 255 - 20 * ((step - a + 12) % 12)));
			g.drawLine(0, -r / 2, 0, -r + 1);
			g.rotate(Math.PI / 6);
		}
		g.dispose();
	}
}
