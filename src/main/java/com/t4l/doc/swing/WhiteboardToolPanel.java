package com.t4l.doc.swing;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import com.t4l.prefs.PreferenceManager;
import com.t4l.swing.ToolbarButton;

/**
 * A palette of large tool buttons for interactive whiteboards, with a menu of more tools and
 * copies of the frame's menus. It is shown or hidden by a preference.
 */
public class WhiteboardToolPanel extends JPanel {

	protected ApplicationFrame frame;

	protected ToolbarButton[][] toolbarButtons;

	protected JMenuItem[][] extraTools;

	protected JMenu[][] copiedMenus;

	public WhiteboardToolPanel(ApplicationFrame frame, ToolbarButton[][] toolbarButtons, JMenuItem[][] extraTools,
			JMenu[][] copiedMenus) {
		this.frame = frame;
		this.toolbarButtons = toolbarButtons;
		this.extraTools = extraTools;
		this.copiedMenus = copiedMenus;
	}

	public WhiteboardToolPanel(ToolbarButton[][] toolbarButtons, JMenuItem[][] extraTools, JMenu[][] copiedMenus) {
		this.toolbarButtons = toolbarButtons;
		this.extraTools = extraTools;
		this.copiedMenus = copiedMenus;
	}

	public void setToolsEnabled(boolean enabled) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Shows or hides the panel according to the preference.
	 */
	public void update() {
		throw new UnsupportedOperationException("gap");
	}

	protected PreferenceManager getPreferenceManager() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the preference key that tells whether the panel is shown.
	 */
	protected String getShowWhiteboardPanelKey() {
		throw new UnsupportedOperationException("gap");
	}
}
