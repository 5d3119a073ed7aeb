package com.t4l.ib.editors;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.FillableEditor;

import javax.swing.JPanel;

/**
 * Fill colour of the selected shapes and text, styled for ImageBlender.
 */
public class IBFillableEditor extends FillableEditor {

	public IBFillableEditor(ApplicationFrame frame) {
		super(frame);
	}

	public JPanel getPanel() {
		throw new UnsupportedOperationException("gap");
	}

	public void updatePanel() {
		throw new UnsupportedOperationException("gap");
	}
}
