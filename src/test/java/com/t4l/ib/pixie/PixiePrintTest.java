package com.t4l.ib.pixie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts Pixie with a wide picture, half red and half blue, and a copy of it, and prints from its buttons and
 * menu items to the stand-in printer of stubs/, which writes each page as a PNG file.
 */
public class PixiePrintTest {

	static PixieFrame frame;
	public static File folder;

	@BeforeClass
	public static void startPixie() throws Exception {
		File home = Files.createTempDirectory("pixie-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		folder = new File(home, "printed");
		System.setProperty("standin.printer.folder", folder.getPath());
		BufferedImage picture = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = picture.createGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 300, 300);
		g.setColor(Color.blue);
		g.fillRect(300, 0, 300, 300);
		g.dispose();
		File file = new File(home, "wide.png");
		ImageIO.write(picture, "png", file);

		Pixie.main(new String[] { file.getPath() });
		long end = System.currentTimeMillis() + 60000;
		while ((Pixie.runtimeInstance == null || Pixie.runtimeInstance.frame == null
				|| Pixie.runtimeInstance.frame.getCanvas() == null
				|| Pixie.runtimeInstance.frame.getCanvas().getWidth() != 600) && System.currentTimeMillis() < end)
			Thread.sleep(100);
		frame = Pixie.runtimeInstance.frame;
		perform(frame.actions.duplicateCanvas);
		while (frame.getCanvases().length < 2 && System.currentTimeMillis() < end)
			Thread.sleep(100);
	}

	@Before
	public void emptyThePrinter() {
		File[] pages = folder.listFiles();
		for (int i = 0; pages != null && i < pages.length; i++)
			pages[i].delete();
	}

	/** The toolbar's Print prints at once: one landscape page with the picture, red left of blue. */
	@Test
	public void printPrintsThePictureOnOneLandscapePage() throws Exception {
		perform(frame.actions.print);
		File[] pages = waitForPages(1);
		BufferedImage page = ImageIO.read(pages[0]);
		assertTrue(page.getWidth() > page.getHeight());
		assertEquals(Color.red.getRGB(), page.getRGB(page.getWidth() / 2 - 100, page.getHeight() / 2));
		assertEquals(Color.blue.getRGB(), page.getRGB(page.getWidth() / 2 + 100, page.getHeight() / 2));
	}

	/** File > Print All shows the print dialog, then the printer's dialog, and prints a page a picture. */
	@Test
	public void printAllPrintsAPagePerOpenPicture() throws Exception {
		perform(frame.actions.printAll);
		press("SimplePrintDialog");
		press("ServiceDialog");
		waitForPages(2);
	}

	/** In share mode Print prints the slides, all of them when none is selected, a page each. */
	@Test
	public void shareModePrintsASlidePerPage() throws Exception {
		perform(frame.actions.share);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.slideSorter.setSelectedIndex(-1);
			}
		});
		perform(frame.actions.print);
		press("SimplePrintDialog");
		waitForPages(2);
		perform(frame.actions.paint);
	}

	/** Performs the action on the event thread, which a modal dialog it opens does not hold up. */
	static void perform(final AbstractAction action) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				action.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, ""));
			}
		});
	}

	/** Waits for a dialog of the class to show, then presses its default button (Print). */
	public static void press(String dialogClass) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				if (windows[i].isShowing() && windows[i].getClass().getName().endsWith(dialogClass)) {
					final JButton button = ((JDialog) windows[i]).getRootPane().getDefaultButton();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							button.doClick();
						}
					});
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + dialogClass);
	}

	/** Waits for the printer to write the number of pages, and for no more, then returns them. */
	public static File[] waitForPages(int count) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end && pages().length < count)
			Thread.sleep(100);
		Thread.sleep(1000);
		assertEquals(count, pages().length);
		return pages();
	}

	static File[] pages() {
		File[] pages = folder.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".png");
			}
		});
		return pages == null ? new File[0] : pages;
	}
}
