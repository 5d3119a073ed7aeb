package com.t4l.ib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.t4l.awt.Guides;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;
import com.t4l.visual.swing.VisualCanvasPanel;

/**
 * ImageBlender's View jobs from its menus, tools and rulers: zoom, magnifier and hand (J21,
 * J22), rulers and guides (J23).
 */
public class ImageBlenderViewTest {

	/** Opens a picture of the size with an opaque 20 x 20 layer at the top left, and returns its panel. */
	static VisualCanvasPanel open(final ImageBlenderFrame frame, final int w, final int h) throws Exception {
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				VisualCanvas canvas = new VisualCanvas(Color.white, w, h);
				BufferedImage layer = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
				layer.getGraphics().fillRect(0, 0, 20, 20);
				canvas.add(new VisualImage(layer));
				assertTrue(frame.addCanvas(canvas, null, "ImageBlender"));
				frame.validate();
			}
		});
		return frame.getVisualCanvasPanel();
	}

	/** Sends a left mouse event to a component. */
	static void mouse(Component c, int id, Point p) {
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1,
				false, MouseEvent.BUTTON1));
	}

	/** Drags with the left button on a component from one point to another. */
	static void drag(Component c, Point from, Point to) {
		mouse(c, MouseEvent.MOUSE_PRESSED, from);
		mouse(c, MouseEvent.MOUSE_DRAGGED, to);
		mouse(c, MouseEvent.MOUSE_RELEASED, to);
	}

	static Point screen(VisualCanvasPanel panel, double x, double y) {
		Point2D p = panel.transformToScreen(new Point2D.Double(x, y));
		return new Point((int) Math.round(p.getX()), (int) Math.round(p.getY()));
	}

	@Test
	public void zoomMenuItemsMagnifierAndHand() throws Exception {
		final ImageBlenderFrame frame = ImageBlenderStartTest.start();
		final VisualCanvasPanel panel = open(frame, 1000, 800);
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				frame.zoom100Item.doClick();
				assertEquals(1, panel.getZoom(), 1e-9);
				frame.zoomInItem.doClick();
				assertEquals(2, panel.getZoom(), 1e-9);
				frame.zoomOutItem.doClick();
				frame.zoomOutItem.doClick();
				assertEquals(0.5, panel.getZoom(), 1e-9);

				// To fit: the whole canvas shows, as large as the view allows on one side.
				frame.zoomToFitItem.doClick();
				frame.validate();
				Rectangle view = panel.getContentPanel().getBounds();
				Rectangle r = panel.transformToScreen(new Rectangle(0, 0, 1000, 800)).getBounds();
				assertTrue(panel.isZoomToFit());
				assertTrue(r.width <= view.width + 1 && r.height <= view.height + 1);
				assertTrue(r.width >= view.width - 1 || r.height >= view.height - 1);

				// The magnifier doubles the zoom and keeps the clicked point under the mouse.
				frame.zoom100Item.doClick();
				frame.validate();
				frame.magnifyButton.doClick();
				assertEquals(VisualCanvasPanel.ZOOM_IN_MODE, panel.getMode());
				JViewport viewport = ((JScrollPane) panel.getComponent(0)).getViewport();
				Point click = screen(panel, 300, 200);
				Point before = SwingUtilities.convertPoint(panel.getContentPanel(), click, viewport);
				mouse(panel.getContentPanel(), MouseEvent.MOUSE_PRESSED, click);
				assertEquals(2, panel.getZoom(), 1e-9);
				Point after = SwingUtilities.convertPoint(panel.getContentPanel(), screen(panel, 300, 200), viewport);
				assertTrue(Math.abs(after.x - before.x) <= 1 && Math.abs(after.y - before.y) <= 1);

				// The hand drags the view.
				frame.handButton.doClick();
				assertEquals(VisualCanvasPanel.MOVE_MODE, panel.getMode());
				Point start = viewport.getViewPosition();
				Point p = new Point(start.x + 200, start.y + 200);
				drag(panel.getContentPanel(), p, new Point(p.x - 40, p.y - 30));
				assertEquals(new Point(start.x + 40, start.y + 30), viewport.getViewPosition());
			}
		});
	}

	@Test
	public void aGuideFromTheRulerSnapsADraggedLayerAndLockedGuidesStay() throws Exception {
		final ImageBlenderFrame frame = ImageBlenderStartTest.start();
		final VisualCanvasPanel panel = open(frame, 300, 200);
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				frame.zoom100Item.doClick();
				frame.arrowButton.doClick();
				frame.rulersItem.doClick();
				frame.validate();
				assertFalse(frame.guidesSnapItem.isEnabled());

				// A drag from the top ruler onto the canvas adds a horizontal guide there.
				Component ruler = ((JScrollPane) panel.getComponent(0)).getColumnHeader().getView();
				assertTrue(ruler.isShowing());
				Point target = SwingUtilities.convertPoint(panel.getContentPanel(), screen(panel, 100, 50), ruler);
				drag(ruler, new Point(target.x, 5), target);
				Guides guides = panel.getCanvas().getGuides();
				assertEquals(1, guides.getGuides(true).length);
				assertEquals(50, guides.getGuides(true)[0], 1);
				assertTrue(frame.guidesSnapItem.isEnabled());

				// With snapping on, a layer dragged near the guide centres on it.
				frame.guidesSnapItem.doClick();
				assertTrue(guides.isGuideSnapOn());
				VisualImage layer = (VisualImage) panel.getCanvas().getChildAt(0);
				double y = guides.getGuides(true)[0];
				drag(panel.getContentPanel(), screen(panel, 10, 10), screen(panel, 10, 10 + y - 10 + 3));
				assertEquals(y - 10, layer.getBounds().getMinY(), 0.01);

				// The guides are saved with the canvas.
				Guides read = new Guides();
				read.readXML(guides.toXML());
				assertEquals(y, read.getGuides(true)[0], 1e-9);

				// Locked guides can be neither dragged away nor cleared; unlocked, Clear removes them.
				frame.guidesLockItem.doClick();
				assertFalse(frame.guidesClearItem.isEnabled());
				drag(panel.getContentPanel(), screen(panel, 150, y), screen(panel, 150, -30));
				assertEquals(1, guides.getGuidesCount());
				frame.guidesLockItem.doClick();
				frame.guidesClearItem.doClick();
				assertEquals(0, guides.getGuidesCount());
			}
		});
	}
}
