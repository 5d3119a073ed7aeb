package com.t4l.editor;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.visual.VisualMember;

/**
 * Rotates the selected objects. The masks choose which items it adds to the object menu and to
 * the contextual menu.
 */
public abstract class RotatableEditor extends Editor {

	protected ApplicationFrame frame;

	protected int objectMenuMask;

	protected int contextualMenuMask;

	public RotatableEditor(ApplicationFrame frame) {
		super(frame.getSelectionModel());
		this.frame = frame;
	}

	public RotatableEditor(ApplicationFrame frame, int objectMenuMask, int contextualMenuMask) {
		super(frame.getSelectionModel());
		this.frame = frame;
		this.objectMenuMask = objectMenuMask;
		this.contextualMenuMask = contextualMenuMask;
	}

	/**
	 * Rotates the selection by the angle.
	 */
	public void rotate(float angle) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Rotates the selection to the angle in degrees; calls with the same event key are merged
	 * into one undo step.
	 */
	public void rotate(float angle, boolean displayValues, Object eventKey) {
		throw new UnsupportedOperationException("gap");
	}

	public void rotateClockwise() {
		throw new UnsupportedOperationException("gap");
	}

	public void rotateCounterClockwise() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the rotation of the selection in degrees.
	 */
	public float getRotation() {
		throw new UnsupportedOperationException("gap");
	}

	public VisualMember getVisualMember() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean isRotatingSeparately() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean shouldShowFreeRotate() {
		throw new UnsupportedOperationException("gap");
	}
}
