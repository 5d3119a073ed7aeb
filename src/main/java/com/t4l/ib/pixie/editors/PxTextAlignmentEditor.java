/*
 * Offers text style editing for alignment. It accepts text and text bubbles in addition to
 * whatever the base style editor accepts, and it is shown only when the canvas is in no mode.
 */
package com.t4l.ib.pixie.editors;

import com.t4l.doc.DocumentManager;
import com.t4l.doc.SelectionModel;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.gui.BasicTextBubbleEditor;
import com.t4l.editor.gui.BasicTextStyleEditor;
import com.t4l.visual.swing.VisualCanvasPanel;

public class PxTextAlignmentEditor extends BasicTextStyleEditor {
	public PxTextAlignmentEditor(ApplicationFrame frame) {
		super(frame);
		docManager = frame.getDocumentManager();
		selectionModel = frame.getSelectionModel();
		this.frame = frame;
	}
	public boolean acceptsObject(Object object) {
		boolean r = super.acceptsObject(object);
		// The text-or-bubble check runs only when the base editor refuses the object.
		if(!r) {
			r = BasicTextBubbleEditor.isTextOrTextBubble(object);
		}
		return r;
	}
	public boolean shouldShow() {
		boolean r = false;
		// With a null frame or no canvas panel, the editor stays hidden.
		if(frame != null && frame.getVisualCanvasPanel() != null) {
			if(frame.getVisualCanvasPanel().getMode() == VisualCanvasPanel.NO_MODE) {
				r = super.shouldShow();
			}
		}
		return r;
	}
	SelectionModel selectionModel;
	DocumentManager docManager;
	ApplicationFrame frame;
}
