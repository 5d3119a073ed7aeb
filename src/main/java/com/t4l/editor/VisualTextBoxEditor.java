package com.t4l.editor;

import javax.swing.JPanel;

import com.t4l.doc.swing.ApplicationFrame;

/**
 * Options of a text box, with a button that converts it to a sticker.
 */
public class VisualTextBoxEditor extends Editor {

	protected ApplicationFrame frame;

	protected String convertToStickerLabel;

	public VisualTextBoxEditor(ApplicationFrame frame, String convertToStickerLabel) {
		super(frame.getSelectionModel());
		this.frame = frame;
		this.convertToStickerLabel = convertToStickerLabel;
	}

	public JPanel getPanel() {
		throw new UnsupportedOperationException("gap");
	}

	public void updatePanel() {
		throw new UnsupportedOperationException("gap");
	}
}
