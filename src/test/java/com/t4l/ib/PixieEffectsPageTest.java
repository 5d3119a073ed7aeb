/*
 * Drives Pixie's effects page from start to finish. Each test starts the program, puts stickers on
 * the canvas and selects them on the event thread, opens the simple effects panel by clicking its
 * button, picks grayscale and presses apply. The first test waits for one recorded action, checks
 * the grey replacement and undoes it. The second test presses Cancel while a large sticker is
 * still being filtered. It then checks that no sticker changed and no action was recorded. Both
 * tests read their results from the document editor's action manager.
 */
package com.t4l.ib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.t4l.action.ActionManager;
import com.t4l.ib.pixie.PixieEffectsPanel;
import com.t4l.ib.pixie.PixieFrame;
import com.t4l.ib.pixie.PixieStartTest;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;

/**
 * An effect applied from the effects page of Pixie's editing panel on a sticker, and undone.
 */
public class PixieEffectsPageTest {

	@Test
	public void grayscaleFromPixiesEffectsPageReplacesTheStickerAndUndoes() throws Exception {
		final PixieFrame frame = PixieStartTest.start();
		final VisualImage sticker = ImageBlenderEffectsTest.image(0xffc83228);
		final VisualCanvas canvas = frame.getCanvas();
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				// A scale of 2 and an offset of (100, 50) give the sticker bounds that differ from
				// its raw image, so the bounds check below shows the grey image kept the sticker's
				// placement.
				sticker.setTransform(new AffineTransform(2, 0, 0, 2, 100, 50));
				// The shadow flag is checked again after undo, to show that the original object
				// comes back with its own settings.
				sticker.setShadowActive(true);
				canvas.add(sticker);
				frame.getSelectionModel().setSelection(new DocumentNode[] { sticker });
				((AbstractButton) ImageBlenderEffectsTest.find(frame, "PixieEffectsEditor$SimplePanel", AbstractButton.class)).doClick();
				// The panel is looked up by its class name and cast so the test can reach its list
				// and its apply button.
				ImageBlenderEffectsPanel panel = (ImageBlenderEffectsPanel) ImageBlenderEffectsTest.find(frame, "PixieEffectsPanel", PixieEffectsPanel.class);
				// Apply acts on the list's selection, so grayscale is selected first; false skips
				// scrolling the list to it.
				panel.list.setSelectedValue(panel.fxGrayscale, false);
				panel.applyEffect.doClick();
			}
		});
		ActionManager manager = frame.getDocumentEditor().getActionManager();
		// The effect finishes later, so the test blocks until the manager has recorded one action;
		// reading the canvas earlier could still find the original sticker.
		ImageBlenderEffectsTest.waitForActions(manager, 1);
		// Child 0 is the main picture, so the sticker's replacement sits at index 1.
		VisualImage gray = (VisualImage) canvas.getChildAt(1);
		assertEquals(sticker.getBounds(), gray.getBounds());
		int c = gray.getBufferedImage().getRGB(40, 30);
		// A grey pixel is opaque (top byte 255) and has equal blue, green and red bytes. For
		// example, 0xff7a7a7a passes, while the original 0xffc83228 fails because 0x28 differs
		// from 0x32.
		assertTrue(c >>> 24 == 255 && (c & 255) == ((c >> 8) & 255) && (c & 255) == ((c >> 16) & 255));
		manager.undo();
		// Undo must put back the very same sticker object at the same index, not a copy of it.
		assertEquals(sticker, canvas.getChildAt(1));
		assertTrue("the sticker keeps its shadow", sticker.isShadowActive());
		assertEquals(2, canvas.getChildCount());
	}

	@Test
	public void cancelAfterTheFirstStickerLeavesEveryStickerAsItWas() throws Exception {
		final PixieFrame frame = PixieStartTest.start();
		final VisualImage small = ImageBlenderEffectsTest.image(0xffc83228);
		// A 2000 x 2000 image takes long enough to filter that Cancel can be pressed while it is
		// still being processed.
		final VisualImage big = new VisualImage(new BufferedImage(2000, 2000, BufferedImage.TYPE_INT_ARGB));
		final VisualCanvas canvas = frame.getCanvas();
		ActionManager manager = frame.getDocumentEditor().getActionManager();
		// This count is the baseline: a cancelled effect must leave it unchanged.
		int performed = manager.getPerformedActionCount();
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				canvas.add(small);
				canvas.add(big);
				frame.getSelectionModel().setSelection(new DocumentNode[] { small, big });
				((AbstractButton) ImageBlenderEffectsTest.find(frame, "PixieEffectsEditor$SimplePanel", AbstractButton.class)).doClick();
				ImageBlenderEffectsPanel panel = (ImageBlenderEffectsPanel) ImageBlenderEffectsTest.find(frame, "PixieEffectsPanel", PixieEffectsPanel.class);
				panel.list.setSelectedValue(panel.fxGrayscale, false);
				panel.applyEffect.doClick();
			}
		});
		// Cancel is pressed once the small sticker is grey, while the big one is filtered
		for (long end = System.currentTimeMillis() + 20000; small.getBufferedImage().getRGB(5, 5) == 0xffc83228
				&& System.currentTimeMillis() < end;)
			Thread.sleep(1);
		// The Cancel button is found by its text, once the small sticker has already turned grey.
		final AbstractButton cancel = (AbstractButton) ImageBlenderDocumentsTest.find(AbstractButton.class, "Cancel");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// doClick(0) presses the button without the usual pressed-look delay on the event
				// thread.
				cancel.doClick(0);
			}
		});
		// The effect is treated as over once the Cancel button no longer shows.
		ImageBlenderDocumentsTest.waitFor("the effect ends", new ImageBlenderDocumentsTest.Condition() {
			public boolean holds() {
				return !cancel.isShowing();
			}
		});
		// The small sticker was grey before Cancel, so this red value shows that cancelling also
		// reverts stickers that finished earlier.
		assertEquals(0xffc83228, small.getBufferedImage().getRGB(5, 5));
		assertEquals(performed, manager.getPerformedActionCount());
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				// Both stickers are removed so that later uses of the frame do not find them on
				// the canvas.
				small.removeFromParent();
				big.removeFromParent();
			}
		});
	}
}
