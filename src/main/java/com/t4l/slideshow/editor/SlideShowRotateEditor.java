/*
 * Builds a one-row panel with a label and two icon buttons that call rotate on every selected
 * slide of the sorter, with +1 for the clockwise button and -1 for the other. Both buttons share
 * one listener, which tells the direction from the event source, then repaints the sorter and
 * fires a SLIDES property change on the show's settings. updatePanel enables the buttons and
 * shouldShow shows the panel only while at least one slide is selected.
 */
package com.t4l.slideshow.editor;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.doc.swing.EditingPanel;
import com.t4l.editor.Editor;
import com.t4l.editor.gui.BasicRotatableEditor;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.image.ImageUtilities;
import com.t4l.slideshow.Slide;
import com.t4l.slideshow.SlideShowSettings;
import com.t4l.slideshow.SlideSorter;
import com.t4l.util.Strings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Turns the selected slides by a quarter turn, clockwise or counterclockwise.
 */
public class SlideShowRotateEditor extends Editor
{
	ApplicationFrame frame;
	EditingPanel editingPanel;
	SlideSorter sorter;

	JPanel panel = new JPanel(new GridBagLayout());
	LocalizedLabel label = new LocalizedLabel(Strings.getDefaultStrings(), "RotateLabel");
	LocalizedButton clockwiseButton = new LocalizedButton(ImageUtilities.getIcon(BasicRotatableEditor.class
			.getResource("resources/rotate_cw.png")));
	LocalizedButton counterClockwiseButton = new LocalizedButton(ImageUtilities.getIcon(BasicRotatableEditor.class
			.getResource("resources/rotate_ccw.png")));

	/**
	 * Shared by both buttons; any source other than clockwiseButton counts as counterclockwise, so
	 * another button added to this listener would turn slides by -1.
	 */
	ActionListener buttonListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			int turns = e.getSource() == clockwiseButton ? 1 : -1;
			Slide[] slides = sorter.getSelectedSlides();
			for (int i = 0; i < slides.length; i++)
				slides[i].rotate(turns);
			// The sorter is repainted to show the new orientation; the SLIDES change carries null
			// old and new values, so its listeners get no before or after data and must read the
			// slides again.
			sorter.repaint();
			sorter.getSlideShowSettings().firePropertyChange(SlideShowSettings.SLIDES, null, null);
		}
	};

	public SlideShowRotateEditor(ApplicationFrame frame, EditingPanel editingPanel, SlideSorter sorter)
	{
		// The sorter's selection model goes to Editor, the same selection that getSelectedSlides
		// reads here.
		super(sorter.getSelectionModel());
		this.frame = frame;
		this.editingPanel = editingPanel;
		this.sorter = sorter;

		clockwiseButton.setToolTipText(Strings.getDefaultStrings(), "RotatableEditor.rotateClockwiseTip");
		counterClockwiseButton.setToolTipText(Strings.getDefaultStrings(), "RotatableEditor.rotateCounterClockwiseTip");
		clockwiseButton.addActionListener(buttonListener);
		counterClockwiseButton.addActionListener(buttonListener);

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = normalInsets;
		label.setFont(preferedFont);
		panel.add(label, c);
		// Columns 0, 1 and 2 hold the label, the counterclockwise button and the clockwise button;
		// weightx 1 on the last cell takes the spare width, and with the WEST anchor the three
		// stay packed to the left.
		c.gridx++;
		panel.add(counterClockwiseButton, c);
		c.gridx++;
		c.weightx = 1;
		panel.add(clockwiseButton, c);
		panel.setOpaque(false);
	}

	public JPanel getPanel()
	{
		return panel;
	}

	/**
	 * Enables the buttons while slides are selected.
	 */
	public void updatePanel()
	{
		// With an empty selection both buttons are disabled, matching shouldShow.
		boolean b = sorter.getSelectedSlides().length > 0;
		clockwiseButton.setEnabled(b);
		counterClockwiseButton.setEnabled(b);
	}

	/**
	 * Shown while slides are selected.
	 */
	public boolean shouldShow()
	{
		return sorter.getSelectedSlides().length > 0;
	}
}
