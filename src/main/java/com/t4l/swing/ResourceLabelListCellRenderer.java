package com.t4l.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Paints ResourceLabels as thumbnail tiles or as icon and text rows.
 */
public class ResourceLabelListCellRenderer extends JComponent implements ListCellRenderer {

	/** The view mode that shows rows of icon and text. */
	public static final int LIST_MODE = 1;

	protected boolean paintDecorations = true;
	protected boolean paintUnselectedFrame = true;
	protected boolean growImageToFit;
	protected Dimension renderingSize;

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

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		throw new UnsupportedOperationException("gap");
	}

	/** Hook to draw an extra decoration on a cell. */
	protected void drawSpecialDecoration(Graphics g, ResourceLabel label, boolean isSelected,
			Rectangle bounds, boolean listView) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * A renderer that lays the tiles out in a fixed number of columns.
	 */
	public static class Columns extends ResourceLabelListCellRenderer {

		protected int columns;

		public Columns(int columns) {
			super();
			this.columns = columns;
		}

		/** Sets the list whose width gives the cell width. */
		public void setList(JList list) {
			throw new UnsupportedOperationException("gap");
		}
	}
}
