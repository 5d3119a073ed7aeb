/*
 * Limits grouping actions to the default frame mode with the canvas in no-mode. It also requires a
 * non-empty selection that is not the main image. Only then does the superclass decide visibility.
 * The contextual menu is left unchanged.
 */
package com.t4l.ib.pixie.editors;

import com.t4l.editor.GroupingEditor;
import com.t4l.ib.pixie.Pixie;
import com.t4l.ib.pixie.PixieFrame;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.geom.Point2D;

import javax.swing.JPopupMenu;

public class PixieGroupingEditor extends GroupingEditor {
	PixieFrame frame;
	
    public PixieGroupingEditor(PixieFrame frame) {    	
        super(frame.getSelectionModel(), frame.getDocumentManager(), false);
        this.frame = frame;
    }
    
    
    /**
     * The checks run from cheapest to most specific. The null check on the canvas panel must come
     * before getMode is called.
     */
    public boolean shouldShow()
    {    	
    	if (!"DEFAULT_APPLICATION_FRAME_MODE".equals(frame.getMode()))
	   		 return false;
    	
		if (frame.getVisualCanvasPanel() == null
				|| frame.getVisualCanvasPanel().getMode() != VisualCanvasPanel.NO_MODE)
			return false;
   	        			
    	if (frame.getSelectionModel().getSelectionSize()<=0)
    		return false;
    	
    	if (Pixie.isMainImage(frame.getSelectionModel().getSelection()))
    		return false;
    	
    	return super.shouldShow();
    }
    
    
    public void updateContextualMenu(JPopupMenu menu, DocumentNode clickedObject, Point2D p) {
    	// We allow these to be performed but no menu items show up
    }	
	
}
