/*
 * Runs Pixie's Edit actions on one frame, started once in a temporary home folder. Before each
 * test, the canvas is cut back to its main image with nothing selected, and the program's
 * clipboard is cleared. Stickers are added through frame.add, so the addition can be undone and
 * the sticker is selected. Every action goes through perform, which sleeps past the frame's 500 ms
 * repeat guard and then drains the event queue, so the checks see the finished result.
 */
package com.t4l.ib.pixie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.t4l.datatransfer.ClipboardManager;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;

/**
 * The Edit commands of Pixie, run as its menu items and toolbar buttons run them, on stickers
 * of the started program's picture.
 */
public class PixieEditTest {

	static PixieFrame frame;

	static VisualCanvas canvas;

	/**
	 * This is the main image found at start-up; clearPicture keeps only it, and the assertions
	 * expect it first on the canvas.
	 */
	static VisualImage mainImage;

	@BeforeClass
	public static void startPixie() throws Exception {
		frame = PixieStartTest.start(Files.createTempDirectory("pixie-home").toFile());
		canvas = frame.getCanvas();
		mainImage = Pixie.getMainImage(canvas);
	}

	/** Leaves the main image alone on the picture, with nothing selected. */
	@Before
	public void clearPicture() throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				// The loop walks from the end, so removing a child never shifts an index still to
				// be visited.
				for (int a = canvas.getChildCount() - 1; a >= 0; a--) {
					if (canvas.getChildAt(a) != mainImage)
						canvas.getChildAt(a).removeFromParent();
				}
				frame.getSelectionModel().setSelection((DocumentNode[]) null);
				// Clearing the program's clipboard means each paste starts from what the test
				// itself copied.
				ClipboardManager.javaObjects = null;
			}
		});
	}

	/** Runs r on the event dispatch thread, then lets the updates it scheduled run. */
	static void onEventThread(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		// An empty second task runs only after anything the first task queued, so the caller sees
		// its finished effects.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/** Runs the action as its menu item does; the frame ignores a repeat within 500 ms. */
	static void perform(final AbstractAction action) throws Exception {
		// 600 ms is just over the 500 ms window, so back-to-back calls are never dropped as
		// repeats.
		Thread.sleep(600);
		onEventThread(new Runnable() {
			public void run() {
				action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null));
			}
		});
	}

	/** Adds a 40 x 20 sticker at the given place, selected, as a paste does. */
	static VisualImage addSticker(final int x, final int y, final boolean locked) throws Exception {
		final VisualImage sticker = new VisualImage(new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB));
		onEventThread(new Runnable() {
			public void run() {
				sticker.setTransform(AffineTransform.getTranslateInstance(x, y));
				// Adding through the frame records an undoable action, which is what the undo in
				// the clipboard test takes back.
				frame.add(new VisualMember[] { sticker }, null, 1, false, false, false);
				sticker.setLocked(locked);
			}
		});
		return sticker;
	}

	@Test
	public void aPictureOnTheSystemClipboardIsPastedAsACentredStickerThatUndoAndRedoTakeAwayAndBack()
			throws Exception {
		// A copy made in the program before is older than the picture put on the clipboard since.
		addSticker(100, 50, false);
		// Copy puts the sticker on the program's clipboard, and undo then removes the added
		// sticker, leaving only the main image.
		perform(frame.actions.copy);
		perform(frame.actions.undo);
		final BufferedImage picture = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		// An image-only Transferable acts as a picture copied in another program. Paste must
		// prefer it to the older copy made within the program.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.imageFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.imageFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				return picture;
			}
		}, null);
		// The current state is marked as saved, so undoing the paste returns the window to
		// unmodified.
		frame.getActionManager().savePerformed();
		perform(frame.actions.paste);
		assertEquals(2, canvas.getChildCount());
		VisualMember sticker = (VisualMember) canvas.getChildAt(1);
		// 400 x 200 scales by 128 / 400 = 0.32 to 128 x 64. Placing it at 448, 352 puts its middle
		// at 512, 384.
		assertEquals("scaled into the 128 pixel box of the import setting and centred",
				new Rectangle2D.Double(448, 352, 128, 64), sticker.getBounds());
		assertSame(sticker, frame.getSelectionModel().getLeadingSelection());
		// windowModified is the root-pane property that marks a window as having unsaved changes.
		assertEquals(Boolean.TRUE, frame.getRootPane().getClientProperty("windowModified"));

		perform(frame.actions.undo);
		assertArrayEquals(new DocumentNode[] { mainImage }, canvas.getChildArray());
		assertEquals("undone back to the saved picture", Boolean.FALSE,
				frame.getRootPane().getClientProperty("windowModified"));
		perform(frame.actions.redo);
		assertArrayEquals(new DocumentNode[] { mainImage, sticker }, canvas.getChildArray());
	}

	@Test
	public void copyCutAndPasteGoThroughTheProgramsClipboard() throws Exception {
		VisualImage sticker = addSticker(100, 50, false);
		perform(frame.actions.copy);
		perform(frame.actions.paste);
		// Index 2 follows the main image and the original sticker, so it holds the pasted copy.
		VisualMember copy = (VisualMember) canvas.getChildAt(2);
		assertNotSame(sticker, copy);
		assertEquals(sticker.getBounds(), copy.getBounds());
		assertSame(copy, frame.getSelectionModel().getLeadingSelection());

		// Paste left the copy selected, so cut removes it and leaves it on the clipboard for the
		// next paste.
		perform(frame.actions.cut);
		assertArrayEquals(new DocumentNode[] { mainImage, sticker }, canvas.getChildArray());
		perform(frame.actions.paste);
		assertEquals(3, canvas.getChildCount());
		assertEquals(sticker.getBounds(), ((VisualMember) canvas.getChildAt(2)).getBounds());
	}

	@Test
	public void deleteKeepsLockedStickersAndTheMainImage() throws Exception {
		VisualImage locked = addSticker(0, 0, true);
		// addSticker left the locked sticker selected, yet delete must keep it.
		perform(frame.actions.delete);
		onEventThread(new Runnable() {
			public void run() {
				frame.getSelectionModel().setSelection(new DocumentNode[] { mainImage });
			}
		});
		// The main image selected on its own is not deleted either.
		perform(frame.actions.delete);
		assertArrayEquals(new DocumentNode[] { mainImage, locked }, canvas.getChildArray());

		VisualImage sticker = addSticker(0, 0, false);
		perform(frame.actions.delete);
		assertArrayEquals(new DocumentNode[] { mainImage, locked }, canvas.getChildArray());
		assertArrayEquals("Pixie's selection falls back to the main image", new DocumentNode[] { mainImage },
				frame.getSelectionModel().getSelection());
		// Undo brings the deleted sticker back at its old index and restores the selection it had
		// before deletion.
		perform(frame.actions.undo);
		assertSame(sticker, canvas.getChildAt(2));
		assertSame("the selection before the deletion comes back", sticker,
				frame.getSelectionModel().getLeadingSelection());
	}

	@Test
	public void duplicateSelectAllAndUnselect() throws Exception {
		VisualImage sticker = addSticker(100, 50, false);
		perform(frame.actions.duplicateSelection);
		VisualMember copy = (VisualMember) canvas.getChildAt(2);
		assertNotSame(sticker, copy);
		// The copy is offset by 10 in each direction: 100, 50 becomes 110, 60, keeping the 40 x 20
		// size.
		assertEquals("the copy shows beside the original", new Rectangle2D.Double(110, 60, 40, 20),
				copy.getBounds());

		perform(frame.actions.selectAll);
		assertArrayEquals("every sticker but not the main image", new DocumentNode[] { sticker, copy },
				frame.getSelectionModel().getSelection());
		perform(frame.actions.unselect);
		// Unselect leaves the main image selected rather than an empty selection.
		assertArrayEquals(new DocumentNode[] { mainImage }, frame.getSelectionModel().getSelection());
	}
}
