/*
 * Edits the seconds each slide is shown through a whole-number spinner from 1 to 60, tied to the
 * duration in the sorter's slide show settings. The spinner's listener writes the user's changes
 * to the settings, and updatePanel writes the settings into the spinner under the adjusting flag
 * so that this update is not sent back.
 */
package com.t4l.slideshow.editor;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.doc.swing.EditingPanel;
import com.t4l.editor.Editor;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.slideshow.SlideShowSettings;
import com.t4l.slideshow.SlideSorter;
import com.t4l.util.Strings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Editor of the seconds each slide is shown, for a show on the screen or a movie.
 */
public class SlideShowDurationEditor extends Editor
{
	ApplicationFrame frame;
	EditingPanel editingPanel;
	SlideSorter sorter;

	JPanel panel = new JPanel(new GridBagLayout());
	LocalizedLabel label = new LocalizedLabel(Strings.getDefaultStrings(), "SlideShowDurationEditor.Seconds");
	/**
	 * Starts at 5, the settings' default duration, and steps by one.
	 */
	SpinnerNumberModel model = new SpinnerNumberModel(5, 1, 60, 1);
	JSpinner spinner = new JSpinner(model);

	/** True while updatePanel sets the spinner. */
	boolean adjusting = false;

	public SlideShowDurationEditor(ApplicationFrame frame, EditingPanel editingPanel, SlideSorter sorter)
	{
		super(sorter.getSelectionModel());
		this.frame = frame;
		this.editingPanel = editingPanel;
		this.sorter = sorter;

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = normalInsets;
		label.setFont(preferedFont);
		panel.add(label, c);
		c.gridx++;
		c.weightx = 1;
		spinner.setFont(preferedFont);
		panel.add(spinner, c);
		panel.setOpaque(false);

		spinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (adjusting)
					return;
				double seconds = model.getNumber().doubleValue();
				// Only a real change is stored, so the settings' listeners do not hear of a
				// duration that stayed the same.
				if (seconds != SlideShowDurationEditor.this.sorter.getSlideShowSettings().getDuration())
					SlideShowDurationEditor.this.sorter.getSlideShowSettings().setDuration(seconds);
			}
		});
	}

	public JPanel getPanel()
	{
		return panel;
	}

	/**
	 * Shows the duration of the settings.
	 */
	public void updatePanel()
	{
		adjusting = true;
		try {
			// The duration is a double but the spinner holds integers, so it is rounded: 2.4
			// becomes 2 and 2.5 becomes 3. The flag keeps this rounded value from being written
			// back to the settings.
			model.setValue(new Integer((int) Math.round(sorter.getSlideShowSettings().getDuration())));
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
