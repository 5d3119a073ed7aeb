/*
 * Tests the colour wells of the started ImageBlenderFrame. Swatch actions are performed on the
 * event thread, and the results are checked in the six wells, in the roaming preferences and in
 * the current colour held by ColorObservable.immediate. Saving and loading a palette opens a file
 * dialog. approveFileDialog, run from the test thread, waits for that dialog and approves a file
 * in it, and the test then polls the palette file or the wells until they show the result.
 */
package com.t4l.ib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Paint;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.Test;

import com.t4l.prefs.FilePreferenceHandler;
import com.t4l.prefs.PreferenceManager;
import com.t4l.util.ColorObservable;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;

/**
 * ImageBlender's colour wells, filled from the swatch popup's sets and from palette files, as
 * the started program does it.
 */
public class ImageBlenderColorTest {

	@Test
	public void swatchSetsFillTheWellsAndTheClickedWellIsTheCurrentColour() throws Exception {
		final ImageBlenderFrame frame = ImageBlenderStartTest.start();
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				// a green picture on a white page
				VisualCanvas canvas = new VisualCanvas(Color.white, 200, 150);
				BufferedImage green = new BufferedImage(200, 120, BufferedImage.TYPE_INT_ARGB);
				for (int x = 0; x < 200; x++)
					for (int y = 0; y < 120; y++)
						green.setRGB(x, y, 0xff00ff00);
				canvas.add(new VisualImage(green));
				assertTrue(frame.addCanvas(canvas, null, "ImageBlender"));
			}
		});
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				perform(frame.actions.changeColorSwatchesAutumn);
				// Autumn is set 1. Each well's paint is also stored in the roaming preferences
				// under PREF_KEY plus the well's index.
				Paint[] autumn = ColorSwatches.getColors(1);
				assertTrue(Arrays.equals(autumn, wells(frame)));
				assertEquals(autumn[5], PreferenceManager.roaming.getPaint(ColorSwatches.PREF_KEY + ".5", null));

				// The third well holds autumn[2], which becomes the current colour and is then the
				// base of the complementary set.
				frame.colorWell3.doClick();
				assertEquals(autumn[2], ColorObservable.immediate.getColor());
				perform(frame.actions.changeColorSwatchesComplementaryCurrent);
				assertTrue(Arrays.equals(ComplementaryColors.get(autumn[2]), wells(frame)));

				perform(frame.actions.changeColorSwatchesComplementaryImage);
				assertEquals(Color.green, wells(frame)[0]);
			}
		});
	}

	@Test
	public void aPaletteSavedAndLoadedGivesBackTheSixPaints() throws Exception {
		final ImageBlenderFrame frame = ImageBlenderStartTest.start();
		final Paint[] pastels = ColorSwatches.getColors(2);
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				// Set 2 puts the pastels in the wells before they are saved.
				frame.updateColorWells(2);
				perform(frame.actions.changeColorSaveSwatches);
			}
		});
		// the suffix is added to the name typed
		File dir = Files.createTempDirectory("palettes").toFile();
		approveFileDialog(new File(dir, "mine"));
		File palette = new File(dir, "mine.pal");
		long end = System.currentTimeMillis() + 20000;
		// A new PreferenceManager reads the file on each try, until the last well's key appears or
		// the 20 second deadline passes.
		while (new PreferenceManager(new FilePreferenceHandler(palette, true)).getPaint(ColorSwatches.PREF_KEY + ".5",
				null) == null && System.currentTimeMillis() < end)
			Thread.sleep(100);

		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				// Set 8 differs from the pastels, so the wells only match after the load. Once
				// loaded, the first well's colour becomes current even though the third well was
				// selected.
				frame.updateColorWells(8);
				frame.colorWell3.setSelected(true);
				perform(frame.actions.changeColorLoadSwatches);
			}
		});
		approveFileDialog(palette);
		// This wait shares the deadline set before the save, so both waits together have 20
		// seconds.
		while (!Arrays.equals(pastels, wells(frame)) && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertTrue(Arrays.equals(pastels, wells(frame)));
		assertEquals(pastels[0], ColorObservable.immediate.getColor());
		assertEquals(pastels[3], PreferenceManager.roaming.getPaint(ColorSwatches.PREF_KEY + ".3", null));
	}

	static void perform(Action action) {
		// The event's source is the action itself, and its command is null.
		action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null));
	}

	static Paint[] wells(ImageBlenderFrame frame) {
		return new Paint[] { frame.colorWell1.getPaint(), frame.colorWell2.getPaint(), frame.colorWell3.getPaint(),
				frame.colorWell4.getPaint(), frame.colorWell5.getPaint(), frame.colorWell6.getPaint() };
	}

	/** Waits for the file dialog and chooses the file in it, as a click on its button would. */
	static void approveFileDialog(final File file) throws Exception {
		final JFileChooser[] chooser = new JFileChooser[1];
		long end = System.currentTimeMillis() + 20000;
		while (chooser[0] == null && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				// Only showing dialogs whose first content component is a file chooser qualify.
				if (!(windows[i] instanceof JDialog) || !windows[i].isShowing())
					continue;
				Component[] c = ((JDialog) windows[i]).getContentPane().getComponents();
				if (c.length > 0 && c[0] instanceof JFileChooser)
					chooser[0] = (JFileChooser) c[0];
			}
		}
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				// Setting the file and approving it on the event thread does what a click on the
				// approve button would.
				chooser[0].setSelectedFile(file);
				chooser[0].approveSelection();
			}
		});
	}
}
