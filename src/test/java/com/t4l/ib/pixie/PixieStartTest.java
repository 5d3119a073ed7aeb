package com.t4l.ib.pixie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.t4l.ib.ImageBlenderDocumentsTest;
import com.t4l.ib.ImageBlenderStartTest;
import com.t4l.ib.painttools.Brush;
import com.t4l.ib.painttools.Liquify;
import com.t4l.prefs.PreferenceManager;
import com.t4l.util.ColorObservable;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;
import com.t4l.visual.swing.VisualCanvasPanel;

/**
 * Starts Pixie as its main method does, with the preferences in a fresh home folder, and
 * checks the main window it shows.
 */
public class PixieStartTest {

	@Test
	public void startShowsTheWindowWithABlankPicture() throws Exception {
		final PixieFrame frame = start();
		assertNotNull(frame);

		final Object[] failure = new Object[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					checkWindow(frame);
					brushPaintsOnTheMainImage(frame);
				} catch (Throwable t) {
					failure[0] = t;
				}
			}
		});
		if (failure[0] instanceof Error)
			throw (Error) failure[0];
		if (failure[0] != null)
			throw new AssertionError(failure[0]);
		eraserDoubleClickAsksFirst(frame);
		gooSizeSliderSetsTheGooSize(frame);
	}

	/** Starts Pixie with its preferences in a fresh home folder and returns its visible frame. */
	public static PixieFrame start() throws Exception {
		return start(Files.createTempDirectory("pixie-home").toFile());
	}

	/** Starts Pixie as its main method does, with home as the user's home, and waits for its window. */
	static PixieFrame start(File home) throws Exception {
		System.setProperty("user.home", home.getAbsolutePath());
		Pixie.main(new String[0]);
		long end = System.currentTimeMillis() + 60000;
		while ((Pixie.runtimeInstance == null || Pixie.runtimeInstance.frame == null
				|| !Pixie.runtimeInstance.frame.isVisible()) && System.currentTimeMillis() < end)
			Thread.sleep(100);
		return Pixie.runtimeInstance.frame;
	}

	/**
	 * Waits for the trial dialog, which shows a little after the window: a test's modal dialog open
	 * when it shows could not return until the trial dialog is closed.
	 */
	static void waitForTheTrialDialog() throws Exception {
		PixiePreferencesAndHelpTest.dialog(Strings.replaceParameters(
				Strings.getDefaultStrings().getString("TrialPeriodRegistrar.Title"), new Object[] { "Pixie" }));
	}

	/**
	 * The brush, chosen by its button, paints a drag on the main image (D3); undo takes it away.
	 */
	static void brushPaintsOnTheMainImage(PixieFrame frame) {
		ColorObservable.immediate.setColor(Color.red);
		PreferenceManager.roaming.setFloat(Brush.brush_size, 10);
		PreferenceManager.roaming.setBoolean(Brush.brush_mirror, false);
		frame.brushButton.doClick();
		VisualCanvasPanel preview = frame.getVisualCanvasPanel();
		BufferedImage image = ((VisualImage) frame.getCanvas().getChildAt(0)).getBufferedImage();
		int before = image.getRGB(300, 200);
		int[] ids = { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED };
		for (int a = 0; a < ids.length; a++) {
			Point2D p = preview.transformToScreen(new Point2D.Double(200 + 100 * a, 200));
			preview.getContentPanel().dispatchEvent(new MouseEvent(preview.getContentPanel(), ids[a], 0,
					InputEvent.BUTTON1_DOWN_MASK, (int) p.getX(), (int) p.getY(), 1, false, MouseEvent.BUTTON1));
		}
		image = ((VisualImage) frame.getCanvas().getChildAt(0)).getBufferedImage();
		assertEquals(0xffff0000, image.getRGB(300, 200));
		assertEquals(before, image.getRGB(300, 250));
		frame.getDocumentEditor().getActionManager().undo();
		assertEquals(before, ((VisualImage) frame.getCanvas().getChildAt(0)).getBufferedImage().getRGB(300, 200));
	}

	/** Double-clicking the eraser button (D4) asks before it clears the painting; Cancel leaves it. */
	static void eraserDoubleClickAsksFirst(final PixieFrame frame) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Pixie.getMainImage(frame.getCanvas()).getBufferedImage().setRGB(5, 6, 0xff123456);
				int[] ids = { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED };
				for (int n = 1; n <= 2; n++)
					for (int a = 0; a < ids.length; a++)
						frame.eraserButton.dispatchEvent(new MouseEvent(frame.eraserButton, ids[a], 0, 0, 5, 5, n,
								false, MouseEvent.BUTTON1));
			}
		});
		final JOptionPane pane = (JOptionPane) ImageBlenderDocumentsTest.find(JOptionPane.class, null);
		assertEquals(Strings.getDefaultStrings().getString("PixieFrame.DoubleClickingEraserMessage"), pane.getMessage());
		ImageBlenderDocumentsTest.press(Strings.getDefaultStrings().getString("PixieFrame.Cancel"));
		ImageBlenderDocumentsTest.waitFor("the question is answered", new ImageBlenderDocumentsTest.Condition() {
			public boolean holds() {
				return !pane.isShowing();
			}
		});
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				assertEquals(0xff123456, Pixie.getMainImage(frame.getCanvas()).getBufferedImage().getRGB(5, 6));
			}
		});
	}

	/** The Size slider of the goo (D8), in the editing panel as wide as Pixie lays it out, sets its size. */
	static void gooSizeSliderSetsTheGooSize(final PixieFrame frame) throws Exception {
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				frame.gooButton.doClick();
			}
		});
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				frame.validate();
				float before = PreferenceManager.roaming.getFloat(Liquify.liquify_size, 0);
				((JSlider) PixieLibraryTest.find(frame.getEditingPanel(), JSlider.class, null)).setValue(90);
				assertTrue(PreferenceManager.roaming.getFloat(Liquify.liquify_size, 0) > before);
			}
		});
	}

	/** The window is up with one untitled 1024 x 768 picture and the toolbars hold their tools. */
	static void checkWindow(PixieFrame frame) {
		assertTrue(frame.isVisible());
		assertEquals(1, frame.getDocumentManager().getDocumentEditorCount());

		VisualCanvas canvas = frame.getCanvas();
		assertEquals(Strings.getDefaultStrings().get("PixieFrame.Untitled"), canvas.getName());
		assertEquals(1024, canvas.getWidth());
		assertEquals(768, canvas.getHeight());
		assertEquals(1, canvas.getChildCount());
		assertTrue("the picture holds its main image", Pixie.isMainImage(canvas.getChildAt(0)));

		Vector top = actionsOf(frame.horizontalToolbar, new Vector());
		Object[] topActions = new Object[] { frame.actions.newImage, frame.actions.openImage,
				frame.actions.saveImage, frame.actions.print, frame.actions.cut, frame.actions.copy,
				frame.actions.paste, frame.actions.undo, frame.actions.redo, frame.actions.share };
		for (int i = 0; i < topActions.length; i++)
			assertTrue(top.contains(topActions[i]));

		Vector side = actionsOf(frame.verticalToolbar, new Vector());
		Object[] sideActions = new Object[] { frame.actions.arrowTool, frame.actions.selectionTool,
				frame.actions.textTool, frame.actions.brushTool, frame.actions.eraserTool,
				frame.actions.shapesTool, frame.actions.floodTool, frame.actions.gooTool };
		for (int i = 0; i < sideActions.length; i++)
			assertTrue(side.contains(sideActions[i]));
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
