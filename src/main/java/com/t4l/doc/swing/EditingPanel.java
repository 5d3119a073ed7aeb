package com.t4l.doc.swing;

import java.awt.Color;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;

import com.t4l.editor.Editor;
import com.t4l.editor.LockEditor;
import com.t4l.swing.DisplaysPanels;
import com.t4l.util.Strings;

/**
 * The panel that hosts a frame's editors. It shows the panels of the editors that accept the
 * current selection, a message when no document is open, the lock editor's unlock panel for a
 * locked selection and registered detailed panels, and it fills the object menu.
 */
public abstract class EditingPanel extends JPanel implements DisplaysPanels {

	protected ApplicationFrame applicationFrame;

	protected boolean requireLockEditor;

	protected boolean useSeparators;

	protected LockEditor lockEditor;

	public EditingPanel(ApplicationFrame frame, boolean requireLockEditor) {
		this.applicationFrame = frame;
		this.requireLockEditor = requireLockEditor;
	}

	/**
	 * Creates every editor of this panel.
	 */
	public abstract Editor[] initEditors(ApplicationFrame frame);

	public Editor[] getObjectEditors() {
		throw new UnsupportedOperationException("gap");
	}

	public JComponent getContentsPanel() {
		throw new UnsupportedOperationException("gap");
	}

	public void registerPanel(JComponent panel, String key, String title) {
		throw new UnsupportedOperationException("gap");
	}

	public void registerPanel(JComponent panel, String key, Strings strings, String titleKey, String title) {
		throw new UnsupportedOperationException("gap");
	}

	public void showPanel(JComponent panel, String key, String title) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Rebuilds the editors' panels, for example after a change of preferences.
	 */
	public void updateEverything() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Lays out the panels of the editors that should show.
	 */
	public void updateMainContents() {
		throw new UnsupportedOperationException("gap");
	}

	public void updateEditors() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean areNoDocuments() {
		throw new UnsupportedOperationException("gap");
	}

	public void setUseSeparators(boolean useSeparators) {
		this.useSeparators = useSeparators;
	}

	public void updateLocale(Locale locale) {
		throw new UnsupportedOperationException("gap");
	}

	public int getMaximumWidth() {
		throw new UnsupportedOperationException("gap");
	}

	protected Color getBackgroundColor() {
		throw new UnsupportedOperationException("gap");
	}

	protected Color getDarkenedBackgroundColor() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the menu the editors' object menu items go into.
	 */
	protected JMenu getObjectMenu() {
		throw new UnsupportedOperationException("gap");
	}

	protected boolean shouldUpdateForNoSelection() {
		throw new UnsupportedOperationException("gap");
	}

	protected boolean shouldUpdateForPlayback() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the string key of the message shown when no document is open.
	 */
	protected String getNoDocumentsKey() {
		throw new UnsupportedOperationException("gap");
	}
}
