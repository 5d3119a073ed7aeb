package com.t4l.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import com.t4l.action.LockedException;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.DocumentManager;
import com.t4l.doc.SelectionModel;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedMenuItem;
import com.t4l.tree.DocumentNode;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualComponent;
import com.t4l.visual.action.SetLockAction;

/**
 * Locks and unlocks the selected objects. The EditingPanel shows its unlock panel when the
 * selection is locked.
 */
public class LockEditor extends Editor {

	protected DocumentManager documentManager;

	/** The panel with the Lock button; built by getPanel. */
	JPanel simplePanel;

	LocalizedButton lockButton;

	/** The panel with the Unlock button; built by getUnlockPanel. */
	JPanel unlockPanel;

	LocalizedButton unlockButton;

	/** The items this editor adds to the object menu; built by updateObjectMenu. */
	LocalizedMenuItem lockItem;

	LocalizedMenuItem unlockItem;

	ActionListener actionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			Object src = e.getSource();
			if (src == lockButton || src == lockItem) {
				setLocked(true);
			} else if (src == unlockItem || src == unlockButton) {
				setLocked(false);
			}
		}
	};

	public LockEditor(SelectionModel selectionModel, DocumentManager documentManager) {
		super(selectionModel);
		this.documentManager = documentManager;
	}

	/**
	 * The panel the EditingPanel shows in place of the editors while the selection is locked: an
	 * Unlock button.
	 */
	public JPanel getUnlockPanel() {
		if (unlockPanel == null) {
			unlockPanel = new JPanel(new GridBagLayout());
			unlockButton = createButtonWithUI(Strings.getDefaultStrings(), "LockEditor.Unlock");
			unlockButton.addActionListener(actionListener);
			GridBagConstraints c = new GridBagConstraints();
			c.insets = normalInsets;
			c.weightx = 1;
			unlockPanel.add(unlockButton, c);
		}
		return unlockPanel;
	}

	/**
	 * Returns true when a click on the canvas itself gets this editor's contextual items.
	 */
	public boolean showContextualItemsForCanvas() {
		return false;
	}

	/**
	 * Adds the object menu items to the contextual menu, for a click on the canvas only when
	 * showContextualItemsForCanvas() is true.
	 */
	public void updateContextualMenu(JPopupMenu menu, DocumentNode clickedObject, Point2D clickPoint) {
		if (clickedObject instanceof VisualCanvas && !showContextualItemsForCanvas()) {
			return;
		}
		super.updateContextualMenu(menu, clickedObject, clickPoint);
	}

	/**
	 * Any visual component can be locked.
	 */
	public boolean acceptsObject(Object obj) {
		return obj instanceof VisualComponent;
	}

	/**
	 * Returns the selected components this editor accepts.
	 */
	protected VisualComponent[] getLockables() {
		Object[] selection = getSelectionModel().getSelection();
		Vector v = new Vector();
		for (int a = 0; selection != null && a < selection.length; a++) {
			if (acceptsObject(selection[a])) {
				v.add(selection[a]);
			}
		}
		return (VisualComponent[]) v.toArray(new VisualComponent[v.size()]);
	}

	/**
	 * Returns true when at least one of the components has the given lock state.
	 */
	static boolean containsLockState(VisualComponent[] c, boolean locked) {
		for (int a = 0; a < c.length; a++) {
			if (c[a].isLocked() == locked) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Locks or unlocks the accepted objects of the selection, as one undoable action.
	 */
	public void setLocked(boolean locked) {
		DocumentEditor docEditor = documentManager.getSelectedDocumentEditor();
		VisualComponent[] c = getLockables();
		if (docEditor == null || c.length == 0) {
			return;
		}
		try {
			docEditor.getActionManager().perform(new SetLockAction(docEditor, c, locked));
		} catch (LockedException e) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * A Lock button, enabled while some selected object is unlocked.
	 */
	public JPanel getPanel() {
		if (simplePanel == null) {
			simplePanel = new JPanel(new GridBagLayout());
			lockButton = createButtonWithUI(Strings.getDefaultStrings(), "LockEditor.Lock");
			lockButton.setToolTipText(Strings.getDefaultStrings(), "LockEditor.LockTip");
			lockButton.addActionListener(actionListener);
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.insets = normalInsets;
			c.anchor = GridBagConstraints.WEST;
			simplePanel.add(lockButton, c);
			c.gridx++;
			c.weightx = 1;
			JPanel fluff = new JPanel();
			fluff.setOpaque(false);
			simplePanel.add(fluff, c);
		}
		return simplePanel;
	}

	public void updatePanel() {
		if (lockButton != null) {
			lockButton.setEnabled(containsLockState(getLockables(), false));
		}
	}

	/**
	 * Adds Lock and Unlock, each enabled when it would change something.
	 */
	public void updateObjectMenu(JMenu menu) {
		if (lockItem == null) {
			lockItem = new LocalizedMenuItem(Strings.getDefaultStrings(), "LockEditor.Lock");
			unlockItem = new LocalizedMenuItem(Strings.getDefaultStrings(), "LockEditor.Unlock");
			lockItem.addActionListener(actionListener);
			unlockItem.addActionListener(actionListener);
		}
		VisualComponent[] c = getLockables();
		lockItem.setEnabled(containsLockState(c, false));
		unlockItem.setEnabled(containsLockState(c, true));
		if (menu.getItemCount() > 0) {
			menu.addSeparator();
		}
		menu.add(lockItem);
		menu.add(unlockItem);
	}
}
