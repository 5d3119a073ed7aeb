/*
 * Adds a blank 200 x 150 canvas to the started frame, opens the slide show settings dialog, sets
 * its spinner to 2 and confirms with the default button. It then times how long the full-screen
 * show window stays displayable. The calls made with invokeLater return at once, so the loops poll
 * under a shared 20-second deadline until the canvas and the dialog appear.
 */
package com.t4l.ib;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.t4l.ib.pixie.PixieSlideShowTest;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;

/**
 * Starts ImageBlender with a blank picture and plays it from Show > Slide Show Settings.
 */
public class ImageBlenderSlideShowTest {

	/** The settings dialog's seconds per slide set how long the full-screen show plays. */
	@Test
	public void showSettingsPlaysWithTheChosenSeconds() throws Exception {
		final ImageBlenderFrame frame = ImageBlenderStartTest.start();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				frame.addCanvas(new VisualCanvas(Color.white, 200, 150), null, "ImageBlender");
			}
		});
		long end = System.currentTimeMillis() + 20000;
		// Waits for the canvas that invokeLater adds on the event thread.
		while (frame.getCanvases().length == 0 && System.currentTimeMillis() < end)
			Thread.sleep(100);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				frame.actions.showSettings.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, ""));
			}
		});
		// The dialog is found by its localised title among all showing windows, not by reference.
		String title = Strings.getDefaultStrings().getString("showSettings");
		JDialog dialog = null;
		while (dialog == null && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				if (windows[i].isShowing() && windows[i] instanceof JDialog
						&& title.equals(((JDialog) windows[i]).getTitle()))
					dialog = (JDialog) windows[i];
			}
		}
		final JDialog settings = dialog;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((JSpinner) PixieSlideShowTest.find(settings, JSpinner.class, null)).setValue(new Integer(2));
				settings.getRootPane().getDefaultButton().doClick();
			}
		});
		long start = System.currentTimeMillis();
		JFrame show = null;
		// The show window must appear within 5 seconds of the click.
		while ((show = PixieSlideShowTest.showWindow()) == null && System.currentTimeMillis() < start + 5000)
			Thread.sleep(50);
		assertTrue(show != null);
		while (show.isDisplayable() && System.currentTimeMillis() < start + 10000)
			Thread.sleep(50);
		long played = System.currentTimeMillis() - start;
		// With 2 seconds per slide the show must last about 2 seconds at least; 1900 allows timer
		// slack. It must also stay under 4.5 seconds per open canvas, so with 3 canvases the limit
		// is 13500 ms, though the wait above gives up at 10 seconds.
		assertTrue("played " + played + " ms", played >= 1900 && played < 4500 * frame.getCanvases().length);
	}
}
