package com.t4l.slideshow.editor;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.doc.swing.EditingPanel;
import com.t4l.editor.Editor;
import com.t4l.html.FileHTMLWriter;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedString;
import com.t4l.slideshow.Slide;
import com.t4l.slideshow.SlideShow;
import com.t4l.slideshow.SlideShowSettings;
import com.t4l.slideshow.SlideSorter;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * The button that plays the slide show or writes the web page, depending on the output format.
 * There is no movie writer, so the button is disabled for movies.
 */
public class SlideShowExecuteEditor extends Editor
{
	ApplicationFrame frame;
	EditingPanel editingPanel;
	SlideSorter sorter;

	JPanel panel = new JPanel(new GridBagLayout());
	LocalizedButton button = new LocalizedButton(Strings.getDefaultStrings(), "SlideShowExecuteEditor.Play");

	public SlideShowExecuteEditor(ApplicationFrame frame, EditingPanel editingPanel, SlideSorter sorter)
	{
		super(sorter.getSelectionModel());
		this.frame = frame;
		this.editingPanel = editingPanel;
		this.sorter = sorter;

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = normalInsets;
		button.setFont(preferedFont);
		panel.add(button, c);
		panel.setOpaque(false);

		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				execute();
			}
		});
	}

	/**
	 * Plays the slides on the screen, or writes them as a web page.
	 */
	void execute()
	{
		Slide[] slides = sorter.getSlides();
		VisualCanvas[] canvases = new VisualCanvas[slides.length];
		for (int i = 0; i < slides.length; i++)
			canvases[i] = slides[i].getCanvas();
		String format = sorter.getSlideShowSettings().getOutputFormat();
		if (SlideShowSettings.FORMAT_WEB.equals(format)) {
			FileHTMLWriter writer = new FileHTMLWriter(frame);
			if (writer.isWriting())
				writer.write(canvases, null);
		} else if (SlideShowSettings.FORMAT_SCREEN.equals(format)) {
			SlideShow.startSlideShow(frame, canvases);
		}
	}

	public JPanel getPanel()
	{
		return panel;
	}

	/**
	 * Names the button after the output format.
	 */
	public void updatePanel()
	{
		String format = sorter.getSlideShowSettings().getOutputFormat();
		if (SlideShowSettings.FORMAT_WEB.equals(format))
			button.setText(new LocalizedString.Basic(Strings.getDefaultStrings(),
					"SlideShowExecuteEditor.MakeWebPage"));
		else if (SlideShowSettings.FORMAT_MOVIE.equals(format))
			button.setText(new LocalizedString.Basic(Strings.getDefaultStrings(),
					"SlideShowExecuteEditor.MakeMovie"));
		else
			button.setText(new LocalizedString.Basic(Strings.getDefaultStrings(),
					"SlideShowExecuteEditor.Play"));
		button.setEnabled(!SlideShowSettings.FORMAT_MOVIE.equals(format));
	}

	/**
	 * Shown while there are pictures to share.
	 */
	public boolean shouldShow()
	{
		return sorter.getSlides().length > 0;
	}
}
