/*
 * Provides an effects editor that first shows a compact row with a label and an Edit button.
 * Clicking Edit lazily builds a detailed panel wrapping a PixieEffectsPanel for the frame's
 * document manager and selection. That panel is registered with the host EditingPanel once under
 * the key "effectsKey", then shown each time. shouldShow decides visibility from the canvas mode.
 * In marquee mode it shows when the marquee has a selection. In no-mode it shows when every
 * selected object is accepted. In any other mode it stays hidden. acceptsObject rejects text, text
 * bubbles and nodes where a VisualTextBox is found.
 */
package com.t4l.ib.pixie.editors;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.doc.swing.EditingPanel;
import com.t4l.editor.Editor;
import com.t4l.editor.TextBubbleEditor;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.i18n.LocalizedPanel;
import com.t4l.i18n.LocalizedString;
import com.t4l.ib.ImageBlender;
import com.t4l.ib.pixie.PixieEffectsPanel;
import com.t4l.ib.pixie.PixieFrame;
import com.t4l.image.ImageUtilities;
import com.t4l.tree.DocumentNode;
import com.t4l.util.Strings;
import com.t4l.visual.VisualMember;
import com.t4l.visual.VisualTextBox;
import com.t4l.visual.controls.MarqueeListener;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class PixieEffectsEditor extends Editor {
	/**
	 * Host frame, also read by DetailedPanel to build the effects panel.
	 */
	PixieFrame pf;
	EditingPanel host;
	SimplePanel simple;
	DetailedPanel detailed;
	
	protected static class SimplePanel extends LocalizedPanel {
		final PixieEffectsEditor owner;
		LocalizedLabel label;
		LocalizedButton editButton;
		
		public SimplePanel(PixieEffectsEditor editor) {
			super(new GridBagLayout());
			owner = editor;
													
			this.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
			
			ImageUtilities.getIcon(ImageBlender.class.getResource("resources/icons32x32/paintEffects.png"));
			label = new LocalizedLabel(new LocalizedString.Basic(Strings.getDefaultStrings(), "PixieEffectsEditor.Effects"));			
			label.setFont(preferedFont);
			
			editButton = createButtonWithUI(Strings.getDefaultStrings(), "PixieEffectsEditor.EffectsEdit");
			editButton.setToolTipText(Strings.getDefaultStrings(), "PixieEffectsEditor.EffectsEditTip");						
					
	        // The label sits in column 0 anchored west and the button in column 1 anchored east.
	        // Both columns have weight 1, so extra width is split between them.
	        GridBagConstraints c1 = new GridBagConstraints();
	        c1.fill = GridBagConstraints.NONE;
		    c1.gridx = 0;
	        c1.gridy = 0;
	        c1.weightx = 1.0D;
	        c1.weighty = 1.0D;
	        c1.anchor = GridBagConstraints.WEST;
	        c1.insets = normalInsets;
	        add(label, c1);
	        c1.gridx++;
	        c1.anchor = GridBagConstraints.EAST;
	        c1.fill = GridBagConstraints.NONE;
	        add(editButton, c1);	
	        
	        editButton.addActionListener(new ActionListener() {
	           public void actionPerformed(ActionEvent e) {
	              owner.showDetailedPanel();
	           }
	        });
		}

		public void updateLocale(Locale l) {
		}
	}
	
	protected static class DetailedPanel extends JPanel {
		final PixieEffectsEditor owner;
		PixieEffectsPanel effectsPanel;
		
		/**
		 * Reads owner.pf, so the editor constructor must have set pf first. The 1x1 GridLayout
		 * makes the effects panel fill this panel.
		 */
		public DetailedPanel(PixieEffectsEditor editor) {
			owner = editor;
			
			effectsPanel = new PixieEffectsPanel(owner.pf, owner.pf.getDocumentManager(), owner.pf.getSelectionModel());
			effectsPanel.setBorder(null);
			
			setLayout(new GridLayout(1, 1));
			add(effectsPanel);
		}		
	}
	
	public PixieEffectsEditor(ApplicationFrame hostFrame, EditingPanel hostPanel) {        
    	pf = (PixieFrame) hostFrame;
        host = hostPanel;
        
    	simple = new SimplePanel(this);           
    }
    
	/**
	 * The detailed panel is created and registered only on the first call. Later calls just show
	 * the same instance again.
	 */
	final void showDetailedPanel() {
		if (detailed == null) {
			detailed = new DetailedPanel(this);
						
			host.registerPanel(detailed, "effectsKey", Strings.getDefaultStrings(), "PixieEffectsEditor.effectsTitle", "effectsTitle");
		}
			
		host.showPanel(detailed, "effectsKey", null);		
	}
	
	public boolean acceptsObject(Object obj) {
		if (TextBubbleEditor.isTextOrTextBubble(obj))
			return false;
		
		// Anything that is not text or a text bubble is assumed to be a DocumentNode; other types
		// throw ClassCastException.
		DocumentNode node = (DocumentNode) obj;
		
		DocumentNode text = VisualMember.findInstance(node, VisualTextBox.class, false);
		
		// Only nodes for which no VisualTextBox is found are accepted.
		if (text == null)
			return true;
		
		return false;
	}

    public JPanel getPanel() {
    	return simple;
    }   
        
    public void updatePanel() {}
    
    public boolean shouldShow() {
    	if (pf.getVisualCanvasPanel() == null) {
    		return false;
    	}
    	    	
    	int mode = pf.getVisualCanvasPanel().getMode();

    	if (mode == VisualCanvasPanel.MARQUEE_MODE) {
    		// Assumes the document editor holds a MarqueeListener under this key; a null result
    		// would throw here.
    		MarqueeListener marqueeListener = (MarqueeListener) pf.getDocumentEditor().get("com.t4l.visual.controls.MarqueeListener", null);
    		if (marqueeListener.hasSelection()) {
    			return true;
    		}
    		else {
    			return false;
    		}
    	}
    	else if (mode == VisualCanvasPanel.NO_MODE) {
     		// An empty selection skips the loop and returns true, so the editor shows in no-mode
     		// even when nothing is selected.
     		Object[] sel = pf.getSelectionModel().getSelection();
     		for (int i = 0; i < sel.length; i++) {
     			if (acceptsObject(sel[i]) == false) {
     				return false;
     			}
     		}
     		return true;
    	}
    	else {
    		return false;
    	}
    }
}
