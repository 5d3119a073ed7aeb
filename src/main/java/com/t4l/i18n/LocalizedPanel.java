package com.t4l.i18n;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.util.Locale;

import javax.swing.JMenu;
import javax.swing.JPanel;

/**
 * A panel that can be relocalized: updateLocale relocalizes the Localizable
 * components inside it.
 */
public class LocalizedPanel extends JPanel implements Localizable {

	public LocalizedPanel(LayoutManager layout) {
		super(layout);
	}

	/** Relocalizes every Localizable component inside this panel. */
	public void updateLocale(Locale locale) {
		updateLocale(this, locale);
	}

	/**
	 * Relocalizes the Localizable children of a container, and looks into the
	 * children that are not Localizable themselves and into the items of menus.
	 */
	public static void updateLocale(Container container, Locale locale) {
		Component[] c = container instanceof JMenu ? ((JMenu) container).getMenuComponents()
				: container.getComponents();
		for (int a = 0; a < c.length; a++) {
			if (c[a] instanceof Localizable) {
				((Localizable) c[a]).updateLocale(locale);
			}
			if (c[a] instanceof JMenu || !(c[a] instanceof Localizable) && c[a] instanceof Container) {
				updateLocale((Container) c[a], locale);
			}
		}
	}
}
