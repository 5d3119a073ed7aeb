package com.t4l.editor;

import java.awt.geom.AffineTransform;
import java.util.Vector;

import com.t4l.action.CombinedAction;
import com.t4l.action.LockedException;
import com.t4l.awt.MeasuredDimension2D;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.action.ResizeCanvasAction;
import com.t4l.visual.action.SetTransformAction;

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
	 * Resizes the canvases to the dimension (given at the resolution, which the canvases take
	 * on), as one undoable step. With scale the members are scaled with the page; otherwise they
	 * keep their size and the anchor (1 to 9, row by row from the top left) tells which part of
	 * the page they stay on.
	 */
	public void setDimensions(MeasuredDimension2D dimension, boolean scale, int anchor, float resolution,
			Object eventKey) {
		DocumentEditor docEditor = getDocumentEditor();
		VisualCanvas[] canvases = getCanvases();
		Vector actions = new Vector();
		for (int a = 0; a < canvases.length; a++) {
			VisualCanvas canvas = canvases[a];
			MeasuredDimension2D d = new MeasuredDimension2D(dimension.getWidth(), dimension.getHeight(),
					dimension.getUnits());
			d.setUnits(VisualCanvas.PIXELS, resolution);
			int w = (int) Math.round(d.getWidth());
			int h = (int) Math.round(d.getHeight());
			AffineTransform t;
			if (scale) {
				t = AffineTransform.getScaleInstance((double) w / canvas.getWidth(), (double) h / canvas.getHeight());
			} else {
				t = AffineTransform.getTranslateInstance((w - canvas.getWidth()) * ((anchor - 1) % 3) / 2.0,
						(h - canvas.getHeight()) * ((anchor - 1) / 3) / 2.0);
			}
			canvas.setResolution(resolution);
			DocumentNode[] members = canvas.getChildArray();
			if (members.length > 0)
				actions.add(new SetTransformAction(docEditor, members, t, false, eventKey));
			actions.add(new ResizeCanvasAction(docEditor, canvas, new MeasuredDimension2D(w, h), false, eventKey));
		}
		CombinedAction action = new CombinedAction(actions);
		if (isPreservingSelection()) {
			action.setSelectionBeforeAction(docEditor.getSelectionModel().getSelection());
			action.setSelectionAfterAction(docEditor.getSelectionModel().getSelection());
		}
		try {
			docEditor.getActionManager().perform(action);
		} catch (LockedException e) {
			// a locked page keeps its size
		}
	}

	/**
	 * Returns true when the selection is kept after a resize.
	 */
	public abstract boolean isPreservingSelection();

	/**
	 * Returns the canvases a resize applies to.
	 */
	public abstract VisualCanvas[] getCanvases();

	public abstract void showDialog();
}
