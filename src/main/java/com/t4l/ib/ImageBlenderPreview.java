package com.t4l.ib;

import com.t4l.doc.VisualDocumentEditor;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.ib.painttools.Blender;
import com.t4l.ib.painttools.Brush;
import com.t4l.ib.painttools.Clone;
import com.t4l.ib.painttools.EffectsBrush;
import com.t4l.ib.painttools.Eyedropper;
import com.t4l.ib.painttools.FloodFill;
import com.t4l.ib.painttools.GradientFill;
import com.t4l.ib.painttools.Line;
import com.t4l.ib.painttools.Liquify;
import com.t4l.ib.painttools.Painter;
import com.t4l.ib.painttools.Shapes;
import com.t4l.ib.painttools.controls.BrushShapePaintControl;
import com.t4l.ib.painttools.controls.ClonePaintControl;
import com.t4l.prefs.PreferenceManager;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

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

	/**
	 * The key under which the preview registers itself in its document editor.
	 */
	public static final String KEY_PREVIEW = "ImageBlenderPreview";

	boolean treatingCanvasAsObject;

	/**
	 * Shows the outline of the brush under the pointer in the brush-shaped tool modes.
	 */
	BrushShapePaintControl brushShapeControl;

	/**
	 * Shows where the clone tool copies from.
	 */
	ClonePaintControl cloneControl;

	/**
	 * Creates the view of a document with one painting tool for each tool mode. Each tool gets the
	 * mouse events of the panel only while its mode is on.
	 */
	public ImageBlenderPreview(ApplicationFrame frame, VisualDocumentEditor documentEditor) {
		super(frame, documentEditor);
		documentEditor.set(KEY_PREVIEW, this);

		brushShapeControl = new BrushShapePaintControl(this, documentEditor);
		cloneControl = new ClonePaintControl(this, documentEditor);
		addVisualComponentControls(brushShapeControl);
		addVisualComponentControls(cloneControl);

		addPainter(new Brush(frame, Brush.BRUSH_MODE), BRUSH_MODE);
		addPainter(new Brush(frame, Brush.ERASER_MODE), ERASER_MODE);
		addPainter(new Clone(frame), CLONE_MODE);
		addPainter(new FloodFill(frame), FLOOD_MODE);
		addPainter(new Shapes(frame), SHAPES_MODE);
		addPainter(new Eyedropper(frame), EYEDROPPER_MODE);
		addPainter(new Liquify(frame), GOO_MODE);
		addPainter(new Blender(frame), BLENDER_MODE);
		addPainter(new GradientFill(frame), GRADIENT_MODE);
		addPainter(new Line(frame), LINE_MODE);
		addPainter(new EffectsBrush(frame), EFFECTS_MODE);

		getContentPanel().addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				Vector v = (Vector) mouseListeners.get(new Integer(mode));
				for (int a = 0; v != null && a < v.size(); a++) {
					if (v.get(a) instanceof Painter)
						((Painter) v.get(a)).doKeyPressed(e);
				}
			}

			public void keyReleased(KeyEvent e) {
				Vector v = (Vector) mouseListeners.get(new Integer(mode));
				for (int a = 0; v != null && a < v.size(); a++) {
					if (v.get(a) instanceof Painter)
						((Painter) v.get(a)).doKeyReleased(e);
				}
			}
		});
	}

	/**
	 * Lets painter get the mouse events of the panel while mode is on.
	 */
	private void addPainter(Painter painter, int mode) {
		addMouseListener(painter, mode);
		addMouseMotionListener(painter, mode);
	}

	/**
	 * Switches to another mode. The brush outline is shown only in the modes whose tool paints with
	 * a brush shape.
	 */
	public void setMode(int mode, boolean fireEvent) {
		super.setMode(mode, fireEvent);
		brushShapeControl.setActive(mode == BRUSH_MODE || mode == ERASER_MODE || mode == CLONE_MODE
				|| mode == GOO_MODE || mode == EFFECTS_MODE);
	}

	/**
	 * Sets the cursor for the current mode. The brush modes use the cursor the "cursors.key"
	 * preference chooses: 2 (brush) and 1 (precise) the crosshair, which the brush outline
	 * surrounds, anything else (standard) the paintbrush.
	 */
	public void refreshCursor() {
		if (mode == BRUSH_MODE || mode == ERASER_MODE || mode == CLONE_MODE || mode == EFFECTS_MODE) {
			int c = PreferenceManager.roaming.getInt("cursors.key", 2);
			if (c == 1 || c == 2 || Brush.cursor == null)
				getContentPanel().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
			else
				getContentPanel().setCursor(Brush.cursor);
		} else {
			super.refreshCursor();
		}
	}

	public boolean isTreatingCanvasAsObject() {
		return treatingCanvasAsObject;
	}

	public void setTreatingCanvasAsObject(boolean treatingCanvasAsObject) {
		this.treatingCanvasAsObject = treatingCanvasAsObject;
	}

	/**
	 * Prepares a member that was dropped on the canvas: a dropped image keeps its pixels in the
	 * document instead of a link to the file it was read from. Children are prepared the same way.
	 */
	public void fix(VisualMember m) {
		if (m instanceof VisualImage) {
			((VisualImage) m).setOriginalFile(null);
			((VisualImage) m).setOriginalFileName((String) null);
		}
		for (int a = 0; a < m.getChildCount(); a++) {
			fix((VisualMember) m.getChildAt(a));
		}
	}
}
