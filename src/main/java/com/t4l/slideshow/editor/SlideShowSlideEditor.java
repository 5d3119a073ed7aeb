/*
 * Shows a spinner of whole seconds, 0 to 60 in steps of 1, and writes its value as the duration of
 * every selected slide when the user changes it. updatePanel copies the first selected slide's
 * duration into the spinner, rounded to an integer, with the adjusting flag raised so the change
 * listener does not write it back. shouldShow hides the panel when nothing is selected or the
 * output format is FORMAT_WEB.
 */
package com.t4l.slideshow.editor;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.doc.swing.EditingPanel;
import com.t4l.editor.Editor;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.slideshow.Slide;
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
 * Editor of the options of the selected slides: the seconds they are shown, where 0 means the
 * show's duration.
 */
public class SlideShowSlideEditor extends Editor
{
	ApplicationFrame frame;
	EditingPanel editingPanel;
	SlideSorter sorter;

	JPanel panel = new JPanel(new GridBagLayout());
	LocalizedLabel label = new LocalizedLabel(Strings.getDefaultStrings(), "SlideShowSlideEditor.Seconds");
	SpinnerNumberModel model = new SpinnerNumberModel(0, 0, 60, 1);
	JSpinner spinner = new JSpinner(model);

	/** True while updatePanel sets the spinner. */
	boolean adjusting = false;

	public SlideShowSlideEditor(ApplicationFrame frame, EditingPanel editingPanel, SlideSorter sorter)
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
				// Skips changes made by updatePanel; without this, showing a selection would
				// overwrite every selected slide's duration with the first slide's rounded one.
				if (adjusting)
					return;
				// The model holds whole numbers, widened here to seconds as a double, e.g. 5
				// becomes 5.0.
				double seconds = model.getNumber().doubleValue();
				Slide[] slides = SlideShowSlideEditor.this.sorter.getSelectedSlides();
				for (int i = 0; i < slides.length; i++)
					slides[i].setDuration(seconds);
			}
		});
	}

	public JPanel getPanel()
	{
		return panel;
	}

	/**
	 * Shows the duration of the first selected slide.
	 */
	public void updatePanel()
	{
		Slide[] slides = sorter.getSelectedSlides();
		// An empty selection leaves the spinner showing its last value.
		if (slides.length == 0)
			return;
		adjusting = true;
		try {
			// Rounded to whole seconds, e.g. 2.6 shows as 3; since the listener is muted, the
			// slide keeps 2.6 until the user changes the spinner.
			model.setValue(new Integer((int) Math.round(slides[0].getDuration())));
		} finally {
			// Cleared in finally so a failing setValue cannot leave the listener muted for good.
			adjusting = false;
		}
	}

	/**
	 * Shown for a show on the screen or a movie while slides are selected.
	 */
	public boolean shouldShow()
	{
		return sorter.getSelectedSlides().length > 0
				&& !SlideShowSettings.FORMAT_WEB.equals(sorter.getSlideShowSettings().getOutputFormat());
	}
}
