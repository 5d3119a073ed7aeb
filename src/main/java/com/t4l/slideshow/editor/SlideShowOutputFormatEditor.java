/*
 * Shows the three output formats as radio buttons and keeps the choice in step with the sorter's
 * slide show settings. A click is turned into a format string and stored only if it differs, while
 * updatePanel selects the button that matches the stored format and enables the movie button only
 * when mov movies can be made. The editor is shown while there are slides.
 */
package com.t4l.slideshow.editor;

import com.t4l.animation.MovieUtilities;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.doc.swing.EditingPanel;
import com.t4l.editor.Editor;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.i18n.LocalizedRadioButton;
import com.t4l.slideshow.SlideShowSettings;
import com.t4l.slideshow.SlideSorter;
import com.t4l.util.Strings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * Editor of the output format of a slide show: on-screen show, movie or web page. A movie can
 * be chosen only when movies can be exported.
 */
public class SlideShowOutputFormatEditor extends Editor
{
	ApplicationFrame frame;
	EditingPanel editingPanel;
	SlideSorter sorter;

	JPanel panel = new JPanel(new GridBagLayout());
	LocalizedLabel label = new LocalizedLabel(Strings.getDefaultStrings(), "SlideShowOutputFormatEditor.ShareAs");
	LocalizedRadioButton screenButton = new LocalizedRadioButton(Strings.getDefaultStrings(),
			"SlideShowOutputFormatEditor.Screen");
	LocalizedRadioButton movieButton = new LocalizedRadioButton(Strings.getDefaultStrings(),
			"SlideShowOutputFormatEditor.Movie");
	LocalizedRadioButton webButton = new LocalizedRadioButton(Strings.getDefaultStrings(),
			"SlideShowOutputFormatEditor.Web");

	/**
	 * The format is read from the button states, not from the clicked button, so screen is the
	 * result whenever neither movie nor web is selected.
	 */
	ActionListener buttonListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			String format = SlideShowSettings.FORMAT_SCREEN;
			if (movieButton.isSelected())
				format = SlideShowSettings.FORMAT_MOVIE;
			else if (webButton.isSelected())
				format = SlideShowSettings.FORMAT_WEB;
			// Storing only a different format keeps a click on the already selected button from
			// reaching the settings.
			if (!format.equals(sorter.getSlideShowSettings().getOutputFormat()))
				sorter.getSlideShowSettings().setOutputFormat(format);
		}
	};

	public SlideShowOutputFormatEditor(ApplicationFrame frame, EditingPanel editingPanel, SlideSorter sorter)
	{
		super(sorter.getSelectionModel());
		this.frame = frame;
		this.editingPanel = editingPanel;
		this.sorter = sorter;

		// The group lets at most one of the three buttons be selected at a time.
		ButtonGroup group = new ButtonGroup();
		group.add(screenButton);
		group.add(movieButton);
		group.add(webButton);

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.anchor = GridBagConstraints.WEST;
		c.insets = normalInsets;
		label.setFont(preferedFont);
		panel.add(label, c);
		// The heading sits in the first row and each button gets its own indented row below it, in
		// this order.
		LocalizedRadioButton[] buttons = new LocalizedRadioButton[] { screenButton, movieButton, webButton };
		c.insets = indentInsets;
		for (int i = 0; i < buttons.length; i++) {
			c.gridy++;
			buttons[i].setFont(preferedFont);
			buttons[i].setOpaque(false);
			buttons[i].addActionListener(buttonListener);
			panel.add(buttons[i], c);
		}
		panel.setOpaque(false);
	}

	public JPanel getPanel()
	{
		return panel;
	}

	/**
	 * Selects the button of the current format. Movies are offered only when they can be made.
	 */
	public void updatePanel()
	{
		String format = sorter.getSlideShowSettings().getOutputFormat();
		// Checked on each update, so the movie choice follows whether mov export is available at
		// that moment.
		movieButton.setEnabled(MovieUtilities.isAvailable("mov"));
		screenButton.setSelected(SlideShowSettings.FORMAT_SCREEN.equals(format));
		movieButton.setSelected(SlideShowSettings.FORMAT_MOVIE.equals(format));
		webButton.setSelected(SlideShowSettings.FORMAT_WEB.equals(format));
	}

	/**
	 * Shown while there are pictures to share.
	 */
	public boolean shouldShow()
	{
		return sorter.getSlides().length > 0;
	}
}
