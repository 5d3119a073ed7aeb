package com.t4l.editor;

import com.t4l.awt.MeasuredDimension2D;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.visual.VisualCanvas;

/**
 * Resizes the canvas or canvases of the current document, in the current units.
 */
public abstract class CanvasDimensionsEditor extends Editor {

	protected ApplicationFrame frame;

	public CanvasDimensionsEditor(ApplicationFrame frame) {
		super(frame.getSelectionModel());
		this.frame = frame;
	}

	public VisualCanvas getCanvas() {
		throw new UnsupportedOperationException("gap");
	}

	public DocumentEditor getDocumentEditor() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the units the dimensions are shown in.
	 */
	public int getUnits() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Sets the units the dimensions are shown in.
	 */
	public void setUnits(int units, float resolution) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Resizes the canvases to the dimension, cropping or scaling their contents; the anchor
	 * (1 to 9) tells where the contents stay when cropping.
	 */
	public void setDimensions(MeasuredDimension2D dimension, boolean crop, int anchor, float resolution,
			Object eventKey) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns true when the selection is kept after a resize.
	 */
	public boolean isPreservingSelection() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the canvases a resize applies to.
	 */
	public VisualCanvas[] getCanvases() {
		throw new UnsupportedOperationException("gap");
	}

	public void showDialog() {
		throw new UnsupportedOperationException("gap");
	}
}
