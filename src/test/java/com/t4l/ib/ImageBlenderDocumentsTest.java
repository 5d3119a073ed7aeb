/*
 * Drives the running ImageBlender through its documents: a second launch, a file that cannot be
 * read, save, save as, revert, close, export and the new picture dialog. start launches the
 * program once per JVM in a temporary home folder, and every test reuses that frame. Commands are
 * queued on the event thread with perform because they may open modal dialogs; find, press and
 * choose then poll the showing windows and answer those dialogs, and waitFor polls until the
 * result appears. Each test leaves no dialog open, so the next test can find its own.
 */
package com.t4l.ib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.t4l.ib.pixie.PixiePreferencesAndHelpTest;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;

/**
 * ImageBlender's documents as the started program handles them: a second launch hands its
 * file over, open refuses what is no picture, a png is written back, revert, export and close,
 * each through the frame's own action listener and the dialogs the user answers.
 */
public class ImageBlenderDocumentsTest {

	/**
	 * Temporary folder shared by every test in the class. It also serves as user.home, and once it
	 * is non-null the program has already been launched in this JVM.
	 */
	static File dir;

	/** Starts ImageBlender once (its home in a fresh folder) and returns its frame. */
	static synchronized ImageBlenderFrame start() throws Exception {
		// Only the first call launches the program; later calls just wait for its frame, so every
		// test works on the same running instance.
		if (dir == null) {
			dir = Files.createTempDirectory("ib-docs").toFile();
			// user.home is set before main, so the program's home data goes into the fresh folder;
			// the second launch in the test below is given the same folder.
			System.setProperty("user.home", dir.getAbsolutePath());
			ImageBlender.main(new String[0]);
		}
		// main may return before the frame exists or shows, so the frame is polled for.
		waitFor("the window shows", new Condition() {
			public boolean holds() {
				return ImageBlender.runtimeInstance.frame != null && ImageBlender.runtimeInstance.frame.isVisible();
			}
		});
		return ImageBlender.runtimeInstance.frame;
	}

	/** Writes a one-colour png of the size. */
	static File picture(String name, int w, int h, int rgb) throws Exception {
		// Every pixel gets the same ARGB value, for example 0xff0000ff for opaque blue.
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				bi.setRGB(x, y, rgb);
		// The file goes into the shared folder; a name used before is overwritten, which the
		// revert test relies on.
		File f = new File(dir, name);
		ImageIO.write(bi, "png", f);
		return f;
	}

