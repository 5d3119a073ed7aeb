/*
 * Drives the running ImageBlender's layers panel, the merge items, the Image size dialog, the
 * background colour items and rotation on one shared 200 x 150 picture. Before each test the
 * picture is rebuilt as a single blue layer with a red 20 x 10 corner, white fill switched off and
 * the background item set to off. Commands run as their buttons, menu items or table gestures run
 * them on the event thread, and each result is read back from the canvas's children, bounds or
 * rendered pixels. Most tests then undo to check the history. Dialogs are opened with openDialog
 * and filled in by finding their components by class and position.
 */
package com.t4l.ib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.t4l.i18n.LocalizedCheckBox;
import com.t4l.swing.FloatTextField;
import com.t4l.tree.DocumentNode;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;

/**
 * ImageBlender's layers panel, its buttons, the merge items of the Options menu and the Image
 * menu, run as the started program runs them on one picture.
 */
public class ImageBlenderLayersTest {

	static ImageBlenderFrame frame;

	/**
	 * One canvas is shared by every test; newPicture resets its size, fill and layers.
	 */
	static VisualCanvas canvas = new VisualCanvas(Color.white, 200, 150);

	/**
	 * Replaced by a fresh layer before every test.
	 */
	static VisualImage background;

	@BeforeClass
	public static void startWithAPicture() throws Exception {
		frame = ImageBlenderStartTest.start();
		onEventThread(new Runnable() {
			public void run() {
				assertTrue(frame.addCanvas(canvas, null, "ImageBlender"));
			}
		});
	}

