package com.t4l.ib;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.doc.swing.EditingPanel;
import com.t4l.editor.Editor;

/**
 * The editing panel that holds all the editors used in ImageBlender.
 */
public class ImageBlenderEditingPanel extends EditingPanel {

	public ImageBlenderEditingPanel(ImageBlenderFrame frame) {
		super(frame, true);
	}

	public Editor[] initEditors(ApplicationFrame f) {
		throw new UnsupportedOperationException("gap");
	}
}
