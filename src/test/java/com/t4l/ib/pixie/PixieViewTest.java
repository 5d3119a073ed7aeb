/*
 * These tests drive one Pixie frame through its menu items and buttons on the event thread, then
 * read back the canvas panel's mode and ruler units. The frame is started once and then shared by
 * every test. The ruler test paints the top ruler into an image so it can compare pixels between
 * units. The tab test saves and opens two blank pictures and switches between their tabs. The
 * whiteboard test finds tool buttons by their action with a recursive search of the tool panel.
 * The ruler and whiteboard tests click their item twice to hide again what they showed.
 */
package com.t4l.ib.pixie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.junit.Test;

import com.t4l.ib.ImageBlenderStartTest;
import com.t4l.visual.swing.VisualCanvasPanel;

/**
 * Pixie's View and Window jobs from the started program: ruler units (C5), switching pictures
 * (B15) and the whiteboard tools (C7).
 */
public class PixieViewTest {

	/**
	 * Shared by all tests in the class; it stays null until the first call to start.
	 */
	static PixieFrame frame;

	/**
	 * Synchronized so that two callers at once cannot both see null and start two programs; every
	 * later call returns the same frame.
	 */
	static synchronized PixieFrame start() throws Exception {
		if (frame == null)
			frame = PixieStartTest.start();
		return frame;
	}

	/** Returns the pixels the top ruler of the selected picture paints. */
	static int[] paintRuler(PixieFrame frame) {
		// Takes the canvas panel's first child as its scroll pane. The column header view is the
		// top ruler, which is null once rulers are hidden.
		Component ruler = ((JScrollPane) frame.getVisualCanvasPanel().getComponent(0)).getColumnHeader().getView();
		// A ruler with zero width or height would make this constructor throw, which is why the
		// ruler test validates the frame before painting.
		BufferedImage bi = new BufferedImage(ruler.getWidth(), ruler.getHeight(), BufferedImage.TYPE_INT_RGB);
		ruler.paint(bi.getGraphics());
		// Gives the pixels row by row, width times height values, so two arrays are equal only if
		// every pixel matches.
		return bi.getRGB(0, 0, bi.getWidth(), bi.getHeight(), null, 0, bi.getWidth());
	}

	@Test
	public void rulerUnitsChangeTheRulersNumbers() throws Exception {
		final PixieFrame frame = start();
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				frame.rulersItem.doClick();
				// Lays out the frame so the newly shown ruler gets a real size before it is
				// painted.
				frame.validate();
				assertTrue(frame.areRulersVisible());
				// Clicks only when the item is not already selected, so pixels becomes the unit
				// whatever the frame's earlier state.
				if (!frame.pixelsMenuItem.isSelected())
					frame.pixelsMenuItem.doClick();
				// Pixels reads as 0 here; centimeters reads 2 through the canvas and percent reads
				// 6 through the panel, so both getters are checked.
				assertEquals(0, frame.getVisualCanvasPanel().getRulerUnits());
				int[] pixels = paintRuler(frame);
				frame.centimetersMenuItem.doClick();
				assertEquals(2, frame.getCanvas().getUnits());
				int[] centimeters = paintRuler(frame);
				frame.percentsMenuItem.doClick();
				assertEquals(6, frame.getVisualCanvasPanel().getRulerUnits());
				int[] percent = paintRuler(frame);
				// The three paintings must differ pairwise, which shows each unit changed what the
				// ruler draws.
				assertFalse(Arrays.equals(pixels, centimeters));
				assertFalse(Arrays.equals(centimeters, percent));
				assertFalse(Arrays.equals(percent, pixels));
				// A second click hides the rulers again for the later tests that share the frame.
				frame.rulersItem.doClick();
				assertEquals(null, ((JScrollPane) frame.getVisualCanvasPanel().getComponent(0)).getColumnHeader().getView());
			}
		});
	}

	@Test
	public void switchingPicturesByTheirTabsKeepsTheTool() throws Exception {
		final PixieFrame frame = start();
		File dir = Files.createTempDirectory("pixie-view").toFile();
		// Writes two blank 40 x 30 pictures and opens each, so the second opened is the selected
		// one.
		for (int a = 0; a < 2; a++) {
			File file = new File(dir, a + ".png");
			ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB), "png", file);
			frame.open(file);
		}
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				// Expects exactly two editors, so no other pictures may be open in the shared
				// frame when this runs.
				assertEquals(2, frame.getDocumentManager().getDocumentEditorCount());
				frame.brushButton.doClick();
				VisualCanvasPanel second = frame.getVisualCanvasPanel();
				assertEquals(PixiePreview.BRUSH_MODE, second.getMode());
				// The tabbed document panel's first child is taken to be the tab strip; index 0 is
				// the first picture.
				JTabbedPane tabs = (JTabbedPane) frame.getTabbedDocumentPanel().getComponent(0);
				tabs.setSelectedIndex(0);
				VisualCanvasPanel first = frame.getVisualCanvasPanel();
				// A different panel already in brush mode shows the tool follows the frame, not
				// the picture.
				assertTrue(first != second);
				assertEquals(PixiePreview.BRUSH_MODE, first.getMode());
				// The arrow is chosen on the first picture; the second then reports NO_MODE, so
				// the arrow maps to no mode.
				frame.arrowButton.doClick();
				tabs.setSelectedIndex(1);
				assertEquals(PixiePreview.NO_MODE, frame.getVisualCanvasPanel().getMode());
			}
		});
	}

	@Test
	public void whiteboardButtonsSwitchTools() throws Exception {
		final PixieFrame frame = start();
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				assertFalse(frame.whiteboardToolPanel.isVisible());
				frame.whiteboardToolsItem.doClick();
				assertTrue(frame.whiteboardToolPanel.isVisible());
				// The panel's buttons carry the frame's own action objects, so they are found by
				// that action.
				button(frame.whiteboardToolPanel, frame.actions.whiteboardBrushTool).doClick();
				assertEquals(PixiePreview.BRUSH_MODE, frame.getVisualCanvasPanel().getMode());
				button(frame.whiteboardToolPanel, frame.actions.whiteboardSelectionTool).doClick();
				assertEquals(PixiePreview.MARQUEE_MODE, frame.getVisualCanvasPanel().getMode());
				frame.whiteboardToolsItem.doClick();
				assertFalse(frame.whiteboardToolPanel.isVisible());
			}
		});
	}

	/** Returns the button of the action in a container. */
	static AbstractButton button(Container c, Object action) {
		// Depth-first search through all nested containers; returns null when no button in the
		// tree holds the action.
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			// Compares by reference, so only a button whose action is this very object matches.
			if (children[i] instanceof AbstractButton && ((AbstractButton) children[i]).getAction() == action)
				return (AbstractButton) children[i];
			// When a child container holds the button, the search runs on it again to return the
			// button it found.
			if (children[i] instanceof Container && button((Container) children[i], action) != null)
				return button((Container) children[i], action);
		}
		return null;
	}
}
