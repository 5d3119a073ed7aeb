package com.t4l.i18n;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import com.t4l.util.Strings;

/**
 * A combo box whose items are shown localized: either Localizable labels, or
 * the key Strings of the string table themselves.
 */
public class LocalizedComboBox extends JComboBox implements Localizable {

	protected Strings strings;
	protected String key;

	public LocalizedComboBox() {
		super();
		setRenderer(createRenderer());
	}

	/**
	 * Makes a combo box whose items are the very key String instances given;
	 * the text of key is its tooltip.
	 */
	public LocalizedComboBox(Strings strings, String key, String[] itemKeys) {
		super(itemKeys);
		this.strings = strings;
		this.key = key;
		setRenderer(createRenderer());
		updateLocale(null);
	}

	/**
	 * Returns a renderer that shows a label item with its text and icon, and a
	 * key item with its text from the string table.
	 */
	private DefaultListCellRenderer createRenderer() {
		return new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (value instanceof JLabel) {
					setText(((JLabel) value).getText());
					setIcon(((JLabel) value).getIcon());
				} else if (value instanceof String && strings != null) {
					setText(strings.getString((String) value));
				}
				return this;
			}
		};
	}

	/** Relocalizes the Localizable items and the tooltip. */
	public void updateLocale(Locale locale) {
		for (int a = 0; a < getItemCount(); a++) {
			Object item = getItemAt(a);
			if (item instanceof Localizable)
				((Localizable) item).updateLocale(locale);
		}
		if (key != null)
			setToolTipText(strings.getString(key));
		repaint();
	}
}
