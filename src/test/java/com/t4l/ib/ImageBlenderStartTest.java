package com.t4l.ib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;

/**
 * Starts ImageBlender as its main method does, with the preferences in a fresh home folder, and
 * checks the main window it shows. The trial dialog that the start shows is left open.
 */
public class ImageBlenderStartTest {

	static boolean started = false;

	/**
	 * Starts the program once for both tests and returns its frame when it is visible. The home
	 * folder is set before ImageBlender is loaded, whose class initialiser reads it.
	 */
	static synchronized ImageBlenderFrame start() throws Exception {
		if (!started) {
			started = true;
			File home = Files.createTempDirectory("ib-home").toFile();
			System.setProperty("user.home", home.getAbsolutePath());
			ImageBlender.main(new String[0]);
		}
		long end = System.currentTimeMillis() + 60000;
		while ((ImageBlender.runtimeInstance.frame == null || !ImageBlender.runtimeInstance.frame.isVisible())
				&& System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertNotNull(ImageBlender.runtimeInstance.frame);
		return ImageBlender.runtimeInstance.frame;
	}

	/** Runs r on the event dispatch thread and passes on what it throws. */
	public static void onEventThread(final Runnable r) throws Exception {
		final Throwable[] failure = new Throwable[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					r.run();
				} catch (Throwable t) {
					failure[0] = t;
				}
			}
		});
		if (failure[0] instanceof Error)
			throw (Error) failure[0];
		if (failure[0] != null)
			throw new AssertionError(failure[0]);
	}

	@Test
	public void startShowsTheWindow() throws Exception {
		final ImageBlenderFrame frame = start();
		onEventThread(new Runnable() {
			public void run() {
				assertTrue(frame.isVisible());
				assertNotNull(frame.getJMenuBar());

				Vector top = actionsOf(frame.horizontalToolbar, new Vector());
				Object[] topActions = new Object[] { frame.actions.newImage, frame.actions.openImage,
						frame.actions.saveImage, frame.actions.print, frame.actions.exportImage, frame.actions.cut,
						frame.actions.copy, frame.actions.paste, frame.actions.undo, frame.actions.revert,
						frame.actions.size };
				for (int i = 0; i < topActions.length; i++)
					assertTrue(top.contains(topActions[i]));

				Vector side = actionsOf(frame.verticalToolbar, new Vector());
				Object[] sideActions = new Object[] { frame.actions.arrowTool, frame.actions.selectionTool,
						frame.actions.handTool, frame.actions.magnifyTool, frame.actions.eraserTool,
						frame.actions.brushTool, frame.actions.lineTool, frame.actions.shapesTool,
						frame.actions.gradientTool, frame.actions.floodTool, frame.actions.cloneTool,
						frame.actions.blenderTool, frame.actions.gooTool, frame.actions.effectsTool,
						frame.actions.textTool, frame.actions.eyedropperTool };
				for (int i = 0; i < sideActions.length; i++)
					assertTrue(side.contains(sideActions[i]));

				assertTrue(frame.colorWell1.isShowing() && frame.colorWell6.isShowing());
				assertEquals(frame.editingPanel, frame.optionsTabs.getComponentAt(0));
				assertEquals(frame.effectsPanel, frame.optionsTabs.getComponentAt(1));
				assertTrue(frame.editingPanel.isShowing());
				assertTrue(frame.layersPanel.isShowing());
			}
		});
	}

	@Test
	public void brushToolSwitchesThePreviewToBrushMode() throws Exception {
		final ImageBlenderFrame frame = start();
		onEventThread(new Runnable() {
			public void run() {
				// a picture to paint on, as an opened ImageBlender file gives
				VisualCanvas canvas = new VisualCanvas(Color.white, 200, 150);
				canvas.add(new VisualImage(new BufferedImage(200, 150, BufferedImage.TYPE_INT_ARGB)));
				assertTrue(frame.addCanvas(canvas, null, "ImageBlender"));
			}
		});
		onEventThread(new Runnable() {
			public void run() {
				frame.brushButton.doClick();
				ImageBlenderPreview preview = (ImageBlenderPreview) frame.getVisualCanvasPanel();
				assertEquals(ImageBlenderPreview.BRUSH_MODE, preview.getMode());
			}
		});
	}

	/** Collects the actions of the buttons in a container. */
	static Vector actionsOf(Container c, Vector v) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof AbstractButton && ((AbstractButton) children[i]).getAction() != null)
				v.add(((AbstractButton) children[i]).getAction());
			if (children[i] instanceof Container)
				actionsOf((Container) children[i], v);
		}
		return v;
	}
}
