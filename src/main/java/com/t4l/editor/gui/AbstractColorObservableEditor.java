package com.t4l.editor.gui;

import java.awt.Paint;

import javax.swing.JPanel;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.Editor;
import com.t4l.util.ColorObservable;

/**
 * A colour swatch panel bound to a ColorObservable: it shows the observable's colour and sets
 * it.
 */
public class AbstractColorObservableEditor extends Editor {

	protected ApplicationFrame frame;

	protected ColorObservable observable;

	/**
	 * The observable may be null and set later with setObservable.
	 */
	public AbstractColorObservableEditor(ApplicationFrame frame, ColorObservable observable) {
		super(frame.getSelectionModel());
		this.frame = frame;
		this.observable = observable;
	}

	public void setObservable(ColorObservable observable) {
		this.observable = observable;
	}

	/**
	 * Sets the colour of the observable.
	 */
	public void setColor(Paint paint) {
		throw new UnsupportedOperationException("gap");
	}

	public JPanel getPanel() {
		throw new UnsupportedOperationException("gap");
	}

	public void updatePanel() {
		throw new UnsupportedOperationException("gap");
	}
}
