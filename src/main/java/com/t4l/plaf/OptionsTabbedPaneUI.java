package com.t4l.plaf;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * The UI of the options tabbed pane: coloured rounded tabs, with separate
 * colours for the selected and the unselected tabs.
 */
public class OptionsTabbedPaneUI extends BasicTabbedPaneUI {

	/** The diameter of the rounded corners of a tab. */
	private static final int ARC = 10;

	protected Color selectedFill;
	protected Color selectedEdge;
	protected Color unselectedFill;
	protected Color unselectedEdge;
	protected boolean boldSelected;

	public OptionsTabbedPaneUI(JTabbedPane tabbedPane) {
		super();
		this.tabPane = tabbedPane;
	}

	/** Sets the two colours of the selected tab. */
	public void setSelectedColors(Color fill, Color edge) {
		this.selectedFill = fill;
		this.selectedEdge = edge;
	}

	/** Sets the two colours of the unselected tabs. */
	public void setUnSelectedColors(Color fill, Color edge) {
		this.unselectedFill = fill;
		this.unselectedEdge = edge;
	}

	/** Sets whether the title of the selected tab is bold. */
	public void setBoldSelected(boolean boldSelected) {
		this.boldSelected = boldSelected;
	}

	/** Fills or outlines a tab: a rectangle rounded on the side away from the contents. */
	private void fillOrDrawTab(Graphics2D g, int tabPlacement, int x, int y, int w, int h,
			boolean fill) {
		// The rounded rectangle reaches past the side that meets the contents, so
		// only the outer corners are rounded.
		int ex = x, ey = y, ew = w, eh = h;
		if (tabPlacement == BOTTOM) {
			ey -= ARC;
			eh += ARC;
		} else if (tabPlacement == LEFT) {
			ew += ARC;
		} else if (tabPlacement == RIGHT) {
			ex -= ARC;
			ew += ARC;
		} else {
			eh += ARC;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.clip(new Rectangle(x, y, w + 1, h));
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (fill) {
			g2.fillRoundRect(ex, ey, ew, eh, ARC, ARC);
		} else {
			g2.drawRoundRect(ex, ey, ew, eh, ARC, ARC);
		}
		g2.dispose();
	}

	/** Fills a tab with the selected or the unselected fill colour. */
	protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y,
			int w, int h, boolean isSelected) {
		Color fill = isSelected ? selectedFill : unselectedFill;
		if (fill == null) {
			super.paintTabBackground(g, tabPlacement, tabIndex, x, y, w, h, isSelected);
			return;
		}
		g.setColor(fill);
		fillOrDrawTab((Graphics2D) g, tabPlacement, x, y, w, h, true);
	}

	/** Outlines a tab with the selected or the unselected edge colour. */
	protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w,
			int h, boolean isSelected) {
		Color edge = isSelected ? selectedEdge : unselectedEdge;
		if (edge == null) {
			super.paintTabBorder(g, tabPlacement, tabIndex, x, y, w, h, isSelected);
			return;
		}
		g.setColor(edge);
		fillOrDrawTab((Graphics2D) g, tabPlacement, x, y, w - 1, h, false);
	}

	/** Paints the title, in bold on the selected tab when asked to. */
	protected void paintText(Graphics g, int tabPlacement, Font font, FontMetrics metrics,
			int tabIndex, String title, Rectangle textRect, boolean isSelected) {
		if (isSelected && boldSelected) {
			font = font.deriveFont(Font.BOLD);
			metrics = g.getFontMetrics(font);
		}
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		super.paintText(g, tabPlacement, font, metrics, tabIndex, title, textRect, isSelected);
	}

	/** Measures the tabs with the bold font, so a selected title always fits. */
	protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics) {
		if (boldSelected)
			metrics = tabPane.getFontMetrics(tabPane.getFont().deriveFont(Font.BOLD));
		return super.calculateTabWidth(tabPlacement, tabIndex, metrics);
	}

	/** Outlines the contents area in the edge colour of the selected tab. */
	protected void paintContentBorder(Graphics g, int tabPlacement, int selectedIndex) {
		if (selectedEdge == null) {
			super.paintContentBorder(g, tabPlacement, selectedIndex);
			return;
		}
		Rectangle r = getContentBounds(tabPlacement);
		g.setColor(selectedEdge);
		g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
	}

	/** Returns the bounds of the contents area, below (or beside) the tabs. */
	private Rectangle getContentBounds(int tabPlacement) {
		int width = tabPane.getWidth();
		int height = tabPane.getHeight();
		Insets insets = tabPane.getInsets();
		int x = insets.left;
		int y = insets.top;
		int w = width - insets.right - insets.left;
		int h = height - insets.top - insets.bottom;
		if (tabPlacement == LEFT) {
			int tw = calculateTabAreaWidth(tabPlacement, runCount, maxTabWidth);
			x += tw;
			w -= tw;
		} else if (tabPlacement == RIGHT) {
			w -= calculateTabAreaWidth(tabPlacement, runCount, maxTabWidth);
		} else if (tabPlacement == BOTTOM) {
			h -= calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight);
		} else {
			int th = calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight);
			y += th;
			h -= th;
		}
		return new Rectangle(x, y, w, h);
	}
}
