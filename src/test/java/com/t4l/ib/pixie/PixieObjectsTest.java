/*
 * Drives one running Pixie frame on the Swing event thread. Each test hands a Runnable to run,
 * which reuses or starts Pixie, strips the canvas down to its main image at index 0, adds a red
 * sticker at 100,100 and a blue one at 300,300, and then calls the Runnable. The Runnables get
 * editors from the editing panel through editor and find, or buttons through button. They apply an
 * edit, check bounds, transforms, child order or rendered pixels, and then undo through the
 * document's ActionManager. pixel renders the whole canvas for the colour checks.
 */
package com.t4l.ib.pixie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.t4l.action.ActionManager;
import com.t4l.editor.AlignmentEditor;
import com.t4l.editor.CompoundObjectEditor;
import com.t4l.editor.Editor;
import com.t4l.editor.FlippableEditor;
import com.t4l.editor.GroupingEditor;
import com.t4l.editor.LockEditor;
import com.t4l.editor.OrderEditor;
import com.t4l.editor.RotatableEditor;
import com.t4l.editor.ShadowEditor;
import com.t4l.ib.ImageBlenderStartTest;
import com.t4l.ib.pixie.editors.PxGlueEditor;
import com.t4l.ib.pixie.editors.PxGrowEditor;
import com.t4l.ib.pixie.editors.PxMakeBackgroundImage;
import com.t4l.io.MiscIO;
import com.t4l.swing.FileLabel;
import com.t4l.swing.FilePanel;
import com.t4l.tree.DocumentNode;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualGroup;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;

/**
 * Edits stickers with the editors of Pixie's editing panel (E3 to E13, D1) and undoes each edit.
 */
public class PixieObjectsTest {

	/**
	 * Set by run to the frame of the one Pixie instance; every helper reads the canvas, selection
	 * and editing panel through it.
	 */
	PixieFrame frame;

	/**
	 * The red and blue stickers, built again by each run call; a is at index 1 and b above it at
	 * index 2 until a test reorders them.
	 */
	VisualImage a, b;

	@Test
	public void editorsEditStickersAndUndo() throws Exception {
		// Everything runs inside one invokeAndWait call, so each edit and undo finishes before the
		// next assertion reads the model.
		run(new Runnable() {
			public void run() {
				ActionManager am = frame.getDocumentEditor().getActionManager();
				select(a);
				((PxGrowEditor) editor(PxGrowEditor.class)).increaseSelectionSize();
				assertEquals(44, a.getBounds().getWidth(), 0.5);
				am.undo();
				assertEquals(40, a.getBounds().getWidth(), 0.01);

				((FlippableEditor) editor(FlippableEditor.class)).flipHorizontal();
				assertEquals(-1, a.getTransform().getScaleX(), 1e-9);
				assertEquals(100, a.getBounds().getX(), 1e-9);
				am.undo();
				assertEquals(1, a.getTransform().getScaleX(), 1e-9);

				((RotatableEditor) editor(RotatableEditor.class)).rotateClockwise();
				assertEquals(20, a.getBounds().getWidth(), 0.01);
				assertEquals(40, a.getBounds().getHeight(), 0.01);
				am.undo();
				assertEquals(40, a.getBounds().getWidth(), 0.01);

				ShadowEditor shadow = (ShadowEditor) editor(ShadowEditor.class);
				shadow.setShadowActive(a, true);
				assertTrue(a.isShadowActive());
				// the shadow lies below and to the right of the sticker, in grey
				assertTrue(pixel(143, 124) != 0xffffffff);
				// The sticker covers x 100 to 140 and y 100 to 120, so 143,124 lies just outside
				// it; after undo it must read the white that pixel fills in first.
				am.undo();
				assertFalse(a.isShadowActive());
				assertEquals(0xffffffff, pixel(143, 124));

				select(b);
				((OrderEditor) editor(OrderEditor.class)).moveToBack();
				assertEquals(1, frame.getCanvas().getIndex(b));
				am.undo();
				assertEquals(2, frame.getCanvas().getIndex(b));

				// A nudge east moves the selection one pixel: 300 becomes 301.
				frame.getVisualCanvasPanel().nudge(SwingConstants.EAST);
				assertEquals(301, b.getBounds().getX(), 1e-9);
				am.undo();

				((LockEditor) editor(LockEditor.class)).setLocked(true);
				assertTrue(b.isLocked());
				// Refreshing the panel after locking makes it show the lock editor's unlock panel
				// among its contents.
				frame.getEditingPanel().updateMainContents();
				assertSame(((LockEditor) editor(LockEditor.class)).getUnlockPanel().getParent(),
						frame.getEditingPanel().getContentsPanel());
				am.undo();
				assertFalse(b.isLocked());

				frame.getSelectionModel().setSelection(new DocumentNode[] { a, b });
				((AlignmentEditor) editor(AlignmentEditor.class)).align(AlignmentEditor.ALIGN_LEFT);
				assertEquals(100, b.getBounds().getX(), 1e-9);
				am.undo();
				assertEquals(300, b.getBounds().getX(), 1e-9);

				((GroupingEditor) editor(GroupingEditor.class)).group();
				VisualGroup group = (VisualGroup) frame.getCanvas().getChildAt(1);
				assertEquals(2, frame.getCanvas().getChildCount());
				assertSame(group, a.getParent());
				assertSame(group, b.getParent());
				am.undo();
				assertEquals(3, frame.getCanvas().getChildCount());
				assertSame(a, frame.getCanvas().getChildAt(1));
				assertSame(b, frame.getCanvas().getChildAt(2));
			}
		});
	}

