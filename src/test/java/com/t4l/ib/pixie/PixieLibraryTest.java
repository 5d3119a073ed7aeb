package com.t4l.ib.pixie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.BeforeClass;
import org.junit.Test;

import com.t4l.ib.ImageBlenderStartTest;

import com.t4l.doc.swing.VideoCaptureDialog;
import com.t4l.prefs.PreferenceManager;
import com.t4l.swing.FileLabel;
import com.t4l.swing.library.LibraryFile;
import com.t4l.swing.library.LibraryPanel;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.swing.VisualCanvasPanel;

/**
 * The Stickers tab (E1): stickers dragged from its sources onto the canvas, the camera source
 * (E2) and SVG stickers.
 */
public class PixieLibraryTest {

	static PixieFrame frame;

	@BeforeClass
	public static void startPixie() throws Exception {
		System.setProperty("t4l.camera", "standin.StandInCamera");
		frame = PixieStartTest.start();
	}

	/** Returns the first component of a class inside a container. */
	public static Component find(Container c, Class type, String text) {
		for (int a = 0; a < c.getComponentCount(); a++) {
			Component child = c.getComponent(a);
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
				return child;
			if (child instanceof Container) {
				Component found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Drags the files selected in the library's list onto the canvas, as the list's drag and the
	 * canvas's drop do, and returns the members dropped.
	 */
	public static VisualMember[] dragSelectedToCanvas(JList list, VisualCanvasPanel canvas) throws Exception {
		Clipboard clipboard = new Clipboard("drag");
		list.getTransferHandler().exportToClipboard(list, clipboard, TransferHandler.COPY);
		List files = (List) clipboard.getContents(null).getTransferData(DataFlavor.javaFileListFlavor);
		assertTrue(files.get(0) instanceof LibraryFile);
		return canvas.drop(files.toArray(), null);
	}

	/**
	 * A Clip Art sticker (Blank.png, 128 x 128) dropped from the Stickers tab lands on the picture
	 * scaled as the import-scaling preference says: 3 makes its longer side 64, 0 keeps it.
	 */
	@Test
	public void clipArtStickerLandsScaledByThePreference() throws Exception {
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				try {
					JList list = (JList) find(frame.libraryPanel, JList.class, null);
					JComboBox sources = (JComboBox) find(frame.libraryPanel, JComboBox.class, null);
					sources.setSelectedItem(LibraryPanel.KEY_CLIPART);
					int blank = -1;
					for (int a = 0; a < list.getModel().getSize(); a++) {
						if (((FileLabel) list.getModel().getElementAt(a)).getFile().getName().equals("Blank.png"))
							blank = a;
					}
					list.setSelectedIndex(blank);
					VisualCanvas canvas = frame.getCanvas();
					int n = canvas.getChildCount();
					PreferenceManager.roaming.setInt("image.scaling.saved", 3);
					VisualMember[] m = dragSelectedToCanvas(list, frame.getVisualCanvasPanel());
					assertEquals(n + 1, canvas.getChildCount());
					assertEquals(canvas.getChildAt(n), m[0]);
					Rectangle2D r = m[0].getBounds();
					assertEquals(64, r.getWidth(), 0.5);
					assertEquals(64, r.getHeight(), 0.5);
					PreferenceManager.roaming.setInt("image.scaling.saved", 0);
					r = dragSelectedToCanvas(list, frame.getVisualCanvasPanel())[0].getBounds();
					assertEquals(128, r.getWidth(), 0.5);
					assertEquals(n + 2, canvas.getChildCount());

					// an SVG file becomes a picture sticker, rasterised with its colours
					File svg = new File(Files.createTempDirectory("svg").toFile(), "Square.svg");
					FileWriter out = new FileWriter(svg);
					out.write("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"80\" height=\"40\">"
							+ "<rect width=\"80\" height=\"40\" fill=\"#ff0000\"/></svg>");
					out.close();
					m = frame.getVisualCanvasPanel().drop(new Object[] { new LibraryFile(svg.getPath()) }, null);
					VisualImage sticker = (VisualImage) m[0];
					assertEquals(80, sticker.getBounds().getWidth(), 0.5);
					assertEquals(0xffff0000, sticker.getBufferedImage().getRGB(40, 20));
					assertEquals(n + 3, canvas.getChildCount());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/**
	 * The camera source's Take a Picture button shows the camera; its Take Picture opens the
	 * frame as a new picture that is marked unsaved, and the capture is listed in the source.
	 */
	@Test
	public void cameraCaptureBecomesAnUnsavedPicture() throws Exception {
		final JComboBox[] sources = new JComboBox[1];
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				sources[0] = (JComboBox) find(frame.libraryPanel, JComboBox.class, null);
				sources[0].setSelectedItem(LibraryPanel.KEY_CAMERA);
			}
		});
		final AbstractButton take = (AbstractButton) find(frame.libraryPanel, AbstractButton.class,
				Strings.getDefaultStrings().getString("LibraryPanel.TakePicture"));
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				take.doClick();
			}
		});
		VideoCaptureDialog dialog = null;
		for (long end = System.currentTimeMillis() + 20000; dialog == null && System.currentTimeMillis() < end;) {
			Thread.sleep(100);
			Window[] windows = Window.getWindows();
			for (int a = 0; a < windows.length; a++) {
				if (windows[a] instanceof VideoCaptureDialog && windows[a].isShowing())
					dialog = (VideoCaptureDialog) windows[a];
			}
		}
		final VideoCaptureDialog shown = dialog;
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				((AbstractButton) find(shown, AbstractButton.class, Strings.getDefaultStrings().getString(
						"VideoCaptureDialog.TakePicture"))).doClick();
			}
		});
		// the canvas is read off the event thread while the capture opens, so it may be between two
		for (long end = System.currentTimeMillis() + 20000; (frame.getCanvas() == null
				|| !frame.getCanvas().getName().startsWith("Picture")) && System.currentTimeMillis() < end;)
			Thread.sleep(100);
		Thread.sleep(500);
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				assertTrue(frame.getCanvas().getName().startsWith("Picture"));
				assertEquals(320, frame.getCanvas().getWidth());
				assertTrue("a capture counts as unsaved", frame.getDocumentEditor().getActionManager().isDirty());
				JList list = (JList) find(frame.libraryPanel, JList.class, null);
				assertTrue(list.getModel().getSize() > 0);
			}
		});
	}
}
