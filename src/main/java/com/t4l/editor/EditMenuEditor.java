package com.t4l.editor;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import com.t4l.doc.swing.ApplicationFrame;

/**
 * Supplies the Cut, Copy and Paste commands (and optional extra ones) to the contextual menu.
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
	}

	/**
	 * Forgets the objects the contextual menu was built for.
	 */
	public void clearSelectedObjects() {
		throw new UnsupportedOperationException("gap");
	}

	public JPanel getPanel() {
		throw new UnsupportedOperationException("gap");
	}

	public void updatePanel() {
		throw new UnsupportedOperationException("gap");
	}
}