	/** Leaves a 200 x 150 picture, blue with a red 20 x 10 corner at the top left, in one selected layer. */
	@Before
	public void newPicture() throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				// Every layer is removed, including any earlier background.
				while (canvas.getChildCount() > 0)
					canvas.getChildAt(0).removeFromParent();
				// Resets the size, since the resize and rotate tests change it.
				canvas.setSize(200, 150);
				canvas.setFillActive(false);
				canvas.setFill(Color.white);
				// The Image menu's background items are put back to off, in step with the fill
				// switched off above.
				frame.imageColorOnItem.setSelected(false);
				frame.imageColorOffItem.setSelected(true);
				BufferedImage b = new BufferedImage(200, 150, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g = b.createGraphics();
				g.setColor(Color.blue);
				g.fillRect(0, 0, 200, 150);
				g.setColor(Color.red);
				g.fillRect(0, 0, 20, 10);
				background = new VisualImage(b);
				canvas.add(background);
				// The canvas is made the current document again, as other tests may have opened
				// other documents.
				frame.setSelectedCanvas(canvas);
				frame.getSelectionModel().setSelection(new DocumentNode[] { background });
			}
		});
	}

	/** Runs r on the event dispatch thread, then lets the updates it scheduled run. */
	static void onEventThread(Runnable r) throws Exception {
		// The same two-step run as in ImageBlenderEditTest, so the updates an action posts have
		// run before the asserts.
		ImageBlenderEditTest.onEventThread(r);
	}

	/** Clicks the menu item or button on the event thread. */
	static void perform(final AbstractButton item) throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				item.doClick();
			}
		});
	}

	/** Returns the colour of the picture at x, y. */
	static Color pixel(int x, int y) {
		// Renders the whole canvas into a fresh ARGB image of its size, so the result shows every
		// visible layer and any fill, with transparency where nothing was drawn.
		BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_ARGB);
		canvas.paint(image.createGraphics(), true);
		return new Color(image.getRGB(x, y), true);
	}

	@Test
	public void theLayerButtonsAddDuplicateAndDeleteLayers() throws Exception {
		ImageBlenderEditTest.perform(frame.actions.lpNew);
		VisualMember layer = (VisualMember) canvas.getChildAt(1);
		// The first added layer is named Layer 2, after the background.
		assertEquals("Layer 2", layer.getName());
		assertSame(layer, frame.getSelectionModel().getLeadingSelection());
		frame.getSelectionModel().setSelection(new DocumentNode[] { canvas, background, layer });
		// Selecting the canvas, the background and the new layer together keeps only the last
		// layer.
		assertArrayEquals("the last layer is kept", new DocumentNode[] { layer }, frame.getSelectionModel().getSelection());

		frame.getSelectionModel().setSelection(new DocumentNode[] { background });
		ImageBlenderEditTest.perform(frame.actions.lpDuplicate);
		// The duplicate goes directly above the background at index 1, which pushes Layer 2 to
		// index 2.
		VisualMember copy = (VisualMember) canvas.getChildAt(1);
		assertEquals(background.getName() + " copy", copy.getName());
		assertEquals(background.getBounds(), copy.getBounds());

		// The duplicate, now selected, is removed, leaving the background and Layer 2.
		ImageBlenderEditTest.perform(frame.actions.lpDelete);
		assertArrayEquals(new DocumentNode[] { background, layer }, canvas.getChildArray());
		ImageBlenderEditTest.perform(frame.actions.undo);
		assertSame(copy, canvas.getChildAt(1));
	}

	/** Presses (or drags from the first row to) the cell of the layers table. */
	static void mouse(final int fromRow, final int row, final int column) throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				JTable table = frame.layersPanel.table.getTable();
				// Points 5 pixels inside the cells. The press goes to the first cell and the drag
				// and release to the second, and only the drag carries the button-down mask, as
				// during a real drag.
				Rectangle from = table.getCellRect(fromRow, column, true), to = table.getCellRect(row, column, true);
				int[] ids = { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED };
				for (int a = 0; a < 3; a++) {
					Rectangle r = a == 0 ? from : to;
					table.dispatchEvent(new MouseEvent(table, ids[a], System.currentTimeMillis(),
							a == 1 ? MouseEvent.BUTTON1_DOWN_MASK : 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
				}
			}
		});
	}

	@Test
	public void theLayersTableReordersRenamesLinksAndDeletesLayers() throws Exception {
		ImageBlenderEditTest.perform(frame.actions.lpNew);
		ImageBlenderEditTest.perform(frame.actions.lpNew);
		final VisualMember middle = (VisualMember) canvas.getChildAt(1), top = (VisualMember) canvas.getChildAt(2);

		// The table lists layers from the top, so row 0 is the top layer and row 2 the background;
		// dragging row 0 to row 2 moves the top layer below both others.
		mouse(0, 2, 1);
		assertArrayEquals("the top row is dragged to the bottom", new DocumentNode[] { top, background, middle },
				canvas.getChildArray());
		ImageBlenderEditTest.perform(frame.actions.undo);
		assertSame(top, canvas.getChildAt(2));

		onEventThread(new Runnable() {
			public void run() {
				JTable table = frame.layersPanel.table.getTable();
				// Column 1 holds the layer names and row 1 is the middle layer.
				table.editCellAt(1, 1);
				((JTextField) table.getEditorComponent()).setText("Sky");
				table.getCellEditor().stopCellEditing();
			}
		});
		assertEquals("Sky", middle.getName());

		frame.getSelectionModel().setSelection(new DocumentNode[] { top });
		// Clicking column 2 on the background row, with the top layer selected, links the two both
		// ways and leaves the middle layer out.
		mouse(2, 2, 2);
		assertTrue(top.isSoftlinkedTo(background) && background.isSoftlinkedTo(top));
		assertFalse(middle.isSoftlinkedTo(top));
		assertTrue("offered at once",
				menuItem(Strings.getDefaultStrings().getString("IBMergeEditor.MergeLinkedLayers")).isEnabled());
		ImageBlenderEditTest.perform(frame.actions.undo);
		assertFalse(top.isSoftlinkedTo(background) || background.isSoftlinkedTo(top));

		onEventThread(new Runnable() {
			public void run() {
				JTable table = frame.layersPanel.table.getTable();
				// The table's own Delete key binding is looked up and run, and it removes the
				// selected top layer.
				Object key = table.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
				table.getActionMap().get(key).actionPerformed(new ActionEvent(table, 0, null));
			}
		});
		assertArrayEquals(new DocumentNode[] { background, middle }, canvas.getChildArray());
	}

	@Test
	public void mergeVisibleLayersGivesOneLayerWithTheSamePixels() throws Exception {
		ImageBlenderEditTest.perform(frame.actions.lpNew);
		// A 10 x 10 opaque green layer at 50, 50, and a hidden RGB layer that must not take part
		// in the merge.
		final VisualImage green = new VisualImage(new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB));
		final VisualImage hidden = new VisualImage(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB));
		onEventThread(new Runnable() {
			public void run() {
				Graphics2D g = green.getBufferedImage().createGraphics();
				g.setColor(Color.green);
				g.fillRect(0, 0, 10, 10);
				green.setBounds(new Rectangle2D.Double(50, 50, 10, 10));
				canvas.add(green);
				hidden.setVisible(false);
				canvas.add(hidden);
				frame.getSelectionModel().setSelection(new DocumentNode[] { green });
			}
		});
		assertEquals(Color.green, pixel(55, 55));

		// Background, the new empty layer and green merge into one layer, while the hidden layer
		// stays as the second of 2.
		perform(menuItem(Strings.getDefaultStrings().getString("IBMergeEditor.MergeVisibleLayers")));
		assertEquals(2, canvas.getChildCount());
		assertSame(hidden, canvas.getChildAt(1));
		assertEquals(Color.green, pixel(55, 55));
		// The red corner covers 0..19 by 0..9, so 19, 9 is red and 20, 10 already blue; the merged
		// pixels are the same as before.
		assertEquals(Color.red, pixel(19, 9));
		assertEquals(Color.blue, pixel(20, 10));
		ImageBlenderEditTest.perform(frame.actions.undo);
		// A single undo brings back all 4 layers.
		assertEquals(4, canvas.getChildCount());
	}

	/** Returns the item of the menu bar with the text. */
	static JMenuItem menuItem(String text) {
		// Only the items directly in each menu are searched, not submenus; getItem gives null for
		// entries that are not menu items, which are skipped.
		for (int a = 0; a < frame.getJMenuBar().getMenuCount(); a++) {
			JMenu menu = frame.getJMenuBar().getMenu(a);
			for (int b = 0; b < menu.getItemCount(); b++) {
				if (menu.getItem(b) != null && text.equals(menu.getItem(b).getText()))
					return menu.getItem(b);
			}
		}
		throw new AssertionError("no item " + text);
	}

	/** Clicks the item later, waits for the dialog with a component of the class that it opens and returns its components. */
	static Vector openDialog(final AbstractButton item, Class c) throws Exception {
		// The click is queued with invokeLater, because the dialog is modal and would block until
		// closed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				item.doClick();
			}
		});
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			Window[] windows = Window.getWindows();
			for (int a = 0; a < windows.length; a++) {
				Vector v = components((Container) windows[a], new Vector());
				// A window counts only if it is a showing JDialog holding a component of the
				// class, so the frame itself never matches.
				if (windows[a] instanceof JDialog && windows[a].isShowing() && find(v, c, 0) != null)
					return v;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog");
	}

	/**
	 * Depth-first, each component before its children, so the positions used with find follow the
	 * dialog's layout order.
	 */
	static Vector components(Container c, Vector v) {
		for (int a = 0; a < c.getComponentCount(); a++) {
			v.add(c.getComponent(a));
			if (c.getComponent(a) instanceof Container)
				components((Container) c.getComponent(a), v);
		}
		return v;
	}

	/** Returns the n-th component of the class, or null. */
	static Component find(Vector components, Class c, int n) {
		for (int a = 0; a < components.size(); a++) {
			// n counts down over the matches, so n = 0 gives the first one and n = 1 the second.
			if (c.isInstance(components.get(a)) && n-- == 0)
				return (Component) components.get(a);
		}
		return null;
	}

	/** Types the width and presses Enter. */
	static void type(Vector components, String width) {
		FloatTextField field = (FloatTextField) find(components, FloatTextField.class, 0);
		field.setText(width);
		// postActionEvent commits the typed value as pressing Enter would.
		field.postActionEvent();
	}

	/** Presses the OK button of the dialog. */
	static void pressOK(Vector components) throws Exception {
		// Any of the dialog's components leads to its root pane, whose default button is OK.
		perform(((JComponent) components.get(0)).getRootPane().getDefaultButton());
	}

	@Test
	public void imageSizeScalesThePictureByPercentAndCanvasSizeInInchesKeepsItAtTheAnchor() throws Exception {
		final Vector scale = openDialog(frame.imageSizeItem, FloatTextField.class);
		onEventThread(new Runnable() {
			public void run() {
				((JComboBox) find(scale, JComboBox.class, 0)).setSelectedIndex(3);
				// With the first combo at index 3, 50 scales 200 x 150 to 100 x 75, and the
				// background layer scales with the canvas.
				type(scale, "50");
			}
		});
		pressOK(scale);
		assertEquals(new Rectangle(0, 0, 100, 75), canvas.getBounds().getBounds());
		assertEquals(new Rectangle(0, 0, 100, 75), background.getBounds().getBounds());
		ImageBlenderEditTest.perform(frame.actions.undo);
		assertEquals(new Rectangle(0, 0, 200, 150), background.getBounds().getBounds());

		final Vector canvasOnly = openDialog(frame.imageSizeItem, FloatTextField.class);
		onEventThread(new Runnable() {
			public void run() {
				((LocalizedCheckBox) find(canvasOnly, LocalizedCheckBox.class, 1)).doClick();
				// the anchors follow the two check boxes
				((JToggleButton) find(canvasOnly, JToggleButton.class, 10)).doClick();
				((JComboBox) find(canvasOnly, JComboBox.class, 0)).setSelectedIndex(0);
				// Only the canvas is resized, anchored at the bottom right and measured in inches:
				// 4.167 inches at 72 per inch is 300 pixels, the height follows as 225, and the
				// layer stays 200 x 150 at 300 - 200 = 100 and 225 - 150 = 75.
				type(canvasOnly, "4.167");
			}
		});
		pressOK(canvasOnly);
		assertEquals(new Rectangle(0, 0, 300, 225), canvas.getBounds().getBounds());
		assertEquals("anchored at the bottom right", new Rectangle(100, 75, 200, 150),
				background.getBounds().getBounds());
		ImageBlenderEditTest.perform(frame.actions.undo);
		assertEquals(200, canvas.getWidth());
	}

	@Test
	public void imageSizeTakesATypedHeightAndAResolutionPerCentimetre() throws Exception {
		final Vector size = openDialog(frame.imageSizeItem, FloatTextField.class);
		onEventThread(new Runnable() {
			public void run() {
				((JComboBox) find(size, JComboBox.class, 0)).setSelectedIndex(0);
				((JComboBox) find(size, JComboBox.class, 2)).setSelectedIndex(1);
				// The third combo switched to per centimetre shows 72 / 2.54 = 28.35 as 28 in the
				// resolution combo.
				assertEquals("72 per inch is 28 per cm", "28", ((JComboBox) find(size, JComboBox.class, 1)).getSelectedItem());
				// a resolution that is no number stays the picture's
				((JComboBox) find(size, JComboBox.class, 1)).setSelectedItem("x");
				FloatTextField height = (FloatTextField) find(size, FloatTextField.class, 1);
				// 1.04 inches at 72 per inch is 74.88, giving 75 pixels of height; the width
				// follows the aspect as 75 x 200 / 150 = 100.
				height.setText("1.04");
				height.postActionEvent();
			}
		});
		pressOK(size);
		assertEquals(new Rectangle(0, 0, 100, 75), canvas.getBounds().getBounds());
		// The resolution that was not a number leaves the picture at 72 per inch.
		assertEquals(72, canvas.getResolution(), 0.01);
		onEventThread(new Runnable() {
			public void run() {
				((JComboBox) find(size, JComboBox.class, 2)).setSelectedIndex(0);
			}
		});
		ImageBlenderEditTest.perform(frame.actions.undo);
	}

	@Test
	public void backgroundSwitchesOnAndTakesAChosenColour() throws Exception {
		// The layer is hidden, so pixel 100, 100 shows only the background fill.
		background.setVisible(false);
		perform(frame.imageColorOnItem);
		assertEquals(Color.white, pixel(100, 100));
		perform(frame.imageColorOffItem);
		// With the fill off, nothing is drawn there and the pixel is fully transparent.
		assertEquals(0, pixel(100, 100).getAlpha());

		final Vector chooser = openDialog(frame.imageColorChooseItem, JColorChooser.class);
		onEventThread(new Runnable() {
			public void run() {
				((JColorChooser) find(chooser, JColorChooser.class, 0)).setColor(Color.orange);
			}
		});
		pressOK(chooser);
		// Choosing a colour also switches the fill on, since the pixel is orange without another
		// switch.
		assertEquals(Color.orange, pixel(100, 100));
		ImageBlenderEditTest.perform(frame.actions.undo);
		assertFalse("one undo gives the colour and the switch back", canvas.isFillActive());
		assertEquals(Color.white, canvas.getFill());
	}

	@Test
	public void rotateAllTurnsThePictureAndSwapsWidthAndHeight() throws Exception {
		perform(frame.clockwiseItem);
		// Clockwise turns 200 x 150 into 150 x 200. The red block at 0..19 by 0..9 moves to the
		// top right, to 140..149 by 0..19, so 145, 15 is red and 5, 5 is blue.
		assertEquals(new Rectangle(0, 0, 150, 200), canvas.getBounds().getBounds());
		assertEquals(Color.red, pixel(145, 15));
		assertEquals(Color.blue, pixel(5, 5));
		perform(frame.horizontalItem);
		// The horizontal flip maps x to 149 - x, taking the red block to 0..9 by 0..19, so 5, 15
		// is red.
		assertEquals(Color.red, pixel(5, 15));
		ImageBlenderEditTest.perform(frame.actions.undo);
		ImageBlenderEditTest.perform(frame.actions.undo);
		assertEquals(new Rectangle(0, 0, 200, 150), canvas.getBounds().getBounds());
		// Two undos give back the 200 x 150 picture with the red corner at the top left.
		assertEquals(Color.red, pixel(15, 5));
	}

	@Test
	public void aCopiedCanvasLinksItsOwnLayers() throws Exception {
		ImageBlenderEditTest.perform(frame.actions.lpNew);
		VisualMember layer = (VisualMember) canvas.getChildAt(1);
		layer.setSoftLinks(new Object[] { background });
		VisualCanvas copy = (VisualCanvas) canvas.cloneNode();
		// In the copy, the link points at the copy's own background, not the original's.
		assertTrue(((VisualMember) copy.getChildAt(1)).isSoftlinkedTo((VisualMember) copy.getChildAt(0)));
		assertFalse(((VisualMember) copy.getChildAt(1)).isSoftlinkedTo(background));
	}
}
