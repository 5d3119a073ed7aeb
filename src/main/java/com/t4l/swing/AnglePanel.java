package com.t4l.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.t4l.util.Strings;

/**
 * A circular dial to choose an angle and, optionally, a displacement from the
 * centre (for example a shadow offset). The angle is measured in radians from
 * the right, turning clockwise on the screen. Dragging or the arrow keys change
 * the values; left and right turn the angle, up and down change the
 * displacement.
 */
public class AnglePanel extends JComponent {

	/** The step of the arrow keys: 5 degrees, or 0.05 of the displacement. */
	private static final double ANGLE_STEP = Math.toRadians(5);
	private static final float DISPLACEMENT_STEP = 0.05f;

	/** The angle, in radians. */
	protected float angle;

	/** The displacement from the centre, from 0 to 1. */
	protected float displacement;

	/** Whether the displacement is edited too. */
	protected boolean editingDisplacement;

	/** Whether tick marks are painted every 45 degrees. */
	protected boolean paintingTicks;

	public AnglePanel() {
		this(false);
	}

	public AnglePanel(boolean editingDisplacement) {
		super();
		this.editingDisplacement = editingDisplacement;
		setPreferredSize(new Dimension(60, 60));
		setFocusable(true);
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				requestFocusInWindow();
				dragTo(e.getX(), e.getY());
			}

			public void mouseDragged(MouseEvent e) {
				dragTo(e.getX(), e.getY());
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				int code = e.getKeyCode();
				if (code == KeyEvent.VK_LEFT) {
					change((float) (angle - ANGLE_STEP), displacement);
				} else if (code == KeyEvent.VK_RIGHT) {
					change((float) (angle + ANGLE_STEP), displacement);
				} else if (code == KeyEvent.VK_UP && editingDisplacement) {
					change(angle, Math.min(1, displacement + DISPLACEMENT_STEP));
				} else if (code == KeyEvent.VK_DOWN && editingDisplacement) {
					change(angle, Math.max(0, displacement - DISPLACEMENT_STEP));
				} else {
					return;
				}
				e.consume();
			}
		});
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				repaint();
			}

			public void focusLost(FocusEvent e) {
				repaint();
			}
		});
	}

	public float getAngle() {
		return angle;
	}

	/** Sets the angle, in radians, and repaints. */
	public void setAngle(float angle) {
		if (angle == this.angle)
			return;
		this.angle = angle;
		fireStateChanged();
		repaint();
	}

	public float getDisplacement() {
		return displacement;
	}

	/** Sets the displacement, from 0 to 1, and repaints. */
	public void setDisplacement(float displacement) {
		displacement = Math.max(0, Math.min(1, displacement));
		if (displacement == this.displacement)
			return;
		this.displacement = displacement;
		fireStateChanged();
		repaint();
	}

	/** Sets whether the displacement is edited too. */
	public void setEditingDisplacement(boolean editingDisplacement) {
		this.editingDisplacement = editingDisplacement;
		repaint();
	}

	/** Sets whether tick marks are painted around the dial. */
	public void setPaintingTicks(boolean paintingTicks) {
		this.paintingTicks = paintingTicks;
		repaint();
	}

	/** Adds a listener told while the user drags the dial or presses keys. */
	public void addActionListener(ActionListener listener) {
		listenerList.add(ActionListener.class, listener);
	}

	/** Adds a listener told when the angle or displacement changes. */
	public void addChangeListener(ChangeListener listener) {
		listenerList.add(ChangeListener.class, listener);
	}

	/** Sets the tooltip to the text of a key. */
	public void setToolTipText(Strings strings, String key) {
		setToolTipText(strings.getString(key));
	}

	/** Returns the radius of the dial. */
	private double getRadius() {
		return Math.max(1, Math.min(getWidth(), getHeight()) / 2.0 - 4);
	}

	/** Sets the values from a point the user pointed at. */
	private void dragTo(int x, int y) {
		if (!isEnabled())
			return;
		double dx = x - getWidth() / 2.0;
		double dy = y - getHeight() / 2.0;
		float d = displacement;
		if (editingDisplacement)
			d = (float) Math.min(1, Math.sqrt(dx * dx + dy * dy) / getRadius());
		change((float) Math.atan2(dy, dx), d);
	}

	/** Changes the values as the user did, and tells the action listeners. */
	private void change(float angle, float displacement) {
		setAngle(angle);
		setDisplacement(displacement);
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "angle");
		Object[] l = listenerList.getListenerList();
		for (int a = l.length - 2; a >= 0; a -= 2) {
			if (l[a] == ActionListener.class)
				((ActionListener) l[a + 1]).actionPerformed(e);
		}
	}

	/** Tells the change listeners. */
	private void fireStateChanged() {
		ChangeEvent e = new ChangeEvent(this);
		Object[] l = listenerList.getListenerList();
		for (int a = l.length - 2; a >= 0; a -= 2) {
			if (l[a] == ChangeListener.class)
				((ChangeListener) l[a + 1]).stateChanged(e);
		}
	}

	/** Paints the dial, the ticks and the pointer. */
	protected void paintComponent(Graphics g0) {
		Graphics2D g = (Graphics2D) g0.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		double cx = getWidth() / 2.0;
		double cy = getHeight() / 2.0;
		double r = getRadius();
		Ellipse2D circle = new Ellipse2D.Double(cx - r, cy - r, 2 * r, 2 * r);
		g.setColor(isEnabled() ? Color.white : new Color(0xEEEEEE));
		g.fill(circle);
		g.setColor(hasFocus() ? new Color(0x3366CC) : Color.gray);
		g.setStroke(new BasicStroke(hasFocus() ? 2 : 1));
		g.draw(circle);
		g.setStroke(new BasicStroke(1));
		if (paintingTicks) {
			g.setColor(Color.gray);
			for (int a = 0; a < 8; a++) {
				double t = a * Math.PI / 4;
				g.draw(new Line2D.Double(cx + Math.cos(t) * r * 0.85, cy + Math.sin(t) * r * 0.85,
						cx + Math.cos(t) * r, cy + Math.sin(t) * r));
			}
		}
		double length = editingDisplacement ? r * displacement : r;
		double px = cx + Math.cos(angle) * length;
		double py = cy + Math.sin(angle) * length;
		g.setColor(isEnabled() ? Color.black : Color.gray);
		g.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g.draw(new Line2D.Double(cx, cy, px, py));
		g.fill(new Ellipse2D.Double(px - 3, py - 3, 6, 6));
		g.dispose();
	}
}