	/**
	 * A locked sticker is neither nudged nor flipped; stickers brought to the front together keep
	 * their order.
	 */
	@Test
	public void lockedStickersStayAndStickersMoveInOrder() throws Exception {
		run(new Runnable() {
			public void run() {
				// With a locked, neither the nudge nor the flip may change its transform, which
				// must still be exactly the translation set by run.
				a.setLocked(true);
				select(a);
				frame.getVisualCanvasPanel().nudge(SwingConstants.EAST);
				((FlippableEditor) editor(FlippableEditor.class)).flipHorizontal();
				assertEquals(AffineTransform.getTranslateInstance(100, 100), a.getTransform());
				a.setLocked(false);

				VisualImage c = sticker(Color.green);
				frame.add(new VisualMember[] { c }, null, 1, false, false, false);
				// b is listed before a, yet after moving to the front a stays below b, at 2 and 3,
				// with c beneath both at 1: the stickers keep their canvas order, not the
				// selection order.
				frame.getSelectionModel().setSelection(new DocumentNode[] { b, a });
				((OrderEditor) editor(OrderEditor.class)).moveToFront();
				assertSame(c, frame.getCanvas().getChildAt(1));
				assertSame(a, frame.getCanvas().getChildAt(2));
				assertSame(b, frame.getCanvas().getChildAt(3));
				// Undo returns c to index 3, the front of the canvas, which is where it stood
				// before the move.
				frame.getDocumentEditor().getActionManager().undo();
				assertSame(c, frame.getCanvas().getChildAt(3));
			}
		});
	}

