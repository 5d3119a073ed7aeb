package com.t4l.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JPanel;

import com.t4l.action.LockedException;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.DocumentManager;
import com.t4l.doc.SelectionModel;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedMenuItem;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualGroup;
import com.t4l.visual.VisualMember;
import com.t4l.visual.action.GroupAction;
import com.t4l.visual.action.UngroupAction;

/**
 * Groups the selected objects that lie on a canvas, and ungroups the selected groups.
 */
public class GroupingEditor extends Editor {

	protected DocumentManager documentManager;

	/** A flag whose meaning the callers do not show. */
	protected boolean option;

	/** The panel with the Group and Ungroup buttons; built by getPanel. */
	JPanel simplePanel;

	LocalizedButton groupButton;

	LocalizedMenuItem groupItem;

	LocalizedButton ungroupButton;

	LocalizedMenuItem ungroupItem;

	ActionListener actionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			group();
		}
	};

	ActionListener ungroupListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			ungroup();
		}
	};

	public GroupingEditor(SelectionModel selectionModel, DocumentManager documentManager, boolean option) {
		super(selectionModel);
		this.documentManager = documentManager;
		this.option = option;
	}

	/**
	 * Members lying directly on a canvas can be grouped.
	 */
	public boolean acceptsObject(Object obj) {
		return obj instanceof VisualMember && ((VisualMember) obj).getParent() instanceof VisualCanvas;
	}

	/**
	 * Returns the selected members this editor accepts.
	 */
	protected VisualMember[] getGroupables() {
		Object[] selection = getSelectionModel().getSelection();
		Vector v = new Vector();
		for (int a = 0; selection != null && a < selection.length; a++) {
			if (acceptsObject(selection[a])) {
				v.add(selection[a]);
			}
		}
		return (VisualMember[]) v.toArray(new VisualMember[v.size()]);
	}

	/**
	 * Groups the accepted members into one group, as an undoable action. It takes at least two.
	 */
	public void group() {
		DocumentEditor docEditor = documentManager.getSelectedDocumentEditor();
		VisualMember[] members = getGroupables();
		if (docEditor == null || members.length < 2) {
			return;
		}
		try {
			docEditor.getActionManager().perform(new GroupAction(docEditor, members));
		} catch (LockedException e) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * Returns the accepted members that are groups that can be ungrouped.
	 */
	protected VisualMember[] getUngroupables() {
		VisualMember[] members = getGroupables();
		Vector v = new Vector();
		for (int a = 0; a < members.length; a++) {
			if (members[a] instanceof VisualGroup && ((VisualGroup) members[a]).isUngroupable()) {
				v.add(members[a]);
			}
		}
		return (VisualMember[]) v.toArray(new VisualMember[v.size()]);
	}

	/**
	 * Puts the children of the selected groups that can be ungrouped back onto the canvas, as
	 * an undoable action.
	 */
	public void ungroup() {
		DocumentEditor docEditor = documentManager.getSelectedDocumentEditor();
		VisualMember[] groups = getUngroupables();
		if (docEditor == null || groups.length == 0) {
			return;
		}
		try {
			docEditor.getActionManager().perform(new UngroupAction(docEditor, groups));
		} catch (LockedException e) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * A Group button, enabled while two or more members are selected, and an Ungroup button,
	 * enabled while a group that can be ungrouped is selected.
	 */
	public JPanel getPanel() {
		if (simplePanel == null) {
			simplePanel = new JPanel(new GridBagLayout());
			groupButton = createButtonWithUI(Strings.getDefaultStrings(), "GroupingEditor.Group");
			groupButton.setToolTipText(Strings.getDefaultStrings(), "GroupingEditor.GroupTip");
			groupButton.addActionListener(actionListener);
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.insets = normalInsets;
			c.anchor = GridBagConstraints.WEST;
			simplePanel.add(groupButton, c);
			ungroupButton = createButtonWithUI(Strings.getDefaultStrings(), "GroupingEditor.Ungroup");
			ungroupButton.setToolTipText(Strings.getDefaultStrings(), "GroupingEditor.UngroupTip");
			ungroupButton.addActionListener(ungroupListener);
			c.gridx++;
			simplePanel.add(ungroupButton, c);
			c.gridx++;
			c.weightx = 1;
			JPanel fluff = new JPanel();
			fluff.setOpaque(false);
			simplePanel.add(fluff, c);
		}
		return simplePanel;
	}

	public void updatePanel() {
		if (groupButton != null) {
			groupButton.setEnabled(getGroupables().length > 1);
			ungroupButton.setEnabled(getUngroupables().length > 0);
		}
	}

	/**
	 * Adds Group, enabled while two or more members are selected, and Ungroup, enabled while a
	 * group that can be ungrouped is selected.
	 */
	public void updateObjectMenu(JMenu menu) {
		if (groupItem == null) {
			groupItem = new LocalizedMenuItem(Strings.getDefaultStrings(), "GroupingEditor.Group");
			groupItem.addActionListener(actionListener);
		}
		if (ungroupItem == null) {
			ungroupItem = new LocalizedMenuItem(Strings.getDefaultStrings(), "GroupingEditor.Ungroup");
			ungroupItem.addActionListener(ungroupListener);
		}
		groupItem.setEnabled(getGroupables().length > 1 && shouldShow());
		ungroupItem.setEnabled(getUngroupables().length > 0 && shouldShow());
		if (menu.getItemCount() > 0) {
			menu.addSeparator();
		}
		menu.add(groupItem);
		menu.add(ungroupItem);
	}
}
