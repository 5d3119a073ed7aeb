/*
 * Adds a 150 x 100 canvas, sets red as the current colour and calls addText, all on the event
 * thread. It then checks the text box left as the leading selection: its default text, its red
 * fill, a font under 24 points and a width that fits the canvas, with the panel left in no mode.
 */
package com.t4l.ib;

import static com.t4l.ib.ImageBlenderStartTest.onEventThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.Test;

import com.t4l.util.ColorObservable;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualTextBox;
import com.t4l.visual.swing.VisualCanvasPanel;

/**
 * J42: ImageBlender's add-text action puts a text box in the current colour on a small picture,
 * its font shrunk so that the box fits.
 */
public class ImageBlenderTextTest {

	@Test
	public void addTextFitsABoxInTheCurrentColour() throws Exception {
		final ImageBlenderFrame frame = ImageBlenderStartTest.start();
		onEventThread(new Runnable() {
			public void run() {
				VisualCanvas canvas = new VisualCanvas(Color.white, 150, 100);
				canvas.add(new VisualImage(new java.awt.image.BufferedImage(150, 100, java.awt.image.BufferedImage.TYPE_INT_RGB)));
				assertTrue(frame.addCanvas(canvas, null, "ImageBlender"));
				ColorObservable.immediate.setColor(Color.red);
				frame.actions.addText();
				VisualTextBox t = (VisualTextBox) frame.getSelectionModel().getLeadingSelection();
				assertEquals("Double-click to add text", t.getText());
				assertEquals(Color.red, t.getFill());
				assertTrue(t.getFont().getSize2D() < 24);
				// 151 is one pixel more than the 150-pixel canvas width.
				assertTrue(t.getBounds().getWidth() <= 151);
				assertEquals(VisualCanvasPanel.NO_MODE, frame.getVisualCanvasPanel().getMode());
			}
		});
	}
}
