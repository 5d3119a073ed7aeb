package com.t4l.ib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JList;

import org.junit.Test;

import com.t4l.ib.pixie.PixieLibraryTest;
import com.t4l.prefs.PreferenceManager;
import com.t4l.swing.ImageButton;
import com.t4l.swing.P4LBrowser;
import com.t4l.swing.library.LibraryPanel;
import com.t4l.visual.VisualImage;

import standin.FolderServer;

/**
 * ImageBlender's pictures from the picture site (J03), here the stand-in server on loopback.
 */
public class ImageBlenderLibraryTest {

	/** Returns the first ImageButton inside a container. */
	static ImageButton findButton(Container c) {
		for (int a = 0; a < c.getComponentCount(); a++) {
			Component child = c.getComponent(a);
			if (child instanceof ImageButton)
				return (ImageButton) child;
			if (child instanceof Container && findButton((Container) child) != null)
				return findButton((Container) child);
		}
		return null;
	}

	/** Returns the button of the picture site's browser, once it is showing. */
	static ImageButton browserButton() throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			Window[] windows = Window.getWindows();
			for (int a = 0; a < windows.length; a++) {
				if (windows[a] instanceof P4LBrowser && windows[a].isShowing())
					return findButton((Container) windows[a]);
			}
		}
		return null;
	}

	/**
	 * File > Open from Pics4Learning shows the site's pictures; clicking one opens it as a new
	 * document marked unsaved. Import > Pics4Learning adds the one clicked as a layer.
	 */
	@Test
	public void pictureFromTheSiteOpensAsDocumentAndAsLayer() throws Exception {
		File site = Files.createTempDirectory("site").toFile();
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", new File(site, "Barn.png"));
		System.setProperty("t4l.pics4learning", FolderServer.start(site, 0));
		final ImageBlenderFrame frame = ImageBlenderStartTest.start();
		final int documents = frame.getDocumentManager().getDocumentEditorCount();
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				frame.actionListener.actionPerformed(new ActionEvent(frame.actions.openP4LImage, 0, null));
			}
		});
		final ImageButton button = browserButton();
		assertEquals("Barn.png", button.getText());
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				button.doClick();
				assertEquals(documents + 1, frame.getDocumentManager().getDocumentEditorCount());
				assertEquals(60, frame.getCanvas().getWidth());
				assertTrue(frame.getDocumentEditor().getActionManager().isDirty());

				int layers = frame.getCanvas().getChildCount();
				frame.actionListener.actionPerformed(new ActionEvent(frame.actions.addP4LImage, 0, null));
				button.doClick();
				assertEquals(layers + 1, frame.getCanvas().getChildCount());
			}
		});
	}

	/**
	 * Import > Library shows the library's folder sources that the Library tab of the
	 * preferences leaves on, and the folders added there; a Clip Art picture dragged from it onto the picture is a new layer.
	 */
	@Test
	public void libraryPictureIsImportedAsALayer() throws Exception {
		final ImageBlenderFrame frame = ImageBlenderStartTest.start();
		PreferenceManager.roaming.setBoolean("imageblender.library.photos", false);
		final String added = Files.createTempDirectory("folder").toFile().getAbsolutePath();
		PreferenceManager.roaming.setString("imageblender.library.directories.Mine", added);
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				try {
					frame.loadDocument(new VisualImage(new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB)), null, false, "Unknown");
					frame.actionListener.actionPerformed(new ActionEvent(frame.actions.addImageLibrary, 0, null));
					JComboBox sources = (JComboBox) PixieLibraryTest.find(frame.libraryDialog.getContentPane(), JComboBox.class, null);
					Vector keys = new Vector();
					for (int a = 0; a < sources.getItemCount(); a++)
						keys.add(sources.getItemAt(a));
					assertTrue(keys.contains(LibraryPanel.KEY_CLIPART));
					assertFalse(keys.contains(LibraryPanel.KEY_PHOTOS));
					assertTrue(keys.contains(added));
					sources.setSelectedItem(LibraryPanel.KEY_CLIPART);
					JList list = (JList) PixieLibraryTest.find(frame.libraryDialog.getContentPane(), JList.class, null);
					list.setSelectedIndex(0);
					int layers = frame.getCanvas().getChildCount();
					PixieLibraryTest.dragSelectedToCanvas(list, frame.getVisualCanvasPanel());
					assertEquals(layers + 1, frame.getCanvas().getChildCount());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
