package com.t4l.window;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import com.t4l.doc.DocumentEditor;
import com.t4l.doc.DocumentManager;
import com.t4l.doc.HasDocumentManager;
import com.t4l.i18n.LocalizedMenu;
import com.t4l.i18n.LocalizedMenuItem;
import com.t4l.util.Strings;

/**
 * The Window menu, listing the open windows and documents.
 */
public class WindowMenu {

	/** The client property of a menu that holds its frame. */
	private static final String FRAME_KEY = "WindowMenu.frame";

	/** The client property of a document item that holds its document. */
	private static final String EDITOR_KEY = "WindowMenu.editor";

	/** Every Window menu made so far. */
	private static Vector menus = new Vector();

	/**
	 * Creates the Window menu of the frame: Minimize, then every open frame of the application
	 * and, for a frame with a document manager, its documents. Choosing a frame brings it to the
	 * front; choosing a document selects it.
	 */
	public static JMenu createJMenu(JFrame frame) {
		LocalizedMenu menu = new LocalizedMenu(Strings.getDefaultStrings(), "WindowMenu.Window");
		menu.putClientProperty(FRAME_KEY, frame);
		menu.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				rebuild((JMenu) e.getSource());
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
		});
		menus.add(menu);
		rebuild(menu);
		return menu;
	}

	/**
	 * Brings every Window menu in step with the open windows.
	 */
	public static void updateMenus() {
		for (int i = 0; i < menus.size(); i++) {
			rebuild((JMenu) menus.get(i));
		}
	}

	/**
	 * Refills the menu with the Minimize item, the frames and their documents.
	 */
	private static void rebuild(JMenu menu) {
		final JFrame owner = (JFrame) menu.getClientProperty(FRAME_KEY);
		menu.removeAll();
		LocalizedMenuItem minimize = new LocalizedMenuItem(Strings.getDefaultStrings(), "WindowMenu.Minimize");
		minimize.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				owner.setExtendedState(owner.getExtendedState() | Frame.ICONIFIED);
			}
		});
		menu.add(minimize);
		JFrame[] frames = WindowManager.getFrames();
		if (frames.length > 0)
			menu.addSeparator();
		for (int i = 0; i < frames.length; i++) {
			addFrameItems(menu, frames[i], frames.length > 1);
		}
	}

	/**
	 * Adds the items of one frame: the frame itself when there are several, and its documents.
	 */
	private static void addFrameItems(JMenu menu, final JFrame frame, boolean listFrame) {
		if (listFrame) {
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(frame.getTitle());
			item.setSelected(frame.isActive());
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					frame.setExtendedState(frame.getExtendedState() & ~Frame.ICONIFIED);
					frame.toFront();
				}
			});
			menu.add(item);
		}
		if (!(frame instanceof HasDocumentManager))
			return;
		final DocumentManager manager = ((HasDocumentManager) frame).getDocumentManager();
		DocumentEditor selected = manager.getSelectedDocumentEditor();
		ActionListener selectDocument = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JRadioButtonMenuItem item = (JRadioButtonMenuItem) e.getSource();
				DocumentEditor editor = (DocumentEditor) item.getClientProperty(EDITOR_KEY);
				frame.setExtendedState(frame.getExtendedState() & ~Frame.ICONIFIED);
				frame.toFront();
				manager.setSelectedDocumentEditor(editor);
			}
		};
		for (int i = 0; i < manager.getDocumentEditorCount(); i++) {
			DocumentEditor editor = manager.getDocumentEditor(i);
			String name = editor.getName();
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(listFrame ? "    " + name : name);
			item.putClientProperty(EDITOR_KEY, editor);
			item.setSelected(editor == selected);
			item.addActionListener(selectDocument);
			menu.add(item);
		}
	}
}
