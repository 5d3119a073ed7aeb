package com.t4l.ib.editors;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.Editor;

import javax.swing.JPanel;

/**
 * Options of the line tool: line width and style.
 */
public class IBLinesEditor extends Editor {

	public IBLinesEditor(ApplicationFrame frame) {
		super(frame.getSelectionModel());
	}

	public JPanel getPanel() {
		throw new UnsupportedOperationException("gap");
	}

	public void updatePanel() {
		throw new UnsupportedOperationException("gap");
	}
}
