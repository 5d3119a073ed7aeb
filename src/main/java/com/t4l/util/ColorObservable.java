package com.t4l.util;

import java.awt.Color;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;

import javax.swing.Timer;

/**
 * Holds the current painting colour and notifies its observers when it changes.
 * <code>immediate</code> notifies at once, <code>delayed</code> after a short pause.
 */
public class ColorObservable extends Observable {

	/** The pause, in milliseconds, before a change reaches <code>delayed</code>. */
	private static final int DELAY = 500;

	/** The colour observable that re-publishes changes after a short pause. */
	public static final ColorObservable delayed = new ColorObservable();

	/** The colour observable that notifies its observers at once. */
	public static final ColorObservable immediate = new ColorObservable(delayed);

	/** The current colour; it starts as black. */
	protected Paint color = Color.black;

	/** Sets the follower to this colour once the colour stopped changing, or null. */
	private Timer followerTimer;

	public ColorObservable() {
		super();
	}

	/** Makes an observable whose changes are passed on to a follower after a pause. */
	private ColorObservable(final ColorObservable follower) {
		super();
		followerTimer = new Timer(DELAY, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				follower.setColor(color);
			}
		});
		followerTimer.setRepeats(false);
	}

	/** Sets the colour and notifies the observers if it changed. Null is ignored. */
	public void setColor(Paint color) {
		if (color == null || color.equals(this.color))
			return;
		this.color = color;
		setChanged();
		notifyObservers(color);
		if (followerTimer != null)
			followerTimer.restart();
	}

	public Paint getColor() {
		return color;
	}
}
