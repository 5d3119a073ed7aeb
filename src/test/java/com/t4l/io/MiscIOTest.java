/*
 * These tests call MiscIO, MiscFileDialog, JobManager and WindowManager directly, each test with
 * its own temporary files or folders. The media test changes system properties and calls
 * MiscIO.initialize, setting each property back once initialize has read it. The warning helper
 * runs the blocking dialog on a second thread while this thread polls the open windows to read the
 * dialog and close it. The job test uses latches to hold the worker busy, so queued jobs pile up
 * and their run order shows the priority rules.
 */
package com.t4l.io;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.*;

import org.junit.Test;

import com.t4l.job.*;
import com.t4l.window.WindowManager;

/**
 * The shell and the files under the programs: file names and types, the media folders and the
 * missing-folders warning, the job queues, and new frames fitted to the screen.
 */
public class MiscIOTest {

	@Test
	public void fileNamesSuffixesAndTypes() throws Exception {
		// The suffix is the text after the last dot, with its case kept.
		assertEquals("GZ", MiscIO.getSuffix("archive.tar.GZ"));
		assertEquals("archive.tar", MiscIO.getFileNameWithoutSuffix("archive.tar.GZ"));
		// A name whose only dot is its first character keeps the whole name.
		assertEquals("a leading dot starts no suffix", ".hidden", MiscIO.getFileNameWithoutSuffix(".hidden"));
		// Pixie suggests a save name so from a picture name, which may hold slashes
		assertEquals("", MiscIO.getSuffix("Grade 2.B/Sam"));
		// The only dot comes before the slash, so there is no suffix to cut, and the slash becomes
		// an underscore.
		assertEquals("Grade 2.B_Sam", MiscIO.makeValidFileName(MiscIO.getFileNameWithoutSuffix("Grade 2.B/Sam")));
		// The leading blank and both dots are dropped, and so is the trailing blank. Each of / \ :
		// * ? and the tab becomes an underscore, giving a_b_c___d_.
		assertEquals("a_b_c___d_", MiscIO.makeValidFileName(" ..a/b\\c:*?d\t "));
		// A name of 300 characters is cut to 200.
		assertEquals(200, MiscIO.makeValidFileName(new String(new char[300]).replace('\0', 'x')).length());

		File dir = Files.createTempDirectory("types").toFile();
		// The names are swapped against the contents: picture.jpg holds PNG data and photo.PNG
		// holds JPEG data.
		File png = new File(dir, "picture.jpg"), jpeg = new File(dir, "photo.PNG"), text = new File(dir, "notes.TXT");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", png);
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpeg", jpeg);
		Files.write(text.toPath(), "hello".getBytes());
		// With true, the type comes from the content (png, jpeg). With false it comes from the
		// name (jpg). Text that no image reader knows gives its lower-cased suffix, txt.
		assertEquals("png", MiscIO.getFileType(png, true));
		assertEquals("jpg", MiscIO.getFileType(png, false));
		assertEquals("jpeg", MiscIO.getFileType(jpeg, true));
		assertEquals("txt", MiscIO.getFileType(text, true));
		// A null file gives the empty string.
		assertEquals("", MiscIO.getFileType(null, true));
	}

