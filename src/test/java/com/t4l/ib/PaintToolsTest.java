/*
 * Drives each painting tool of the started frame on a fresh 200 x 150 white layer, opened and
 * selected before every test with black as the current colour. Settings go into the roaming
 * preferences and the tool is picked with its toolbar button. drag then turns canvas points into
 * screen points and dispatches press, drag and release events to the preview's content panel on
 * the event thread. pixel reads the layer's image directly, and undo goes through the document
 * editor's action manager. One test calls FloodFiller on its own, and the effects test registers
 * its own EffectsBrush in the playback mode.
 */
package com.t4l.ib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComponent;

import org.junit.Before;
import org.junit.Test;

import com.t4l.ib.painttools.Blender;
import com.t4l.ib.painttools.Brush;
import com.t4l.ib.painttools.EffectsBrush;
import com.t4l.ib.painttools.Liquify;
import com.t4l.ib.painttools.Shapes;
import com.t4l.prefs.PreferenceManager;
import com.t4l.raster.filters.ImageFilter;
import com.t4l.raster.paint.FloodFiller;
import com.t4l.util.ColorObservable;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;

/**
 * Each painting tool, chosen by its toolbar button in the started ImageBlender, paints on a known
 * 200 by 150 picture by synthetic mouse events on the canvas, and undo restores the picture.
 */
public class PaintToolsTest {
	/**
	 * ARGB values as getRGB returns them, with alpha in the top byte.
	 */
	static final int WHITE = 0xffffffff, BLACK = 0xff000000, RED = 0xffff0000;

	/**
	 * Set again by openPicture before every test: each test gets a new canvas in the same started
	 * frame.
	 */
	ImageBlenderFrame frame;
	ImageBlenderPreview preview;
	VisualImage image;

