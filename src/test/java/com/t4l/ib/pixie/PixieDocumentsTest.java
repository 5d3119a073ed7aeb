/*
 * Starts Pixie through its main method with user.home set to a temporary folder, opens a 40 x 30
 * PNG, and then rewrites that file at 50 x 60. It then triggers Start Over and confirms its
 * dialog. The test passes once the same canvas object reports the new 50 x 60 size, which shows
 * that Start Over reloads the file into the existing canvas.
 */
package com.t4l.ib.pixie;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.t4l.ib.ImageBlenderDocumentsTest;
import com.t4l.visual.VisualCanvas;

/**
 * Pixie's Start Over on a picture opened from a file reverts it to the file.
 */
public class PixieDocumentsTest {

	@Test
	public void startOverRevertsAnOpenedPictureToItsFile() throws Exception {
		File home = Files.createTempDirectory("pixie-docs").toFile();
		// user.home is set before main, so anything Pixie keeps under the home folder lands in the
		// temporary folder.
		System.setProperty("user.home", home.getAbsolutePath());
		Pixie.main(new String[0]);
		ImageBlenderDocumentsTest.waitFor("the window shows", new ImageBlenderDocumentsTest.Condition() {
			public boolean holds() {
				return Pixie.runtimeInstance != null && Pixie.runtimeInstance.frame != null
						&& Pixie.runtimeInstance.frame.isVisible();
			}
		});
		final PixieFrame frame = Pixie.runtimeInstance.frame;
		File file = new File(home, "sun.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB), "png", file);
		frame.open(file);
		final VisualCanvas canvas = frame.getCanvas();

		// Rewriting the file at a new size makes the revert visible: the canvas can only become 50
		// x 60 by reading the file again.
		ImageIO.write(new BufferedImage(50, 60, BufferedImage.TYPE_INT_ARGB), "png", file);
		// invokeLater is used because Start Over asks for confirmation, and the test answers that
		// dialog from its own thread below.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				frame.actionListener.actionPerformed(new ActionEvent(frame.actions.startOver,
						ActionEvent.ACTION_PERFORMED, null));
			}
		});
		ImageBlenderDocumentsTest.press("OK");
		ImageBlenderDocumentsTest.waitFor("the picture is as its file is now", new ImageBlenderDocumentsTest.Condition() {
			public boolean holds() {
				return frame.getCanvas() == canvas && canvas.getWidth() == 50 && canvas.getHeight() == 60;
			}
		});
	}
}
