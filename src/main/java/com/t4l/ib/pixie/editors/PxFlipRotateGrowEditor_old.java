/*
 * Builds one combined panel that gathers the controls of up to three sub-editors for grow, flip
 * and rotate into a labelled grid, one row each for size, rotate and flip. The constructor flags
 * decide which sub-editors exist. createPanel pulls each sub-editor's JButtons and AnglePanels out
 * of its own panel and places them beside the row label. On Mac they go straight into the grid,
 * with each button copied and the copy forwarding to the original; elsewhere the originals move
 * into a JToolBar. Each row's label and controls are kept in a list, and updatePanel uses that
 * list to show or hide the row according to its sub-editor's shouldShow.
 */
package com.t4l.ib.pixie.editors;

import com.t4l.OSTricks;
import com.t4l.awt.ShadowIcon;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.CompoundObjectEditor;
import com.t4l.editor.Editor;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.swing.AnglePanel;
import com.t4l.util.Strings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

public class PxFlipRotateGrowEditor_old extends CompoundObjectEditor 
{
	/**
	 * Set by createPanel from the editors array; each stays null when its constructor flag was
	 * false.
	 */
	PxGrowEditor growEditor;
	PxFlipEditor flipEditor;
	PxRotatableEditor rotateEditor;
	/**
	 * One list per row, holding the row's label plus every control placed in the grid for it, so
	 * updatePanel can hide or show the whole row at once.
	 */
	Vector growComponents = new Vector();
	Vector flipComponents = new Vector();
	Vector rotateComponents = new Vector();
	
	public PxFlipRotateGrowEditor_old(ApplicationFrame f)
	{		
		this(f, true, true, true);
	}
	
	public PxFlipRotateGrowEditor_old(ApplicationFrame f, 
				boolean flip, boolean rotate, boolean grow)
	{
		super(getEditors(f, flip, rotate, grow));
	}
	
	/**
	 * The first pass only sizes the array exactly, and the second fills it in grow, flip, rotate
	 * order; for example flip=true, rotate=false, grow=true gives count 2 and the array [grow,
	 * flip].
	 */
	private static Editor[] getEditors(ApplicationFrame f, 
				boolean flip, boolean rotate, boolean grow)
	{
		int count = 0;
		if(flip) count++;
		if(rotate) count++;
		if(grow) count++;
		
		Editor[] editors = new Editor[count];
		count = 0;
		if(grow) editors[count++] = new PxGrowEditor(f);
		if(flip) editors[count++] = new PxFlipEditor(f);
		if(rotate) editors[count++] = new PxRotatableEditor(f);
		return editors;
	}
	
	/**
	 * Passes the three editors to the superclass in the same grow, flip, rotate order that
	 * getEditors uses.
	 */
	private PxFlipRotateGrowEditor_old(PxGrowEditor grow, PxFlipEditor flip, 
								   PxRotatableEditor rotate)
	{
		super(grow,flip,rotate);
	}
	
	/**
	 * Mac layout path: walks comp's component tree depth-first, descending into any child that is
	 * neither a JButton nor an AnglePanel. It places the controls found into panel at c's row, one
	 * grid column each, and appends them to componentList.
	 */
	private void addButtons(JPanel panel, JComponent comp, 
						  GridBagConstraints c, Vector componentList)
		{
		if(c == null || comp == null) return;
		
		// Controls are collected first and added after the loop, because adding a component to
		// another container removes it from comp and would shift the indices being iterated.
		Vector v = null;
		for(int i=0; i<comp.getComponentCount(); i++)
		{
			JComponent cur = (JComponent)comp.getComponent(i);
			if((cur instanceof JButton) == false && !(cur instanceof AnglePanel))
			{
				addButtons(panel,cur,c,componentList);
			}
			else
			{
				if(v == null) v = new Vector();
				v.add(cur);
			}
		}
		
		if(v != null)
		{
			for(int i=0; i<v.size(); i++)
			{
				if(v.get(i) instanceof JButton)
				{
					JButton b = (JButton)v.get(i);
					// Buttons are copied, not moved: the copy gets shadowed rollover and pressed
					// icons and no border, while the original stays in its editor's panel and
					// still receives every click through the delegates.
					JButton newB = new JButton(b.getText(), b.getIcon());
					newB.setOpaque(false);
					newB.setRolloverIcon(
								new ShadowIcon(newB.getIcon(), 0.3f));
					newB.setPressedIcon(
							new ShadowIcon(newB.getIcon(), 0.6f));
					newB.setBorderPainted(false);
					newB.addActionListener(new DelegateActionListener(b));
					newB.addMouseListener(new DelegateMouseListener(b));
					panel.add(newB, c);
					componentList.add(newB);
					newB.setBorder(new EmptyBorder(0,0,0,0));
				}
				else if(v.get(i) instanceof AnglePanel)
				{
					panel.add((AnglePanel)v.get(i), c);
					componentList.add(v.get(i));
				}
				// Each control advances the shared constraints one column, so the caller's filler
				// panel lands just past the last control of the row.
				c.gridx++;
			}
		}
	}
	
