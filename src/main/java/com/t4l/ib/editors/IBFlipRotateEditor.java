/*
 * Groups a flip editor and a rotate editor into one compound editor whose panel is built from the
 * buttons found inside each sub-editor's own panel. On Mac those buttons are copied into a GridBag
 * panel, and each copy forwards its click to the original. Elsewhere the originals themselves are
 * moved into non-floating toolbars. getPanel queues a one-off background job that sets init and
 * calls updatePanel, which does nothing before then.
 */
package com.t4l.ib.editors;

import com.t4l.OSTricks;
import com.t4l.awt.ShadowIcon;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.CompoundObjectEditor;
import com.t4l.editor.Editor;
import com.t4l.job.Job;
import com.t4l.job.JobManager;
import com.t4l.util.Strings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

public class IBFlipRotateEditor extends CompoundObjectEditor {
	
	public IBFlipRotateEditor(ApplicationFrame frame) {
		this(new IBFlipEditor(frame),new IBRotatableEditor(frame));
	}
	
	public IBFlipRotateEditor(IBFlipEditor flipEditor, IBRotatableEditor rotateEditor) {
		super(flipEditor, rotateEditor);
		
		
	}
	
	/**
	 * Walks comp depth first and recurses into containers during the scan, so nested buttons come
	 * first: button A, then a subpanel holding B, then button C gives B, A, C. Each copy takes the
	 * next column from constraints.gridx. The caller's constraints are advanced in place, so
	 * afterwards the caller knows where the buttons end.
	 */
	private void addButtons(JPanel panel, JComponent comp, GridBagConstraints constraints) {
		if (constraints==null) return;
		Vector buttons = null;
		for (int i=0; i<comp.getComponentCount(); i++) {
			JComponent child = (JComponent) comp.getComponent(i);
			if (child instanceof JButton) {
				if (buttons==null) buttons = new Vector();
				buttons.add(child);
			} else {
				addButtons(panel,child,constraints);
			}
		}

		if (buttons!=null) {
			for (int i=0; i<buttons.size(); i++) {
				JButton orig = (JButton) buttons.get(i);
				
				JButton copy = new JButton(orig.getText(),orig.getIcon());
				copy.setOpaque(false);
				copy.setRolloverIcon(new ShadowIcon(copy.getIcon(),0.3f));
				copy.setPressedIcon(new ShadowIcon(copy.getIcon(),0.6f));
				copy.setBorderPainted(false);
				
				// The original stays in the sub-editor's panel along with the listeners that do
				// the work, and doClick replays the click there.
				copy.addActionListener(new DelegateActionListener(orig));
				panel.add(copy,constraints);
				copy.setBorder(new EmptyBorder(0,0,0,0));
				constraints.gridx++;
			}
		}		
	}

	class DelegateActionListener implements ActionListener {
		JButton button;
		
		public DelegateActionListener(JButton b) {
			button = b;
		}
		
		public void actionPerformed(ActionEvent e) {
			button.doClick();
		}
		
	}
	
	/**
	 * Same walk, but the original buttons themselves go into the toolbar. A Swing component has
	 * one parent, so they leave the sub-editor's panel and take their listeners along.
	 */
	private void addButtons(JToolBar toolbar, JComponent comp) {
		if (comp==null) return;
		Vector buttons = null;
		for (int i=0; i<comp.getComponentCount(); i++) {
			JComponent child = (JComponent) comp.getComponent(i);
			if (child instanceof JButton) {
				if (buttons==null) buttons = new Vector();
				buttons.add(child);
			} else {
				addButtons(toolbar,child);
			}
		}

		if (buttons!=null) {
			for (int i=0; i<buttons.size(); i++) {
				JButton button = (JButton) buttons.get(i);
				
				toolbar.add(button);
			}
		}		
	}

