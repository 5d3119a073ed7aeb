package com.t4l.ib;

import com.t4l.doc.VisualDocumentEditor;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.visual.VisualMember;
import com.t4l.visual.swing.VisualCanvasPanel;

/**
 * The canvas view of ImageBlender. It adds the painting tool modes to the canvas panel and runs the
 * painting tools in them.
 */
public class ImageBlenderPreview extends VisualCanvasPanel {
	public static final int SELECTION_MODE = 10;
	public static final int LINE_MODE = 11;
	public static final int BRUSH_MODE = 12;
	public static final int AIRBRUSH_MODE = 13;
	public static final int FLOOD_MODE = 14;
	public static final int GRADIENT_MODE = 15;
	public static final int CLONE_MODE = 16;
	public static final int GOO_MODE = 17;
	public static final int BLENDER_MODE = 18;
	public static final int EFFECTS_MODE = 19;
	public static final int ERASER_MODE = 20;
	public static final int EYEDROPPER_MODE = 21;
	public static final int SHAPES_MODE = 22;
	public static final int PLAYBACK_MODE = 23;

	boolean treatingCanvasAsObject;

	public ImageBlenderPreview(ApplicationFrame frame, VisualDocumentEditor documentEditor) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the member the painting tools paint on.
	 */
	public VisualMember getPainterMember() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean isTreatingCanvasAsObject() {
		return treatingCanvasAsObject;
	}

	public void setTreatingCanvasAsObject(boolean treatingCanvasAsObject) {
		this.treatingCanvasAsObject = treatingCanvasAsObject;
	}

	/**
	 * Prepares a member that was dropped on the canvas.
	 */
	public void fix(VisualMember m) {
		throw new UnsupportedOperationException("gap");
	}
}
