/*
 * Drives a running Pixie through its slide-show features. A one-time setup writes three solid 400
 * x 300 pictures into a temporary home folder, starts Pixie on the first, opens the other two and
 * presses Share. The tests then check slide sorting, playing, timing, wipes, movie and web output,
 * and the folder show. All tests share the static frame and folders, so what one test leaves, such
 * as the duplicated document, is still there for the others; the movie and web tests therefore
 * read the slide count from the sorter. Helpers find buttons by their default-language text,
 * approve whatever file chooser shows, and paint single frames of a show offscreen.
 */
package com.t4l.ib.pixie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.BeforeClass;
import org.junit.Test;

import com.t4l.ib.ImageBlenderStartTest;
import com.t4l.slideshow.Slide;
import com.t4l.slideshow.SlideShow;
import com.t4l.slideshow.SlideShowSettings;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;

/**
 * Starts Pixie with a red, a green and a blue picture, goes to share mode with the Share button,
 * and makes a show, a movie and a web page of the slides with the buttons of the slide editors.
 */
public class PixieSlideShowTest {

	/**
	 * Shared by every test and helper; it is the frame Pixie itself created, taken from
	 * Pixie.runtimeInstance once startup finishes.
	 */
	static PixieFrame frame;
	/**
	 * home becomes user.home and receives the movie and web output; pictures holds the three
	 * coloured PNGs that the folder show plays.
	 */
	static File home, pictures;

	@BeforeClass
	public static void startPixie() throws Exception {
		home = Files.createTempDirectory("pixie-home").toFile();
		// Set before Pixie.main runs, so Pixie's home folder is the temporary directory.
		System.setProperty("user.home", home.getAbsolutePath());
		pictures = new File(home, "pictures");
		pictures.mkdir();
		Color[] colors = { Color.red, Color.green, Color.blue };
		// The tests match documents by these names, which appear without the .png ending as the
		// canvas names.
		String[] names = { "1 red", "2 green", "3 blue" };
		File[] files = new File[3];
		for (int i = 0; i < 3; i++) {
			BufferedImage bi = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = bi.createGraphics();
			g.setColor(colors[i]);
			g.fillRect(0, 0, 400, 300);
			g.dispose();
			files[i] = new File(pictures, names[i] + ".png");
			ImageIO.write(bi, "png", files[i]);
		}
		// Only the red picture is given on the command line; the wait below ends once its canvas
		// is 400 wide, which shows the picture is loaded.
		Pixie.main(new String[] { files[0].getPath() });
		// One sixty-second budget covers all three waits; if it runs out the loops stop quietly
		// and the lines after them or the tests fail instead.
		long end = System.currentTimeMillis() + 60000;
		while ((Pixie.runtimeInstance == null || Pixie.runtimeInstance.frame == null
				|| Pixie.runtimeInstance.frame.getCanvas() == null
				|| Pixie.runtimeInstance.frame.getCanvas().getWidth() != 400) && System.currentTimeMillis() < end)
			Thread.sleep(100);
		frame = Pixie.runtimeInstance.frame;
		frame.open(new File[] { files[1], files[2] });
		while (frame.getCanvases().length < 3 && System.currentTimeMillis() < end)
			Thread.sleep(100);
		// PixiePrintTest.perform uses its own static frame, so that frame is set to this one
		// before Share is run.
		PixiePrintTest.frame = frame;
		PixiePrintTest.perform(frame.actions.share);
		// Share mode is ready once the sorter holds a slide for each of the three documents.
		while (frame.slideSorter.getSlides().length < 3 && System.currentTimeMillis() < end)
			Thread.sleep(100);
	}

