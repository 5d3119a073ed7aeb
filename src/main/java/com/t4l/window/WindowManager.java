package com.t4l.window;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import com.t4l.Application;
import com.t4l.UserCancelledException;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.DocumentManager;
import com.t4l.doc.FileDocumentEditor;
import com.t4l.doc.HasDocumentManager;
import com.t4l.doc.SimpleDocumentManager;
import com.t4l.error.ErrorManager;
import com.t4l.exit.ExitManager;
import com.t4l.util.Strings;

/**
 * Keeps track of the application's frames: their placement and size, their window listeners and
 * the Window menu, and closes documents after asking to save them.
 */
public class WindowManager {

	/** The open frames, in the order they were registered. */
	private static Vector frames = new Vector();

	/**
	 * Registers a new frame: it is kept within the screen's usable area and centred on it when
	 * center is true, and closing it asks about its unsaved documents; closing the last frame
	 * quits the application through ExitManager. The callers show no meaning for the last two flags (false in every call), so
	 * they change nothing here.
	 */
	public static void handleNewFrame(final JFrame frame, boolean center, boolean b, boolean c) {
		if (frames.contains(frame))
			return;
		frames.add(frame);
		fitToScreen(frame);
		if (center)
			centerWindow(frame);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeFrame(frame);
			}
		});
		WindowMenu.updateMenus();
	}

	/**
	 * Closes the frame after asking about its unsaved documents. The last frame quits the
	 * application instead.
	 */
	private static void closeFrame(JFrame frame) {
		if (frames.size() <= 1) {
			ExitManager.exit();
			return;
		}
		if (!confirmClose(frame))
			return;
		frames.remove(frame);
		frame.dispose();
		WindowMenu.updateMenus();
	}

	/**
	 * Returns the registered frames that are still open.
	 */
	public static JFrame[] getFrames() {
		return (JFrame[]) frames.toArray(new JFrame[frames.size()]);
	}

	/**
	 * Asks about every unsaved document of the frame (when it has a document manager) and saves
	 * the ones the user wants saved. Returns false when the user cancelled or a save failed, so
	 * the frame must stay open. Call it on the event dispatch thread.
	 */
	public static boolean confirmClose(JFrame frame) {
		if (!(frame instanceof HasDocumentManager))
			return true;
		DocumentManager manager = ((HasDocumentManager) frame).getDocumentManager();
		for (int i = 0; i < manager.getDocumentEditorCount(); i++) {
			DocumentEditor editor = manager.getDocumentEditor(i);
			if (editor.isDirty()) {
				manager.setSelectedDocumentEditor(editor);
				if (!askToSave(editor, frame))
					return false;
			}
		}
		return true;
	}

	/**
	 * Asks whether to save the unsaved document: Yes saves it, No drops the changes and Cancel
	 * (or closing the question) stops. Returns false when the caller must stop.
	 */
	private static boolean askToSave(DocumentEditor editor, Component parent) {
		String name = editor.getName();
		String message = Strings.replaceParameters(Strings.getDefaultStrings().getString("WindowManager.SaveChanges"),
				new Object[] { name == null ? "" : name });
		int choice = JOptionPane.showConfirmDialog(parent, message, Application.getApplicationName(),
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
		if (choice == JOptionPane.NO_OPTION)
			return true;
		if (choice != JOptionPane.YES_OPTION)
			return false;
		if (!(editor instanceof FileDocumentEditor))
			return true;
		try {
			return ((FileDocumentEditor) editor).save();
		} catch (UserCancelledException e) {
			return false;
		} catch (RuntimeException e) {
			ErrorManager.println(e);
			return false;
		}
	}

	/**
	 * Closes the document, asking first (when ask is true) to save unsaved changes, and
	 * releases its file. Returns true when it was closed.
	 */
	public static boolean tryToClose(DocumentEditor editor, boolean ask) {
		if (editor == null)
			return false;
		SimpleDocumentManager manager = (SimpleDocumentManager) editor.getDocumentManager();
		if (ask && editor.isDirty() && !askToSave(editor, manager.getRootFrame()))
			return false;
		if (editor instanceof FileDocumentEditor)
			((FileDocumentEditor) editor).setFileLocking(null, false);
		manager.removeDocumentEditor(editor);
		return true;
	}

	/**
	 * Shrinks the window to the screen's usable area when it is larger, and moves it back onto
	 * that area.
	 */
	private static void fitToScreen(Window window) {
		if (GraphicsEnvironment.isHeadless())
			return;
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		Rectangle r = window.getBounds();
		r.width = Math.min(r.width, screen.width);
		r.height = Math.min(r.height, screen.height);
		r.x = Math.max(screen.x, Math.min(r.x, screen.x + screen.width - r.width));
		r.y = Math.max(screen.y, Math.min(r.y, screen.y + screen.height - r.height));
		if (!r.equals(window.getBounds()))
			window.setBounds(r);
	}

	/**
	 * Places the window in the middle of the screen's usable area, keeping its top left corner
	 * on the screen.
	 */
	public static void centerWindow(Window window) {
		if (GraphicsEnvironment.isHeadless())
			return;
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		int x = screen.x + Math.max(0, (screen.width - window.getWidth()) / 2);
		int y = screen.y + Math.max(0, (screen.height - window.getHeight()) / 2);
		window.setLocation(x, y);
	}
}
