package com.t4l.ib.pixie.editors;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.gui.AbstractColorObservableEditor;
import com.t4l.ib.ImageBlenderPreview;
import com.t4l.ib.painttools.Blender;
import com.t4l.util.ColorObservable;
import com.t4l.visual.VisualImage;
import com.t4l.visual.swing.VisualCanvasPanel;

import javax.swing.SwingConstants;

/**
 * An editor for the immediate color observable, shown for visual images while
 * a painting tool is in use.
 */
public class PxColorObservableEditor extends AbstractColorObservableEditor {

	ApplicationFrame frame;

	public PxColorObservableEditor(ApplicationFrame frame) {
		super(frame, ColorObservable.immediate);
		this.frame = frame;
	}

	/**
	 * Accepts visual images only while the brush, shapes or flood mode is
	 * active, or in blender mode when the current blender is fillable.
	 */
	public boolean acceptsObject(Object obj) {
		VisualCanvasPanel vcp = frame.getVisualCanvasPanel();
		// Without a canvas panel there is no painting mode, so nothing is accepted.
		if (vcp == null) {
			return false;
		}
		int mode = vcp.getMode();
		// In blender mode a color only matters when the current blender can fill.
		if (mode == ImageBlenderPreview.BLENDER_MODE) {
			if ((obj instanceof VisualImage) && Blender.isCurrentBlenderFillable()) {
				return true;
			} else {
				return false;
			}
		} else if ((mode == ImageBlenderPreview.BRUSH_MODE) || (mode == ImageBlenderPreview.SHAPES_MODE)
				|| (mode == ImageBlenderPreview.FLOOD_MODE)) {
			if (obj instanceof VisualImage) {
				return true;
			}
		}
		return false;
	}

	/**
	 * SwingConstants.BOTTOM
	 */
	public int getEditingPanelAlignment() {
		// Places the color panel at the bottom of the editing area.
		return SwingConstants.BOTTOM;
	}
}
