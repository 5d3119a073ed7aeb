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

	/** The units the dimensions are shown in, or -1 to use the units of the canvas. */
	protected int units = -1;

	/** The resolution that goes with the units, in pixels per inch. */
	protected float resolution;

	/**
	 * Returns the canvas of the current document, or null.
	 */
	public VisualCanvas getCanvas() {
		return frame.getCanvas();
	}

	/**
	 * Returns the current document, or null.
	 */
	public DocumentEditor getDocumentEditor() {
		return frame.getDocumentEditor();
	}

	/**
	 * Returns the units the dimensions are shown in: the ones last set, otherwise those of the
	 * canvas (pixels without a canvas).
	 */
	public int getUnits() {
		if (units != -1) {
			return units;
		}
		VisualCanvas canvas = getCanvas();
		if (canvas == null) {
			return VisualCanvas.PIXELS;
		}
		return canvas.getUnits();
	}

	/**
	 * Sets the units the dimensions are shown in.
	 */
	public void setUnits(int units, float resolution) {
		this.units = units;
		this.resolution = resolution;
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
