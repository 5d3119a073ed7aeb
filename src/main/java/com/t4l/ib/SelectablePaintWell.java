package com.t4l.ib;

import com.t4l.swing.PaintWell;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JToggleButton;

/**
 * A paint well with a radio-style button that selects it. Only the selected well takes a new paint.
 * The button is not shown: it holds the selection, which the well shows with a thick border.
 */
public class SelectablePaintWell extends PaintWell {

	/**
	 * Holds the selection of this well; callers put it in a ButtonGroup.
	 */
	JToggleButton selectButton;

	/**
	 * False for a well that cannot be selected, which always takes a new paint.
	 */
	boolean selectable;

	public SelectablePaintWell(Color color, boolean selectable, int width, int height) {
		this.selectable = selectable;
		selectButton = new JToggleButton();
		selectButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				updateBorder();
			}
		});
		Dimension d = new Dimension(width, height);
		setPreferredSize(d);
		setMinimumSize(d);
		setFocusPainted(false);
		setPaint(color);
		updateBorder();
	}

	/**
	 * Returns the select button, which callers put in a ButtonGroup.
	 */
	public AbstractButton getButton() {
		return selectButton;
	}

	public boolean isSelected() {
		return selectButton != null && selectButton.isSelected();
	}

	/**
	 * Selects this well; a well that cannot be selected ignores this.
	 */
	public void setSelected(boolean b) {
		if (selectButton != null && selectable)
			selectButton.setSelected(b);
	}

	/**
	 * A click selects the well before its listeners hear of it, so they find it selected.
	 */
	protected void fireActionPerformed(ActionEvent e) {
		setSelected(true);
		super.fireActionPerformed(e);
	}

	/**
	 * Returns true when a new paint may go into this well: when it is selected, or cannot be
	 * selected at all.
	 */
	public boolean canSetPaint() {
		return !selectable || isSelected();
	}

	/**
	 * Shows the selected well with a thick dark border and the others with a thin grey one.
	 */
	void updateBorder() {
		if (isSelected()) {
			setBorder(BorderFactory.createLineBorder(ImageBlender.BLUE.darker(), 3));
		} else {
			setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2),
					BorderFactory.createLineBorder(Color.gray, 1)));
		}
	}
}
