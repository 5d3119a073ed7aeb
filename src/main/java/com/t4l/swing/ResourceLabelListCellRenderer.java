package com.t4l.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * Paints ResourceLabels as thumbnail tiles or as icon and text rows. A list
 * in the VERTICAL orientation shows rows; other orientations show tiles.
 * Labels whose preview is not ready are rendered in the background, and the
 * list is repainted when they are.
 */
public class ResourceLabelListCellRenderer extends JComponent implements ListCellRenderer {

	/** The view mode that shows rows of icon and text. */
	public static final int LIST_MODE = 1;

	/** The size of the image of a cell when no rendering size is set. */
	private static final int DEFAULT_SIZE = 50;

	/** The space around the image of a cell. */
	private static final int PADDING = 3;

	protected boolean paintDecorations = true;
	protected boolean paintUnselectedFrame = true;
	protected boolean growImageToFit;
	protected Dimension renderingSize;

	/** The list and the label of the cell being rendered. */
	protected JList list;
	protected ResourceLabel label;
	protected boolean isSelected;

	public ResourceLabelListCellRenderer() {
		super();
	}

	public void setPaintDecorations(boolean paintDecorations) {
		this.paintDecorations = paintDecorations;
	}

	public void setPaintUnselectedFrame(boolean paintUnselectedFrame) {
		this.paintUnselectedFrame = paintUnselectedFrame;
	}

	public void setGrowImageToFit(boolean growImageToFit) {
		this.growImageToFit = growImageToFit;
	}

	public void setRenderingSize(Dimension renderingSize) {
		this.renderingSize = renderingSize;
	}

	/** Returns the size of the image of a cell. */
	protected Dimension getImageSize() {
		if (renderingSize != null)
			return renderingSize;
		return new Dimension(DEFAULT_SIZE, DEFAULT_SIZE);
	}

	/** Returns true if the list shows rows of icon and text. */
	protected boolean isListView() {
		return list != null && list.getLayoutOrientation() == JList.VERTICAL;
	}

	/**
	 * Returns true if a text is drawn: the text the label shows, or else its name while
	 * decorations are painted or in the list view.
	 */
	private boolean isTextShown() {
		return getCellText() != null;
	}

