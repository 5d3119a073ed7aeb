package com.t4l.util;

import java.awt.Paint;
import java.util.Observable;

/**
 * Holds the current painting colour and notifies its observers when it changes.
 * <code>immediate</code> notifies at once, <code>delayed</code> after a short pause.
 */
public class ColorObservable extends Observable {

	/** The colour observable that notifies its observers at once. */
	public static final ColorObservable immediate = new ColorObservable();

	/** The colour observable that re-publishes changes after a short pause. */
	public static final ColorObservable delayed = new ColorObservable();

	/** The current colour. */
	protected Paint color;

	public ColorObservable() {
		super();
	}

	/** Sets the colour and notifies the observers if it changed. */
	public void setColor(Paint color) {
		throw new UnsupportedOperationException("gap");
	}

	public Paint getColor() {
		return color;
	}
}
