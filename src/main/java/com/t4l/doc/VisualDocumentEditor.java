package com.t4l.doc;

import com.t4l.action.ActionManager;
import com.t4l.awt.Repaintable;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.swing.VisualCanvasPanel;

/**
 * A document shown in a VisualCanvasPanel; its content is that panel's canvas.
 */
public abstract class VisualDocumentEditor extends DocumentEditor {

	protected VisualCanvasPanel visualCanvasPanel;

	/** Repaints the areas of the canvas that changed. */
	protected Repaintable repaintable;

	public VisualDocumentEditor(DocumentManager documentManager, SelectionModel selectionModel,
			ActionManager actionManager, VisualCanvasPanel visualCanvasPanel) {
		super(documentManager, selectionModel, actionManager);
		this.visualCanvasPanel = visualCanvasPanel;
	}

	public VisualCanvasPanel getVisualCanvasPanel() {
		return visualCanvasPanel;
	}

	public void setVisualCanvasPanel(VisualCanvasPanel visualCanvasPanel) {
		this.visualCanvasPanel = visualCanvasPanel;
	}

	/**
	 * Returns the canvas of the panel.
	 */
	public VisualCanvas getCanvas() {
		if (visualCanvasPanel == null)
			return null;
		return visualCanvasPanel.getCanvas();
	}

	/**
	 * Sets what repaints the document's canvas when it changes.
	 */
	public void setRepaintable(Repaintable repaintable) {
		this.repaintable = repaintable;
	}
}
