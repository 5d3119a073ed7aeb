package com.t4l.swing;

import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import com.t4l.i18n.LocalizedString;

/**
 * The online photo browser. Clicking a result sends an ActionEvent whose
 * source is an ImageButton to the listener.
 */
public class P4LBrowser extends JDialog {

	/** Makes the browser dialog. */
	public static JDialog prepare(Frame owner, ActionListener listener, LocalizedString title) {
		throw new UnsupportedOperationException("gap");
	}
}
