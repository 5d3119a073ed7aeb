package com.t4l.editor;

import javax.swing.JPanel;

import com.t4l.doc.DocumentManager;
import com.t4l.doc.SelectionModel;
import com.t4l.i18n.LocalizedMenuItem;

/**
 * Renames the single selected object through a dialog opened from the object menu.
 */
public class NameEditor extends Editor {

	protected DocumentManager documentManager;

	protected String dialogMessage;

	protected String dialogTitle;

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
		throw new UnsupportedOperationException("gap");
	}

	public JPanel getPanel() {
		throw new UnsupportedOperationException("gap");
	}

	public void updatePanel() {
		throw new UnsupportedOperationException("gap");
	}
}