	/** Opens a new white picture, selected, with black as the current colour. */
	@Before
	public void openPicture() throws Exception {
		frame = ImageBlenderStartTest.start();
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				// ARGB so the eraser can leave transparent pixels; it is filled white because a
				// new BufferedImage starts as transparent black.
				BufferedImage bi = new BufferedImage(200, 150, BufferedImage.TYPE_INT_ARGB);
				fill(bi, Color.white, 0, 0, 200, 150);
				image = new VisualImage(bi);
				VisualCanvas canvas = new VisualCanvas(Color.white, 200, 150);
				canvas.add(image);
				assertTrue(frame.addCanvas(canvas, null, "ImageBlender"));
				preview = (ImageBlenderPreview) frame.getVisualCanvasPanel();
				frame.getSelectionModel().setSingleSelection(image);
				// Tests that need another colour set it after this, so each starts from black.
				ColorObservable.immediate.setColor(Color.black);
			}
		});
	}

	/**
	 * Draws straight into the image, outside the undo history, to prepare a picture before a tool
	 * runs.
	 */
	static void fill(BufferedImage bi, Color c, int x, int y, int w, int h) {
		Graphics2D g = bi.createGraphics();
		g.setColor(c);
		g.fillRect(x, y, w, h);
		g.dispose();
	}

	int pixel(int x, int y) {
		// Fetches the layer's image on every call, so a tool that replaces the image is still
		// read.
		return image.getBufferedImage().getRGB(x, y);
	}

	/** Tells whether a pixel is opaque and nearly black, as the antialiased middle of a dab is. */
	static boolean dark(int rgb) {
		// rgb >>> 24 is the alpha. The mask keeps the top three bits of each colour channel, so
		// each channel must be below 32: 0xff101010 is dark, but 0xff202020 is not, because 0x20
		// survives the mask.
		return rgb >>> 24 == 255 && (rgb & 0xe0e0e0) == 0;
	}

	/** Clicks the tool button and waits until the options editors have been updated. */
	void choose(final AbstractButton button) throws Exception {
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
		// A drag with no points sends no events, but it still runs the three empty event-thread
		// rounds that let the options editors update.
		drag(0, new double[0]);
	}

	/**
	 * Sends a press at the first point, drags through the others and releases at the last, then
	 * waits for what the tool put off until after the events.
	 */
	void drag(final int modifiers, final double[] points) throws Exception {
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				// points holds x,y pairs: the first pair is a press and the rest are drags, with a
				// release at the last. For {20,20,50,20,80,20} that is press 20,20, drag 50,20,
				// drag 80,20, release 80,20; a single pair gives a press and a release at the same
				// point.
				for (int a = 0; a < points.length; a += 2) {
					Point2D p = new Point2D.Double(points[a], points[a + 1]);
					send(a == 0 ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_DRAGGED, modifiers, p);
					if (a == points.length - 2)
						send(MouseEvent.MOUSE_RELEASED, modifiers, p);
				}
			}
		});
		// Each empty invokeAndWait waits for the events queued before it. Three rounds let work a
		// tool queued during the events, and work queued by that work, finish before pixels are
		// read.
		for (int a = 0; a < 3; a++) {
			ImageBlenderStartTest.onEventThread(new Runnable() {
				public void run() {
				}
			});
		}
	}

	void send(int id, int modifiers, Point2D canvasPoint) {
		JComponent c = preview.getContentPanel();
		// Canvas point to screen point through the preview's transform, rounded because mouse
		// events carry whole pixels.
		Point2D s = preview.transformToScreen(canvasPoint);
		// The left-button mask is added to every event, the release included, on top of any
		// modifiers such as shift.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers | InputEvent.BUTTON1_DOWN_MASK,
				(int) Math.round(s.getX()), (int) Math.round(s.getY()), 1, false, MouseEvent.BUTTON1));
	}

	/**
	 * Checks the painted pixel and one the tool left white, then that undo makes the painted one
	 * white again.
	 */
	void assertUndoable(int painted, int x, int y, int untouchedX, int untouchedY) throws Exception {
		assertEquals(painted, pixel(x, y));
		assertEquals(WHITE, pixel(untouchedX, untouchedY));
		undo();
		assertEquals(WHITE, pixel(x, y));
	}

	void undo() throws Exception {
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				// Undoes the last action recorded for the document, which for these tools is the
				// last drag.
				frame.getDocumentEditor().getActionManager().undo();
			}
		});
	}

	@Test
	public void brushPaintsAlongTheDragAndUndoRestores() throws Exception {
		PreferenceManager.roaming.setFloat(Brush.brush_size, 10);
		// Mirroring off, so only the dragged stroke is painted.
		PreferenceManager.roaming.setBoolean(Brush.brush_mirror, false);
		choose(frame.brushButton);
		drag(0, new double[] { 20, 20, 50, 20, 80, 20 });
		// 35,20 lies between the event points, so the brush must join the points and not just dab
		// at each one.
		assertTrue(dark(pixel(35, 20)) && dark(pixel(80, 20)));
		assertEquals(WHITE, pixel(35, 40));
		assertEquals(WHITE, pixel(150, 100));
		undo();
		assertEquals(WHITE, pixel(35, 20));
	}

	@Test
	public void brushOfAStoredTypeNotInTheTablePaintsRound() throws Exception {
		PreferenceManager.roaming.setFloat(Brush.brush_size, 10);
		PreferenceManager.roaming.setBoolean(Brush.brush_mirror, false);
		// A type not in the brush table; the brush must still paint round. It is cleared in
		// finally so later tests see no stored type.
		PreferenceManager.roaming.setString(Brush.brush_type, "calligraphy");
		try {
			choose(frame.brushButton);
			drag(0, new double[] { 20, 20, 80, 20 });
		} finally {
			PreferenceManager.roaming.setString(Brush.brush_type, null);
		}
		assertTrue(dark(pixel(50, 20)));
	}

	/** Moves the brush options' Size slider to the value, as a drag of its knob does. */
	void slideSize(final int value) throws Exception {
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				javax.swing.JSlider size = (javax.swing.JSlider) ImageBlenderDocumentsTest.find(frame.editingPanel,
						javax.swing.JSlider.class, null);
				// Adjusting true, then false, as a knob drag does, so listeners that wait for the
				// end of the adjustment are reached.
				size.setValueIsAdjusting(true);
				size.setValue(value);
				size.setValueIsAdjusting(false);
			}
		});
	}

	/** Counts the dark pixels of the column at x between the rows y0 and y1. */
	int darkRows(int x, int y0, int y1) {
		int n = 0;
		for (int y = y0; y < y1; y++)
			if (dark(pixel(x, y)))
				n++;
		return n;
	}

	@Test
	public void sizeSliderSetsTheStrokesWidth() throws Exception {
		PreferenceManager.roaming.setBoolean(Brush.brush_mirror, false);
		choose(frame.brushButton);
		slideSize(10);
		drag(0, new double[] { 20, 30, 100, 30, 180, 30 });
		slideSize(90);
		drag(0, new double[] { 20, 100, 100, 100, 180, 100 });
		// Rows 0 to 59 hold the size-10 stroke at y 30, and rows 60 to 149 hold the size-90 stroke
		// at y 100. At column 100 the wide stroke must cover more than three times as many dark
		// rows.
		assertTrue(darkRows(100, 0, 60) * 3 < darkRows(100, 60, 150));
	}

	/** Paints the options' preview of the class and returns its middle pixel, once something is shown there. */
	int previewMiddle(String className) throws Exception {
		final Class preview = Class.forName("com.t4l.ib.editors." + className);
		final int[] rgb = new int[2];
		// Polls up to 50 times, 100 ms apart, until the middle pixel differs from the corner one,
		// i.e. until the preview shows something; the middle is returned even if that never
		// happens.
		for (int a = 0; a < 50 && rgb[0] == rgb[1]; a++) {
			Thread.sleep(100);
			ImageBlenderStartTest.onEventThread(new Runnable() {
				public void run() {
					JComponent c = (JComponent) ImageBlenderDocumentsTest.find(frame.editingPanel, preview, null);
					// Paints the editor's preview component into an offscreen image of its own
					// size.
					BufferedImage bi = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
					c.paint(bi.createGraphics());
					rgb[0] = bi.getRGB(c.getWidth() / 2, c.getHeight() / 2);
					rgb[1] = bi.getRGB(0, 0);
				}
			});
		}
		return rgb[0];
	}

	@Test
	public void brushAndShapePreviewsShowAStoredBrushMissingFromTheTableAndAGradient() throws Exception {
		PreferenceManager.roaming.setString(Brush.brush_type, "no such brush");
		PreferenceManager.roaming.setFloat("abstract_brush_size", .5f);
		choose(frame.brushButton);
		// A brush type missing from the table still shows a black middle.
		assertEquals(BLACK, previewMiddle("IBBrushPainterEditor$BrushPreview"));
		// With a blue-to-green gradient as the current paint, the middle must come from the
		// gradient: no red, and blue plus green above 200.
		ColorObservable.immediate.setColor(new GradientPaint(0, 0, Color.blue, 100, 0, Color.green));
		Color c = new Color(previewMiddle("IBBrushPainterEditor$BrushPreview"));
		assertTrue(c.getRed() == 0 && c.getBlue() + c.getGreen() > 200);
		// The shape tool's stroke preview must show the same gradient paint.
		PreferenceManager.roaming.setString(Brush.brush_type, "round");
		choose(frame.shapeButton);
		c = new Color(previewMiddle("IBShapesEditor$StrokePreview"));
		assertTrue(c.getRed() == 0 && c.getBlue() + c.getGreen() > 200);
	}

	@Test
	public void mirroredBrushPaintsTheTurnedCopies() throws Exception {
		PreferenceManager.roaming.setFloat(Brush.brush_size, 6);
		PreferenceManager.roaming.setBoolean(Brush.brush_mirror, true);
		PreferenceManager.roaming.setBoolean(Brush.brush_mirror_horizontal, false);
		// With 2 copies and horizontal off, a dab at 30,30 gets a copy at 170,120, i.e. 200-30,
		// 150-30, the point turned half way round the centre 100,75. 170,30 stays white, so the
		// copy is not a left-right flip.
		PreferenceManager.roaming.setInt(Brush.brush_mirror_count, 2);
		choose(frame.brushButton);
		drag(0, new double[] { 30, 30 });
		// Turned off before the assertions, so later tests start without mirroring even if one
		// fails.
		PreferenceManager.roaming.setBoolean(Brush.brush_mirror, false);
		assertEquals(BLACK, pixel(30, 30));
		assertEquals(BLACK, pixel(170, 120));
		assertEquals(WHITE, pixel(170, 30));
	}

	@Test
	public void eraserClearsAlongTheDrag() throws Exception {
		PreferenceManager.roaming.setFloat(Brush.eraser_size, 10);
		choose(frame.eraserButton);
		drag(0, new double[] { 20, 60, 100, 60 });
		// Alpha 0 shows that the eraser cleared the pixel rather than painting it white.
		assertEquals(0, pixel(60, 60) >>> 24);
		assertEquals(WHITE, pixel(60, 90));
		undo();
		assertEquals(WHITE, pixel(60, 60));
	}

	@Test
	public void lineToolDrawsOneStraightLine() throws Exception {
		PreferenceManager.roaming.setFloat("line_width", 3);
		PreferenceManager.roaming.setInt("line_style", 0);
		choose(frame.lineButton);
		// The line runs from the first point to the last, 10,10 to 110,110; the middle point
		// 150,140 is not on it. So 60,60 on the diagonal is black, while 130,120 near the middle
		// point stays white.
		drag(0, new double[] { 10, 10, 150, 140, 110, 110 });
		assertEquals(BLACK, pixel(60, 60));
		assertEquals(WHITE, pixel(130, 120));
		assertEquals(WHITE, pixel(60, 100));
		undo();
		assertEquals(WHITE, pixel(60, 60));
	}

	@Test
	public void shapesToolPaintsTheDraggedLineShape() throws Exception {
		PreferenceManager.roaming.setString(Shapes.shape_file, "plain_line.snippet");
		choose(frame.shapeButton);
		// Set after choosing the tool, so the drag paints 4 wide; cleared in finally.
		Shapes.overridingStroke = new BasicStroke(4);
		try {
			drag(0, new double[] { 20, 100, 100, 100, 180, 100 });
		} finally {
			Shapes.overridingStroke = null;
		}
		assertUndoable(BLACK, 100, 100, 100, 50);
	}

	@Test
	public void shapesToolDrawsABundledShape() throws Exception {
		PreferenceManager.roaming.setString(Shapes.shape_file,
				ImageBlender.class.getResource("resources/shapes/square.snippet").toString());
		// a shape of the list, not the line that comes first in it
		PreferenceManager.roaming.setInt("shapes.lastused.index", 5);
		PreferenceManager.roaming.setBoolean(Shapes.fillsetting, true);
		choose(frame.shapeButton);
		drag(0, new double[] { 40, 40, 80, 70, 120, 100 });
		assertUndoable(BLACK, 80, 70, 160, 130);
	}

	@Test
	public void shapesToolDrawsNothingFromAMissingFileAndDrawsAgainAfter() throws Exception {
		String square = ImageBlender.class.getResource("resources/shapes/square.snippet").toString();
		PreferenceManager.roaming.setString(Shapes.shape_file, square);
		PreferenceManager.roaming.setInt("shapes.lastused.index", 5);
		PreferenceManager.roaming.setBoolean(Shapes.fillsetting, true);
		choose(frame.shapeButton);
		drag(0, new double[] { 10, 10, 40, 40 });
		// With a missing shape file the drag may fail with the AssertionError that onEventThread
		// raises, which is ignored. What counts is that nothing is painted at 75,25 and the next
		// drag paints again.
		PreferenceManager.roaming.setString(Shapes.shape_file, new File("no such shape.snippet").getAbsolutePath());
		try {
			drag(0, new double[] { 60, 10, 90, 40 });
		} catch (AssertionError refused) {
		}
		assertEquals(WHITE, pixel(75, 25));
		PreferenceManager.roaming.setString(Shapes.shape_file, square);
		drag(0, new double[] { 110, 10, 140, 40 });
		assertEquals(BLACK, pixel(125, 25));
	}

	@Test
	public void floodFillsOnlyTheClickedRegion() throws Exception {
		// A black bar over x 100 to 103 splits the picture, so the fill from 30,30 reaches the
		// whole left part but not across the bar.
		fill(image.getBufferedImage(), Color.black, 100, 0, 4, 150);
		ColorObservable.immediate.setColor(Color.red);
		PreferenceManager.roaming.setFloat("flood_tolerance", .5f);
		choose(frame.floodButton);
		drag(0, new double[] { 30, 30 });
		assertEquals(RED, pixel(0, 0));
		assertEquals(RED, pixel(99, 149));
		assertEquals(BLACK, pixel(101, 50));
		assertEquals(WHITE, pixel(150, 50));
		undo();
		assertEquals(WHITE, pixel(0, 0));
	}

	@Test
	public void floodFillsWhereClickedOnALayerMovedLeft() throws Exception {
		choose(frame.arrowButton);
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				// Moves the layer 100 left, so canvas x 150 falls on layer x 250, the pixel
				// checked below.
				image.setTransform(AffineTransform.getTranslateInstance(-100, 0));
			}
		});
		ColorObservable.immediate.setColor(Color.red);
		choose(frame.floodButton);
		drag(0, new double[] { 150, 75 });
		assertEquals(RED, pixel(250, 75));
	}

	@Test
	public void fillToleranceDecidesHowFarTheFillSpreads() {
		// Three 10-wide bands: grey 200, grey 230 and white.
		BufferedImage bi = new BufferedImage(30, 10, BufferedImage.TYPE_INT_ARGB);
		fill(bi, new Color(200, 200, 200), 0, 0, 10, 10);
		fill(bi, new Color(230, 230, 230), 10, 0, 10, 10);
		fill(bi, Color.white, 20, 0, 10, 10);
		FloodFiller filler = new FloodFiller();
		filler.setFillColor(Color.red);
		filler.setTolerance(0);
		// Tolerance 0 fills only the clicked 200 band, and fill returns the bounds of what it
		// changed.
		assertEquals(new java.awt.Rectangle(0, 0, 10, 10), filler.fill(bi, 5, 5));
		assertEquals(RED, bi.getRGB(9, 9));
		assertEquals(0xffe6e6e6, bi.getRGB(10, 0));
		filler.setFillColor(Color.blue);
		// At tolerance .2 the fill from the 230 band reaches the white band (29,9 turns blue) but
		// leaves the red band alone.
		filler.setTolerance(.2f);
		filler.fill(bi, 15, 5);
		assertEquals(0xff0000ff, bi.getRGB(29, 9));
		assertEquals(RED, bi.getRGB(0, 0));
		// x 30 is one past the image's last column, so fill changes nothing and returns null.
		assertEquals(null, filler.fill(bi, 30, 5));
	}

	@Test
	public void gradientFillsTheRegionFromTheCurrentColour() throws Exception {
		ColorObservable.immediate.setColor(Color.blue);
		// A linear fill at angle 0 with two colours: the click in the middle fills the white
		// picture, the left edge is mostly blue and differs from the right edge, and a column has
		// one colour top to bottom.
		PreferenceManager.roaming.setInt("gradient_filltype", FloodFiller.GRADIENT_TYPE_LINEAR);
		PreferenceManager.roaming.setFloat("gradient_angle", 0);
		PreferenceManager.roaming.setInt("gradient_colorcount", 2);
		choose(frame.gradientButton);
		drag(0, new double[] { 100, 75 });
		Color left = new Color(pixel(0, 75)), right = new Color(pixel(199, 75));
		assertTrue(left.getBlue() > 200 && left.getRed() < 30);
		assertNotEquals(left, right);
		assertEquals(pixel(0, 0), pixel(0, 149));
		undo();
		assertEquals(WHITE, pixel(0, 75));
	}

	@Test
	public void cloneCopiesFromTheShiftClickedSource() throws Exception {
		fill(image.getBufferedImage(), Color.red, 10, 10, 40, 40);
		PreferenceManager.roaming.setFloat("clone_size", 10);
		choose(frame.cloneButton);
		// A shift-click sets the source at 30,30, inside the red square 10 to 49. Dragging from
		// 130,100 copies with an offset of -100,-70, so 140,100 takes 40,30, which is red, while
		// 140,130 is off the stroke and stays white.
		drag(InputEvent.SHIFT_DOWN_MASK, new double[] { 30, 30 });
		drag(0, new double[] { 130, 100, 131, 100, 150, 100 });
		assertUndoable(RED, 140, 100, 140, 130);
		// out past the right edge and back in one step: the dabs after the edge keep their size
		drag(0, new double[] { 150, 100, 215, 100, 120, 100 });
		assertEquals(RED, pixel(130, 100));
	}

	@Test
	public void gooSmearsThePixelsAlongTheDrag() throws Exception {
		// The left half is red; goo dragged from 90 to 120 across the border at 100 must carry red
		// to 105,75.
		fill(image.getBufferedImage(), Color.red, 0, 0, 100, 150);
		PreferenceManager.roaming.setFloat(Liquify.liquify_size, 40);
		choose(frame.gooButton);
		drag(0, new double[] { 90, 75, 100, 75, 110, 75, 120, 75 });
		assertUndoable(RED, 105, 75, 105, 20);
	}

	@Test
	public void blenderStampLandsWhereClickedInTheCurrentColourForFillFiles() throws Exception {
		BufferedImage stamp = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
		fill(stamp, Color.green, 0, 0, 10, 10);
		// createTempFile, delete, then mkdir gives a new empty folder under the temp folder.
		File dir = File.createTempFile("blender", "");
		dir.delete();
		dir.mkdir();
		File plain = new File(dir, "square.png"), fill = new File(dir, "fill_square.png");
		ImageIO.write(stamp, "png", plain);
		ImageIO.write(stamp, "png", fill);
		// Stamp mode is set before choosing the tool; size and file are stored per mode, keyed by
		// name plus MODE_STAMP.
		PreferenceManager.roaming.setInt(Blender.blender_type, Blender.MODE_STAMP);
		choose(frame.blenderButton);
		PreferenceManager.roaming.setFloat(Blender.blender_size + Blender.MODE_STAMP, 10);
		PreferenceManager.roaming.setString(Blender.blender_file + Blender.MODE_STAMP, plain.getAbsolutePath());
		// Both files hold the same green square, so only the file name decides whether the stamp
		// is fillable.
		assertTrue(!Blender.isCurrentBlenderFillable());
		drag(0, new double[] { 50, 50 });
		assertEquals(0xff00ff00, pixel(50, 50));
		// A 10-wide stamp centred at 50,50 covers 46,54, but 50,60 is outside it.
		assertEquals(0xff00ff00, pixel(46, 54));
		assertEquals(WHITE, pixel(50, 60));
		PreferenceManager.roaming.setString(Blender.blender_file + Blender.MODE_STAMP, fill.getAbsolutePath());
		assertTrue(Blender.isCurrentBlenderFillable());
		drag(0, new double[] { 150, 100 });
		// The fillable stamp is painted in the current colour, black, not in its own green.
		assertEquals(BLACK, pixel(150, 100));
		undo();
		assertEquals(WHITE, pixel(150, 100));
		// Undo removes only the second stamp; the first stays green.
		assertEquals(0xff00ff00, pixel(50, 50));
	}

	@Test
	public void eyedropperPicksTheColourShownUnderThePointer() throws Exception {
		fill(image.getBufferedImage(), Color.red, 0, 0, 20, 20);
		choose(frame.eyeDropperButton);
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				// Painted at once, so the eyedropper reads the picture as shown on screen.
				preview.getContentPanel().paintImmediately(preview.getContentPanel().getVisibleRect());
			}
		});
		// near the corners, away from the trial dialog that the start leaves open
		drag(0, new double[] { 5, 5 });
		assertEquals(Color.red, ColorObservable.immediate.getColor());
		drag(0, new double[] { 195, 145 });
		assertEquals(Color.white, ColorObservable.immediate.getColor());
	}

	/**
	 * No effect is real on this branch yet (the filters are another issue's), so the brush is
	 * given one that turns pixels black.
	 */
	@Test
	public void effectsBrushPaintsTheEffectWhereItPasses() throws Exception {
		// The effects brush's size is given through the clone_size preference.
		PreferenceManager.roaming.setFloat("clone_size", 10);
		// The filter blackens the whole image it is given, so any white left next to the stroke,
		// such as 60,110, shows that the brush confines the effect to its path.
		final EffectsBrush brush = new EffectsBrush(frame) {
			protected ImageFilter getFilter() {
				return new ImageFilter() {
					public void filter(BufferedImage bi) {
						Graphics2D g = bi.createGraphics();
						g.setColor(Color.black);
						g.fillRect(0, 0, bi.getWidth(), bi.getHeight());
						g.dispose();
					}

					public String getName() {
						return "black";
					}
				};
			}
		};
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				// Registered for the playback mode, with the preview switched to it, so that the
				// events from drag reach this brush without a toolbar button.
				preview.addMouseListener(brush, ImageBlenderPreview.PLAYBACK_MODE);
				preview.addMouseMotionListener(brush, ImageBlenderPreview.PLAYBACK_MODE);
				preview.setMode(ImageBlenderPreview.PLAYBACK_MODE);
			}
		});
		drag(0, new double[] { 20, 75, 60, 75, 100, 75 });
		assertUndoable(BLACK, 60, 75, 60, 110);
	}
}