	/** Share mode shows the open pictures as slides; dragging one and Duplicate change the documents. */
	@Test
	public void sorterReorderAndDuplicateChangeTheDocuments() throws Exception {
		assertTrue(frame.isInSlideShow());
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				// Moving the first slide (red) to index 3 puts it after the last, so the documents
				// become green, blue, red, and the slide at index 2 must hold that same red
				// canvas.
				frame.slideSorter.setSelectedIndex(0);
				frame.slideSorter.moveSelectedSlides(3);
				assertEquals("2 green", frame.getCanvases()[0].getName());
				assertEquals("1 red", frame.getCanvases()[2].getName());
				assertEquals(frame.getCanvases()[2], frame.slideSorter.getSlides()[2].getCanvas());
			}
		});
		// Duplicate acts on the selected slide, still red after the move, and adds a fourth
		// document whose name starts with "1 red ".
		PixiePrintTest.perform(frame.actions.duplicateCanvas);
		waitFor(4);
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				VisualCanvas[] canvases = frame.getCanvases();
				assertTrue(canvases[3].getName().startsWith("1 red "));
				assertEquals(canvases[3], frame.slideSorter.getSelectedSlides()[0].getCanvas());
			}
		});
	}

	/** Play shows the slides full screen, each for the set seconds, and closes after the last. */
	@Test
	public void showStepsThroughTheSlidesWithTheSetDuration() throws Exception {
		// A one-element array lets the runnable on the event thread hand the show back to the test
		// thread.
		final SlideShow[] show = new SlideShow[1];
		long start = System.currentTimeMillis();
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				SlideShowSettings settings = new SlideShowSettings();
				// With one second a slide and no transition, time i + 0.5 falls in the middle of
				// slide i, and the whole show lasts about three seconds.
				settings.setDuration(1);
				settings.setTransition(SlideShowSettings.TRANSITION_NONE);
				show[0] = SlideShow.startSlideShow(frame, slides(), settings);
			}
		});
		JFrame window = showWindow();
		assertTrue(window != null);
		for (int i = 0; i < 3; i++) {
			// slides() returns red, green, blue in that order wherever the sorter put them, so the
			// expected centre colours follow that order; the canvas name is the failure message.
			assertEquals(i, show[0].getSlideIndex(i + 0.5));
			assertEquals(slides()[i].getCanvas().getName(), new int[] { 0xff0000, 0x00ff00, 0x0000ff }[i],
					centre(show[0], i + 0.5));
		}
		// The window must close by itself within ten seconds, and at least 2.9 s must have passed,
		// about one second for each of the three slides.
		while (window.isDisplayable() && System.currentTimeMillis() < start + 10000)
			Thread.sleep(50);
		assertFalse(window.isDisplayable());
		assertTrue(System.currentTimeMillis() - start >= 2900);
	}

	/** A slide's own seconds replace the show's; a wipe brings the next slide in from the left. */
	@Test
	public void slideDurationAndWipeTransition() throws Exception {
		Slide[] slides = slides();
		// Slide 1 (green) keeps 3 s while the others use the show's 1 s: 1 + 3 + 1 gives a length
		// of 5, and slide 1 covers 1 to 4, so 3.9 is still in it and 4.1 falls in slide 2.
		slides[1].setDuration(3);
		SlideShowSettings settings = new SlideShowSettings();
		settings.setDuration(1);
		settings.setTransition(SlideShowSettings.TRANSITION_WIPE);
		// Built directly rather than started, so no window opens and frames are painted offscreen
		// by frame().
		SlideShow show = new SlideShow(slides, settings);
		assertEquals(5, show.getLength(), 0.001);
		assertEquals(1, show.getSlideIndex(3.9));
		assertEquals(2, show.getSlideIndex(4.1));
		// At 1.5 s the wipe to green is under way: x 100, on the left, already shows green while x
		// 300 still shows red.
		BufferedImage bi = frame(show, 1.5);
		assertEquals(0x00ff00, bi.getRGB(100, 150) & 0xffffff);
		assertEquals(0xff0000, bi.getRGB(300, 150) & 0xffffff);
	}

	/** Make Movie writes a movie with ten frames for each second of each slide. */
	@Test
	public void makeMovieWritesTheFramesOfTheSlides() throws Exception {
		File movie = new File(home, "show.mov");
		final int slides = frame.slideSorter.getSlides().length;
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				// With one second a slide, the assertion below expects ten frames per slide,
				// slides times 10 in all.
				frame.slideSorter.getSlideShowSettings().setDuration(1);
			}
		});
		choose("SlideShowOutputFormatEditor.Movie", "SlideShowExecuteEditor.MakeMovie", movie);
		long end = System.currentTimeMillis() + 60000;
		int frames = 0;
		// The movie is polled until the demuxer reads a nonzero frame count; any exception while
		// it is still being written counts as not finished.
		while (frames == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(200);
			try {
				frames = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(movie)).getVideoTrack().getMeta()
						.getTotalFrames();
			} catch (Exception e) {
				// not finished yet
			}
		}
		assertEquals(slides * 10, frames);
	}

	/** Make Web Page writes a page with the title and one image for each slide. */
	@Test
	public void makeWebPageHoldsAnImagePerSlide() throws Exception {
		File folder = new File(home, "web");
		folder.mkdir();
		final int slides = frame.slideSorter.getSlides().length;
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				// The ampersand checks that the page title escapes it as &amp;.
				frame.slideSorter.getSlideShowSettings().setWebTitle("Colours & more");
			}
		});
		choose("SlideShowOutputFormatEditor.Web", "SlideShowExecuteEditor.MakeWebPage", folder);
		File index = new File(folder, "index.html");
		long end = System.currentTimeMillis() + 30000;
		String html = "";
		// Polled until the closing html tag appears, since index.html may exist before it is fully
		// written.
		while (!html.contains("</html>") && System.currentTimeMillis() < end) {
			Thread.sleep(200);
			if (index.exists())
				html = new String(Files.readAllBytes(index.toPath()), "UTF-8");
		}
		assertTrue(html.contains("<title>Colours &amp; more</title>"));
		// Splitting on "<img " gives one more piece than there are tags: three images give four
		// pieces, hence the minus one.
		assertEquals(slides, html.split("<img ").length - 1);
		// Images are numbered from 1, image1.png belonging to the first slide, and each must be as
		// wide as its slide.
		for (int i = 1; i <= slides; i++)
			assertEquals(frame.slideSorter.getSlides()[i - 1].getWidth(), ImageIO.read(new File(folder, "image" + i
					+ ".png")).getWidth());
	}

	/** File > Show from Folder asks for a folder and shows its pictures full screen; a click ends it. */
	@Test
	public void showFromFolderPlaysThePicturesOfTheFolder() throws Exception {
		PixiePrintTest.perform(frame.actions.showFromFolder);
		// The pictures folder holds the three PNGs written at startup.
		approve(pictures);
		JFrame show = null;
		long end = System.currentTimeMillis() + 20000;
		while ((show = showWindow()) == null && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertTrue(show != null);
		final JFrame window = show;
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				Component screen = window.getContentPane().getComponent(0);
				// The assertion right after expects this press to have closed the show window
				// already, with no waiting.
				screen.dispatchEvent(new MouseEvent(screen, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false));
			}
		});
		assertFalse(window.isDisplayable());
	}

	/** Picks the output format with its button, presses the execute button and approves file. */
	static void choose(final String formatKey, final String buttonKey, File file) throws Exception {
		// The format button is clicked and waited for, but the execute button is clicked with
		// invokeLater because it opens a modal file chooser, which would hold the event thread
		// until approve answers it.
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				button(frame.slideEditingPanel, formatKey).doClick();
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button(frame.slideEditingPanel, buttonKey).doClick();
			}
		});
		approve(file);
	}

	/** Waits for a file chooser to show, selects the file and approves it. */
	static void approve(File file) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				// Only showing windows are searched, so a chooser that is hidden or disposed is
				// passed over.
				final JFileChooser chooser = windows[i].isShowing() ? (JFileChooser) find(windows[i],
						JFileChooser.class, null) : null;
				if (chooser != null) {
					final File f = file;
					ImageBlenderStartTest.onEventThread(new Runnable() {
						public void run() {
							chooser.setSelectedFile(f);
							chooser.approveSelection();
						}
					});
					// The first chooser found is answered; if none shows within 20 s the test
					// fails.
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no file chooser");
	}

	static AbstractButton button(Container c, String key) {
		// The key is turned into its default-language text, and the button is found by that text.
		return (AbstractButton) find(c, AbstractButton.class, Strings.getDefaultStrings().getString(key));
	}

	/** Returns the first component of the class in c, with the text when text is not null. */
	public static Component find(Container c, Class type, String text) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			// With null text any instance of the type matches; otherwise the button's text must
			// equal it.
			if (type.isInstance(children[i])
					&& (text == null || text.equals(((AbstractButton) children[i]).getText())))
				return children[i];
			// Depth first: a child's whole subtree is searched before its next sibling.
			if (children[i] instanceof Container) {
				Component found = find((Container) children[i], type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Returns the full-screen show window that is showing, or null. */
	public static JFrame showWindow() {
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			// The show window is told apart from Pixie's own frame by being undecorated; the first
			// such showing JFrame is returned.
			if (windows[i] instanceof JFrame && windows[i] != frame && windows[i].isShowing()
					&& ((JFrame) windows[i]).isUndecorated())
				return (JFrame) windows[i];
		}
		return null;
	}

	/** The slides of the red, the green and the blue picture, in that order. */
	static Slide[] slides() {
		Slide[] slides = new Slide[3];
		VisualCanvas[] canvases = frame.getCanvases();
		String[] names = { "1 red", "2 green", "3 blue" };
		for (int i = 0; i < 3; i++) {
			// Matching is by exact name, so the order stays red, green, blue whatever the document
			// order, and a duplicate named "1 red ..." never matches; a name with no document
			// leaves null, and of two exact matches the later wins.
			for (int j = 0; j < canvases.length; j++) {
				if (canvases[j].getName().equals(names[i]))
					slides[i] = new Slide(canvases[j]);
			}
		}
		return slides;
	}

	static BufferedImage frame(SlideShow show, double time) {
		// 400 x 300 like the pictures, so the centre that centre() reads is (200, 150).
		BufferedImage bi = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		show.paintFrame(g, 400, 300, time);
		g.dispose();
		return bi;
	}

	static int centre(SlideShow show, double time) {
		// The mask drops the alpha byte, leaving 0xRRGGBB to compare with values such as 0xff0000.
		return frame(show, time).getRGB(200, 150) & 0xffffff;
	}

	static void waitFor(int documents) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// Waits up to 20 s for exactly that many documents, then asserts the count so a timeout
		// fails with both numbers.
		while (frame.getCanvases().length != documents && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertEquals(documents, frame.getCanvases().length);
	}
}