	/**
	 * Forwards a click on a copied button by calling doClick on the original, which fires the
	 * original's own action listeners.
	 */
	class DelegateActionListener implements ActionListener
	{
		JButton button;
		public DelegateActionListener(JButton target)
		{
			button = target;
		}
		
		public void actionPerformed(ActionEvent e)
		{
			button.doClick();
		}
	}
	
	class DelegateMouseListener implements MouseListener
	{
		JButton button;
		MouseListener[] listeners;
		/**
		 * The original's mouse listeners are read once, here; any listener added to the original
		 * afterwards is not forwarded.
		 */
		public DelegateMouseListener(JButton target)
		{
			button = target;
			listeners = target.getMouseListeners();
		}
		
		public void 	mouseClicked(MouseEvent event)
		{
			if(listeners==null) return;
			
			// The event's source is set to the original button so that its listeners see their own
			// button, not the copy.
			event.setSource(button);
			for(int i=0; i<listeners.length; i++)
			{
				listeners[i].mouseClicked(event);
			}
		}
		
		public void 	mouseEntered(MouseEvent event)
		{
			if(listeners==null) return;
			
			event.setSource(button);
			for(int i=0; i<listeners.length; i++)
			{
				listeners[i].mouseEntered(event);
			}
		}
		
		public void	mouseExited(MouseEvent event)
		{
			if(listeners==null) return;
			
			event.setSource(button);
			for(int i=0; i<listeners.length; i++)
			{
				listeners[i].mouseExited(event);
			}
		}
		
		public void	mousePressed(MouseEvent event)
		{
			if(listeners==null) return;
			
			event.setSource(button);
			for(int i=0; i<listeners.length; i++)
			{
				listeners[i].mousePressed(event);
			}
		}
		
		public void	mouseReleased(MouseEvent event)
		{
			if(listeners==null) return;
			
			event.setSource(button);
			for(int i=0; i<listeners.length; i++)
			{
				listeners[i].mouseReleased(event);
			}
		}
	}
	
	
	/**
	 * Non-Mac path: the same depth-first search as the grid version, but it moves the original
	 * buttons and AnglePanels into the toolbar without copying them, so their listeners keep
	 * working directly.
	 */
	private void addButtons(JToolBar tb, JComponent comp,
						     Vector componentList)
	{
		if(comp == null) return;
		
		Vector v = null;
		for(int i=0; i<comp.getComponentCount(); i++)
		{
			JComponent cur = (JComponent)comp.getComponent(i);
			if((cur instanceof JButton) == false && !(cur instanceof AnglePanel))
			{
				addButtons(tb,cur,componentList);
			}
			else
			{
				if(v == null) v = new Vector();
				v.add(cur);
			}
		}
		
		if(v != null)
		{
			for(int i=0; i<v.size(); i++)
			{
				if(v.get(i) instanceof JButton)
				{
					JButton b = (JButton)v.get(i);
					tb.add(b);
					componentList.add(b);
				}
				else if(v.get(i) instanceof AnglePanel)
				{
					AnglePanel p = (AnglePanel)v.get(i);
					tb.add(p);
					componentList.add(p);
				}
			}
		}
	}
	
