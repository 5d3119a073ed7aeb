/*
 * Builds a 40 by 30 picture with known colours, adds it as the only layer of a new canvas in the
 * started frame, and drives the marquee tool with mouse events made in code. open, openPicture and
 * chooseSelectionTool fill the shared fields on the event thread, and the tests read them
 * afterwards; drag sets the selection type preference before each gesture. Results are checked in
 * three places: pixels left in the layer, the floating selection's own image from MarqueeListener,
 * and the canvas as painted by shown.
 */
package com.t4l.ib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

import org.junit.Test;

import com.t4l.prefs.PreferenceManager;
import com.t4l.raster.paint.Selection;
import com.t4l.visual.ImageSelection;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;
import com.t4l.visual.controls.MarqueeListener;
import com.t4l.visual.swing.VisualCanvasPanel;

/**
 * Marquee selections on a known picture in the started ImageBlender: left half red, right half
 * blue, a green square and a slightly other green strip beside it.
 */
public class ImageBlenderSelectionTest {

	/**
	 * Colours carry full alpha, so they compare directly with getRGB; GREEN2 differs from GREEN
	 * only in its red byte, which lets the wand tolerance tell them apart.
	 */
	static final int RED = 0xffff0000, BLUE = 0xff0000ff, GREEN = 0xff00ff00, GREEN2 = 0xff20ff00;

	/**
	 * These are set by openPicture and chooseSelectionTool on the event thread; marquee and panel
	 * exist only after chooseSelectionTool has run.
	 */
	ImageBlenderFrame frame;

	VisualImage layer;

	VisualCanvasPanel panel;

	MarqueeListener marquee;

	/** Opens the picture with its layer selected and clicks the selection tool. */
	void open() throws Exception {
		openPicture();
		chooseSelectionTool();
	}