	@Test(timeout = 30000)
	public void mediaFoldersAreFoundAndMissingOnesNamedInAWarning() throws Exception {
		// The media folder sits two levels above src/main, which becomes the working folder, so
		// initialize has to look above the working folder to find it.
		File project = Files.createTempDirectory("project").toFile(), below = new File(project, "src/main");
		below.mkdirs();
		new File(project, "media").mkdir();
		String userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", below.getPath());
		MiscIO.initialize();
		// Sounds was never created, so the returned File names a place rather than an existing
		// folder.
		assertEquals(new File(project, "media/Sounds"), MiscIO.getMediaDirectory("Sounds"));
		System.setProperty("user.dir", userDir);

		// the property wins over the media folder in the working folder
		File root = new File(project, "content");
		new File(root, "Photos").mkdirs();
		new File(root, "Patterns").mkdir();
		System.setProperty(MiscIO.MEDIA_PROPERTY, root.getPath());
		MiscIO.initialize();
		// The property is cleared right after initialize, yet the root is still used, so the root
		// is fixed when initialize runs.
		System.clearProperty(MiscIO.MEDIA_PROPERTY);
		assertEquals(new File(root, "Sounds"), MiscIO.getMediaDirectory("Sounds"));
		// Both names exist under the root, so no dialog shows and the helper returns null.
		assertNull(showMissingFiles(new String[] { "Patterns", "Photos" }));
		String text = showMissingFiles(new String[] { "Patterns", "Sounds", "Photos", "Clip Art" });
		// The message begins with the program name passed in and holds the root's absolute path.
		// It names only the missing Sounds and Clip Art, never the existing Patterns and Photos.
		assertTrue(text, text.startsWith("Pixie ") && text.indexOf(root.getAbsolutePath()) != -1
				&& text.indexOf("Sounds") != -1 && text.indexOf("Clip Art") != -1
				&& text.indexOf("Patterns") == -1 && text.indexOf("Photos") == -1);
	}

