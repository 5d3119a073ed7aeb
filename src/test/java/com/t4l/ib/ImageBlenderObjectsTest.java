/*
 * Starts the ImageBlender frame, adds a canvas with one sticker layer through addCanvas, selects
 * that layer and drives the Options editors, either by calling them or by clicking their controls.
 * Each edit is checked on the layer and then taken back through the document's ActionManager, so
 * undo is tested with the edit itself. Swing work runs through
 * ImageBlenderStartTest.onEventThread, and click runs an empty pass first so earlier event-thread
 * work is done before its search.
 */
package com.t4l.ib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

import org.junit.Test;

import com.t4l.action.ActionManager;
import com.t4l.editor.FlippableEditor;
import com.t4l.editor.RotatableEditor;
import com.t4l.editor.ShadowEditor;
import com.t4l.ib.pixie.PixieObjectsTest;
import com.t4l.swing.AnglePanel;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;

/**
 * Flips, rotates and shadows a layer with the Options editors of ImageBlender (J51, J52), and
 * undoes each edit.
 */
public class ImageBlenderObjectsTest {

	@Test
	public void optionsFlipRotateAndShadowALayer() throws Exception {
		final ImageBlenderFrame frame = ImageBlenderStartTest.start();
		final VisualCanvas canvas = new VisualCanvas(Color.white, 200, 150);
		canvas.add(new VisualImage(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB)));
		// The sticker is moved to (20,30) so the flip and turn act on a layer away from the canvas
		// origin.
		final VisualImage layer = PixieObjectsTest.sticker(Color.red);
		layer.setTransform(AffineTransform.getTranslateInstance(20, 30));
		canvas.add(layer);
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				assertTrue(frame.addCanvas(canvas, null, "ImageBlender"));
				// The layer is selected before the Options editors are fetched and used, and every
				// assertion below reads this layer.
				frame.getSelectionModel().setSelection(new DocumentNode[] { layer });
				ActionManager am = frame.getDocumentEditor().getActionManager();
				com.t4l.editor.Editor[] editors = frame.getEditingPanel().getObjectEditors();

				((FlippableEditor) PixieObjectsTest.find(editors, FlippableEditor.class)).flipVertical();
				// A vertical flip shows as a y scale of -1 in the layer's transform, and the undo
				// must bring it back to exactly 1.
				assertEquals(-1, layer.getTransform().getScaleY(), 1e-9);
				am.undo();
				assertEquals(1, layer.getTransform().getScaleY(), 1e-9);

				((RotatableEditor) PixieObjectsTest.find(editors, RotatableEditor.class)).rotateClockwise();
				// Before the turn the layer's bounds are 20 high; after it they are asserted to be
				// 40 high, and undo returns them to 20.
				assertEquals(40, layer.getBounds().getHeight(), 0.01);
				am.undo();
				assertEquals(20, layer.getBounds().getHeight(), 0.01);

				((ShadowEditor) PixieObjectsTest.find(editors, ShadowEditor.class)).setShadowActive(true);
				// Turning the shadow on is its own undo step, so the third undo clears it again.
				assertTrue(layer.isShadowActive());
				am.undo();
				assertFalse(layer.isShadowActive());
			}
		});
	}

	@Test
	public void shadowOptionsShowTheShadowAndMoveIt() throws Exception {
		final ImageBlenderFrame frame = ImageBlenderStartTest.start();
		final VisualCanvas canvas = new VisualCanvas(Color.white, 200, 150);
		final VisualImage layer = PixieObjectsTest.sticker(Color.red);
		canvas.add(layer);
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				assertTrue(frame.addCanvas(canvas, null, "ImageBlender"));
				frame.getSelectionModel().setSelection(new DocumentNode[] { layer });
			}
		});
		// The checkbox turns the shadow on and Edit... shows its controls, and each click is its
		// own pass on the event thread.
		click(frame, JCheckBox.class, "Shadow");
		click(frame, JButton.class, "Edit...");
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				assertTrue(((JRadioButton) ImageBlenderDocumentsTest.find(frame.editingPanel, JRadioButton.class, "On"))
						.isSelected());
				AnglePanel dial = (AnglePanel) ImageBlenderDocumentsTest.find(frame.editingPanel, AnglePanel.class, null);
				// The message gives the real height if the dial is laid out smaller than it asks
				// for.
				assertTrue(dial.getHeight() + " px high", dial.getHeight() >= dial.getPreferredSize().height);
				// A press at the dial's right edge, halfway down, is asserted below to give an
				// angle of 0 and an offset of 50.
				dial.dispatchEvent(new MouseEvent(dial, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK,
						dial.getWidth() - 1, dial.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
				assertTrue(layer.isShadowActive());
				assertEquals(50, layer.getShadowOffset(), 0.01);
				assertEquals(0, layer.getShadowTheta(), 0.01);
			}
		});
		// the controls follow Off and On
		click(frame, JRadioButton.class, "Off");
		// With Off chosen the dial is disabled; choosing On again turns the layer's shadow back on
		// and enables the dial.
		assertFalse(ImageBlenderDocumentsTest.find(frame.editingPanel, AnglePanel.class, null).isEnabled());
		click(frame, JRadioButton.class, "On");
		assertTrue(layer.isShadowActive());
		assertTrue(ImageBlenderDocumentsTest.find(frame.editingPanel, AnglePanel.class, null).isEnabled());
	}

	/** Clicks the showing button of the class with the text, once the Options have caught up. */
	static void click(final ImageBlenderFrame frame, final Class c, final String text) throws Exception {
		// The empty pass runs before the search, so work the event thread queued in the previous
		// step is handled first and the button is found in the second pass.
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
			}
		});
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				((AbstractButton) ImageBlenderDocumentsTest.find(frame.editingPanel, c, text)).doClick();
			}
		});
	}
}
