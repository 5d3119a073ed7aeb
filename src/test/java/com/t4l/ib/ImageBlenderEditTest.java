/*
 * Runs ImageBlender's Edit commands and its layer popup menu on one picture added to the running
 * program, checking the layers, the selection and the undo history. The picture is added once for
 * the class; before each test, clearPicture removes every layer but the background and selects it.
 * copyPicture puts an image on the program's clipboard directly, and perform then runs an action
 * on the event thread as a menu item would. Each action is followed by an empty event so that the
 * updates it scheduled have run before the asserts.
 */
package com.t4l.ib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.t4l.datatransfer.ClipboardManager;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.swing.VisualCanvasPanel;

/**
 * The Edit commands and the contextual menu of ImageBlender, run as its menu items run them, on
 * the layers of a picture in the started program.
 */
public class ImageBlenderEditTest {

	/**
	 * The running program's frame, shared by every test in the class.
	 */
	static ImageBlenderFrame frame;

	/**
	 * The 200 x 150 picture that every test edits; its first child is always the background.
	 */
	static VisualCanvas canvas;

	/**
	 * Kept as the bottom layer across tests; clearPicture removes only the layers above it.
	 */
	static VisualImage background = new VisualImage(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB));

	@BeforeClass
	public static void startWithAPicture() throws Exception {
		frame = ImageBlenderStartTest.start();
		canvas = new VisualCanvas(Color.white, 200, 150);
		canvas.add(background);
		onEventThread(new Runnable() {
			public void run() {
				// The picture is added on the event thread, and the call must succeed for the
				// later tests to have a document.
				assertTrue(frame.addCanvas(canvas, null, "ImageBlender"));
			}
		});
	}

	/** Leaves the background layer alone on the picture, selected. */
	@Before
	public void clearPicture() throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				// Removes from the top down to index 1, so index 0, the background, is left and no
				// index shifts under the loop.
				for (int a = canvas.getChildCount() - 1; a > 0; a--)
					canvas.getChildAt(a).removeFromParent();
				frame.getSelectionModel().setSelection(new DocumentNode[] { background });
			}
		});
	}

	/** Runs r on the event dispatch thread, then lets the updates it scheduled run. */
	static void onEventThread(Runnable r) throws Exception {
		// The second, empty runnable is queued behind anything the first posted, so once it
		// returns those updates have run as well.
		ImageBlenderStartTest.onEventThread(r);
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
			}
		});
	}

	/** Runs the action as its menu item does. */
	static void perform(final AbstractAction action) throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				// The action itself is the event's source, as it would be from its menu item.
				action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null));
			}
		});
	}

	/** Puts a 100 x 50 picture, opaque only in a 20 x 10 area, on the program's clipboard. */
	static void copyPicture() {
		// The ARGB image starts fully transparent, so only the filled 20 x 10 rectangle at 10, 10
		// is opaque.
		BufferedImage picture = new BufferedImage(100, 50, BufferedImage.TYPE_INT_ARGB);
		picture.getGraphics().fillRect(10, 10, 20, 10);
		Vector v = new Vector();
		v.add(picture);
		// The program's own clipboard is set directly, so the system clipboard is not involved.
		ClipboardManager.javaObjects = v;
	}

	@Test
	public void aPastedPictureIsCroppedAboveTheSelectedLayerAndDeletingItSelectsTheLayerBelow() throws Exception {
		copyPicture();
		perform(frame.actions.paste);
		VisualMember layer = (VisualMember) canvas.getChildAt(1);
		// The 100 x 50 picture is centred on the 200 x 150 canvas at 50, 50; its opaque part at
		// 10, 10 ends up at 60, 60, sized 20 x 10.
		assertEquals("centred, then cropped to its opaque pixels", new Rectangle2D.Double(60, 60, 20, 10),
				layer.getBounds());
		assertSame(layer, frame.getSelectionModel().getLeadingSelection());

		perform(frame.actions.delete);
		// After the delete only the background is left, and it becomes the selection.
		assertArrayEquals(new DocumentNode[] { background }, canvas.getChildArray());
		assertSame(background, frame.getSelectionModel().getLeadingSelection());
		perform(frame.actions.undo);
		// Undo puts back the same layer object at index 1, not a copy.
		assertSame(layer, canvas.getChildAt(1));
		perform(frame.actions.redo);
		assertEquals(1, canvas.getChildCount());
	}

	@Test
	public void aLockedLayerIsNotDeletedNorCut() throws Exception {
		copyPicture();
		perform(frame.actions.paste);
		VisualMember layer = (VisualMember) canvas.getChildAt(1);
		// The paste leaves the new layer selected, so delete and cut below both act on the locked
		// layer.
		layer.setLocked(true);
		perform(frame.actions.delete);
		perform(frame.actions.cut);
		// Both commands leave the locked layer in place.
		assertArrayEquals(new DocumentNode[] { background, layer }, canvas.getChildArray());
	}

	@Test
	public void duplicateAddsAMovedCopyAboveAndUnselectLeavesTheBottomLayer() throws Exception {
		copyPicture();
		perform(frame.actions.paste);
		VisualMember layer = (VisualMember) canvas.getChildAt(1);
		perform(frame.actions.duplicateSelection);
		VisualMember copy = (VisualMember) canvas.getChildAt(2);
		assertNotSame(layer, copy);
		// The copy is placed 10 pixels right and down from the pasted layer's 60, 60 and put above
		// it at index 2.
		assertEquals(new Rectangle2D.Double(70, 70, 20, 10), copy.getBounds());
		perform(frame.actions.unselect);
		assertArrayEquals("ImageBlender's selection falls back to the bottom layer",
				new DocumentNode[] { background }, frame.getSelectionModel().getSelection());
	}

	@Test
	public void theContextualMenuOfALayerCopiesIt() throws Exception {
		copyPicture();
		perform(frame.actions.paste);
		final VisualMember layer = (VisualMember) canvas.getChildAt(1);
		onEventThread(new Runnable() {
			public void run() {
				frame.getSelectionModel().setSelection(new DocumentNode[] { background });
				VisualCanvasPanel panel = frame.getVisualCanvasPanel();
				JComponent content = panel.getContentPanel();
				// The point 70, 65 lies within the pasted layer's bounds of 60..80 by 60..70, and
				// it is turned into panel coordinates for the click.
				Point2D p = panel.transformToScreen(new Point2D.Double(70, 65));
				// A right-button press marked as a popup trigger, sent straight to the content
				// panel.
				content.dispatchEvent(new MouseEvent(content, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						InputEvent.BUTTON3_DOWN_MASK, (int) p.getX(), (int) p.getY(), 1, true, MouseEvent.BUTTON3));
			}
		});
		onEventThread(new Runnable() {
			public void run() {
				// The popup menu is the first element of the selected menu path.
				MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
				JPopupMenu menu = (JPopupMenu) path[0];
				assertSame("the clicked layer is selected", layer, frame.getSelectionModel().getLeadingSelection());
				for (int a = 0; a < menu.getComponentCount(); a++) {
					// Only the item bound to the copy action is clicked.
					if (menu.getComponent(a) instanceof JMenuItem
							&& ((JMenuItem) menu.getComponent(a)).getAction() == frame.actions.copy)
						((JMenuItem) menu.getComponent(a)).doClick();
				}
				// The menu is hidden so it does not stay open for the following tests.
				menu.setVisible(false);
			}
		});
		// The clipboard now holds a different object with the same bounds as the layer.
		VisualMember copy = (VisualMember) ((Vector) ClipboardManager.javaObjects).get(0);
		assertNotSame(layer, copy);
		assertEquals(layer.getBounds(), copy.getBounds());
	}
}
