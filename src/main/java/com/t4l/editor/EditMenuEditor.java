package com.t4l.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.i18n.LocalizedMenuItem;
import com.t4l.tree.DocumentNode;
import com.t4l.util.Strings;

/**
 * Supplies the Cut, Copy and Paste commands (and optional extra ones) to the contextual menu. It
 * has no panel of its own.
 */
public class EditMenuEditor extends Editor {

	protected ApplicationFrame frame;

	protected Action cutAction;

	protected Action copyAction;

	protected Action pasteAction;

	protected Action action4;

	protected Action action5;

	protected Action action6;

	/** The Paste item of the contextual menu. */
	public JMenuItem pasteItem;

	/** The Cut and Copy items of the contextual menu, or null without their actions. */
	JMenuItem cutItem;

	JMenuItem copyItem;

	/** The items of the three extra actions, each null without its action. */
	JMenuItem[] extraItems;

	/**
	 * The objects the contextual menu was built for. The menu's commands select them before they
	 * run; null leaves the selection as it is.
	 */
	DocumentNode[] selectedObjects;

	/**
	 * Added after each item's action, so it runs before the action does.
	 */
	ActionListener selectListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if (selectedObjects != null) {
				getSelectionModel().setSelection(selectedObjects);
			}
		}
	};

	public EditMenuEditor(ApplicationFrame frame, Action cutAction, Action copyAction, Action pasteAction,
			Action action4, Action action5, Action action6) {
		super(frame.getSelectionModel());
		this.frame = frame;
		this.cutAction = cutAction;
		this.copyAction = copyAction;
		this.pasteAction = pasteAction;
		this.action4 = action4;
		this.action5 = action5;
		this.action6 = action6;
		cutItem = createItem(cutAction, "cut");
		copyItem = createItem(copyAction, "copy");
		pasteItem = createItem(pasteAction, "paste");
		extraItems = new JMenuItem[] { createItem(action4, null), createItem(action5, null),
				createItem(action6, null) };
	}

	/**
	 * Makes a contextual menu item for the action, titled by the string key (or by the action
	 * itself when the key is null); null without an action.
	 */
	JMenuItem createItem(Action action, String key) {
		if (action == null) {
			return null;
		}
		JMenuItem item;
		if (key == null) {
			item = new JMenuItem(action);
		} else {
			item = new LocalizedMenuItem(action, Strings.getDefaultStrings(), key);
		}
		item.addActionListener(selectListener);
		return item;
	}

	/**
	 * Any object of a document can be cut or copied.
	 */
	public boolean acceptsObject(Object obj) {
		return obj instanceof DocumentNode;
	}

	/**
	 * Forgets the objects the contextual menu was built for.
	 */
	public void clearSelectedObjects() {
		selectedObjects = null;
	}

	/**
	 * Adds the edit commands for the clicked object: the clicked object if it is not selected,
	 * otherwise the whole selection.
	 */
	public void updateContextualMenu(JPopupMenu menu, DocumentNode clickedObject, Point2D clickPoint) {
		if (clickedObject != null && !getSelectionModel().contains(clickedObject)) {
			selectedObjects = new DocumentNode[] { clickedObject };
		} else {
			selectedObjects = getSelectionModel().getSelection();
		}
		boolean hasObjects = selectedObjects != null && selectedObjects.length > 0;
		if (menu.getComponentCount() > 0) {
			menu.addSeparator();
		}
		JMenuItem[] items = new JMenuItem[] { cutItem, copyItem, pasteItem };
		for (int a = 0; a < items.length; a++) {
			if (items[a] != null) {
				if (items[a] != pasteItem) {
					items[a].setEnabled(hasObjects);
				}
				menu.add(items[a]);
			}
		}
		for (int a = 0; a < extraItems.length; a++) {
			if (extraItems[a] != null) {
				menu.add(extraItems[a]);
			}
		}
	}

	/**
	 * Returns null: the commands go to the contextual menu, not to a panel.
	 */
	public JPanel getPanel() {
		return null;
	}

	/**
	 * Enables Cut and Copy while something is selected.
	 */
	public void updatePanel() {
		boolean b = getSelectionModel().getSelectionSize() > 0;
		if (cutItem != null) {
			cutItem.setEnabled(b);
		}
		if (copyItem != null) {
			copyItem.setEnabled(b);
		}
	}
}
