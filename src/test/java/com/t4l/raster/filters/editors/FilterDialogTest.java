/*
 * Opens the Swirl settings dialog on a worker thread and finds it among the open windows. It then
 * moves the editor's angle slider and presses OK on the event dispatch thread. Last, it checks the
 * answer, that the preview was rebuilt, and that the shared Swirl kept the new angle.
 */
package com.t4l.raster.filters.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.t4l.raster.filters.ImageFilterUtilities;
import com.t4l.raster.filters.Swirl;

/**
 * The settings dialog of an effect: moving a slider of the editor previews the effect again, OK
 * answers 1, and the effect fetched again to be applied holds the settings made.
 */
public class FilterDialogTest {

	@Test
	public void settingsMadeInTheDialogAreTheOnesApplied() throws Exception {
		final Swirl swirl = (Swirl) ImageFilterUtilities.getImageFilter("fxSwirl");
		// Starts at -1, so a dialog that never returns leaves a value the assertion rejects.
		final int[] result = new int[] { -1 };
		Thread t = new Thread() {
			public void run() {
				BufferedImage preview = new BufferedImage(60, 40, BufferedImage.TYPE_INT_ARGB);
				for (int x = 0; x < 60; x++)
					preview.setRGB(x, x % 40, 0xff0000ff);
				// showDialog returns only once the dialog closes, which is why it runs off the
				// test thread.
				result[0] = FilterDialog.showDialog(null, preview, swirl);
			}
		};
		t.start();
		FilterDialog dialog = null;
		long end = System.currentTimeMillis() + 20000;
		// Polls every 50 ms for up to 20 seconds; if no dialog appears, d stays null and the
		// event-thread task fails, which invokeAndWait reports as an exception.
		while (dialog == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++)
				if (windows[i] instanceof FilterDialog && windows[i].isShowing())
					dialog = (FilterDialog) windows[i];
		}
		final FilterDialog d = dialog;
		final Icon[] previews = new Icon[2];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				previews[0] = d.after.getIcon();
				((SwirlEditor) swirl.getEditor()).simplePanel.angleSlider.setFloatValue(0.1f);
				// Read right after the slider change: a different Icon object shows the preview
				// was made again.
				previews[1] = d.after.getIcon();
				d.ok.doClick();
			}
		});
		// Waits at most 10 seconds for showDialog to return its answer.
		t.join(10000);
		assertEquals(1, result[0]);
		assertNotSame("the preview was made again", previews[0], previews[1]);
		assertEquals(0.1f, ((Swirl) ImageFilterUtilities.getImageFilter("fxSwirl")).getAngle(), 0.01f);
	}
}