	/**
	 * With the main image selected, flip and rotate turn the whole picture with its stickers,
	 * and one undo puts everything back (E4, E5).
	 */
	@Test
	public void flippingOrRotatingTheMainImageTurnsThePicture() throws Exception {
		run(new Runnable() {
			public void run() {
				ActionManager am = frame.getDocumentEditor().getActionManager();
				VisualCanvas canvas = frame.getCanvas();
				VisualImage main = (VisualImage) canvas.getChildAt(0);
				// Marks the top-left pixel green so the flip and the rotation can be traced
				// through the 1024 x 768 image.
				main.getBufferedImage().setRGB(0, 0, 0xff00ff00);
				select(main);
				((FlippableEditor) editor(FlippableEditor.class)).flipHorizontal();
				// A horizontal flip sends column 0 to column 1023, and a, whose right edge is at
				// 140, to x 1024 - 140 = 884, so the stickers mirror with the picture.
				assertEquals(0xff00ff00, main.getBufferedImage().getRGB(1023, 0));
				assertEquals(1024 - 140, a.getBounds().getX(), 1e-6);
				am.undo();
				assertEquals(0xff00ff00, main.getBufferedImage().getRGB(0, 0));
				assertEquals(100, a.getBounds().getX(), 1e-6);

				select(main);
				((RotatableEditor) editor(RotatableEditor.class)).rotateClockwise();
				// Turning clockwise swaps the canvas to 768 x 1024 and carries the top-left pixel
				// to the top-right, column 767 of row 0.
				assertEquals(768, canvas.getWidth());
				assertEquals(1024, canvas.getHeight());
				assertEquals(0xff00ff00, main.getBufferedImage().getRGB(767, 0));
				am.undo();
				assertEquals(1024, canvas.getWidth());
				assertEquals(0xff00ff00, main.getBufferedImage().getRGB(0, 0));
			}
		});
	}

	/**
	 * Group puts two stickers into a group; after the group is moved, Ungroup puts them back on the
	 * canvas where they are seen, and one undo groups them again. A group that Pixie fixed offers no
	 * Ungroup (E10).
	 */
	@Test
	public void ungroupPutsGroupedStickersBack() throws Exception {
		run(new Runnable() {
			public void run() {
				frame.getSelectionModel().setSelection(new DocumentNode[] { a, b });
				// The Group and Ungroup buttons are looked up by label after button has refreshed
				// the panel for the current selection.
				button("GroupingEditor.Group").doClick();
				VisualGroup group = (VisualGroup) a.getParent();
				// The nudge moves the selected group one pixel east; ungrouping must keep the
				// stickers where they appear, so a lands at 101,100 and b at 301,300, with b still
				// above a at index 2.
				frame.getVisualCanvasPanel().nudge(SwingConstants.EAST);
				button("GroupingEditor.Ungroup").doClick();
				assertSame(frame.getCanvas(), a.getParent());
				assertSame(b, frame.getCanvas().getChildAt(2));
				assertEquals(new Rectangle2D.Double(101, 100, 40, 20), a.getBounds());
				assertEquals(new Rectangle2D.Double(301, 300, 40, 20), b.getBounds());
				frame.getDocumentEditor().getActionManager().undo();
				assertSame(group, a.getParent());
				assertSame(group, b.getParent());

				// A group with setUngroupable(true), holding one green sticker, must leave the
				// Ungroup button disabled.
				VisualGroup fixed = new VisualGroup();
				fixed.setUngroupable(true);
				fixed.insertChild(sticker(Color.green), -1);
				frame.add(new VisualMember[] { fixed }, null, 1, false, false, false);
				select(fixed);
				assertFalse(button("GroupingEditor.Ungroup").isEnabled());
			}
		});
	}

