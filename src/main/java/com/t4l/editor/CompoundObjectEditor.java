package com.t4l.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Locale;

import javax.swing.JMenu;
import javax.swing.JPanel;

/**
 * Combines several editors into one panel. It shows when any of its editors should show, and
 * passes updates on to them.
 */
public class CompoundObjectEditor extends Editor {

	protected Editor[] editors;

	/** The combined panel, built once by getPanel through createPanel. */
	JPanel panel;

	public CompoundObjectEditor(Editor[] editors) {
		super();
		this.editors = editors;
	}

	public CompoundObjectEditor(Editor editor1, Editor editor2) {
		this(new Editor[] { editor1, editor2 });
	}

	public CompoundObjectEditor(Editor editor1, Editor editor2, Editor editor3) {
		this(new Editor[] { editor1, editor2, editor3 });
	}

	public Editor[] getEditors() {
		return editors;
	}

	/**
	 * Builds the combined panel of the editors: their panels stacked from top to bottom. Editors
	 * without a panel are left out.
	 */
	protected JPanel createPanel(Editor[] editors) {
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		for (int a = 0; a < editors.length; a++) {
			JPanel child = editors[a].getPanel();
			if (child != null) {
				p.add(child, c);
				c.gridy++;
			}
		}
		return p;
	}

	public JPanel getPanel() {
		if (panel == null) {
			panel = createPanel(editors);
		}
		return panel;
	}

	/**
	 * Shows the panels of the editors that should show, and brings those up to date.
	 */
	public void updatePanel() {
		for (int a = 0; a < editors.length; a++) {
			boolean show = editors[a].shouldShow();
			JPanel child = editors[a].getPanel();
			if (child != null) {
				child.setVisible(show);
			}
			if (show) {
				editors[a].updatePanel();
			}
		}
	}

	/**
	 * Returns true when any of the editors should show.
	 */
	public boolean shouldShow() {
		for (int a = 0; a < editors.length; a++) {
			if (editors[a].shouldShow()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when any of the editors accepts the object.
	 */
	public boolean acceptsObject(Object obj) {
		for (int a = 0; a < editors.length; a++) {
			if (editors[a].acceptsObject(obj)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Lets each editor add its items to the object menu.
	 */
	public void updateObjectMenu(JMenu menu) {
		for (int a = 0; a < editors.length; a++) {
			editors[a].updateObjectMenu(menu);
		}
	}

	public void updateEditorLocale(Locale locale) {
		super.updateEditorLocale(locale);
		for (int a = 0; a < editors.length; a++) {
			editors[a].updateEditorLocale(locale);
		}
	}
}