	/** Shows the warning on its own thread; returns its text after closing it, or null if none showed. */
	private static String showMissingFiles(final String[] names) throws Exception {
		// The dialog call blocks until the dialog closes, so it runs on its own thread.
		Thread t = new Thread() {
			public void run() {
				MiscFileDialog.showMissingFilesDialog(null, "Pixie", names);
			}
		};
		t.start();
		String text = null;
		// Polls every 50 ms until a dialog has been read or the thread ends without showing one.
		while (t.isAlive() && text == null) {
			Window[] w = Window.getWindows();
			for (int i = 0; i < w.length; i++) {
				if (w[i] instanceof JDialog && w[i].isShowing()) {
					// Takes the dialog's first content child to be the option pane and its message
					// to be a String.
					text = (String) ((JOptionPane) ((JDialog) w[i]).getContentPane().getComponent(0)).getMessage();
					// Posts a window-closing event, as the close box would, which ends the modal
					// dialog and lets the thread finish.
					Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(w[i], WindowEvent.WINDOW_CLOSING));
				}
			}
			Thread.sleep(50);
		}
		// Waits for the dialog thread to end before returning.
		t.join();
		return text;
	}

	@Test(timeout = 30000)
	public void jobsRunOnTheWorkerByPriorityAndFinishJobsWaitsForItsClass() throws Exception {
		JobManager manager = new JobManager();
		final Vector log = new Vector();
		CountDownLatch started = new CountDownLatch(1), release = new CountDownLatch(1);
		manager.addJob(job(log, "hold", 0, started, release));
		// The held job opens started and then waits on release, so the five jobs added next are
		// queued, not run.
		assertTrue("addJob returns while its job runs", started.await(10, TimeUnit.SECONDS));
		String[] names = new String[] { "low1", "high1", "fail", "low2", "high2" };
		for (int i = 0; i < names.length; i++)
			manager.addJob(job(log, names[i], new int[] { 1, 9, 5, 1, 9 }[i], null, null));
		release.countDown();
		while (manager.isBusy())
			Thread.sleep(20);
		// Every job ran on the worker thread, named JobManager, and the jobs after fail still ran,
		// so its exception did not stop the worker.
		assertEquals(Arrays.asList(new String[] { "hold@JobManager", "high1@JobManager", "high2@JobManager",
				"fail@JobManager", "low1@JobManager", "low2@JobManager" }), log);

		// as before a save: the queued jobs of the class run here, the running one is waited for
		log.clear();
		started = new CountDownLatch(1);
		release = new CountDownLatch(1);
		manager.addJob(job(log, "render1", 5, started, release));
		started.await(10, TimeUnit.SECONDS);
		// A job of another class, added at the highest priority while render1 holds the worker.
		manager.addJob(new Job() {
			public void run() { log.add("other@" + Thread.currentThread().getName()); }
			public int getPriority() { return 9; }
		});
		// render2 opens release when it runs, which lets render1 go on after its 200 ms pause.
		manager.addJob(job(log, "render2", 1, release, null));
		// Runs the queued render2 on this thread, then waits for the running render1. render2 is
		// therefore logged first under this thread's name, and the non-render job is never run
		// here.
		manager.finishJobs(RenderJob.class);
		String caller = Thread.currentThread().getName();
		assertEquals("render2@" + caller, log.get(0));
		assertEquals("render1@JobManager", log.get(1));
		assertFalse(log.contains("other@" + caller));
	}

	/** A render job that opens a latch, waits for one (then a moment), logs its name and thread, and fails if so named. */
	private static Job job(final Vector log, final String name, final int priority, final CountDownLatch opens,
			final CountDownLatch waitFor) {
		// Every job made here is a RenderJob, so finishJobs(RenderJob.class) covers it.
		return new RenderJob() {
			public void run() {
				if (opens != null)
					opens.countDown();
				try {
					// The 200 ms pause follows only an opened latch, so the other thread's line is
					// logged first; on a timeout the job logs at once.
					if (waitFor != null && waitFor.await(10, TimeUnit.SECONDS))
						Thread.sleep(200);
				} catch (InterruptedException e) {
				}
				log.add(name + "@" + Thread.currentThread().getName());
				// Throws only after logging, so the failing job still shows in the log.
				if (name.equals("fail"))
					throw new RuntimeException("a failing job, logged");
			}
			public int getPriority() { return priority; }
		};
	}

	@Test
	public void aNewFrameIsFittedIntoTheUsableScreenAndCentred() throws Exception {
		// The screen area left for windows, which may be smaller than the full screen.
		final Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		final JFrame big = new JFrame(), small = new JFrame();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Wider and taller than that area and starting left of it.
				big.setBounds(screen.x - 40, screen.y + 60, screen.width + 300, screen.height + 200);
				WindowManager.handleNewFrame(big, true, false, false);
				// Starts at the right edge, so most of it lies off the screen.
				small.setBounds(screen.x + screen.width - 50, screen.y, 200, 100);
				WindowManager.handleNewFrame(small, true, false, false);
			}
		});
		// The big frame is cut to exactly the area. The small one keeps 200 x 100 and is centred,
		// at x = screen.x + (width - 200) / 2.
		assertEquals(screen, big.getBounds());
		assertEquals(new Rectangle(screen.x + (screen.width - 200) / 2, screen.y + (screen.height - 100) / 2, 200, 100),
				small.getBounds());
		// A second call adds no window listener, so a frame is registered only once.
		int listeners = big.getWindowListeners().length;
		WindowManager.handleNewFrame(big, true, false, false);
		assertEquals("a frame is registered once", listeners, big.getWindowListeners().length);
	}

	/** A download keeps the URL's decoded file name; a table line holds "key = value". */
	@Test
	public void downloadsKeepTheNameAndTablesTheirValues() throws Exception {
		// The space in the name is encoded as %20 in the URL, and the copy's name shows it
		// decoded.
		File picture = new File(Files.createTempDirectory("web").toFile(), "my picture.png");
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", picture);
		File copy = MiscIO.downloadURL(picture.toURI().toURL(), null, null);
		assertEquals("my picture.png", copy.getName());
		assertTrue(Arrays.equals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(copy.toPath())));

		// Blanks around the equals sign are dropped, while the blank inside the key is kept.
		assertEquals("AB-12", MiscIO.readTable("Registration Code = AB-12").get("Registration Code"));
		// A line splits at its first equals sign, and both \r\n and \n end lines.
		assertEquals("x=y", MiscIO.readTable("a=1\r\nkey=x=y\n").get("key"));
	}
}
