/*
 * Font editor that is shown only while the frame's canvas panel exists and is in NO_MODE.
 */
package com.t4l.ib.editors;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.gui.BasicFontEditor;
import com.t4l.visual.swing.VisualCanvasPanel;

public class IBFontEditor extends BasicFontEditor {
	ApplicationFrame frame;
	
	public IBFontEditor(ApplicationFrame frame) {
		super(frame);
		this.frame = frame;
	}
	
	public boolean shouldShow() {
		boolean result = false;
		VisualCanvasPanel vcp = frame.getVisualCanvasPanel();
		// With no canvas panel, or in any other mode, the result stays false and the base rule is
		// never asked.
		if (vcp!=null && vcp.getMode()==VisualCanvasPanel.NO_MODE) {
			result = super.shouldShow();
		}
		return result;
	}
}
