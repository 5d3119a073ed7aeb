/*
 * Edits the fill colour of selected text boxes through a colour-picking UI. The superclass UI is
 * bound to fontColorObservable, and changes flow through it to a hidden FillableEditor that
 * applies the fill. The FillableEditor selects only VisualTextBox nodes, unwrapping
 * VisualScrollPane and looking inside groups marked as buttons. The adjustingSettings counter
 * marks the times when the code itself copies the current paint into the observable, so that the
 * copy is not written back to the selection.
 */
package com.t4l.ib.pixie.editors;

import com.t4l.awt.Fillable;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.FillableEditor;
import com.t4l.editor.gui.AbstractColorObservableEditor;
import com.t4l.editor.gui.BasicTextBubbleEditor;
import com.t4l.tree.DocumentNode;
import com.t4l.tree.DocumentNodeUtils;
import com.t4l.util.ColorObservable;
import com.t4l.visual.VisualGroup;
import com.t4l.visual.VisualScrollPane;
import com.t4l.visual.VisualTextBox;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.Color;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PxFontFillEditor extends AbstractColorObservableEditor
{
	ApplicationFrame frame;
	FillableEditor fillEditor;
	
	public PxFontFillEditor(ApplicationFrame f)
	{
		super(f, null);
		frame = f;
		// fontColorObservable is already set here, because field initializers run before the
		// constructor body even though the field is declared further down.
		setObservable(fontColorObservable);
		fontColorObservable.addObserver(new Observer()
		{
			public void update(Observable o, Object arg)
			{
				Paint c = ((ColorObservable)o).getColor();
				
				// A nonzero counter means updatePanel is copying the selection's paint into the
				// observable; skipping setFill then keeps that sync from being applied back to the
				// selection as a user edit.
				if(adjustingSettings == 0)
				{
					fillEditor.setFill(c, eventKey);
				}
			}
		});
		fillEditor = new FillableEditor(f)
		{
			// Returning null hides this editor's own panel, so the only UI is the colour control
			// of the enclosing editor.
			public JPanel getPanel(){ return null; }
			
			protected void processActionPerformed(ActionEvent e)
			{
				super.processActionPerformed(e);
				Fillable f = getLeadFillable();
								
				DocumentEditor docEditor = frame.getDocumentEditor();
				
				if(docEditor != null &&
					f instanceof VisualTextBox)
				{
					// recordFill runs only when the lead fillable is a VisualTextBox and a
					// document editor exists.
					recordFill(f);
				}
			}
			
			public void updatePanel()
			{
				adjustingSettings++;
				Paint c = fillEditor.getPaint();
				fontColorObservable.setColor(c);
				adjustingSettings--;
			}
			
			// A selected VisualScrollPane is replaced by its first child before testing. For
			// button groups the stored node is the group's direct child, which may be the wrapping
			// scroll pane rather than the text box it contains.
			public DocumentNode[] getFillables()
			{
				DocumentEditor docEditor = frame.getDocumentEditor();
				if (docEditor == null) {
					return new DocumentNode[0];
				}
				
				Object[] obj = docEditor.getSelectionModel().getSelection();
				Vector found = new Vector();
				for (int i = 0; i < obj.length; i++) {
					Object item = obj[i];
					if(item instanceof VisualScrollPane)
					{
						item = ((VisualScrollPane)item).getChildAt(0);
					}
					if( item instanceof VisualTextBox && !found.contains( item ) ) {
						found.add( item );
					}
					else if(item instanceof VisualGroup)
					{
						VisualGroup group = (VisualGroup)item;
						if(group.isButton())
						{
							for(int j=group.getChildCount()-1; j>=0; j--)
							{
								Object child = group.getChildAt(j);
								if(child instanceof VisualScrollPane)
								{
									child = ((VisualScrollPane)child).getChildAt(0);
								}
								if(child instanceof VisualTextBox 
									&& !found.contains(group.getChildAt(j)))
										found.add(group.getChildAt(j));
							}
						}
					}
				}
				return DocumentNodeUtils.toDocumentNodeArray( found );
			}
			
				// Resolves the leading selection to one text node, unwrapping a scroll pane. For a
				// button group it returns the highest-index child that is, or wraps, a
				// VisualTextBox, and it returns null otherwise.
				public Fillable getLeadFillable()
				{
					Object lead = frame.getSelectionModel().getLeadingSelection();
					
					if(lead instanceof VisualScrollPane)
					{
						lead = ((VisualScrollPane)lead).getChildAt(0);
					}
					
					if(lead instanceof VisualTextBox)
					{
						return (Fillable)lead;
					}
					else if(lead instanceof VisualGroup)
					{
						VisualGroup group = (VisualGroup)lead;
						if(group.isButton())
						{
							for(int j=group.getChildCount()-1; j>=0; j--)
							{
								Object child = group.getChildAt(j);
								if(child instanceof VisualScrollPane)
								{
									child = ((VisualScrollPane)child).getChildAt(0);
								}
							
								
								if(child instanceof VisualTextBox)
								{
									return (Fillable)group.getChildAt(j);
								}
							}
						}
					}
					return null;
				}
		};
	}
	
	public int getEditingPanelAlignment()
	{
		return SwingConstants.BOTTOM;
	}
	
	/**
	 * Starts at black. setColor ignores null and equal paints, so observers are notified only on a
	 * real change, and getColor never returns null.
	 */
	ColorObservable fontColorObservable = new ColorObservable()
	{
		Paint color = Color.black;
		public void setColor(Paint color)
		{
			if(color!=null && !this.color.equals(color))
			{
				this.color = color;
				setChanged();
				notifyObservers();
			}
		}
		
		public Paint getColor()
		{
			if(color == null) color = Color.black;
			return color;
		}
	};
	
	
	/**
	 * Nesting counter rather than a flag, so an inner increment and decrement pair cannot clear an
	 * outer one.
	 */
	int adjustingSettings = 0;
	Object eventKey;
	
	public void updatePanel()
	{	
		adjustingSettings++;
		Paint c = fillEditor.getPaint();
		fontColorObservable.setColor(c);
		adjustingSettings--;
		
		super.updatePanel();
	}
	/**
	 * Visible only while the canvas panel exists and is in NO_MODE, and even then only if the
	 * superclass agrees.
	 */
	public boolean shouldShow()
	{
	   boolean b = false;
	   VisualCanvasPanel vcp = frame.getVisualCanvasPanel();
	   
	   if(vcp!=null && vcp.getMode() == VisualCanvasPanel.NO_MODE)
	   {
		   b = super.shouldShow(); 
	   }
	   return b;
	}
	
	/**
	 * Unwraps a VisualScrollPane to its first child, then accepts a VisualTextBox or anything
	 * BasicTextBubbleEditor treats as text or a text bubble.
	 */
	public boolean acceptsObject(Object obj)
	{
		if(obj instanceof VisualScrollPane)
		{
			obj = ((VisualScrollPane)obj).getChildAt(0);
		}
		boolean b = obj instanceof VisualTextBox;
		if(!b) b = BasicTextBubbleEditor.isTextOrTextBubble(obj);
		return b;
	}
}
