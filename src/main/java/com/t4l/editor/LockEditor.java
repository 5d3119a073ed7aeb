package com.t4l.editor;

import javax.swing.JPanel;

import com.t4l.doc.DocumentManager;
import com.t4l.doc.SelectionModel;

/**
 * Locks and unlocks the selected objects. The EditingPanel shows its unlock panel when the
 * selection is locked.
 */
public class LockEditor extends Editor {

	protected DocumentManager documentManager;

	public LockEditor(SelectionModel selectionModel, DocumentManager documentManager) {
		super(selectionModel);
		this.documentManager = documentManager;
	}

	public JPanel getUnlockPanel() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean showContextualItemsForCanvas() {
		throw new UnsupportedOperationException("gap");
	}

	public JPanel getPanel() {
		throw new UnsupportedOperationException("gap");
	}

	public void updatePanel() {
		throw new UnsupportedOperationException("gap");
	}
}
