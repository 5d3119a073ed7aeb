/*
 * Runs the slide show in the output format of the sorter's settings: a screen show starts at once,
 * while a movie or a web page is written on a background thread that reports to a feedback
 * monitor. updatePanel names the button after the same format, and the editor appears only while
 * the sorter has slides.
 */
package com.t4l.slideshow.editor;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.doc.swing.EditingPanel;
import com.t4l.editor.Editor;
import com.t4l.html.FileHTMLWriter;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedString;
import com.t4l.io.MiscFileDialog;
import com.t4l.slideshow.Slide;
import com.t4l.slideshow.SlideShow;
import com.t4l.slideshow.SlideShowSettings;
import com.t4l.slideshow.SlideSorter;
import com.t4l.swing.FeedbackPanel;
import com.t4l.swing.MessageDialog;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;

/**
 * The button that plays the slide show, or writes the movie or the web page, depending on the
 * output format.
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
	 * Plays the slides on the screen, or writes them as a movie or a web page in the background.
	 */
	void execute()
	{
		final Slide[] slides = sorter.getSlides();
		final SlideShowSettings settings = sorter.getSlideShowSettings();
		String format = settings.getOutputFormat();
		// The screen show gets the slides and settings directly and needs no file or thread.
		if (SlideShowSettings.FORMAT_SCREEN.equals(format)) {
			SlideShow.startSlideShow(frame, slides, settings);
			return;
		}
		final String title = Strings.getDefaultStrings().getString(
				SlideShowSettings.FORMAT_WEB.equals(format) ? "SlideShowExecuteEditor.MakeWebPage"
						: "SlideShowExecuteEditor.MakeMovie");
		// Any format other than screen or web is handled as a movie.
		final FileHTMLWriter writer = SlideShowSettings.FORMAT_WEB.equals(format) ? new FileHTMLWriter(frame) : null;
		// A movie needs a file first; the save dialog suggests the first slide's picture name and
		// the mov extension. This takes at least one slide, which shouldShow requires before the
		// button is shown.
		final File file = writer == null ? MiscFileDialog.saveFileDialog(null, frame, title, slides[0].getCanvas()
				.getName(), "mov") : null;
		// Nothing is written when no movie file was chosen, or, for a web page, when the writer
		// reports it is not writing.
		if (writer == null ? file == null : !writer.isWriting())
			return;
		new Thread() {
			public void run() {
				// The monitor is made inside the thread and finished in the finally block, so it
				// closes whether the output succeeds or fails.
				FeedbackPanel monitor = frame.showFeedbackMonitor(title, title);
				try {
					if (writer == null) {
						new SlideShow(slides, settings).writeMovie(file, monitor);
					} else {
						VisualCanvas[] canvases = new VisualCanvas[slides.length];
						for (int i = 0; i < slides.length; i++)
							canvases[i] = slides[i].getCanvas();
						// One monitor step per picture, for example a maximum of 4 for four
						// slides.
						monitor.setMaximum(canvases.length);
						writer.setTitle(settings.getWebTitle());
						writer.write(canvases, monitor);
					}
				} catch (Exception e) {
					// A failure is printed and shown to the user with the exception's message
					// rather than ending the thread silently.
					e.printStackTrace();
					MessageDialog.showErrorDialog(frame, e.getMessage());
				} finally {
					monitor.finish();
				}
			}
		}.start();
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
	}

	/**
	 * Shown while there are pictures to share.
	 */
	public boolean shouldShow()
	{
		return sorter.getSlides().length > 0;
	}
}
