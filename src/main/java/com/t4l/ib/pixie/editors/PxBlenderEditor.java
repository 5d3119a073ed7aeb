/*
 * Variant of the image-blender editor that hides the type buttons and the choose-file option. It
 * picks its default folder from the stored blender mode.
 */
package com.t4l.ib.pixie.editors;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.ib.editors.IBBlenderEditor;
import com.t4l.ib.painttools.Blender;
import com.t4l.io.MiscIO;
import com.t4l.prefs.PreferenceManager;

import java.io.File;

public class PxBlenderEditor extends IBBlenderEditor {

	ApplicationFrame appFrame;

	public PxBlenderEditor(ApplicationFrame appFrame) {
		super(appFrame);
		this.appFrame = appFrame;
	}

	protected boolean showTypeButtons() {
		return false;
	}

	protected boolean showChooseFileOption() {
		return false;
	}

	public void updatePanel() {
		super.updatePanel();
	}

	boolean searchedYet = false;

	/**
	 * This method must return the default directory for the current blender
	 * mode.
	 */
	public File findDefaultDirectory() {
		File baseFolder = MiscIO.getMediaDirectory("Blenders_2");
		File secondFolder = null;
		// The roaming preference defaults to splatter. Splatter, roller and stamp map to
		// subfolders of Blenders_2; any other mode, or a subfolder that cannot be read, falls back
		// to the Blenders_2 folder itself.
		int blenderMode = PreferenceManager.roaming.getInt(Blender.blender_type, Blender.MODE_SPLATTER);
		if (blenderMode == Blender.MODE_SPLATTER) {
			secondFolder = new File(baseFolder, "Splatters");
		} else if (blenderMode == Blender.MODE_ROLLER) {
			secondFolder = new File(baseFolder, "Rollers");
		} else if (blenderMode == Blender.MODE_STAMP) {
			secondFolder = new File(baseFolder, "Stamps");
		}
		if (secondFolder != null && secondFolder.canRead()) {
			return secondFolder;
		}
		return baseFolder;
	}

}
