/*
 * Checks that opening an ImageBlender file restores every layer, while a document written under
 * another program's name opens as one flattened layer. The first half adds a layer on the event
 * thread, points the editor at an empty file and saves into it, then opens that file again and
 * counts the layers. The second half writes a two-member canvas with XMLZipWriter while the
 * application is named Pixie, restores the ImageBlender name and opens the result.
 */
package com.t4l.ib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.t4l.Application;
import com.t4l.Tech4Learning;
import com.t4l.doc.FileDocumentEditor;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;
import com.t4l.xml.XMLDocumentWrapper;
import com.t4l.xml.XMLZipWriter;

/**
 * Saves and opens documents in the started ImageBlender: its own documents keep their layers,
 * documents another program made are flattened.
 */
public class ImageBlenderDocumentTest {

	@Test
	public void ownDocumentsKeepTheirLayersAndOthersAreFlattened() throws Exception {
		final ImageBlenderFrame frame = ImageBlenderStartTest.start();
		// A fresh folder keeps the saved files apart from other tests that share the running
		// program.
		File dir = Files.createTempDirectory("ib-docs").toFile();

		// A picture of two layers saved by ImageBlender opens with both.
		File png = new File(dir, "start.png");
		javax.imageio.ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB), "png", png);
		// The png becomes the current document, so the layer added below goes onto its canvas.
		frame.open(png);
		final File own = new File(dir, "layers." + Tech4Learning.IMAGEBLENDER_FILE);
		// The file is only created empty here; the save below fills it, because the editor is told
		// this is its saved file.
		own.createNewFile();
		// The canvas and editor are changed on the event dispatch thread, and the call returns
		// once that has run.
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				VisualCanvas canvas = frame.getCanvas();
				BufferedImage bi = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
				bi.setRGB(1, 2, 0xff00ff00);
				canvas.add(new VisualImage(bi));
				((FileDocumentEditor) frame.getDocumentEditor()).setSavedFile(own);
			}
		});
		// The opened png gives one layer and the added image another, so at least two are
		// expected; the exact number is kept to compare after reopening.
		int layers = frame.getCanvas().getChildCount();
		assertTrue(layers >= 2);
		assertTrue(((FileDocumentEditor) frame.getDocumentEditor()).saveFile());
		frame.open(own);
		// Reopening makes the saved file the editor's file again, so a later save would go back to
		// it.
		assertEquals(own, ((FileDocumentEditor) frame.getDocumentEditor()).getSavedFile());
		assertEquals(layers, frame.getCanvas().getChildCount());

		// A document of two members made by another program opens as one layer.
		VisualCanvas other = new VisualCanvas(Color.white, 30, 30);
		other.add(new VisualImage(new BufferedImage(30, 30, BufferedImage.TYPE_INT_ARGB)));
		other.add(new VisualImage(new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB)));
		File pixie = new File(dir, "made elsewhere." + Tech4Learning.PIXIE_FILE);
		// The document is written while the application is named Pixie, and the name is set back
		// before opening, so the frame reads it as another program's file.
		Application.setApplication("Pixie", 2);
		new XMLZipWriter(pixie, new XMLDocumentWrapper(other, pixie.getName(), pixie.getPath()), false).run();
		Application.setApplication("ImageBlender", 3);
		frame.open(pixie);
		assertEquals(pixie, ((FileDocumentEditor) frame.getDocumentEditor()).getSavedFile());
		// Both members, 30 x 30 and 10 x 10, end up in a single layer.
		assertEquals(1, frame.getCanvas().getChildCount());
	}
}