	void chooseSelectionTool() throws Exception {
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				frame.selectionButton.doClick();
				panel = frame.getVisualCanvasPanel();
				assertEquals(VisualCanvasPanel.MARQUEE_MODE, panel.getMode());
				// The marquee listener is looked up in the document editor by its class name, and
				// the tests read selections from it.
				marquee = (MarqueeListener) frame.getDocumentEditor().get(MarqueeListener.class.getName(), null);
			}
		});
	}

	/** Opens the picture with its layer selected. */
	void openPicture() throws Exception {
		frame = ImageBlenderStartTest.start();
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				BufferedImage bi = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
				// Columns 0-19 are red, a 5 by 5 green square covers x 25-29 and y 10-14, a 2 by 5
				// GREEN2 strip covers x 30-31 on the same rows, and all else is blue.
				for (int y = 0; y < 30; y++)
					for (int x = 0; x < 40; x++)
						bi.setRGB(x, y, x < 20 ? RED : x >= 25 && x < 30 && y >= 10 && y < 15 ? GREEN
								: x >= 30 && x < 32 && y >= 10 && y < 15 ? GREEN2 : BLUE);
				VisualCanvas canvas = new VisualCanvas(Color.white, 40, 30);
				layer = new VisualImage(bi);
				canvas.add(layer);
				assertTrue(frame.addCanvas(canvas, null, "ImageBlender"));
				frame.getSelectionModel().setSingleSelection(layer);
			}
		});
	}

	/** Drags the mouse through the points (in canvas coordinates) with the given selection type. */
	void drag(final int type, final double[] points) throws Exception {
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				// The selection type is read from the preferences, so it is set before the press
				// that starts the gesture.
				PreferenceManager.roaming.setInt(Selection.TYPE_KEY, type);
				JComponent c = panel.getContentPanel();
				for (int a = 0; a < points.length; a += 2) {
					// Points are in canvas units; they are mapped to the panel's screen
					// coordinates and rounded to whole pixels for the mouse events.
					Point2D p = panel.transformToScreen(new Point2D.Double(points[a], points[a + 1]));
					// The first point presses and the rest drag, and a release follows the last
					// point; with one point this is a press and release in one place, which the
					// wand test uses as a click.
					int id = a == 0 ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_DRAGGED;
					c.dispatchEvent(new MouseEvent(c, id, 0, MouseEvent.BUTTON1_DOWN_MASK, (int) Math.round(p.getX()),
							(int) Math.round(p.getY()), 1, false, MouseEvent.BUTTON1));
					if (a == points.length - 2)
						c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, (int) Math.round(p.getX()),
								(int) Math.round(p.getY()), 1, false, MouseEvent.BUTTON1));
				}
			}
		});
	}

	/** Returns the colour of the picture at (x, y) of the canvas as it is shown. */
	int shown(int x, int y) {
		// Paints the whole canvas, background included, into an ARGB image of the canvas size, so
		// erased layer pixels read as the white background.
		BufferedImage bi = new BufferedImage(frame.getCanvas().getWidth(), frame.getCanvas().getHeight(),
				BufferedImage.TYPE_INT_ARGB);
		java.awt.Graphics2D g = bi.createGraphics();
		frame.getCanvas().paint(g, true);
		g.dispose();
		return bi.getRGB(x, y);
	}

	/** Returns the number of pixels of the floating selection that are not transparent. */
	int selectedPixels() {
		// Counts pixels with non-zero alpha in the selection's image; a rectangle from (2,2) to
		// (12,8) gives 10 × 6 = 60.
		ImageSelection s = marquee.getSelection();
		int n = 0;
		for (int y = 0; y < s.getBufferedImage().getHeight(); y++)
			for (int x = 0; x < s.getBufferedImage().getWidth(); x++)
				if ((s.getBufferedImage().getRGB(x, y) >>> 24) != 0)
					n++;
		return n;
	}

	@Test
	public void eachSelectionTypeSelectsItsPixels() throws Exception {
		open();
		drag(Selection.MODE_RECT, new double[] { 2, 2, 7, 5, 12, 8 });
		assertTrue(marquee.hasSelection());
		assertEquals(60, selectedPixels());
		// The lifted pixels leave the layer transparent at (3,3), yet the painted canvas still
		// shows red there.
		assertEquals(0, layer.getBufferedImage().getRGB(3, 3) >>> 24);
		assertEquals(RED, shown(3, 3));

		// A new selection puts the last one back first.
		drag(Selection.MODE_OVAL, new double[] { 0, 10, 20, 30 });
		assertEquals(RED, layer.getBufferedImage().getRGB(3, 3));
		ImageSelection oval = marquee.getSelection();
		// The oval spans x 0-20 and y 10-30; the corner of its image lies outside the ellipse, and
		// (10,10) of the image, its middle, is red.
		assertEquals(0, oval.getBufferedImage().getRGB(0, 0) >>> 24);
		assertEquals(RED, oval.getBufferedImage().getRGB(10, 10));

		// The lasso is the triangle (0,0), (20,0), (0,20): (2,2) lies inside it and (18,18) lies
		// beyond its long edge.
		drag(Selection.MODE_LASSO, new double[] { 0, 0, 20, 0, 0, 20 });
		ImageSelection lasso = marquee.getSelection();
		assertEquals(RED, lasso.getBufferedImage().getRGB(2, 2));
		assertEquals(0, lasso.getBufferedImage().getRGB(18, 18) >>> 24);

		PreferenceManager.roaming.setFloat(Selection.WAND_TOLERANCE, 0.1f);
		// At tolerance 0.1 a click in the green square selects its 25 pixels only; at 0.2 it also
		// takes the 10 GREEN2 pixels, 35 in all.
		drag(Selection.MODE_WAND, new double[] { 26.5, 11.5 });
		assertEquals(25, selectedPixels());
		PreferenceManager.roaming.setFloat(Selection.WAND_TOLERANCE, 0.2f);
		// A one-point rectangle leaves no selection, so the next wand click starts fresh.
		drag(Selection.MODE_RECT, new double[] { 1, 1 });
		assertFalse(marquee.hasSelection());
		drag(Selection.MODE_WAND, new double[] { 26.5, 11.5 });
		assertEquals(35, selectedPixels());
	}

	@Test
	public void invertEraseOutsideAndStickerAreUndoable() throws Exception {
		open();
		drag(Selection.MODE_RECT, new double[] { 2, 2, 12, 8 });
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				marquee.invertSelection();
				// Inverting within the 40 × 30 picture gives 1200 - 60 = 1140 pixels, and
				// inverting again gives the 60 back.
				assertEquals(40 * 30 - 60, selectedPixels());
				marquee.invertSelection();
				assertEquals(60, selectedPixels());

				// Inside the rectangle (3,3) stays red; outside it (30,20) is erased and shows the
				// canvas's white, and undo brings the blue back.
				marquee.eraseOutside();
				marquee.unselect();
				assertEquals(RED, shown(3, 3));
				assertEquals(0xffffffff, shown(30, 20));
				frame.getDocumentEditor().getActionManager().undo();
				assertEquals(BLUE, shown(30, 20));
			}
		});

		// Options > Convert to Sticker makes a layer of exactly the selected pixels.
		drag(Selection.MODE_RECT, new double[] { 18, 2, 22, 5 });
		// The rectangle from (18,2) to (22,5) covers x 18-21 and y 2-4, across the red/blue border
		// at x 20.
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				menuItem(frame.getJMenuBar(), "IBSelectionEditor.ConvertToSticker").doClick();
			}
		});
		VisualCanvas canvas = frame.getCanvas();
		assertEquals(2, canvas.getChildCount());
		VisualImage sticker = (VisualImage) canvas.getChildAt(1);
		// Outside the arrow tool the new layer is expanded to the page.
		assertEquals(new java.awt.Rectangle(0, 0, 40, 30), sticker.getBounds().getBounds());
		// The sticker keeps red at x 19 and blue at x 21, while x 22 is just outside and
		// transparent; the layer at (19,3) has lost its pixel to the sticker.
		assertEquals(RED, sticker.getBufferedImage().getRGB(19, 2));
		assertEquals(BLUE, sticker.getBufferedImage().getRGB(21, 4));
		assertEquals(0, sticker.getBufferedImage().getRGB(22, 2) >>> 24);
		assertEquals(0, layer.getBufferedImage().getRGB(19, 3) >>> 24);
		// The conversion is an undo step of its own, offered at once.
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				assertTrue(frame.undoButton.isEnabled());
				frame.undoButton.doClick();
			}
		});
		// Undo removes the sticker, gives the pixel back to the layer and leaves no selection.
		assertEquals(1, frame.getCanvas().getChildCount());
		assertEquals(RED, layer.getBufferedImage().getRGB(19, 3));
		assertFalse(marquee.hasSelection());
	}

	@Test
	public void convertToStickerIsOfferedOnlyWhilePixelsAreSelected() throws Exception {
		openPicture();
		// A one-element array lets the runnables share the menu item across their passes on the
		// event thread.
		final JMenuItem[] item = new JMenuItem[1];
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				item[0] = menuItem(frame.getJMenuBar(), "IBSelectionEditor.ConvertToSticker");
				assertFalse(item[0].isEnabled());
			}
		});
		chooseSelectionTool();
		drag(Selection.MODE_RECT, new double[] { 2, 2, 12, 8 });
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				assertTrue(item[0].isEnabled());
				item[0].doClick();
			}
		});
		// Undo and the final checks run in separate passes, so the item is read after the undo's
		// pass has finished.
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				frame.undoButton.doClick();
			}
		});
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				assertFalse(marquee.hasSelection());
				assertFalse(item[0].isEnabled());
			}
		});
	}

	@Test
	public void cropGivesTheCanvasTheSelectionsSize() throws Exception {
		open();
		// The rectangle from (18,10) to (28,15) is 10 × 5; after the crop canvas x 1 is old x 19
		// (red), x 2 is old x 20 (blue), and (7,0) is old (25,10), green.
		drag(Selection.MODE_RECT, new double[] { 18, 10, 28, 15 });
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				frame.cropItem.doClick();
			}
		});
		VisualCanvas canvas = frame.getCanvas();
		assertEquals(10, canvas.getWidth());
		assertEquals(5, canvas.getHeight());
		assertEquals(RED, shown(1, 0));
		assertEquals(BLUE, shown(2, 0));
		assertEquals(GREEN, shown(7, 0));
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				frame.getDocumentEditor().getActionManager().undo();
			}
		});
		// Undo restores the full 40-pixel width and the red at old (19,10).
		assertEquals(40, canvas.getWidth());
		assertEquals(RED, shown(19, 10));
	}

	@Test
	public void choosingAnotherToolPutsTheSelectionBack() throws Exception {
		open();
		// The rectangle reaches past every edge; once the brush is chosen the selection is put
		// back, the layer keeps its 40-pixel width, and the green square shows at (26,11).
		drag(Selection.MODE_RECT, new double[] { -5, -5, 50, 40 });
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				frame.brushButton.doClick();
			}
		});
		assertFalse(marquee.hasSelection());
		assertEquals(40, layer.getBufferedImage().getWidth());
		assertEquals(RED, layer.getBufferedImage().getRGB(3, 3));
		assertEquals(GREEN, shown(26, 11));
	}

	/** Returns the menu item with the text of the string key. */
	static javax.swing.JMenuItem menuItem(java.awt.Container c, String key) {
		String text = com.t4l.util.Strings.getDefaultStrings().getString(key);
		// A JMenu keeps its items in a popup menu, so getMenuComponents is used for it in place of
		// getComponents.
		java.awt.Component[] children = c instanceof javax.swing.JMenu ? ((javax.swing.JMenu) c).getMenuComponents()
				: c.getComponents();
		// The search is depth-first and returns the first item whose text equals the string for
		// key; it returns null if nothing matches at any depth.
		for (int a = 0; a < children.length; a++) {
			if (children[a] instanceof javax.swing.JMenuItem && text.equals(((javax.swing.JMenuItem) children[a]).getText()))
				return (javax.swing.JMenuItem) children[a];
			if (children[a] instanceof java.awt.Container) {
				javax.swing.JMenuItem item = menuItem((java.awt.Container) children[a], key);
				if (item != null)
					return item;
			}
		}
		return null;
	}
}
