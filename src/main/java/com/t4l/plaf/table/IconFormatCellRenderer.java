package com.t4l.plaf.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import com.t4l.visual.VisualComponent;

/**
 * A table cell renderer that shows the preview icon of a member.
 */
public class IconFormatCellRenderer extends DefaultTableCellRenderer {

	/** The width of the preview column. */
	public static final int WIDTH = 45;

	/** The size of the preview. */
	protected static final int PREVIEW_SIZE = WIDTH - 10;

	public IconFormatCellRenderer() {
		super();
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	/**
	 * Shows a member as its preview, without text; other values as text.
	 */
	protected void setValue(Object value) {
		if (value instanceof VisualComponent) {
			setIcon(new PreviewIcon((VisualComponent) value));
			setText(null);
		} else {
			setIcon(null);
			super.setValue(value);
		}
	}

	/**
	 * Paints a member scaled to fit a square on a white ground with a grey frame.
	 */
	protected static class PreviewIcon implements Icon {
		protected VisualComponent component;

		public PreviewIcon(VisualComponent component) {
			this.component = component;
		}

		public int getIconWidth() {
			return PREVIEW_SIZE;
		}

		public int getIconHeight() {
			return PREVIEW_SIZE;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			Graphics2D g2 = (Graphics2D) g.create();
			try {
				g2.setColor(Color.white);
				g2.fillRect(x, y, PREVIEW_SIZE, PREVIEW_SIZE);
				Rectangle2D r = component.getBounds();
				if (r != null && r.getWidth() > 0 && r.getHeight() > 0) {
					g2.clipRect(x, y, PREVIEW_SIZE, PREVIEW_SIZE);
					double scale = Math.min((PREVIEW_SIZE - 2) / r.getWidth(), (PREVIEW_SIZE - 2) / r.getHeight());
					g2.translate(x + (PREVIEW_SIZE - r.getWidth() * scale) / 2, y
							+ (PREVIEW_SIZE - r.getHeight() * scale) / 2);
					g2.scale(scale, scale);
					g2.translate(-r.getX(), -r.getY());
					g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					component.paint(g2, false);
				}
			} finally {
				g2.dispose();
			}
			g.setColor(Color.gray);
			g.drawRect(x, y, PREVIEW_SIZE - 1, PREVIEW_SIZE - 1);
		}
	}
}