	private String getCellText() {
		if (label != null && label.getText() != null && label.getText().length() > 0)
			return label.getText();
		if (paintDecorations || isListView())
			return label == null ? "" : label.getName();
		return null;
	}

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		this.list = list;
		this.label = (value instanceof ResourceLabel) ? (ResourceLabel) value : null;
		this.isSelected = isSelected || (label != null && label.selected);
		setFont(list.getFont());
		return this;
	}

	/** Returns the size of a tile, or of a row in the list view. */
	public Dimension getPreferredSize() {
		Dimension image = getImageSize();
		int textHeight = 0;
		if (isTextShown()) {
			textHeight = getFontMetrics(getFont()).getHeight();
		}
		if (isListView()) {
			int width = list == null ? 0 : list.getWidth();
			return new Dimension(Math.max(width, image.width * 4),
					Math.max(image.height, textHeight) + 2 * PADDING);
		}
		return new Dimension(image.width + 2 * PADDING, image.height + 2 * PADDING + textHeight);
	}

	/** Paints the frame, the preview, the name and the special decoration of the cell. */
	protected void paintComponent(Graphics g0) {
		Graphics2D g = (Graphics2D) g0.create();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		int w = getWidth();
		int h = getHeight();
		boolean listView = isListView();
		Color background = list == null ? Color.white : list.getBackground();
		if (background != null) {
			g.setColor(background);
			g.fillRect(0, 0, w, h);
		}
		if (label == null) {
			g.dispose();
			return;
		}

		FontMetrics fm = g.getFontMetrics(getFont());
		String text = getCellText();
		int textHeight = text == null ? 0 : fm.getHeight();
		Rectangle imageBounds;
		if (listView) {
			Dimension size = getImageSize();
			imageBounds = new Rectangle(PADDING, PADDING, size.width, h - 2 * PADDING);
		} else {
			imageBounds = new Rectangle(PADDING, PADDING, w - 2 * PADDING, h - 2 * PADDING
					- textHeight);
		}

		if (isSelected) {
			Color c = list.getSelectionBackground();
			g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 120));
			g.fillRoundRect(1, 1, w - 2, h - 2, 8, 8);
			g.setColor(c.darker());
			g.drawRoundRect(1, 1, w - 3, h - 3, 8, 8);
		} else if (paintUnselectedFrame) {
			g.setColor(Color.lightGray);
			g.drawRoundRect(1, 1, w - 3, h - 3, 8, 8);
		}

		if (!label.isUpdated())
			label.startIconUpdate(callback);
		BufferedImage preview = label.getPreview();
		if (preview != null)
			drawImage(g, preview, imageBounds);

		if (text != null) {
			g.setColor(isSelected ? list.getSelectionForeground() : list.getForeground());
			String s = clip(text, fm, listView ? w - imageBounds.width - 3 * PADDING : w - 2
					* PADDING);
			if (listView) {
				g.drawString(s, imageBounds.x + imageBounds.width + PADDING, (h - fm.getHeight())
						/ 2 + fm.getAscent());
			} else {
				g.drawString(s, (w - fm.stringWidth(s)) / 2, h - PADDING - fm.getDescent());
			}
		}

		drawSpecialDecoration(g, label, isSelected, new Rectangle(0, 0, w, h), listView);
		g.dispose();
	}

	/** Draws an image centered in a rectangle, scaled down to fit (or up, when growing). */
	private void drawImage(Graphics2D g, BufferedImage image, Rectangle r) {
		double scale = Math.min(((double) r.width) / image.getWidth(), ((double) r.height)
				/ image.getHeight());
		if (scale > 1 && !growImageToFit)
			scale = 1;
		int iw = (int) (image.getWidth() * scale);
		int ih = (int) (image.getHeight() * scale);
		g.drawImage(image, r.x + (r.width - iw) / 2, r.y + (r.height - ih) / 2, iw, ih, null);
	}

	/** Shortens a text with "..." to fit a width. */
	private static String clip(String text, FontMetrics fm, int width) {
		if (fm.stringWidth(text) <= width)
			return text;
		for (int a = text.length() - 1; a > 0; a--) {
			String s = text.substring(0, a) + "...";
			if (fm.stringWidth(s) <= width)
				return s;
		}
		return "";
	}

	/** Repaints the list when a preview rendered in the background is ready. */
	private RendererCallback callback = new RendererCallback() {
		public void update(Object object) {
			if (list != null)
				list.repaint();
		}

		public boolean isRenderable(Object object) {
			return list != null && list.isShowing();
		}
	};

	/**
	 * Hook to draw an extra decoration on a cell. By default a container, such
	 * as a folder, gets a folder mark in the lower right corner of its tile
	 * while decorations are painted.
	 */
	protected void drawSpecialDecoration(Graphics g, ResourceLabel label, boolean isSelected,
			Rectangle bounds, boolean listView) {
		if (!paintDecorations || listView || !label.isContainer())
			return;
		Icon mark = UIManager.getIcon("Tree.closedIcon");
		if (mark == null)
			return;
		int x = bounds.x + bounds.width - mark.getIconWidth() - PADDING;
		int y = bounds.y + bounds.height - mark.getIconHeight() - PADDING;
		if (isTextShown())
			y -= g.getFontMetrics(getFont()).getHeight();
		mark.paintIcon(this, g, x, y);
	}

	/**
	 * A renderer that lays the tiles out in a fixed number of columns: the cells
	 * of its list are as wide as a column and square.
	 */
	public static class Columns extends ResourceLabelListCellRenderer {

		protected int columns;

		/** The list whose cells are sized, or null. */
		private JList sizedList;

		public Columns(int columns) {
			super();
			this.columns = columns;
		}

		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			if (sizedList == null)
				setList(list);
			return super.getListCellRendererComponent(list, value, index, isSelected,
					cellHasFocus);
		}

		/** Sets the list whose width gives the cell width. */
		public void setList(final JList list) {
			sizedList = list;
			list.addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent e) {
					Insets i = list.getInsets();
					int size = (list.getWidth() - i.left - i.right) / columns;
					if (size > 0 && size != list.getFixedCellWidth()) {
						list.setFixedCellWidth(size);
						list.setFixedCellHeight(size);
					}
				}
			});
		}
	}
}
