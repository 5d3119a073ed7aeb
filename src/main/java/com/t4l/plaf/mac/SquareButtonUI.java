/*
 * Keeps its button and the two rounded-end flags given to the constructor; as it overrides
 * nothing, buttons paint exactly as with BasicButtonUI.
 */
package com.t4l.plaf.mac;

import javax.swing.AbstractButton;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * A Mac-style square button UI, used for toggle buttons.
 */
public class SquareButtonUI extends BasicButtonUI {

	protected AbstractButton button;
	protected boolean leftRounded;
	protected boolean rightRounded;

	public SquareButtonUI(AbstractButton button, boolean leftRounded, boolean rightRounded) {
		super();
		this.button = button;
		this.leftRounded = leftRounded;
		this.rightRounded = rightRounded;
	}
}
