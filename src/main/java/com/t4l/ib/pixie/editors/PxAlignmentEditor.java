/*
 * Limits alignment to objects whose direct parent is the visual canvas, excluding the main image.
 * Non-node objects are left to the superclass.
 */
package com.t4l.ib.pixie.editors;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.AlignmentEditor;
import com.t4l.ib.pixie.Pixie;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualCanvas;

public class PxAlignmentEditor extends AlignmentEditor {
	ApplicationFrame frame;
	
    public PxAlignmentEditor(ApplicationFrame applicationFrame) {
        super(applicationFrame.getSelectionModel(), applicationFrame.getDocumentManager());
        this.frame = applicationFrame;
    }
    
	/**
	 * The main image is always rejected, even if its parent is the canvas.
	 */
	public boolean acceptsObject(Object obj) {		
		if (Pixie.isMainImage(obj)) {
			return false;
		}
		
		if (obj instanceof DocumentNode) {
			DocumentNode node = (DocumentNode) obj;			
			return node.getParent() instanceof VisualCanvas;
		}
		else
			return super.acceptsObject(obj);
	}    
}
