package com.t4l.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Base of the scrollable canvas views. It shows its contents (of a size given by
 * getContentsWidth/Height) in a content panel inside a scroll pane, with empty insets around the
 * contents, either at a zoom factor or scaled to fit the view ("ZOOM TO FIT").
 */
public abstract class ScrollablePreview extends JComponent {

	/** The mode in which no tool is active. */
	public static final int NO_MODE = 0;

	/** The zoom behaviour that scales the contents to fit the view. */
	public static final String ZOOM_TO_FIT = "ZOOM TO FIT";

	/** The zoom behaviour that shows the contents at the zoom factor. */
	public static final String ZOOM_FIXED = "ZOOM FIXED";

	protected JPanel contentPanel;

	protected JScrollPane scrollPane;

	protected Insets contentInsets = new Insets(0, 0, 0, 0);

	/** The zoom behaviour that overrides the default one, or null. */
	protected String forcedZoom;

	/** The zoom factor used when the contents are not fitted to the view. */
	protected double zoom = 1;

	protected boolean scrollbarVisible = true;

	/** The largest size a view in "ZOOM TO FIT" asks for; it is scaled to fit the window. */
	protected static final Dimension FIT_PREFERRED_SIZE = new Dimension(640, 480);

	public ScrollablePreview() {
		setLayout(new BorderLayout());
		contentPanel = new ContentPanel();
		contentPanel.setBackground(Color.gray);
		scrollPane = new JScrollPane(contentPanel);
		scrollPane.setBorder(null);
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Returns the panel the contents are drawn in.
	 */
	public JPanel getContentPanel() {
		return contentPanel;
	}

	public Insets getContentInsets() {
		return (Insets) contentInsets.clone();
	}

	/**
	 * Sets the empty space kept around the contents.
	 */
	public void setContentInsets(Insets insets) {
		contentInsets = (Insets) insets.clone();
		contentPanel.revalidate();
		contentPanel.repaint();
	}

	public String getForcedZoom() {
		return forcedZoom;
	}

	/**
	 * Sets the zoom behaviour (such as "ZOOM TO FIT") that overrides the default one; null uses
	 * the default behaviour again. Listeners hear of it as the property "forcedZoom".
	 */
	public void setForcedZoom(String zoom) {
		String oldZoom = forcedZoom;
		forcedZoom = zoom;
		contentPanel.revalidate();
		contentPanel.repaint();
		firePropertyChange("forcedZoom", oldZoom, zoom);
	}

	/**
	 * Returns the default zoom behaviour, such as "ZOOM TO FIT".
	 */
	public String getDefaultBehavior() {
		return ZOOM_TO_FIT;
	}

	/**
	 * Returns true when the contents are scaled to fit the view.
	 */
	public boolean isZoomToFit() {
		String behavior = forcedZoom;
		if (behavior == null)
			behavior = getDefaultBehavior();
		return ZOOM_TO_FIT.equals(behavior);
	}

	/**
	 * Sets the zoom factor used when the contents are not fitted to the view. Listeners hear of
	 * it as the property "zoom".
	 */
	public void setZoom(double zoom) {
		double oldZoom = this.zoom;
		this.zoom = zoom;
		contentPanel.revalidate();
		contentPanel.repaint();
		firePropertyChange("zoom", oldZoom, zoom);
	}

	/**
	 * Returns the current scale of the contents on screen.
	 */
	public double getZoom() {
		if (isZoomToFit() == false)
			return zoom;
		int w = getContentsWidth();
		int h = getContentsHeight();
		if (w <= 0 || h <= 0)
			return 1;
		double availableWidth = contentPanel.getWidth() - contentInsets.left - contentInsets.right;
		double availableHeight = contentPanel.getHeight() - contentInsets.top - contentInsets.bottom;
		if (availableWidth <= 0 || availableHeight <= 0)
			return 1;
		return Math.min(availableWidth / w, availableHeight / h);
	}

	public boolean isScrollbarVisible() {
		return scrollbarVisible;
	}

	/**
	 * Shows the scroll bars when they are needed, or never.
	 */
	public void setScrollbarVisible(boolean b) {
		scrollbarVisible = b;
		if (b) {
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		} else {
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		}
	}

	/**
	 * Returns the width of the contents at a zoom of 1.
	 */
	public abstract int getContentsWidth();

	/**
	 * Returns the height of the contents at a zoom of 1.
	 */
	public abstract int getContentsHeight();

	/**
	 * Paints the contents into the content panel. The graphics are those of the whole panel.
	 */
	protected abstract void paintContents(Graphics2D g);

	/**
	 * The panel inside the scroll pane; it follows the size of the view when the contents are
	 * fitted, and otherwise is as big as the zoomed contents plus the insets.
	 */
	class ContentPanel extends JPanel implements Scrollable {
		public ContentPanel() {
			super(null);
		}

		public Dimension getPreferredSize() {
			if (isPreferredSizeSet())
				return super.getPreferredSize();
			double z = zoom;
			if (isZoomToFit()) {
				// A fitted view can shrink to any size: ask only for a modest one.
				z = 1;
				if (getContentsWidth() > FIT_PREFERRED_SIZE.width)
					z = (double) FIT_PREFERRED_SIZE.width / getContentsWidth();
				if (getContentsHeight() * z > FIT_PREFERRED_SIZE.height)
					z = (double) FIT_PREFERRED_SIZE.height / getContentsHeight();
			}
			int w = (int) Math.ceil(getContentsWidth() * z) + contentInsets.left + contentInsets.right;
			int h = (int) Math.ceil(getContentsHeight() * z) + contentInsets.top + contentInsets.bottom;
			return new Dimension(w, h);
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g.create();
			try {
				paintContents(g2);
			} finally {
				g2.dispose();
			}
		}

		public Dimension getPreferredScrollableViewportSize() {
			return getPreferredSize();
		}

		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
			return 10;
		}

		public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
			if (orientation == SwingConstants.HORIZONTAL)
				return visibleRect.width * 9 / 10;
			return visibleRect.height * 9 / 10;
		}

		public boolean getScrollableTracksViewportWidth() {
			if (isZoomToFit())
				return true;
			return getParent() instanceof JViewport
					&& ((JViewport) getParent()).getWidth() > getPreferredSize().width;
		}

		public boolean getScrollableTracksViewportHeight() {
			if (isZoomToFit())
				return true;
			return getParent() instanceof JViewport
					&& ((JViewport) getParent()).getHeight() > getPreferredSize().height;
		}
	}
}
