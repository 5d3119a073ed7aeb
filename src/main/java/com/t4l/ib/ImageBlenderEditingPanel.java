package com.t4l.ib;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.doc.swing.EditingPanel;
import com.t4l.editor.EditMenuEditor;
import com.t4l.editor.Editor;
import com.t4l.ib.editors.IBBlenderEditor;
import com.t4l.ib.editors.IBBrushPainterEditor;
import com.t4l.ib.editors.IBFillableEditor;
import com.t4l.ib.editors.IBFlipRotateEditor;
import com.t4l.ib.editors.IBFontEditor;
import com.t4l.ib.editors.IBGradientPainterEditor;
import com.t4l.ib.editors.IBLinesEditor;
import com.t4l.ib.editors.IBMergeEditor;
import com.t4l.ib.editors.IBSelectionEditor;
import com.t4l.ib.editors.IBShadowEditor;
import com.t4l.ib.editors.IBShapesEditor;
import com.t4l.ib.editors.IBTextAlignmentEditor;

import java.awt.Color;
import java.util.Vector;

/**
 * The editing panel that holds all the editors used in ImageBlender.
 */
public class ImageBlenderEditingPanel extends EditingPanel {

	public ImageBlenderEditingPanel(ImageBlenderFrame frame) {
		super(frame, true);
	}

	protected Color getBackgroundColor() {
		return ImageBlender.LIGHT_BLUE;
	}

	protected Color getDarkenedBackgroundColor() {
		return ImageBlender.LIGHT_ORANGE;
	}

	/**
	 * Builds every editor, in the order the panel lists them: the Edit menu editor, the editors
	 * of the painting tools, then those of the selected objects. The frame must be an
	 * ImageBlenderFrame, whose actions already exist.
	 */
	public Editor[] initEditors(ApplicationFrame f) {
		ImageBlenderFrame frame = (ImageBlenderFrame) f;
		Vector vector = new Vector();

		// Only cut, copy and paste actions are given; the other three slots are null.
		vector.add(new EditMenuEditor(frame, frame.actions.cut, frame.actions.copy, frame.actions.paste, null,
				null, null));

		// tools
		vector.add(new IBSelectionEditor(f));
		vector.add(new IBBrushPainterEditor(f));
		vector.add(new IBShapesEditor(f));
		vector.add(new IBLinesEditor(f));
		vector.add(new IBGradientPainterEditor(f));
		vector.add(new IBBlenderEditor(f));

		// objects
		vector.add(new IBFillableEditor(f));
		vector.add(new IBFontEditor(f));
		vector.add(new IBTextAlignmentEditor(f));
		vector.add(new IBFlipRotateEditor(f));
		vector.add(new IBShadowEditor(f, this));
		vector.add(new IBMergeEditor(f));

		return (Editor[]) vector.toArray(new Editor[vector.size()]);
	}
}
