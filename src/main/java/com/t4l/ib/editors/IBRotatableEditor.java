/*
 * Adds rotate-clockwise and rotate-counter-clockwise controls to the inherited rotation editor,
 * both as object-menu items and as a small toolbar panel. Both the menu listener and the panel's
 * button listener call the same inherited rotate methods. shouldShow limits the controls to no
 * tool mode, or marquee mode with an active marquee selection, and to selections that hold at
 * least one item that is not text.
 */
package com.t4l.ib.editors;

import com.t4l.awt.MiscAWT;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.RotatableEditor;
import com.t4l.ib.ImageBlender;
import com.t4l.image.ImageUtilities;
import com.t4l.util.Strings;
import com.t4l.visual.VisualScrollPane;
import com.t4l.visual.VisualTextBox;
import com.t4l.visual.controls.MarqueeListener;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class IBRotatableEditor extends RotatableEditor
{
	JMenuItem	clockwiseItem					= new JMenuItem(Strings.getDefaultStrings().getString("IBRotatableEditor.RotateClockwise"));
	JMenuItem	counterClockwiseItem	= new JMenuItem(Strings.getDefaultStrings().getString("IBRotatableEditor.RotateCounterClockwise"));

	/**
	 * One listener serves both menu items, dispatching on the event source.
	 */
	ActionListener menuListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			Object src = e.getSource();

			if(src == clockwiseItem)
				rotateClockwise();
			else if(src == counterClockwiseItem)
				rotateCounterClockwise();
		}
	};

	/**
	 * Holds the two icon buttons in a non-floating toolbar tinted light orange, centred in a
	 * grid-bag cell that takes all spare space.
	 */
	static class SimplePanel extends JPanel
	{
		JButton	clockwise;
		JButton	counterClockwise;

		ActionListener	actionListener;

		final IBRotatableEditor editor;

		public SimplePanel(IBRotatableEditor editor)
		{
			super(new GridBagLayout());
			this.editor = editor;

			// Button clicks go through the owning editor, so the panel keeps no rotation state of
			// its own.
			this.actionListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					Object src = e.getSource();

					if(src == clockwise)
						SimplePanel.this.editor.rotateClockwise();
					else if(src == counterClockwise)
						SimplePanel.this.editor.rotateCounterClockwise();
				}
			};

			ImageIcon cwIcon	= ImageUtilities.getIcon(ImageBlender.class.getResource("resources/rotate_cw.png"));
			ImageIcon ccwIcon	= ImageUtilities.getIcon(ImageBlender.class.getResource("resources/rotate_ccw.png"));

			this.clockwise = new JButton(cwIcon);
			this.counterClockwise = new JButton(ccwIcon);

			clockwise.setOpaque(false);
			counterClockwise.setOpaque(false);

			JToolBar weeToolbar = new JToolBar();
			weeToolbar.setFloatable(false);
			weeToolbar.setBackground(ImageBlender.LIGHT_ORANGE);

			// The counter-clockwise button is added first, so it sits to the left of the clockwise
			// button.
			weeToolbar.add(counterClockwise);
			weeToolbar.add(clockwise);

			MiscAWT.tintPanel(weeToolbar, ImageBlender.LIGHT_ORANGE);

			GridBagConstraints constraints = new GridBagConstraints();

			constraints.gridx	= 0;
			constraints.gridy	= 0;
			constraints.insets	= normalInsets;
			constraints.weightx = 1.0;
			constraints.weighty = 1.0;
			constraints.anchor	= GridBagConstraints.CENTER;

			this.add( weeToolbar, constraints);

			clockwise.addActionListener(actionListener);
			counterClockwise.addActionListener(actionListener);

			clockwise.setBorderPainted(false);
			counterClockwise.setBorderPainted(false);
		}

		public void updatePanel()
		{
		}
	}

	/**
	 * Built as a field initializer, so the panel exists before the constructor runs; getPanel
	 * always returns this same instance.
	 */
	SimplePanel	simplePanel = new SimplePanel(this);

	ApplicationFrame frame;

	public IBRotatableEditor(ApplicationFrame frame)
	{
		super(frame);

		this.frame = frame;

		clockwiseItem.addActionListener(menuListener);
		counterClockwiseItem.addActionListener(menuListener);
	}

	public JPanel getPanel()
	{
		return simplePanel;
	}

	public boolean shouldShow()
	{
		// only do this if no marquee tool
		VisualCanvasPanel vcp = this.frame.getVisualCanvasPanel();

		if(vcp != null)
		{
			int mode = vcp.getMode();
			if(mode == VisualCanvasPanel.MARQUEE_MODE)
			{
				// In marquee mode the controls show only when the marquee listener stored in the
				// document editor holds a selection; any other tool mode hides them.
				MarqueeListener marqueeListener = (MarqueeListener)this.frame.getDocumentEditor().get("com.t4l.visual.controls.MarqueeListener", null);

				if(marqueeListener.hasSelection())
					return true;
				
				return false;
			}
			else if(mode != VisualCanvasPanel.NO_MODE)
				return false;
		}


		Object[] selection = this.frame.getSelectionModel().getSelection();

		// we don't allow rotations of text unless mixed with other stuff
		boolean containsSomethingOtherThanText = false;

		// A text box, or a scroll pane whose first child is a text box, counts as text; any other
		// item sets the flag. An empty selection leaves it false.
		for(int a=0;a<selection.length;a++)
		{
			boolean isTextBox = false;

			if(selection[a] instanceof VisualTextBox)
				isTextBox = true;
			else if(selection[a] instanceof VisualScrollPane && ((VisualScrollPane)selection[a]).getChildAt(0) instanceof VisualTextBox)
				isTextBox = true;

			if(!isTextBox)
				containsSomethingOtherThanText = true;
		}

		// if the text is part of a bigger mixed selection, let them rotate it!
		return containsSomethingOtherThanText;
	}

	public void updatePanel() {
		simplePanel.updatePanel();
	}

	/**
	 * Unlike shouldShow, this adds both items every time it is called, with a separator first when
	 * the menu already has entries.
	 */
	public void updateObjectMenu(JMenu menu)
	{
		if(menu.getItemCount() > 0)
			menu.addSeparator();

		menu.add(clockwiseItem);
		menu.add(counterClockwiseItem);
	}
}
