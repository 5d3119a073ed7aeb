/*
 * Lets the user pick or clear the sound file kept in the sorter's slide show settings, and shows
 * that file's name. Both buttons write straight to the settings through one shared listener, while
 * updatePanel reads the settings back into the file label and the clear button's state. The editor
 * is offered only while there are slides and the output format is not a web page.
 */
package com.t4l.slideshow.editor;

import com.t4l.audio.AudioUtilities;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.doc.swing.EditingPanel;
import com.t4l.editor.Editor;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.io.MiscFileDialog;
import com.t4l.io.MiscIO;
import com.t4l.slideshow.SlideShowSettings;
import com.t4l.slideshow.SlideSorter;
import com.t4l.util.Strings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Editor of the music played during a slide show or movie: a sound file, or none.
 */
public class SlideShowAudioEditor extends Editor
{
	ApplicationFrame frame;
	EditingPanel editingPanel;
	SlideSorter sorter;

	JPanel panel = new JPanel(new GridBagLayout());
	LocalizedLabel label = new LocalizedLabel(Strings.getDefaultStrings(), "SlideShowAudioEditor.Music");
	JLabel fileLabel = new JLabel();
	LocalizedButton chooseButton = new LocalizedButton(Strings.getDefaultStrings(), "SlideShowAudioEditor.Choose");
	LocalizedButton clearButton = new LocalizedButton(Strings.getDefaultStrings(), "SlideShowAudioEditor.Clear");

	/**
	 * One listener serves both buttons and tells them apart by the event source; any other source
	 * does nothing.
	 */
	ActionListener buttonListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			SlideShowSettings settings = sorter.getSlideShowSettings();
			if (e.getSource() == chooseButton) {
				// The dialog starts at the current sound, if there is one, and lists only files
				// that the audio filter accepts.
				File file = MiscFileDialog.openFileDialog(settings.getAudioFile(), SlideShowAudioEditor.this.frame,
						AudioUtilities.getFilenameFilter(), Strings.getDefaultStrings().getString(
								"SlideShowAudioEditor.ChooseTitle"));
				// A null result, as from a cancelled dialog, leaves the current sound in place.
				if (file != null)
					settings.setAudioFile(file);
			} else if (e.getSource() == clearButton) {
				settings.setAudioFile(null);
			}
		}
	};

	public SlideShowAudioEditor(ApplicationFrame frame, EditingPanel editingPanel, SlideSorter sorter)
	{
		super(sorter.getSelectionModel());
		this.frame = frame;
		this.editingPanel = editingPanel;
		this.sorter = sorter;

		// Three rows: the heading across both columns, then the indented file name, then the two
		// buttons side by side.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.weightx = 1;
		c.anchor = GridBagConstraints.WEST;
		c.insets = normalInsets;
		label.setFont(preferedFont);
		panel.add(label, c);
		c.gridy++;
		c.insets = indentInsets;
		fileLabel.setFont(preferedFont);
		panel.add(fileLabel, c);
		c.gridy++;
		c.gridwidth = 1;
		// The choose button takes no extra width and the clear button takes all of it, so both
		// buttons stay together at the left.
		c.weightx = 0;
		chooseButton.setFont(preferedFont);
		chooseButton.addActionListener(buttonListener);
		panel.add(chooseButton, c);
		c.gridx++;
		c.weightx = 1;
		c.insets = normalInsets;
		clearButton.setFont(preferedFont);
		clearButton.addActionListener(buttonListener);
		panel.add(clearButton, c);
		panel.setOpaque(false);
	}

	public JPanel getPanel()
	{
		return panel;
	}

	/**
	 * Shows the name of the chosen sound, or that there is none.
	 */
	public void updatePanel()
	{
		File file = sorter.getSlideShowSettings().getAudioFile();
		if (file == null)
			fileLabel.setText(Strings.getDefaultStrings().getString("SlideShowAudioEditor.None"));
		else
			fileLabel.setText(MiscIO.getHumanReadableFileName(file));
		// With no sound there is nothing to clear.
		clearButton.setEnabled(file != null);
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
