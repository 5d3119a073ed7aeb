package com.t4l.ib;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.t4l.ib.pixie.PixiePrintTest;
import com.t4l.visual.VisualCanvas;

/**
 * Starts ImageBlender with a blank picture and prints from its menu to the stand-in printer.
 */
public class ImageBlenderPrintTest {

	/** File > Print All shows the page dialog, then the printer's dialog, and prints a page a picture. */
	@Test
	public void printAllPrintsThroughThePageDialog() throws Exception {
		PixiePrintTest.folder = Files.createTempDirectory("printed").toFile();
		System.setProperty("standin.printer.folder", PixiePrintTest.folder.getPath());
		final ImageBlenderFrame frame = ImageBlenderStartTest.start();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				frame.addCanvas(new VisualCanvas(Color.white, 200, 150), null, "ImageBlender");
				frame.actions.printAll.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, ""));
			}
		});
		PixiePrintTest.press("PrintPageDialog");
		PixiePrintTest.press("ServiceDialog");
		PixiePrintTest.waitForPages(1);
	}
}
