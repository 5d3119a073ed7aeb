package com.t4l.swing;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * A toolbar of ToolbarButtons that finds buttons by their Action and sets the
 * icon size, text visibility and font of all of them.
 */
public class Toolbar extends JToolBar {

	public Toolbar() {
		super();
		setFloatable(false);
		setRollover(true);
	}

	/** Sets the font size of every component. */
	public void setFontSize(float size) {
		Component[] c = getComponents();
		for (int a = 0; a < c.length; a++) {
			c[a].setFont(c[a].getFont().deriveFont(size));
		}
	}

	/** Shows the icons of the toolbar buttons at their full size or smaller. */
	public void setLargeIcon(boolean largeIcon) {
		Component[] c = getComponents();
		for (int a = 0; a < c.length; a++) {
			if (c[a] instanceof ToolbarButton)
				((ToolbarButton) c[a]).setLargeIcon(largeIcon);
		}
	}

	/** Shows or hides the text of the toolbar buttons. */
	public void setTextVisible(boolean textVisible) {
		Component[] c = getComponents();
		for (int a = 0; a < c.length; a++) {
			if (c[a] instanceof ToolbarButton)
				((ToolbarButton) c[a]).setTextVisible(textVisible);
		}
	}

	/** Enables the button of an action. */
	public void setEnabled(Action action, boolean enabled) {
		Component[] c = getComponents();
		for (int a = 0; a < c.length; a++) {
			if (isButtonOf(c[a], action))
				c[a].setEnabled(enabled);
		}
	}

	/** Selects the button of an action. */
	public void setSelected(Action action, boolean selected) {
		Component[] c = getComponents();
		for (int a = 0; a < c.length; a++) {
			if (isButtonOf(c[a], action))
				((AbstractButton) c[a]).setSelected(selected);
		}
	}

	/** Returns true if a component is a button that performs an action. */
	private static boolean isButtonOf(Component c, Action action) {
		if (!(c instanceof AbstractButton))
			return false;
		AbstractButton b = (AbstractButton) c;
		if (b.getAction() == action)
			return true;
		ActionListener[] l = b.getActionListeners();
		for (int a = 0; a < l.length; a++) {
			if (l[a] == action)
				return true;
		}
		return false;
	}

	/** Adds a separator and returns it. */
	public JComponent addToolbarSeparator() {
		JToolBar.Separator separator = new JToolBar.Separator();
		add(separator);
		return separator;
	}
}