	/** Glue (E12) and anchor all (E13) paint the stickers into the picture. */
	@Test
	public void glueAndAnchorAllPaintStickersIntoThePicture() throws Exception {
		run(new Runnable() {
			public void run() {
				ActionManager am = frame.getDocumentEditor().getActionManager();
				VisualCanvas canvas = frame.getCanvas();
				select(a);
				// glue declares a checked exception, which Runnable.run can't throw, so it is
				// wrapped in a RuntimeException and reported by run as a failure.
				try {
					((PxGlueEditor) editor(PxGlueEditor.class)).glue();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				// Gluing removes a from the canvas and paints it into the main image, so 110,110,
				// inside a's area, turns opaque red.
				assertEquals(2, canvas.getChildCount());
				assertEquals(0xffff0000, ((VisualImage) canvas.getChildAt(0)).getBufferedImage().getRGB(110, 110));
				am.undo();
				assertEquals(3, canvas.getChildCount());

				((PxMakeBackgroundImage) editor(PxMakeBackgroundImage.class)).makeIntoBackground(canvas.getChildArray());
				assertEquals(2, canvas.getChildCount());
				assertTrue(Pixie.isBackgroundImage(canvas.getChildAt(0)));
				assertTrue(Pixie.isMainImage(canvas.getChildAt(1)));
				assertEquals(0xff0000ff, ((VisualImage) canvas.getChildAt(0)).getBufferedImage().getRGB(310, 310));
				assertEquals(0, ((VisualImage) canvas.getChildAt(1)).getBufferedImage().getRGB(310, 310));
				// Undo restores all three members, with b back at index 2.
				am.undo();
				assertEquals(3, canvas.getChildCount());
				assertSame(b, canvas.getChildAt(2));
			}
		});
	}

	/**
	 * The Choose button that the editing panel shows for the main image in arrow mode (E14) opens
	 * the background dialog; Sky.png picked in its list, not painted on, becomes the background
	 * image with its pixels. Undo takes it away.
	 */
	@Test
	public void backgroundPictureChosenInTheEditorsDialog() throws Exception {
		// Dialog and button lookups compare against localized strings from the default bundle, not
		// literal text.
		final Strings strings = Strings.getDefaultStrings();
		// A one-element array carries the Choose button out of the first event-thread task,
		// because the anonymous class can only capture final locals.
		final AbstractButton[] choose = new AbstractButton[1];
		run(new Runnable() {
			public void run() {
				frame.arrowButton.doClick();
				select((VisualMember) frame.getCanvas().getChildAt(0));
				frame.getEditingPanel().updateMainContents();
				choose[0] = (AbstractButton) PixieLibraryTest.find(frame.getEditingPanel(), AbstractButton.class,
						strings.getString("PxBkgndImageEditor.Choose"));
				assertNotNull("the editing panel offers to choose a background", choose[0]);
			}
		});
		// The click is queued with invokeLater because the dialog it opens is modal; invokeAndWait
		// would block this thread until the dialog closed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				choose[0].doClick();
			}
		});
		JDialog dialog = null;
		// Polls every 100 ms, for up to 20 s, for a showing JDialog with the background title.
		for (long end = System.currentTimeMillis() + 20000; dialog == null && System.currentTimeMillis() < end;) {
			Thread.sleep(100);
			Window[] windows = Window.getWindows();
			for (int a = 0; a < windows.length; a++) {
				if (windows[a] instanceof JDialog && windows[a].isShowing() && ((JDialog) windows[a]).getTitle()
						.equals(strings.getString("PxBkgndImageEditor.ChooseBackground")))
					dialog = (JDialog) windows[a];
			}
		}
		final JDialog shown = dialog;
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				try {
					// The file list is the JList inside the dialog's FilePanel; its elements are
					// FileLabels, and the one whose file is named Sky.png is selected.
					JList list = (JList) PixieLibraryTest.find((FilePanel) PixieLibraryTest.find(shown,
							FilePanel.class, null), JList.class, null);
					for (int a = 0; a < list.getModel().getSize(); a++) {
						if (((FileLabel) list.getModel().getElementAt(a)).getFile().getName().equals("Sky.png"))
							list.setSelectedIndex(a);
					}
					((AbstractButton) PixieLibraryTest.find(shown, AbstractButton.class,
							strings.getString("PxBkgndImageEditor.PaintOnBackground"))).doClick();
					((AbstractButton) PixieLibraryTest.find(shown, AbstractButton.class,
							strings.getString("PxBkgndImageEditor.Open"))).doClick();
					// The background keeps Sky.png's own pixels at the same coordinates, checked
					// at 10,200 and 265,50, while the rendered canvas shows them scaled up.
					BufferedImage sky = ImageIO.read(new File(MiscIO.getMediaDirectory("Backgrounds"), "Sky.png"));
					VisualImage background = (VisualImage) frame.getCanvas().getChildAt(0);
					assertTrue(Pixie.isBackgroundImage(background));
					assertEquals(sky.getRGB(10, 200), background.getBufferedImage().getRGB(10, 200));
					assertEquals(sky.getRGB(265, 50), background.getBufferedImage().getRGB(265, 50));
					// stretched over the 1024 x 768 picture: 3.2 times
					assertEquals(sky.getRGB(10, 200), pixel(32, 640));
					// Undo removes the background, so 32,640 renders as the white that pixel fills
					// in first.
					frame.getDocumentEditor().getActionManager().undo();
					assertEquals(null, Pixie.getBackgroundImage(frame.getCanvas()));
					assertEquals(0xffffffff, pixel(32, 640));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/** Starts Pixie once, puts a red 40 x 20 sticker at 100,100 and a blue one at 300,300, then runs r. */
	void run(final Runnable r) throws Exception {
		// Pixie is started only when no frame exists yet, so all tests in the JVM share one
		// instance.
		if (Pixie.runtimeInstance == null || Pixie.runtimeInstance.frame == null)
			PixieStartTest.start();
		frame = Pixie.runtimeInstance.frame;
		// An exception thrown inside invokeAndWait would arrive wrapped in an
		// InvocationTargetException, so the task stores any failure here and the test thread
		// rethrows it.
		final Throwable[] failure = new Throwable[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					VisualCanvas canvas = frame.getCanvas();
					// Removes every child above index 0, keeping only the main image, so stickers
					// left by earlier tests don't shift the indexes asserted later.
					while (canvas.getChildCount() > 1)
						canvas.getChildAt(1).removeFromParent();
					a = sticker(Color.red);
					b = sticker(Color.blue);
					// Both stickers are added at index 1 before their positions are set; a then
					// sits at 1 and b at 2.
					frame.add(new VisualMember[] { a, b }, null, 1, false, false, false);
					a.setTransform(AffineTransform.getTranslateInstance(100, 100));
					b.setTransform(AffineTransform.getTranslateInstance(300, 300));
					r.run();
				} catch (Throwable t) {
					failure[0] = t;
				}
			}
		});
		// Errors, AssertionError among them, are rethrown unchanged so JUnit reports the original
		// failure; anything else becomes an AssertionError with it as the cause.
		if (failure[0] instanceof Error)
			throw (Error) failure[0];
		if (failure[0] != null)
			throw new AssertionError(failure[0]);
	}

	/**
	 * Builds a 40 x 20 ARGB image filled edge to edge with c, so every pixel of the sticker is
	 * opaque in that colour.
	 */
	public static VisualImage sticker(Color c) {
		BufferedImage bi = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, 40, 20);
		g.dispose();
		return new VisualImage(bi);
	}

	void select(VisualMember m) {
		frame.getSelectionModel().setSelection(new DocumentNode[] { m });
	}

	/** The colour of the picture at x, y as the canvas paints it. */
	int pixel(int x, int y) {
		// Fills a 1024 x 768 image with white before painting the canvas, so the parts the canvas
		// leaves uncovered read 0xffffffff.
		BufferedImage bi = new BufferedImage(1024, 768, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 1024, 768);
		frame.getCanvas().paint(g, true);
		g.dispose();
		return bi.getRGB(x, y);
	}

	/** The button of the key in the editing panel, shown for the selection. */
	AbstractButton button(String key) {
		// Refreshes the panel for the current selection first, so the search only sees the editors
		// now shown; a missing button fails with an AssertionError.
		frame.getEditingPanel().updateMainContents();
		return PixiePreferencesAndHelpTest.button(frame.getEditingPanel().getContentsPanel(), key);
	}

	/** The first editor of the editing panel that is an instance of c. */
	Editor editor(Class c) {
		return find(frame.getEditingPanel().getObjectEditors(), c);
	}

	/**
	 * Searches depth first, going into each CompoundObjectEditor's own editors, and returns the
	 * first instance of c, or null when none matches.
	 */
	public static Editor find(Editor[] editors, Class c) {
		for (int i = 0; i < editors.length; i++) {
			if (c.isInstance(editors[i]))
				return editors[i];
			if (editors[i] instanceof CompoundObjectEditor) {
				Editor e = find(((CompoundObjectEditor) editors[i]).getEditors(), c);
				if (e != null)
					return e;
			}
		}
		return null;
	}
}
