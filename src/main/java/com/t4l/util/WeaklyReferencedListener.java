package com.t4l.util;

import java.lang.ref.WeakReference;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A ChangeListener that forwards events to a weakly referenced listener, so
 * registering it does not keep the real listener alive.
 */
public class WeaklyReferencedListener implements ChangeListener {

	/** The listener the events are forwarded to. */
	protected WeakReference reference;

	public WeaklyReferencedListener(ChangeListener listener) {
		reference = new WeakReference(listener);
	}

	/** Forwards the event while the listener is still alive. */
	public void stateChanged(ChangeEvent e) {
		ChangeListener listener = (ChangeListener) reference.get();
		if (listener != null)
			listener.stateChanged(e);
	}
}
