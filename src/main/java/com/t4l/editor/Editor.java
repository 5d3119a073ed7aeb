package com.t4l.editor;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import com.t4l.OSTricks;
import com.t4l.doc.SelectionModel;
import com.t4l.i18n.Localizable;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedMenuItem;
import com.t4l.i18n.LocalizedPanel;
import com.t4l.plaf.mac.PadButtonUI;
import com.t4l.tree.DocumentNode;
import com.t4l.util.Strings;

/**
 * An editor for the selected objects of the current document. It supplies a panel that the
 * EditingPanel shows when the editor accepts the selection, and items for the object menu and
 * the contextual menu.
 */
public abstract class Editor {

	/** The font of the editors' labels and controls. */
	public static Font preferedFont = new Font("Dialog", Font.PLAIN, 11);

	/** The insets between the controls of an editor's panel. */
	public static Insets normalInsets = new Insets(2, 3, 2, 3);

	/** The insets of an indented control. */
	public static Insets indentInsets = new Insets(2, 15, 2, 3);

	/** The height of the resource lists in the editors' panels. */
	public static int RESOURCE_PANEL_HEIGHT = 120;

	protected SelectionModel selectionModel;

	public Editor() {
	}

	public Editor(SelectionModel selectionModel) {
		this.selectionModel = selectionModel;
	}

	/**
	 * Creates a button with the editors' look.
	 */
	public static LocalizedButton createButtonWithUI(Strings strings, String key) {
		LocalizedButton button = new LocalizedButton(strings, key);
		button.setFont(preferedFont);
		if (OSTricks.usingMac) {
			button.setUI(new PadButtonUI());
			button.setBorder(null);
		}
		return button;
	}

	/**
	 * Scrolls the list in the scroll pane so its selected item is visible.
	 */
	public static void scrollListSelectionToVisible(JScrollPane scrollPane) {
		Component view = scrollPane.getViewport().getView();
		if (view instanceof JList) {
			JList list = (JList) view;
			int i = list.getSelectedIndex();
			if (i >= 0)
				list.ensureIndexIsVisible(i);
		}
	}

	/**
	 * Returns a renderer that shows labels in a list or combo box.
	 */
	public static ListCellRenderer getLabelCellRenderer() {
		return new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (value instanceof JLabel) {
					setText(((JLabel) value).getText());
					setIcon(((JLabel) value).getIcon());
				}
				return this;
			}
		};
	}

	public abstract JPanel getPanel();

	/**
	 * Brings the panel in step with the selection.
	 */
	public abstract void updatePanel();

	/**
	 * Returns true when the panel should be shown for the current selection: something is
	 * selected and this editor accepts every selected object.
	 */
	public boolean shouldShow() {
		if (selectionModel == null)
			return false;
		DocumentNode[] selection = selectionModel.getSelection();
		if (selection.length == 0)
			return false;
		for (int a = 0; a < selection.length; a++) {
			if (!acceptsObject(selection[a]))
				return false;
		}
		return true;
	}

	/**
	 * Returns true when this editor can edit the object. By default it accepts every node of a
	 * document.
	 */
	public boolean acceptsObject(Object obj) {
		return obj instanceof DocumentNode;
	}

	/**
	 * Adds this editor's items to the contextual menu of the clicked object: by default its
	 * object menu items, when useContextualMenus() is true.
	 */
	public void updateContextualMenu(JPopupMenu menu, DocumentNode clickedObject, Point2D clickPoint) {
		if (!useContextualMenus())
			return;
		JMenu objectMenu = new JMenu();
		updateObjectMenu(objectMenu);
		Component[] items = objectMenu.getMenuComponents();
		if (items.length > 0 && menu.getComponentCount() > 0 && isIncludingContextualMenuSeparator())
			menu.addSeparator();
		for (int a = 0; a < items.length; a++) {
			menu.add(items[a]);
		}
	}

	/**
	 * Adds this editor's items to the object menu. By default an editor has none.
	 */
	public void updateObjectMenu(JMenu menu) {
		// no items by default
	}

	/**
	 * Passes the new locale to the Localizable components of this editor's panel. Subclasses
	 * add their menu items.
	 */
	public void updateEditorLocale(Locale locale) {
		JPanel panel = getPanel();
		if (panel instanceof Localizable)
			((Localizable) panel).updateLocale(locale);
		else if (panel != null)
			LocalizedPanel.updateLocale(panel, locale);
	}

	/**
	 * Returns where the EditingPanel places this editor's panel (a SwingConstants value).
	 */
	public int getEditingPanelAlignment() {
		return SwingConstants.TOP;
	}

	/**
	 * Returns true when a separator goes before this editor's items in the contextual menu.
	 */
	public boolean isIncludingContextualMenuSeparator() {
		return false;
	}

	/**
	 * Returns true when the contextual menu gets this editor's object menu items.
	 */
	public boolean useContextualMenus() {
		return true;
	}

	public SelectionModel getSelectionModel() {
		return selectionModel;
	}

	/**
	 * Returns the first selected object, or null.
	 */
	public Object getLeadingSelection() {
		if (selectionModel == null)
			return null;
		return selectionModel.getLeadingSelection();
	}

	/**
	 * Makes a menu item with the text of the key, the icon and the listener (both may be null),
	 * enabled or not.
	 */
	protected LocalizedMenuItem makeMenuItem(Icon icon, ActionListener listener, boolean enabled,
			Strings strings, String key) {
		LocalizedMenuItem item = new LocalizedMenuItem(strings, key);
		if (icon != null)
			item.setIcon(icon);
		if (listener != null)
			item.addActionListener(listener);
		item.setEnabled(enabled);
		return item;
	}
}
