/*
 * Text alignment style editor that is offered only when the frame has a canvas panel in NO_MODE
 * and the inherited shouldShow also agrees.
 */
package com.t4l.ib.editors;

import com.t4l.doc.DocumentManager;
import com.t4l.doc.SelectionModel;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.gui.BasicTextStyleEditor;
import com.t4l.visual.swing.VisualCanvasPanel;

public class IBTextAlignmentEditor extends BasicTextStyleEditor
{
	public IBTextAlignmentEditor( ApplicationFrame frame )
	{
		super( frame );
		
		this.docManager = frame.getDocumentManager();
		selectionModel = frame.getSelectionModel();
		this.frame = frame;
	}

	/**
	 * A null canvas panel or any other mode gives false without consulting the superclass.
	 */
	public boolean shouldShow()
	{
		boolean b = false;
		VisualCanvasPanel vcp = frame.getVisualCanvasPanel();
		if( vcp != null && vcp.getMode() == VisualCanvasPanel.NO_MODE )
			b = super.shouldShow();
		return b;
	}

	SelectionModel selectionModel;
	DocumentManager docManager;

	ApplicationFrame frame;
}
