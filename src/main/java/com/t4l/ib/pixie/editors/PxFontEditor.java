/*
 * Font editor that also accepts text and text bubbles. It is shown only while the canvas panel is
 * in NO_MODE. It reads the font and attributes of the first font-bearing node in the selection,
 * including text inside button groups, and it limits font sizes to the range 14 to 300.
 */
package com.t4l.ib.pixie.editors;

import com.t4l.awt.HasFont;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.gui.BasicFontEditor;
import com.t4l.editor.gui.BasicTextBubbleEditor;
import com.t4l.tree.DocumentNode;
import com.t4l.tree.DocumentNodeUtils;
import com.t4l.visual.VisualGroup;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.Font;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.text.AttributeSet;

public class PxFontEditor extends BasicFontEditor
{
	ApplicationFrame frame;
	
	public PxFontEditor(ApplicationFrame frame)
	{
		super(frame);
		this.frame = frame;
		setShowSizeButtons(true);
	}
	
	public boolean acceptsObject(Object obj)
	{
		boolean b = super.acceptsObject(obj);
		if(!b) b = BasicTextBubbleEditor.isTextOrTextBubble(obj);
		return b;
	}
	
	/**
	 * Returns false when there is no frame or canvas panel, or while the canvas is in any mode
	 * other than NO_MODE; only in NO_MODE does the superclass decide.
	 */
	public boolean shouldShow()
	{
		boolean b = false;
		if(frame == null || frame.getVisualCanvasPanel() == null) return false;
		
		if(frame.getVisualCanvasPanel().getMode() == 
							VisualCanvasPanel.NO_MODE)
		{
			b = super.shouldShow();
		}
		return b;
	}
	
	/**
	 * Only the first node from getHasFonts is used; an empty selection gives null.
	 */
	public AttributeSet getSelectedAttributeSet() 
	{
		DocumentNode[] fonts = getHasFonts();
		int index = 0;
		if (index >= fonts.length)
			return null;
		return ((HasFont) fonts[index]).getAttributes();
	}
	
	 public void updateContextualMenu(final JPopupMenu menu, 
								DocumentNode clickedObject, Point2D p)
	{
		
	}
	
	 public Font getSelectedFont()
  	{
		DocumentNode[] fonts = getHasFonts();
		
		if(fonts.length == 0) return null;
		return ((HasFont)fonts[0]).getFont();
	}
	
	public DocumentNode[] getSelectedNodesWithFonts() {
		return getHasFonts();
	}
	
	/**
	 * Collects the selected HasFont nodes without duplicates. For a selected group marked as a
	 * button it takes the group's HasFont children instead, and it returns an empty array when
	 * there is no document editor.
	 */
	public DocumentNode[] getHasFonts() {
		DocumentEditor docEditor = getDocumentEditor();
		if (docEditor == null) {
			return new DocumentNode[0];
		}
		
		Object[] obj = docEditor.getSelectionModel().getSelection();
		Vector found = new Vector();
		for (int i = 0; i < obj.length; i++) {
			if( obj[i] instanceof HasFont && !found.contains( obj[i] ) ) {
				found.add( obj[i]);
			}
			else if(obj[i] instanceof VisualGroup)
			{
				VisualGroup group = (VisualGroup)obj[i];
				if(group.isButton())
				{
					// Children are scanned from last to first, so a button's later children come
					// before its earlier ones in the result.
					for(int j=group.getChildCount()-1; j>=0; j--)
					{
						if(group.getChildAt(j) instanceof HasFont && 
							!found.contains(group.getChildAt(j)))
								found.add(group.getChildAt(j));
					}
				}
			}
		}
		return DocumentNodeUtils.toDocumentNodeArray( found );
	}
	
	/**
	 * Together with getMaxFontsize this bounds the sizes the editor offers to the range 14 to 300.
	 */
	protected float getMinFontsize()
	{
		return 14.0f;
	}
	
	protected float getMaxFontsize()
	{
		return 300.0f;
	}
}
