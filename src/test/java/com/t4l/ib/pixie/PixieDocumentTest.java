/*
 * Exercises Pixie's save and open paths on one frame, started once for the class in a fresh
 * temporary home folder. The first test saves a picture with an edited pixel and a red shape, then
 * reopens it and checks both. It also writes the opened canvas as a template with XMLZipWriter,
 * and that template opens as an untitled, modified copy. The other two tests click menu items,
 * answer the file chooser through ImageBlenderDocumentsTest.choose, and poll files or the editor's
 * saved file until the command has finished.
 */
package com.t4l.ib.pixie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.t4l.doc.FileDocumentEditor;
import com.t4l.ib.ImageBlenderDocumentsTest;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualShape;

/**
 * Saves a picture from the started Pixie and opens the file again.
 */
public class PixieDocumentTest {

	/**
	 * This is the temporary folder given to Pixie at start-up, and every test writes its files
	 * into it.
	 */
	static File home;

	static PixieFrame frame;

	@BeforeClass
	public static void startPixie() throws Exception {
		home = Files.createTempDirectory("pixie-home").toFile();
		frame = PixieStartTest.start(home);
		PixieStartTest.waitForTheTrialDialog();
	}

	@Test
	public void aSavedPictureOpensAsItWasSaved() throws Exception {
		final VisualCanvas canvas = frame.getCanvas();
		final VisualShape sticker = new VisualShape(new Rectangle2D.Double(10, 20, 30, 40));
		final File file = new File(home, "beach." + com.t4l.Tech4Learning.PIXIE_FILE);
		file.createNewFile();
		// On the event thread, one pixel of the main image at child 0 is marked and a red shape is
		// added, so the reopened file can be checked for both. The picture is then tied to the
		// file.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((VisualImage) canvas.getChildAt(0)).getBufferedImage().setRGB(5, 6, 0xff123456);
				sticker.setFill(Color.red);
				sticker.setFillActive(true);
				canvas.add(sticker);
				((FileDocumentEditor) frame.getDocumentEditor()).setSavedFile(file);
			}
		});
		// After a successful save, the canvas takes the file's name without its suffix: "beach".
		assertTrue(((FileDocumentEditor) frame.getDocumentEditor()).saveFile());
		assertEquals("beach", canvas.getName());

		// Opening replaces the canvas, so the new one is read back from the frame.
		frame.open(file);
		VisualCanvas opened = frame.getCanvas();
		// The untouched start-up picture is replaced by the file's content.
		assertNotSame(sticker, opened.getChildAt(1));
		assertEquals(file, ((FileDocumentEditor) frame.getDocumentEditor()).getSavedFile());
		assertEquals(2, opened.getChildCount());
		// The reopened picture keeps the main image first, with the shape after it.
		assertTrue(Pixie.isMainImage(opened.getChildAt(0)));
		assertEquals(0xff123456, ((VisualImage) opened.getChildAt(0)).getBufferedImage().getRGB(5, 6));
		assertEquals(new Rectangle2D.Double(10, 20, 30, 40), ((VisualShape) opened.getChildAt(1)).getBounds());

		// A template opens as an untitled copy.
		File template = new File(home, "lesson." + com.t4l.Tech4Learning.PIXIE_TEMPLATE);
		// The template is written straight from the opened canvas rather than through a menu, so
		// only the opening of a template is under test here.
		com.t4l.xml.XMLZipWriter writer = new com.t4l.xml.XMLZipWriter(template, new com.t4l.xml.XMLDocumentWrapper(
				opened, template.getName(), template.getPath()), false);
		writer.run();
		frame.open(template);
		// A template opens with no saved file, and its action manager reports it as modified.
		assertEquals(null, ((FileDocumentEditor) frame.getDocumentEditor()).getSavedFile());
		assertEquals(2, frame.getCanvas().getChildCount());
		assertTrue(frame.getDocumentEditor().getActionManager().isDirty());
	}

	/** Save as Template (B6) leaves a saved picture tied to its file: Save then writes it without asking. */
	@Test
	public void aTemplateSaveKeepsThePicturesOwnFile() throws Exception {
		final File file = new File(home, "sea." + com.t4l.Tech4Learning.PIXIE_FILE);
		final File template = new File(home, "sea." + com.t4l.Tech4Learning.PIXIE_TEMPLATE);
		// The picture's own file starts empty, so the final length check shows that Save wrote
		// into it.
		file.createNewFile();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((FileDocumentEditor) frame.getDocumentEditor()).setSavedFile(file);
			}
		});
		final JMenuItem item = PixiePreferencesAndHelpTest.find(frame.getJMenuBar(),
				Strings.getDefaultStrings().getString("saveImageAsTemplate") + "...");
		// invokeLater is used because the click opens a modal chooser, which would block an
		// invokeAndWait until it was answered.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				item.doClick(0);
			}
		});
		ImageBlenderDocumentsTest.choose(template);
		// The template is done once it has content and Save is enabled again.
		ImageBlenderDocumentsTest.waitFor("the template is written", new ImageBlenderDocumentsTest.Condition() {
			public boolean holds() {
				return template.length() > 0 && PixiePreferencesAndHelpTest.find(frame.getJMenuBar(),
						Strings.getDefaultStrings().getString("saveImage")).isEnabled();
			}
		});
		// Save should now write sea's own file rather than the template; the file gaining content
		// shows the picture is still tied to it.
		PixiePreferencesAndHelpTest.choose(frame.getJMenuBar(), "saveImage");
		ImageBlenderDocumentsTest.waitFor("Save writes the picture's own file", new ImageBlenderDocumentsTest.Condition() {
			public boolean holds() {
				return file.length() > 0;
			}
		});
	}

	/** Save As onto a file whose suffix differs only in case writes the picture beside that file and keeps it. */
	@Test
	public void saveAsKeepsTheChosenFileItDoesNotWrite() throws Exception {
		// This suffix differs from the program's picture suffix only in case.
		final File chosen = new File(home, "coast.PIXIE");
		final File written = new File(home, "coast." + com.t4l.Tech4Learning.PIXIE_FILE);
		// One byte marks the chosen file, so the final length of 1 shows that Save As did not
		// overwrite it.
		Files.write(chosen.toPath(), new byte[] { 1 });
		final JMenuItem item = PixiePreferencesAndHelpTest.find(frame.getJMenuBar(),
				Strings.getDefaultStrings().getString("saveImageAs") + "...");
		ImageBlenderDocumentsTest.waitFor("Save As is offered", new ImageBlenderDocumentsTest.Condition() {
			public boolean holds() {
				return item.isEnabled();
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				item.doClick(0);
			}
		});
		ImageBlenderDocumentsTest.choose(chosen);
		ImageBlenderDocumentsTest.waitFor("the picture is written", new ImageBlenderDocumentsTest.Condition() {
			public boolean holds() {
				// The saved file becomes the sibling with the program's own suffix, not the file
				// that was picked.
				return written.equals(((FileDocumentEditor) frame.getDocumentEditor()).getSavedFile());
			}
		});
		assertEquals(1, chosen.length());
	}
}
