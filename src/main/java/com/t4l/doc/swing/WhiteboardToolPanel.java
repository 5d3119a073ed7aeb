package com.t4l.doc.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import com.t4l.prefs.PreferenceManager;
import com.t4l.swing.ToolbarButton;
import com.t4l.util.Strings;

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
		buildPanel();
		update();
	}

	public WhiteboardToolPanel(ToolbarButton[][] toolbarButtons, JMenuItem[][] extraTools, JMenu[][] copiedMenus) {
		this.toolbarButtons = toolbarButtons;
		this.extraTools = extraTools;
		this.copiedMenus = copiedMenus;
		buildPanel();
		update();
	}

	/**
	 * Lays out one row per row of tool buttons, then a row with the button of the extra tools
	 * and one button per copied menu.
	 */
	private void buildPanel() {
		setLayout(new GridBagLayout());
		setOpaque(false);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		if (toolbarButtons != null) {
			for (int a = 0; a < toolbarButtons.length; a++) {
				JPanel row = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 2));
				row.setOpaque(false);
				for (int b = 0; b < toolbarButtons[a].length; b++) {
					if (toolbarButtons[a][b] != null)
						row.add(toolbarButtons[a][b]);
				}
				add(row, c);
				c.gridy++;
			}
		}

		JPanel menuRow = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 2));
		menuRow.setOpaque(false);
		if (extraTools != null && extraTools.length > 0) {
			final JButton moreButton = new JButton(Strings.getDefaultStrings().getString(">>"));
			moreButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JPopupMenu popup = new JPopupMenu();
					for (int a = 0; a < extraTools.length; a++) {
						if (a > 0)
							popup.addSeparator();
						for (int b = 0; b < extraTools[a].length; b++) {
							if (extraTools[a][b] != null)
								popup.add(extraTools[a][b]);
						}
					}
					popup.show(moreButton, 0, moreButton.getHeight());
				}
			});
			menuRow.add(moreButton);
		}
		if (copiedMenus != null) {
			for (int a = 0; a < copiedMenus.length; a++) {
				for (int b = 0; b < copiedMenus[a].length; b++) {
					final JMenu menu = copiedMenus[a][b];
					if (menu == null)
						continue;
					final JButton menuButton = new JButton(menu.getText());
					menuButton.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							JPopupMenu popup = new JPopupMenu();
							copyItems(menu, popup);
							popup.show(menuButton, 0, menuButton.getHeight());
						}
					});
					menuRow.add(menuButton);
				}
			}
		}
		if (menuRow.getComponentCount() > 0)
			add(menuRow, c);
	}

	/**
	 * Adds copies of the visible items of the menu to the container. A copied item does what
	 * the original does.
	 */
	private static void copyItems(JMenu menu, Container dest) {
		Component[] items = menu.getMenuComponents();
		for (int a = 0; a < items.length; a++) {
			if (!items[a].isVisible())
				continue;
			if (items[a] instanceof JPopupMenu.Separator) {
				dest.add(new JPopupMenu.Separator());
			} else if (items[a] instanceof JMenu) {
				JMenu original = (JMenu) items[a];
				JMenu copy = new JMenu(original.getText());
				copy.setEnabled(original.isEnabled());
				copyItems(original, copy.getPopupMenu());
				dest.add(copy);
			} else if (items[a] instanceof JMenuItem) {
				dest.add(copyItem((JMenuItem) items[a]));
			}
		}
	}

	/**
	 * Returns a copy of a menu item, for another menu, that does what the original does.
	 */
	public static JMenuItem copyItem(final JMenuItem original) {
		JMenuItem copy;
		if (original instanceof JCheckBoxMenuItem) {
			copy = new JCheckBoxMenuItem(original.getText(), original.getIcon(), original.isSelected());
		} else {
			copy = new JMenuItem(original.getText(), original.getIcon());
		}
		copy.setEnabled(original.isEnabled());
		copy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				original.doClick(0);
			}
		});
		return copy;
	}

	/**
	 * Enables or disables every tool of the panel.
	 */
	public void setToolsEnabled(boolean enabled) {
		if (toolbarButtons != null) {
			for (int a = 0; a < toolbarButtons.length; a++) {
				for (int b = 0; b < toolbarButtons[a].length; b++) {
					if (toolbarButtons[a][b] != null)
						toolbarButtons[a][b].setEnabled(enabled);
				}
			}
		}
		if (extraTools != null) {
			for (int a = 0; a < extraTools.length; a++) {
				for (int b = 0; b < extraTools[a].length; b++) {
					if (extraTools[a][b] != null)
						extraTools[a][b].setEnabled(enabled);
				}
			}
		}
	}

	/**
	 * Shows or hides the panel according to the preference.
	 */
	public void update() {
		boolean show = getPreferenceManager().getBoolean(getShowWhiteboardPanelKey(), false);
		if (show != isVisible()) {
			setVisible(show);
			if (getParent() != null) {
				getParent().validate();
				getParent().repaint();
			}
		}
	}

	/**
	 * Returns the preferences that hold the panel's visibility: the frame's, else the user's.
	 */
	protected PreferenceManager getPreferenceManager() {
		if (frame != null)
			return frame.getPreferenceManager();
		return PreferenceManager.roaming;
	}

	/**
	 * Returns the preference key that tells whether the panel is shown.
	 */
	protected String getShowWhiteboardPanelKey() {
		return "ApplicationFrame.ShowWhiteboardTools";
	}
}
