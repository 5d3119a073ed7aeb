package com.t4l.plaf.table;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import com.t4l.swing.VectorTable;
import com.t4l.visual.VisualMember;

/**
 * A table cell renderer that shows whether a member is linked.
 */
public class LinkedCellRenderer extends DefaultTableCellRenderer {

	/** The width of the status column. */
	public static final int WIDTH = 24;

	/** The chain shown on a linked member. */
	protected static final Icon LINK_ICON = new Icon() {
		public int getIconWidth() {
			return 16;
		}

		public int getIconHeight() {
			return 16;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(Color.darkGray);
			g2.setStroke(new BasicStroke(2));
			g2.drawRoundRect(x + 1, y + 5, 8, 6, 6, 6);
			g2.drawRoundRect(x + 7, y + 5, 8, 6, 6, 6);
			g2.dispose();
		}
	};

	public LinkedCellRenderer() {
		super();
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	/**
	 * Shows the chain on a member that is soft-linked to the member selected in the table, and
	 * nothing otherwise.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		boolean linked = false;
		if (value instanceof VisualMember && table instanceof VectorTable) {
			Object[] selected = ((VectorTable) table).getSelectedValues();
			if (selected.length == 1 && selected[0] != value && selected[0] instanceof VisualMember)
				linked = ((VisualMember) value).isSoftlinkedTo((VisualMember) selected[0]);
		}
		setIcon(linked ? LINK_ICON : null);
		return this;
	}
}