	/**
	 * Picks the sub-editors out of array by type, then builds the grid: labels in column 0 and
	 * controls from column 1 on, in the row order size, rotate, flip, which differs from the grow,
	 * flip, rotate order of the array.
	 */
	protected JPanel createPanel(Editor[] array)
	{
		for(int i=0; i<array.length; i++)
		{
			if(array[i] instanceof PxGrowEditor)
			{
				growEditor = (PxGrowEditor)array[i];
			}
			if(array[i] instanceof PxFlipEditor)
			{
				flipEditor = (PxFlipEditor)array[i];
			}
			if(array[i] instanceof PxRotatableEditor)
			{
				rotateEditor = (PxRotatableEditor)array[i];
			}
		}
		
		JPanel panel = new JPanel(new GridBagLayout());
		
		LocalizedLabel sizeLabel =
					new LocalizedLabel( Strings.getDefaultStrings(),
										"PxFlipRotateEditor.Size");
		sizeLabel.setFont(preferedFont);
		LocalizedLabel rotateLabel = 
					new LocalizedLabel( Strings.getDefaultStrings(),
										"PxFlipRotateEditor.Rotate");
		rotateLabel.setFont(preferedFont);
		LocalizedLabel flipLabel = 
					new LocalizedLabel( Strings.getDefaultStrings(),
										"PxFlipRotateEditor.Flip");
		flipLabel.setFont(preferedFont);
		
		growComponents.add(sizeLabel);
		rotateComponents.add(rotateLabel);
		flipComponents.add(flipLabel);
		
		// weighty 1.0 lets the rows share spare height, and weightx 0.0 keeps the label column at
		// its preferred width.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.insets = normalInsets;
		panel.add(sizeLabel, c);
		c.gridy += 1;
		panel.add(rotateLabel, c);
		c.gridy += 1;
		panel.add(flipLabel, c);
		
		// An absent editor (its flag was false) gives a null panel, and addButtons then adds no
		// controls to its row.
		c.gridx = 1;
		c.gridy = 0;
		// On Mac the controls sit directly in the grid cells; on other platforms they sit in one
		// non-floatable toolbar placed in column 1.
		if(OSTricks.usingMac)
		{
			c.weightx = 0.0;
			JPanel editorPanel = growEditor == null ? null : growEditor.getPanel();
			addButtons(panel, editorPanel, c, growComponents);
			// The empty, transparent filler takes weightx 1.0 so that it absorbs the extra width
			// and the row's controls stay packed to the left.
			c.weightx = 1.0;
			JPanel jp = new JPanel();
			jp.setOpaque(false);
			panel.add(jp, c);
		}
		else
		{
			JToolBar jtb = new JToolBar();
			jtb.setFloatable(false);
			JPanel editorPanel = growEditor == null ? null : growEditor.getPanel();
			addButtons(jtb, editorPanel, growComponents);
			panel.add(jtb, c);
			c.weightx = 1.0;
			JPanel jp = new JPanel();
			jp.setOpaque(false);
			panel.add(jp, c);
		}
		
		c.gridy +=1;
		c.gridx = 1;
		if(OSTricks.usingMac)
		{
			c.weightx = 0.0;
			JPanel editorPanel = rotateEditor == null ? null : rotateEditor.getPanel();
			addButtons(panel, editorPanel, c, rotateComponents);
			c.weightx = 1.0;
			JPanel jp = new JPanel();
			jp.setOpaque(false);
			panel.add(jp, c);
		}
		else
		{
			JToolBar jtb = new JToolBar();
			jtb.setFloatable(false);
			JPanel editorPanel = rotateEditor == null ? null : rotateEditor.getPanel();
			addButtons(jtb, editorPanel, rotateComponents);
			panel.add(jtb, c);
			c.weightx = 1.0;
			JPanel jp = new JPanel();
			jp.setOpaque(false);
			panel.add(jp, c);
		}
		
		c.gridy += 1;
		c.gridx = 1;
		if(OSTricks.usingMac)
		{
			c.weightx = 0.0;
			JPanel editorPanel = flipEditor == null ? null : flipEditor.getPanel();
			addButtons(panel, editorPanel, c, flipComponents);
			c.weightx = 1.0;
			JPanel jp = new JPanel();
			jp.setOpaque(false);
			panel.add(jp, c);
		}
		else
		{
			JToolBar jtb = new JToolBar();
			jtb.setFloatable(false);
			JPanel editorPanel = flipEditor == null ? null : flipEditor.getPanel();
			addButtons(jtb, editorPanel, flipComponents);
			panel.add(jtb, c);
		}
		
		return panel;
	}
	
	/**
	 * Each row's label and controls are switched on or off according to its sub-editor's
	 * shouldShow before super.updatePanel runs, and the layout is revalidated afterwards so the
	 * shown or hidden rows take effect.
	 */
	public void updatePanel()
	{
		getPanel().invalidate();
		
		// When a sub-editor is absent its row is left untouched, so its label keeps whatever
		// visibility it already has.
		if(growEditor != null)
		{
			boolean show = growEditor.shouldShow();
			for(int i=0; i<growComponents.size(); i++)
			{
				((JComponent)growComponents.get(i)).setVisible(show);
			}
		}
		
		if(rotateEditor != null)
		{
			boolean show = rotateEditor.shouldShow();
			for(int i=0; i<rotateComponents.size(); i++)
			{
				((JComponent)rotateComponents.get(i)).setVisible(show);
			}
		}
		
		if(flipEditor != null)
		{
			boolean show = flipEditor.shouldShow();
			for(int i=0; i<flipComponents.size(); i++)
			{
				((JComponent)flipComponents.get(i)).setVisible(show);
			}
		}
		
		super.updatePanel();
		
		getPanel().revalidate();
		getPanel().invalidate();
		getPanel().validate();
	}
}
