package com.t4l.slideshow;

import com.t4l.animation.MovieUtilities;
import com.t4l.audio.SimpleAudioPlayer;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedComboBox;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.image.ImageUtilities;
import com.t4l.swing.FeedbackMonitor;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;

/**
 * Full-screen slide show playback, and the slide show and picture viewer dialogs. A show paints
 * each slide, rotated and scaled to fit, for its duration over the theme, goes from one slide to
 * the next with the chosen transition, and plays the chosen sound. A key or a click ends it.
 */
public class SlideShow
{
	/** The frames painted each second, on the screen and in movies. */
	public static final int FRAMES_PER_SECOND = 10;

	/** The seconds a transition takes at most. */
	static final double TRANSITION_SECONDS = 1;

	Slide[] slides;
	SlideShowSettings settings;
	BufferedImage theme;

	/** The second at which each slide starts, and the end of the show last. */
	double[] starts;

	JFrame window;
	Timer timer;
	SimpleAudioPlayer player;
	long startMillis;

	/**
	 * Prepares a show of the slides with the settings.
	 */
	public SlideShow(Slide[] slides, SlideShowSettings settings)
	{
		this.slides = slides;
		this.settings = settings;
		if (settings.getTheme() != null)
			theme = ImageUtilities.createBufferedImage(settings.getTheme());
		starts = new double[slides.length + 1];
		for (int i = 0; i < slides.length; i++) {
			double duration = slides[i].getDuration() > 0 ? slides[i].getDuration() : settings.getDuration();
			starts[i + 1] = starts[i] + duration;
		}
	}

	/**
	 * Plays the canvases as a full-screen slide show with the default settings.
	 */
	public static void startSlideShow(Frame owner, VisualCanvas[] canvases)
	{
		startSlideShow(owner, createSlides(canvases), new SlideShowSettings());
	}

	/**
	 * Plays the slides as a full-screen slide show with the settings, and returns the show.
	 */
	public static SlideShow startSlideShow(Frame owner, Slide[] slides, SlideShowSettings settings)
	{
		SlideShow show = new SlideShow(slides, settings);
		if (slides.length > 0)
			show.start();
		return show;
	}

	static Slide[] createSlides(VisualCanvas[] canvases)
	{
		Slide[] slides = new Slide[canvases.length];
		for (int i = 0; i < canvases.length; i++)
			slides[i] = new Slide(canvases[i]);
		return slides;
	}

