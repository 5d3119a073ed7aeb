package com.t4l.ib.editors;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.ib.pixie.editors.PxFlipEditor;

/**
 * Flip editor of ImageBlender: the Pixie flip editor, which flips the selected objects when there
 * is no main image.
 */
public class IBFlipEditor extends PxFlipEditor {

	public IBFlipEditor(ApplicationFrame frame) {
		super(frame);
	}
}
