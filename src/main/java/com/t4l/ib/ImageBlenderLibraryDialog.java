package com.t4l.ib;

import com.t4l.prefs.PreferenceManager;
import com.t4l.swing.library.LibraryPanel;
import com.t4l.util.Strings;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JDialog;

/**
 * Dialog that shows the media library, for adding library images to the canvas. Images are
 * dragged from the dialog onto the canvas; the dialog stays open beside the frame.
 */
public class ImageBlenderLibraryDialog extends JDialog {

	LibraryPanel libraryPanel;

	public ImageBlenderLibraryDialog(ImageBlenderFrame frame) {
		super(frame, Strings.getDefaultStrings().getString("ImageBlenderLibraryDialog.Title"), false);
		libraryPanel = new LibraryPanel(frame, true, true) {
			/**
			 * The folder sources that the Library tab of the preferences leaves switched on
			 * ("imageblender.library." and the key, on by default), then the folders added there.
			 */
			protected String[] getSpecialKeys() {
				String[] keys = super.getSpecialKeys();
				Vector shown = new Vector();
				for (int a = 0; a < keys.length; a++) {
					if (PreferenceManager.roaming.getBoolean("imageblender.library." + keys[a], true))
						shown.add(keys[a]);
				}
				shown.addAll(PreferenceManager.roaming.getFamily("imageblender.library.directories").values());
				return (String[]) shown.toArray(new String[shown.size()]);
			}
		};
		getContentPane().add(libraryPanel, BorderLayout.CENTER);
		setSize(320, 480);
		setLocationRelativeTo(frame);
	}

	/**
	 * Brings the library up to date after the preferences changed.
	 */
	public void update() {
		libraryPanel.update();
	}
}
