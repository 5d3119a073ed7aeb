package com.t4l.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.t4l.doc.DocumentEditor;
import com.t4l.doc.DocumentManager;
import com.t4l.doc.SelectionModel;
import com.t4l.i18n.LocalizedMenuItem;
import com.t4l.util.Strings;
import com.t4l.visual.VisualMember;

/**
 * Renames the single selected object through a dialog opened from the object menu.
 */
public class NameEditor extends Editor {

	protected DocumentManager documentManager;

	protected String dialogMessage;

	protected String dialogTitle;

	/** The object menu item that opens the dialog; made once by getEditMenuItem. */
	LocalizedMenuItem editItem;

	/** The panel showing the name with a button that opens the dialog; built by getPanel. */
	JPanel simplePanel;

	JLabel nameLabel;

	JButton editButton;

	ActionListener actionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			editName();
		}
	};

	public NameEditor(SelectionModel selectionModel, DocumentManager documentManager) {
		super(selectionModel);
		this.documentManager = documentManager;
	}

	public void setDialogMessage(String dialogMessage) {
		this.dialogMessage = dialogMessage;
	}

	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	/**
	 * Makes the menu item that opens the rename dialog.
	 */
	protected LocalizedMenuItem getEditMenuItem() {
		return new LocalizedMenuItem(Strings.getDefaultStrings(), "NameEditor.EditName");
	}

	/**
	 * Returns the menu item made by getEditMenuItem, wired to open the dialog.
	 */
	LocalizedMenuItem getEditItem() {
		if (editItem == null) {
			editItem = getEditMenuItem();
			editItem.addActionListener(actionListener);
		}
		return editItem;
	}

	public boolean acceptsObject(Object obj) {
		return obj instanceof VisualMember;
	}

	/**
	 * Returns the selected member when exactly one accepted member is selected, otherwise null.
	 */
	protected VisualMember getNamedMember() {
		Object[] selection = getSelectionModel().getSelection();
		if (selection != null && selection.length == 1 && acceptsObject(selection[0])) {
			return (VisualMember) selection[0];
		}
		return null;
	}

	/**
	 * Asks for a new name of the selected member and gives it that name; the document then
	 * counts as changed.
	 */
	public void editName() {
		VisualMember m = getNamedMember();
		if (m == null) {
			return;
		}
		Object name = JOptionPane.showInputDialog(
				simplePanel == null ? null : SwingUtilities.getWindowAncestor(simplePanel), dialogMessage,
				dialogTitle, JOptionPane.PLAIN_MESSAGE, null, null, m.getName());
		if (name == null || name.equals(m.getName())) {
			return;
		}
		m.setName(name.toString());
		DocumentEditor docEditor = documentManager.getSelectedDocumentEditor();
		if (docEditor != null) {
			docEditor.getActionManager().setForcedDirty(true);
		}
		updatePanel();
	}

	/**
	 * The name of the selected object, with a button that opens the rename dialog.
	 */
	public JPanel getPanel() {
		if (simplePanel == null) {
			simplePanel = new JPanel(new GridBagLayout());
			nameLabel = new JLabel();
			nameLabel.setFont(preferedFont);
			editButton = new JButton(getEditItem().getText());
			editButton.setFont(preferedFont);
			editButton.addActionListener(actionListener);
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.insets = normalInsets;
			c.anchor = GridBagConstraints.WEST;
			c.weightx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			simplePanel.add(nameLabel, c);
			c.gridx++;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
			simplePanel.add(editButton, c);
		}
		return simplePanel;
	}

	public void updatePanel() {
		if (simplePanel == null) {
			return;
		}
		VisualMember m = getNamedMember();
		String name = m == null || m.getName() == null ? "" : m.getName();
		nameLabel.setText(dialogMessage == null ? name : dialogMessage + " " + name);
		editButton.setText(getEditItem().getText());
		editButton.setEnabled(m != null);
	}

	/**
	 * Adds the rename item, enabled while one object is selected.
	 */
	public void updateObjectMenu(JMenu menu) {
		LocalizedMenuItem item = getEditItem();
		item.setEnabled(getNamedMember() != null && shouldShow());
		if (menu.getItemCount() > 0) {
			menu.addSeparator();
		}
		menu.add(item);
	}
}
