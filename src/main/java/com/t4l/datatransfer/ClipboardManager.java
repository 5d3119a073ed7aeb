package com.t4l.datatransfer;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import com.t4l.error.ErrorManager;

/**
 * Access to the application clipboard and the system clipboard.
 */
public class ClipboardManager {

	/** The objects held by the application clipboard, or null. */
	public static Object javaObjects;

	/**
	 * Holds the system clipboard while javaObjects are the newest copy: when another program
	 * takes the clipboard, they are dropped and its contents are pasted instead.
	 */
	public static ClipboardOwner owner = new ClipboardOwner() {
		public void lostOwnership(Clipboard clipboard, Transferable contents) {
			javaObjects = null;
		}
	};

	/**
	 * Returns the system clipboard contents of the first of the given types it holds, or null:
	 * "image" gives a java.awt.Image, "text" a String and "files" a java.util.List of Files. A
	 * clipboard that cannot be read counts as empty.
	 */
	public static Object getClipboardContents(String[] types) {
		if (GraphicsEnvironment.isHeadless())
			return null;
		try {
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			for (int a = 0; a < types.length; a++) {
				DataFlavor flavor = null;
				if ("image".equals(types[a]))
					flavor = DataFlavor.imageFlavor;
				else if ("text".equals(types[a]))
					flavor = DataFlavor.stringFlavor;
				else if ("files".equals(types[a]))
					flavor = DataFlavor.javaFileListFlavor;
				if (flavor != null && clipboard.isDataFlavorAvailable(flavor))
					return clipboard.getData(flavor);
			}
		} catch (Exception e) {
			ErrorManager.println(e);
		}
		return null;
	}
}
