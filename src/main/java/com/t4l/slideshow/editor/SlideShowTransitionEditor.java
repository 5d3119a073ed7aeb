/*
 * Fills a combo box with one string key per entry of SlideShowSettings.TRANSITIONS, in the same
 * order, so a selected index maps straight back to a transition name. Choosing an item stores that
 * transition in the sorter's settings unless it equals the current one; updatePanel selects the
 * item matching the settings with the adjusting flag set so the listener ignores it. It edits a
 * setting of the whole show, so it shows whenever the show has slides, selected or not, and the
 * output format is not FORMAT_WEB.
 */
package com.t4l.slideshow.editor;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.doc.swing.EditingPanel;
import com.t4l.editor.Editor;
import com.t4l.i18n.LocalizedComboBox;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.slideshow.SlideShowSettings;
import com.t4l.slideshow.SlideSorter;
import com.t4l.util.Strings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Editor of the transition between slides, for a show on the screen or a movie. The items are
 * the string keys "SlideShowTransitionEditor." plus the transition name.
 */
public class SlideShowTransitionEditor extends Editor
{
	ApplicationFrame frame;
	EditingPanel editingPanel;
	SlideSorter sorter;

	JPanel panel = new JPanel(new GridBagLayout());
	LocalizedLabel label = new LocalizedLabel(Strings.getDefaultStrings(), "SlideShowTransitionEditor.Transition");
	LocalizedComboBox comboBox;
	/**
	 * Sized to TRANSITIONS so that combo box index i and TRANSITIONS[i] always name the same
	 * transition.
	 */
	String[] itemKeys = new String[SlideShowSettings.TRANSITIONS.length];

	/** True while updatePanel sets the combo box. */
	boolean adjusting = false;

	public SlideShowTransitionEditor(ApplicationFrame frame, EditingPanel editingPanel, SlideSorter sorter)
	{
		super(sorter.getSelectionModel());
		this.frame = frame;
		this.editingPanel = editingPanel;
		this.sorter = sorter;

		for (int i = 0; i < itemKeys.length; i++)
			itemKeys[i] = "SlideShowTransitionEditor." + SlideShowSettings.TRANSITIONS[i];
		comboBox = new LocalizedComboBox(Strings.getDefaultStrings(), null, itemKeys);

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = normalInsets;
		label.setFont(preferedFont);
		panel.add(label, c);
		c.gridx++;
		c.weightx = 1;
		comboBox.setFont(preferedFont);
		panel.add(comboBox, c);
		panel.setOpaque(false);

		comboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = comboBox.getSelectedIndex();
				// The index is -1 when no item is selected, which would be out of range for
				// TRANSITIONS.
				if (adjusting || index < 0)
					return;
				String transition = SlideShowSettings.TRANSITIONS[index];
				SlideShowSettings settings = SlideShowTransitionEditor.this.sorter.getSlideShowSettings();
				// setTransition is called only for a real change, so reselecting the current item
				// does nothing.
				if (!transition.equals(settings.getTransition()))
					settings.setTransition(transition);
			}
		});
	}

	public JPanel getPanel()
	{
		return panel;
	}

	/**
	 * Selects the transition of the settings.
	 */
	public void updatePanel()
	{
		String transition = sorter.getSlideShowSettings().getTransition();
		adjusting = true;
		try {
			// A transition that matches no entry, or a null one, selects nothing, and the combo
			// box keeps its previous item; the loop does not stop at a match, so a repeated name
			// would select its last entry.
			for (int i = 0; i < SlideShowSettings.TRANSITIONS.length; i++) {
				if (SlideShowSettings.TRANSITIONS[i].equals(transition))
					comboBox.setSelectedIndex(i);
			}
		} finally {
			adjusting = false;
		}
	}

	/**
	 * Shown for a show on the screen or a movie while there are pictures to share.
	 */
	public boolean shouldShow()
	{
		return sorter.getSlides().length > 0
				&& !SlideShowSettings.FORMAT_WEB.equals(sorter.getSlideShowSettings().getOutputFormat());
	}
}
