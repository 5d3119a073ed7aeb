package com.t4l.i18n;

import java.awt.LayoutManager;
import java.util.Locale;

import javax.swing.JPanel;

/**
 * A panel that can be relocalized.
 */
public class LocalizedPanel extends JPanel implements Localizable {

	public LocalizedPanel(LayoutManager layout) {
		super(layout);
	}

	public void updateLocale(Locale locale) {
		throw new UnsupportedOperationException("gap");
	}
}
