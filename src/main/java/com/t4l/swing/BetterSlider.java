package com.t4l.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * A slider that jumps to the position clicked.
 */
public class BetterSlider extends JSlider {

	public BetterSlider(int min, int max) {
		super(min, max);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				jumpTo(e);
			}
		});
	}

	/** Moves the slider to the value under the mouse, unless the mouse is on the thumb. */
	private void jumpTo(MouseEvent e) {
		if (!isEnabled() || !(getUI() instanceof BasicSliderUI))
			return;
		BasicSliderUI ui = (BasicSliderUI) getUI();
		int value = getOrientation() == HORIZONTAL ? ui.valueForXPosition(e.getX()) : ui
				.valueForYPosition(e.getY());
		int thumbTolerance = (getMaximum() - getMinimum()) / 20;
		if (Math.abs(value - getValue()) > thumbTolerance)
			setValue(value);
	}
}