	/**
	 * Row 0 holds Rotate and row 1 holds Flip, with the labels in column 0 and the buttons
	 * starting at column 1.
	 */
	protected JPanel createPanel(Editor[] array) {
		JPanel p = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.weighty = 1;
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.insets = normalInsets;
		p.add(new JLabel(Strings.getDefaultStrings().getString("IBFlipRotateEditor.Rotate")),c);
		c.gridy++;
		p.add(new JLabel(Strings.getDefaultStrings().getString("IBFlipRotateEditor.Flip")),c);

		c.gridx=1;
		c.gridy = 0;
		Editor flipEditor, rotateEditor;
		
		// Whichever of the first two entries is not an IBFlipEditor is taken as the rotate editor.
		if (array[0] instanceof IBFlipEditor) {
			flipEditor = array[0];
			rotateEditor = array[1];
		} else {
			flipEditor = array[1];
			rotateEditor = array[0];		
		}
		
		// Buttons get no horizontal weight and the transparent filler after them gets all of it,
		// so spare width goes to the filler. For example, two rotate buttons take columns 1 and 2,
		// and the filler takes column 3.
		if (OSTricks.usingMac) {
			c.weightx  = 0;
			JPanel rotatePanel = rotateEditor.getPanel();
			addButtons(p, rotatePanel, c);
			
			c.weightx = 1;
			JPanel fluff = new JPanel();
			fluff.setOpaque(false);  // Make the fluff transparent
			p.add(fluff,c);
		} else {
			JToolBar t = new JToolBar();
			t.setFloatable(false);
			JPanel rotatePanel = rotateEditor.getPanel();		
			addButtons(t,rotatePanel);
			p.add(t,c);
			c.weightx = 1;
			JPanel fluff = new JPanel();
			fluff.setOpaque(false);  // Make the fluff transparent
			p.add(fluff,c);
		}
		
		// The Mac branch moved gridx past the rotate buttons, so the flip row resets it to column
		// 1.
		c.gridy++;
		c.gridx=1;
		
		if (OSTricks.usingMac) {
			c.weightx  = 0;
			JPanel flipPanel = flipEditor.getPanel();
			addButtons(p, flipPanel, c);
			
			c.weightx = 1;
			JPanel fluff = new JPanel();
			fluff.setOpaque(false);  // Make the fluff transparent
			p.add(fluff,c);
		} else {
			JToolBar t = new JToolBar();
			t.setFloatable(false);
			JPanel flipPanel = flipEditor.getPanel();
			addButtons(t,flipPanel);
			p.add(t,c);
			
		}
		return p;
	}

	/**
	 * One label spans row 0 (gridwidth 0 is REMAINDER), and every editor's buttons follow in array
	 * order on one indented row.
	 */
	protected JPanel createPanel2(Editor[] array) {
		JPanel p = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 0;
		c.insets = normalInsets;
		p.add(new JLabel(Strings.getDefaultStrings().getString("IBFlipRotateEditor.RotateFlip")),c);
		c.gridy++;
		c.gridwidth=1;
		c.insets = indentInsets;
		if (OSTricks.usingMac) {
			c.weightx = 0;
			for (int i=0; i<array.length; i++) {
				JPanel panel = array[i].getPanel();
				addButtons(p,panel,c);
			}
			c.weightx = 1;
			JPanel fluff = new JPanel();
			fluff.setOpaque(false);  // Make the fluff transparent
			p.add(fluff,c);		} else {
			JToolBar t = new JToolBar();
			t.setFloatable(false);
			for (int i=0; i<array.length; i++) {
				JPanel panel = array[i].getPanel();
				addButtons(t,panel);
			}
			p.add(t,c);
		}
		return p;
	}

	/**
	 * Non-null once the job is queued, so getPanel queues it only once.
	 */
	Job job = null;
	boolean init = false;
	
	public JPanel getPanel() {
		if (!init && job==null) {
			job = new Job() {
				public void run() {
					try {
						Thread.sleep(10);  // Slight throttle
					} catch (Exception e) {
						Thread.yield();
					}					
					init = true;
					updatePanel();
				}
				
				public int getPriority() {
					return 50;
				}			
			};
			JobManager.background.addJob(job);
		}
		return super.getPanel();
	}
	
	public void updatePanel() {
		if (!init) return;  // Not initialized by the background job yet
		super.updatePanel();
	}
}