	/**
	 * Opens the full-screen window, starts the sound and steps through the slides.
	 */
	void start()
	{
		window = new JFrame();
		window.setUndecorated(true);
		window.setBounds(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
		JComponent screen = new JComponent() {
			protected void paintComponent(Graphics g) {
				paintFrame((Graphics2D) g, getWidth(), getHeight(), getTime());
			}
		};
		screen.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				stop();
			}
		});
		window.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				stop();
			}
		});
		window.getContentPane().add(screen);
		timer = new Timer(1000 / FRAMES_PER_SECOND, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (getTime() >= starts[slides.length])
					stop();
				else
					window.repaint();
			}
		});
		if (settings.getAudioFile() != null)
			player = SimpleAudioPlayer.getAudioPlayer(settings.getAudioFile());
		if (player != null)
			player.start();
		startMillis = System.currentTimeMillis();
		window.setVisible(true);
		window.toFront();
		window.requestFocus();
		timer.start();
	}

	/**
	 * Ends the show: stops the sound and closes the window.
	 */
	public void stop()
	{
		timer.stop();
		if (player != null)
			player.stop();
		window.dispose();
	}

	/**
	 * Returns the seconds since the show started.
	 */
	double getTime()
	{
		return (System.currentTimeMillis() - startMillis) / 1000.0;
	}

	/**
	 * Returns the index of the slide shown at the second, or the number of slides after the end.
	 */
	public int getSlideIndex(double time)
	{
		int i = 0;
		while (i < slides.length && time >= starts[i + 1])
			i++;
		return i;
	}

	/**
	 * Returns the length of the show in seconds.
	 */
	public double getLength()
	{
		return starts[slides.length];
	}

	/**
	 * Paints the show as it is at the second: the theme, then the slide, or during a transition
	 * the slide before it with the slide coming over it.
	 */
	public void paintFrame(Graphics2D g, int width, int height, double time)
	{
		g = (Graphics2D) g.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setColor(Color.black);
		g.fillRect(0, 0, width, height);
		if (theme != null)
			g.drawImage(theme, 0, 0, width, height, null);
		int i = Math.min(getSlideIndex(time), slides.length - 1);
		double length = Math.min(TRANSITION_SECONDS, (starts[i + 1] - starts[i]) / 2);
		double progress = i == 0 ? 1 : (time - starts[i]) / length;
		String transition = settings.getTransition();
		if (progress >= 1 || SlideShowSettings.TRANSITION_NONE.equals(transition)) {
			paintSlide(g, slides[i], width, height, 0);
		} else if (SlideShowSettings.TRANSITION_PUSH.equals(transition)) {
			paintSlide(g, slides[i - 1], width, height, (int) (-width * progress));
			paintSlide(g, slides[i], width, height, (int) (width * (1 - progress)));
		} else {
			paintSlide(g, slides[i - 1], width, height, 0);
			if (SlideShowSettings.TRANSITION_WIPE.equals(transition))
				g.clipRect(0, 0, (int) (width * progress), height);
			else
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) progress));
			paintSlide(g, slides[i], width, height, 0);
		}
		g.dispose();
	}

	/**
	 * Paints the slide scaled to fit and centered, moved right by dx; over a theme it leaves a
	 * margin so the theme shows around it.
	 */
	void paintSlide(Graphics2D g, Slide slide, int width, int height, int dx)
	{
		double room = theme == null ? 1 : 0.85;
		double scale = room * Math.min(((double) width) / slide.getWidth(), ((double) height) / slide.getHeight());
		Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(dx + (width - slide.getWidth() * scale) / 2, (height - slide.getHeight() * scale) / 2);
		g2.scale(scale, scale);
		g2.clipRect(0, 0, slide.getWidth(), slide.getHeight());
		slide.paint(g2, true);
		g2.dispose();
	}

	/**
	 * Returns the frames of the show, FRAMES_PER_SECOND for each second, as images of the size.
	 */
	public Iterator getFrames(final int width, final int height)
	{
		return new Iterator() {
			int frame = 0;

			int count = (int) Math.round(getLength() * FRAMES_PER_SECOND);

			public boolean hasNext() {
				return frame < count;
			}

			public Object next() {
				BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = bi.createGraphics();
				paintFrame(g, width, height, ((double) frame++) / FRAMES_PER_SECOND);
				g.dispose();
				return bi;
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	/**
	 * Writes the show as a movie, FRAMES_PER_SECOND frames a second, the size of its largest
	 * slide. The monitor, which may be null, counts the frames.
	 */
	public void writeMovie(File file, FeedbackMonitor monitor) throws IOException
	{
		int width = 2, height = 2;
		for (int i = 0; i < slides.length; i++) {
			width = Math.max(width, slides[i].getWidth() / 2 * 2);
			height = Math.max(height, slides[i].getHeight() / 2 * 2);
		}
		if (monitor != null)
			monitor.setMaximum((int) Math.round(getLength() * FRAMES_PER_SECOND));
		MovieUtilities.writeMovie(file, getFrames(width, height), FRAMES_PER_SECOND, monitor);
	}

	/**
	 * Shows the slide show settings dialog for the canvases: the seconds per slide and the
	 * transition. Play starts the show with them.
	 */
	public static void showDialog(Frame owner, VisualCanvas[] canvases)
	{
		final JDialog dialog = new JDialog(owner, Strings.getDefaultStrings().getString("showSettings"), true);
		final SlideShowSettings settings = new SlideShowSettings();
		SpinnerNumberModel seconds = new SpinnerNumberModel(5, 1, 60, 1);
		String[] keys = new String[SlideShowSettings.TRANSITIONS.length];
		for (int i = 0; i < keys.length; i++)
			keys[i] = "SlideShowTransitionEditor." + SlideShowSettings.TRANSITIONS[i];
		LocalizedComboBox transitions = new LocalizedComboBox(Strings.getDefaultStrings(), null, keys);
		transitions.setSelectedIndex(1);
		JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
		fields.add(new LocalizedLabel(Strings.getDefaultStrings(), "SlideShowDurationEditor.Seconds"));
		fields.add(new JSpinner(seconds));
		fields.add(new LocalizedLabel(Strings.getDefaultStrings(), "SlideShowTransitionEditor.Transition"));
		fields.add(transitions);
		final boolean[] play = new boolean[1];
		final JButton playButton = new LocalizedButton(Strings.getDefaultStrings(), "SlideShowExecuteEditor.Play");
		JButton cancelButton = new LocalizedButton(Strings.getDefaultStrings(), "MessageDialog.Cancel");
		ActionListener close = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				play[0] = e.getSource() == playButton;
				dialog.setVisible(false);
			}
		};
		playButton.addActionListener(close);
		cancelButton.addActionListener(close);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancelButton);
		buttons.add(playButton);
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		dialog.getContentPane().add(fields, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.getRootPane().setDefaultButton(playButton);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
		dialog.dispose();
		if (!play[0])
			return;
		settings.setDuration(seconds.getNumber().doubleValue());
		settings.setTransition(SlideShowSettings.TRANSITIONS[transitions.getSelectedIndex()]);
		startSlideShow(owner, createSlides(canvases), settings);
	}

	/**
	 * Shows the picture viewer for the canvases: one picture at a time, with buttons to the
	 * previous and the next. The dialog is modal when modal is true.
	 */
	public static void showDialog(Frame owner, String title, VisualCanvas[] canvases, boolean modal)
	{
		JDialog dialog = new JDialog(owner, title, modal);
		final SlideShow show = new SlideShow(createSlides(canvases), new SlideShowSettings());
		final int[] index = new int[1];
		final JComponent view = new JComponent() {
			protected void paintComponent(Graphics g) {
				if (show.slides.length > 0)
					show.paintFrame((Graphics2D) g, getWidth(), getHeight(), show.starts[index[0]]
							+ TRANSITION_SECONDS);
			}
		};
		view.setPreferredSize(new Dimension(640, 480));
		final JButton previous = new JButton("<");
		final JButton next = new JButton(">");
		ActionListener step = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int n = show.slides.length;
				if (n > 0)
					index[0] = (index[0] + (e.getSource() == next ? 1 : n - 1)) % n;
				view.repaint();
			}
		};
		previous.addActionListener(step);
		next.addActionListener(step);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(previous);
		buttons.add(next);
		dialog.getContentPane().add(view, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
	}
}
