package com.t4l.ib.pixie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.t4l.doc.FileDocumentEditor;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualShape;

/**
 * Saves a picture from the started Pixie and opens the file again.
 */
public class PixieDocumentTest {

	@Test
	public void aSavedPictureOpensAsItWasSaved() throws Exception {
		File home = Files.createTempDirectory("pixie-home").toFile();
		final PixieFrame frame = PixieStartTest.start(home);
		final VisualCanvas canvas = frame.getCanvas();
		final VisualShape sticker = new VisualShape(new Rectangle2D.Double(10, 20, 30, 40));
		final File file = new File(home, "beach." + com.t4l.Tech4Learning.PIXIE_FILE);
		file.createNewFile();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((VisualImage) canvas.getChildAt(0)).getBufferedImage().setRGB(5, 6, 0xff123456);
				sticker.setFill(Color.red);
				sticker.setFillActive(true);
				canvas.add(sticker);
				((FileDocumentEditor) frame.getDocumentEditor()).setSavedFile(file);
			}
		});
		assertTrue(((FileDocumentEditor) frame.getDocumentEditor()).saveFile());
		assertEquals("beach", canvas.getName());

		frame.open(file);
		VisualCanvas opened = frame.getCanvas();
		// The untouched start-up picture is replaced by the file's content.
		assertNotSame(sticker, opened.getChildAt(1));
		assertEquals(file, ((FileDocumentEditor) frame.getDocumentEditor()).getSavedFile());
		assertEquals(2, opened.getChildCount());
		assertTrue(Pixie.isMainImage(opened.getChildAt(0)));
		assertEquals(0xff123456, ((VisualImage) opened.getChildAt(0)).getBufferedImage().getRGB(5, 6));
		assertEquals(new Rectangle2D.Double(10, 20, 30, 40), ((VisualShape) opened.getChildAt(1)).getBounds());

		// A template opens as an untitled copy.
		File template = new File(home, "lesson." + com.t4l.Tech4Learning.PIXIE_TEMPLATE);
		com.t4l.xml.XMLZipWriter writer = new com.t4l.xml.XMLZipWriter(template, new com.t4l.xml.XMLDocumentWrapper(
				opened, template.getName(), template.getPath()), false);
		writer.run();
		frame.open(template);
		assertEquals(null, ((FileDocumentEditor) frame.getDocumentEditor()).getSavedFile());
		assertEquals(2, frame.getCanvas().getChildCount());
		assertTrue(frame.getDocumentEditor().getActionManager().isDirty());
	}
}