	/** Performs one of the frame's actions as its button does (it may show a modal dialog). */
	static void perform(final ImageBlenderFrame frame, final Object action) throws Exception {
		// invokeLater rather than invokeAndWait: the action may show a modal dialog and block
		// until it is answered, which the test does afterwards with press or choose.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The action object itself is the event's source, which is how the frame's
				// listener can tell which command was run.
				frame.actionListener.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null));
			}
		});
	}

	/** Waits for a showing component of the class (and button text, if given), and returns it. */
	public static Component find(Class c, String text) throws Exception {
		// Polls every 100 ms for up to 20 seconds. Each showing window is searched in the order
		// Window.getWindows lists them, and the first match is returned.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				Component found = windows[i].isShowing() ? find(windows[i], c, text) : null;
				if (found != null)
					return found;
			}
			Thread.sleep(100);
		}
		// Reached only when nothing matched within the 20 seconds.
		throw new AssertionError("no " + c.getName() + " " + text + " is showing");
	}

	/**
	 * Depth-first search over the children. The text check casts to AbstractButton, so text may be
	 * non-null only when c is a button class.
	 */
	static Component find(Container parent, Class c, String text) {
		Component[] children = parent.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (c.isInstance(children[i]) && children[i].isShowing()
					&& (text == null || text.equals(((AbstractButton) children[i]).getText())))
				return children[i];
			// Containers are searched whether or not they matched, so a matching component nested
			// inside another match can still be found.
			if (children[i] instanceof Container) {
				Component found = find((Container) children[i], c, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Presses the showing button with the text. */
	public static void press(String text) throws Exception {
		// The button is looked up on the test thread while its click is queued on the event
		// thread, so this returns before the click has happened.
		final AbstractButton b = (AbstractButton) find(AbstractButton.class, text);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** Chooses the file in the showing file dialog. */
	public static void choose(final File file) throws Exception {
		// approveSelection closes the chooser as its approve button would, with the file set just
		// before it.
		final JFileChooser chooser = (JFileChooser) find(JFileChooser.class, null);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}

	/**
	 * Polls every 100 ms for up to 20 seconds. An IOException inside holds counts as not yet, for
	 * a file still being written, but the last check after the time is up lets any exception
	 * through, and a false result fails with the message.
	 */
	public static void waitFor(String what, Condition c) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			try {
				if (c.holds())
					return;
			} catch (java.io.IOException e) {
				// a file that is still being written
			}
			Thread.sleep(100);
		}
		assertTrue(what, c.holds());
	}

	/**
	 * A check that waitFor repeats until it returns true.
	 */
	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Opens the file as File > Open does once a file is chosen, and returns its canvas. */
	static VisualCanvas open(ImageBlenderFrame frame, File f) throws Exception {
		// Calls the frame directly, with no file dialog.
		frame.open(f);
		return frame.getCanvas();
	}

	@Test
	public void aSecondLaunchHandsItsFileToTheRunningProgram() throws Exception {
		final ImageBlenderFrame frame = start();
		File blue = picture("handed.png", 30, 20, 0xff0000ff);
		// Starts a second JVM on the same class path and home folder, with the png as its
		// argument. The test expects it to hand the file to the running program and exit.
		ProcessBuilder pb = new ProcessBuilder(new String[] {
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-Duser.home=" + dir.getAbsolutePath(),
				"com.t4l.ib.ImageBlender", blue.getPath() });
		pb.redirectErrorStream(true);
		// Output goes to a log file, so the child is never blocked writing to an unread pipe.
		pb.redirectOutput(new File(dir, "second.log"));
		Process second = pb.start();
		try {
			// waitFor returns false if the child is still running after 60 seconds, and destroy in
			// finally keeps a stuck child from outliving the test.
			assertTrue("the second launch ends at once", second.waitFor(60, TimeUnit.SECONDS));
		} finally {
			second.destroy();
		}
		// exitValue is read only after the child has ended; otherwise it would throw.
		assertEquals(0, second.exitValue());
		waitFor("the running program opens the file", new Condition() {
			public boolean holds() {
				VisualCanvas c = frame.getCanvas();
				// The canvas named handed.png with width 30 can only be the file handed over.
				return c != null && "handed.png".equals(c.getName()) && c.getWidth() == 30;
			}
		});
	}

	@Test
	public void openRefusesAFileThatIsNoPicture() throws Exception {
		ImageBlenderFrame frame = start();
		File notes = new File(dir, "notes.png");
		// Plain text under a .png name, so its suffix is accepted but its content cannot be read
		// as an image.
		Files.write(notes.toPath(), "no picture".getBytes());
		// The refused open must leave the number of open documents unchanged.
		int count = frame.getDocumentManager().getDocumentEditorCount();
		frame.open(notes);
		final JOptionPane pane = (JOptionPane) find(JOptionPane.class, null);
		assertEquals("notes.png: The image \"notes.png\" could not be read.", pane.getMessage());
		assertEquals(count, frame.getDocumentManager().getDocumentEditorCount());
		// Dismissing the message releases the modal dialog for the tests that follow.
		press("OK");
	}

	@Test
	public void savingAPictureOpenedFromAPngWritesThePngBack() throws Exception {
		ImageBlenderFrame frame = start();
		final File png = picture("back.png", 40, 30, 0xffff0000);
		VisualCanvas canvas = open(frame, png);
		((VisualImage) canvas.getChildAt(0)).getBufferedImage().setRGB(5, 5, 0xff00ff00);
		// The pixel is changed directly in the layer's image, and saving must write the png back
		// without asking for a file.
		perform(frame, frame.actions.saveImage);
		// perform returns before the save has run, so the file is read until the change shows.
		waitFor("the png holds the change", new Condition() {
			public boolean holds() throws Exception {
				BufferedImage bi = ImageIO.read(png);
				return bi != null && bi.getRGB(5, 5) == 0xff00ff00;
			}
		});
		BufferedImage bi = ImageIO.read(png);
		assertEquals(40, bi.getWidth());
		// The neighbouring pixel is still red and the width still 40, so the picture was written
		// whole and unchanged apart from the edit.
		assertEquals(0xffff0000, bi.getRGB(6, 6));
	}

	@Test
	public void saveAsKeepsTheChosenFileItDoesNotWrite() throws Exception {
		final ImageBlenderFrame frame = start();
		open(frame, picture("shore.png", 40, 30, 0xffff0000));
		// a suffix that differs only in case is kept by the dialog and written as the program's own
		File chosen = picture("beach.IMAGEBLENDER", 10, 10, 0xff0000ff);
		final File written = new File(dir, "beach." + com.t4l.Tech4Learning.IMAGEBLENDER_FILE);
		perform(frame, frame.actions.saveImageAs);
		choose(chosen);
		waitFor("the picture is written beside the chosen file", new Condition() {
			public boolean holds() {
				return written.equals(((com.t4l.doc.FileDocumentEditor) frame.getDocumentEditor()).getSavedFile());
			}
		});
		// The chosen file still holds its own 10 x 10 picture, so it was not overwritten.
		assertEquals(10, ImageIO.read(chosen).getWidth());
	}

	@Test
	public void revertReadsTheSavedFileAgainAndCloseAsksToSaveChanges() throws Exception {
		final ImageBlenderFrame frame = start();
		File png = picture("revert.png", 40, 30, 0xffff0000);
		final VisualCanvas canvas = open(frame, png);
		// The file on disk is replaced with a 50 x 60 blue picture after it was opened.
		picture("revert.png", 50, 60, 0xff0000ff);
		perform(frame, frame.actions.revert);
		// OK confirms the question the revert command asks.
		press("OK");
		waitFor("the document shows the file as it is now", new Condition() {
			public boolean holds() {
				// The same canvas object takes the new size, so revert reloads into the open
				// document rather than opening a new one.
				return frame.getCanvas() == canvas && canvas.getWidth() == 50 && canvas.getHeight() == 60;
			}
		});
		final int count = frame.getDocumentManager().getDocumentEditorCount();
		// a changed document stays open when the user cancels the question to save it
		final Object[] editor = new Object[1];
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				// Marking the document as changed makes closing it ask whether to save.
				frame.getActionManager().setForcedDirty(true);
				editor[0] = frame.getDocumentEditor();
			}
		});
		perform(frame, frame.actions.closeImage);
		press("Cancel");
		// The empty runnable is queued behind the close command, so once invokeAndWait returns,
		// that command has returned too.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// runs once the close command has returned
			}
		});
		assertEquals(editor[0], frame.getDocumentEditor());
		perform(frame, frame.actions.closeImage);
		// No discards the changes and closes, which lowers the document count by one.
		press("No");
		waitFor("the document is closed", new Condition() {
			public boolean holds() {
				return frame.getDocumentManager().getDocumentEditorCount() == count - 1;
			}
		});
	}

	@Test
	public void exportWritesAnImageOfThePicturesSize() throws Exception {
		ImageBlenderFrame frame = start();
		open(frame, picture("export.png", 64, 48, 0xffffff00));
		perform(frame, frame.actions.exportImage);
		// The export command first shows a dialog whose Export... button leads to the file
		// chooser.
		press("Export...");
		// The chosen name has no suffix; the file appears as exported.png.
		choose(new File(dir, "exported"));
		waitFor("the picture is written as png (the first format)", new Condition() {
			public boolean holds() {
				return new File(dir, "exported.png").length() > 0;
			}
		});
		BufferedImage bi = ImageIO.read(new File(dir, "exported.png"));
		assertEquals(64, bi.getWidth());
		assertEquals(48, bi.getHeight());
		// The pixel keeps the picture's opaque yellow, and the size is 64 x 48, so nothing is
		// scaled.
		assertEquals(0xffffff00, bi.getRGB(10, 10));
	}

	@Test
	public void newPictureDialogConvertsTheResolutionBetweenItsUnits() throws Exception {
		final ImageBlenderFrame frame = start();
		// the modal dialog opens once the trial dialog is up, else it waits for that one to close
		PixiePreferencesAndHelpTest.dialog(Strings.replaceParameters(
				Strings.getDefaultStrings().getString("TrialPeriodRegistrar.Title"), new Object[] { "ImageBlender" }));
		// The new picture dialog is modal, so it is opened with perform and then looked up.
		perform(frame, frame.actions.newImage);
		final ImageBlenderNewDocumentDialog dialog = (ImageBlenderNewDocumentDialog) find(
				ImageBlenderNewDocumentDialog.class, null);
		// By the asserts below, index 0 is per inch and index 1 per centimetre.
		final JComboBox units = dialog.detailedPanel.resolutionUnits;
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				// 72 per inch becomes 72 / 2.54 = 28.35, shown as 28. Going back, 28 x 2.54 =
				// 71.12 is shown as 71, so the shown value is converted each time and not kept.
				assertEquals("72", dialog.resolution.getSelectedItem());
				units.setSelectedIndex(1);
				assertEquals("28", dialog.resolution.getSelectedItem());
				units.setSelectedIndex(0);
				assertEquals("71", dialog.resolution.getSelectedItem());
				units.setSelectedIndex(1);
			}
		});
		press("OK");
		waitFor("the new picture has 28 pixels per centimeter", new Condition() {
			public boolean holds() {
				// 28 pixels per centimetre is kept as 28 x 2.54 = 71.12 per inch.
				return frame.getCanvas() != null && Math.abs(frame.getCanvas().getResolution() - 71.12) < 0.01;
			}
		});
		// opened again, the dialog shows the saved resolution per inch
		perform(frame, frame.actions.newImage);
		// This call only waits for the dialog to show. The fields read below belong to the dialog
		// found first, so the same dialog object is expected to come back, with its units set back
		// to per inch.
		find(ImageBlenderNewDocumentDialog.class, null);
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				assertEquals(0, units.getSelectedIndex());
				assertEquals("71", dialog.resolution.getSelectedItem());
			}
		});
		// Cancel closes the dialog without making another picture.
		press("Cancel");
	}
}
