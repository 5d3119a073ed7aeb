package com.t4l.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JPanel;

import com.t4l.action.LockedException;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.i18n.LocalizedMenuItem;
import com.t4l.tree.DocumentNode;
import com.t4l.tree.action.ChangeOrderAction;
import com.t4l.util.Strings;
import com.t4l.visual.VisualMember;

/**
 * Moves the selected objects forward, backward, to the front or to the back.
 */
public class OrderEditor extends Editor {

	/** The ChangeOrderAction type that moves the selection to a given index of its parent. */
	static final int MOVE_TO_INDEX = 4;

	protected ApplicationFrame frame;

	/** The panel with the four order buttons; built by getPanel. */
	JPanel simplePanel;

	LocalizedButton frontButton, forwardButton, backwardButton, backButton;

	LocalizedMenuItem frontItem, forwardItem, backwardItem, backItem;

	ActionListener actionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			Object src = e.getSource();
			if (src == frontButton || src == frontItem) {
				moveToFront();
			} else if (src == forwardButton || src == forwardItem) {
				moveForward();
			} else if (src == backwardButton || src == backwardItem) {
				moveBackward();
			} else if (src == backButton || src == backItem) {
				moveToBack();
			}
		}
	};

	public OrderEditor(ApplicationFrame frame) {
		super(frame.getSelectionModel());
		this.frame = frame;
	}

	/**
	 * Members inside a parent can be reordered.
	 */
	public boolean acceptsObject(Object obj) {
		return obj instanceof VisualMember && ((VisualMember) obj).getParent() != null;
	}

	/**
	 * Returns true when some node is above the bottom of its parent.
	 */
	public boolean canMoveDown(DocumentNode[] nodes) {
		for (int a = 0; nodes != null && a < nodes.length; a++) {
			DocumentNode parent = nodes[a].getParent();
			if (parent != null && parent.getIndex(nodes[a]) > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when some node is below the top of its parent.
	 */
	public boolean canMoveUp(DocumentNode[] nodes) {
		for (int a = 0; nodes != null && a < nodes.length; a++) {
			DocumentNode parent = nodes[a].getParent();
			if (parent != null && parent.getIndex(nodes[a]) < parent.getChildCount() - 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the lowest (or, with highest set, the highest) index of the selection in its
	 * parent, or -1 with no selection.
	 */
	int getSelectionIndex(boolean highest) {
		DocumentNode[] nodes = getSelectionModel().getSelection();
		int index = -1;
		for (int a = 0; nodes != null && a < nodes.length; a++) {
			DocumentNode parent = nodes[a].getParent();
			if (parent == null) {
				continue;
			}
			int i = parent.getIndex(nodes[a]);
			if (index == -1 || (highest && i > index) || (!highest && i < index)) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * Returns the number of siblings of the leading selection, counting itself.
	 */
	int getSiblingCount() {
		DocumentNode[] nodes = getSelectionModel().getSelection();
		if (nodes == null || nodes.length == 0 || nodes[0].getParent() == null) {
			return 0;
		}
		return nodes[0].getParent().getChildCount();
	}

	/**
	 * Moves the selection to the index of its parent, as an undoable action.
	 */
	void moveSelectionTo(int index) {
		DocumentEditor editor = frame.getDocumentEditor();
		if (editor == null || index < 0) {
			return;
		}
		try {
			editor.getActionManager().perform(new ChangeOrderAction(frame, MOVE_TO_INDEX, index));
		} catch (LockedException e) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	public void moveToFront() {
		moveSelectionTo(getSiblingCount() - 1);
	}

	public void moveForward() {
		int index = getSelectionIndex(true);
		if (index >= 0) {
			moveSelectionTo(Math.min(index + 1, getSiblingCount() - 1));
		}
	}

	public void moveBackward() {
		int index = getSelectionIndex(false);
		if (index >= 0) {
			moveSelectionTo(Math.max(index - 1, 0));
		}
	}

	public void moveToBack() {
		moveSelectionTo(0);
	}

	static LocalizedButton createButton(String key, ActionListener l) {
		LocalizedButton b = createButtonWithUI(Strings.getDefaultStrings(), key);
		b.setMargin(new Insets(2, 4, 2, 4));
		b.addActionListener(l);
		return b;
	}

	/**
	 * An "Order:" label and the four order buttons in two rows.
	 */
	public JPanel getPanel() {
		if (simplePanel == null) {
			simplePanel = new JPanel(new GridBagLayout());
			LocalizedLabel label = new LocalizedLabel(Strings.getDefaultStrings(), "OrderEditor.Order");
			label.setFont(preferedFont);
			frontButton = createButton("OrderEditor.BringToFront", actionListener);
			forwardButton = createButton("OrderEditor.BringForward", actionListener);
			backwardButton = createButton("OrderEditor.SendBackward", actionListener);
			backButton = createButton("OrderEditor.SendToBack", actionListener);
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 2;
			c.insets = normalInsets;
			c.anchor = GridBagConstraints.WEST;
			simplePanel.add(label, c);
			c.gridwidth = 1;
			c.gridy++;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1;
			simplePanel.add(frontButton, c);
			c.gridx++;
			simplePanel.add(forwardButton, c);
			c.gridx = 0;
			c.gridy++;
			simplePanel.add(backButton, c);
			c.gridx++;
			simplePanel.add(backwardButton, c);
		}
		return simplePanel;
	}

	/**
	 * Enables the buttons that would move the selection.
	 */
	public void updatePanel() {
		if (simplePanel == null) {
			return;
		}
		DocumentNode[] nodes = getSelectionModel().getSelection();
		boolean up = canMoveUp(nodes);
		boolean down = canMoveDown(nodes);
		frontButton.setEnabled(up);
		forwardButton.setEnabled(up);
		backwardButton.setEnabled(down);
		backButton.setEnabled(down);
	}

	/**
	 * Adds the four order commands, each enabled when it would move the selection.
	 */
	public void updateObjectMenu(JMenu menu) {
		if (frontItem == null) {
			frontItem = new LocalizedMenuItem(Strings.getDefaultStrings(), "OrderEditor.BringToFront");
			forwardItem = new LocalizedMenuItem(Strings.getDefaultStrings(), "OrderEditor.BringForward");
			backwardItem = new LocalizedMenuItem(Strings.getDefaultStrings(), "OrderEditor.SendBackward");
			backItem = new LocalizedMenuItem(Strings.getDefaultStrings(), "OrderEditor.SendToBack");
			frontItem.addActionListener(actionListener);
			forwardItem.addActionListener(actionListener);
			backwardItem.addActionListener(actionListener);
			backItem.addActionListener(actionListener);
		}
		DocumentNode[] nodes = getSelectionModel().getSelection();
		boolean selected = nodes != null && nodes.length > 0 && shouldShow();
		boolean up = selected && canMoveUp(nodes);
		boolean down = selected && canMoveDown(nodes);
		frontItem.setEnabled(up);
		forwardItem.setEnabled(up);
		backwardItem.setEnabled(down);
		backItem.setEnabled(down);
		if (menu.getItemCount() > 0) {
			menu.addSeparator();
		}
		menu.add(frontItem);
		menu.add(forwardItem);
		menu.add(backwardItem);
		menu.add(backItem);
	}
}
