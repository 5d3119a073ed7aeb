/*
 * Applies the Negative effect from the Effects tab of the running ImageBlender to a picture of two
 * 40 x 30 layers, one of them locked, and then undoes it. The panel's list and button are driven
 * on the event thread; the effect is then awaited by counting the actions recorded in the
 * document's action manager, and the pixels of both layers are compared. find is a helper that
 * searches the component tree for a container by the end of its class name.
 */
package com.t4l.ib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;

import org.junit.Test;

import com.t4l.action.ActionManager;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;

/**
 * An effect applied from ImageBlender's Effects tab on the layers of a picture, and undone.
 */
public class ImageBlenderEffectsTest {

	/**
	 * A 40 x 30 ARGB layer filled with one colour, so any pixel shows the result.
	 */
	static VisualImage image(int argb) {
		BufferedImage bi = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 40; x++)
			for (int y = 0; y < 30; y++)
				bi.setRGB(x, y, argb);
		return new VisualImage(bi);
	}

	/** Waits until the effect's thread has performed its action. */
	static void waitForActions(ActionManager manager, int count) throws InterruptedException {
		// Polls every 50 ms for up to 20 seconds, then asserts the exact count, so an extra action
		// also fails.
		long end = System.currentTimeMillis() + 20000;
		while (manager.getPerformedActionCount() < count && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertEquals(count, manager.getPerformedActionCount());
	}

	@Test
	public void negativeFromTheEffectsTabSkipsTheLockedLayerAndUndoes() throws Exception {
		final ImageBlenderFrame frame = ImageBlenderStartTest.start();
		final VisualImage open = image(0xff204080), locked = image(0xff204080);
		locked.setLocked(true);
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				VisualCanvas canvas = new VisualCanvas(Color.white, 40, 30);
				canvas.add(open);
				canvas.add(locked);
				assertTrue(frame.addCanvas(canvas, null, "ImageBlender"));
				// Both layers are selected, the locked one included.
				frame.getSelectionModel().setSelection(new DocumentNode[] { locked, open });
				ImageBlenderEffectsPanel panel = frame.effectsPanel;
				// The Photographic category is chosen and applied before the Negative effect is
				// chosen and applied.
				panel.list.setSelectedValue(panel.fxCategoryPhotographic, false);
				panel.applyEffect.doClick();
				panel.list.setSelectedValue(panel.fxNegative, false);
				panel.applyEffect.doClick();
			}
		});
		ActionManager manager = frame.getDocumentEditor().getActionManager();
		// Both clicks together record exactly one performed action.
		waitForActions(manager, 1);
		// Each channel becomes 255 minus its value: 0x20 to 0xdf, 0x40 to 0xbf and 0x80 to 0x7f,
		// while alpha stays 0xff.
		assertEquals(0xffdfbf7f, open.getBufferedImage().getRGB(5, 5));
		// The locked layer keeps its original colour.
		assertEquals(0xff204080, locked.getBufferedImage().getRGB(5, 5));
		manager.undo();
		// One undo restores the original pixels of the unlocked layer.
		assertEquals(0xff204080, open.getBufferedImage().getRGB(5, 5));
	}

	/**
	 * Returns the first component of the type inside the first container whose class name ends
	 * with the name (the container itself when it is of the type).
	 */
	static Component find(Container c, String name, Class type) {
		// Once a container's class name matches, name is set to empty, so from then on only the
		// type is checked, for the container and all its descendants.
		if (c.getClass().getName().endsWith(name)) {
			if (type.isInstance(c))
				return c;
			name = "";
		}
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			// Before a container has matched, the empty-name test is false and children are only
			// searched deeper.
			if (name.length() == 0 && type.isInstance(children[i]))
				return children[i];
			if (children[i] instanceof Container) {
				Component found = find((Container) children[i], name, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
