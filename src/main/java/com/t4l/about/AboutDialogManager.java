package com.t4l.about;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import com.t4l.Application;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.i18n.LocalizedMenuItem;
import com.t4l.i18n.LocalizedString;
import com.t4l.registrar.TrialPeriodRegistrar;
import com.t4l.util.Strings;

/**
 * Makes the About menu item and its dialog: an image, the version text, a link and the
 * registration status.
 */
public class AboutDialogManager {

	/**
	 * Returns the About menu item: its text is the menu key's, and choosing it shows the About
	 * dialog.
	 */
	public static LocalizedMenuItem createAboutMenuItem(final JFrame frame, final URL image,
			final TrialPeriodRegistrar registrar, final Strings strings, String menuKey, final String titleKey,
			final LocalizedString text) {
		LocalizedMenuItem item = new LocalizedMenuItem(strings, menuKey);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showAboutDialog(frame, image, registrar, strings, titleKey, text);
			}
		});
		return item;
	}

	/**
	 * Shows the modal About dialog: the image on top, the text at
	 * Application.ABOUT_DIALOG_BODY_TEXT_CONSTRAINTS and, at
	 * Application.ABOUT_DIALOG_LINK_CONSTRAINTS, the registration: the code when registered,
	 * else the days left in the trial and a Register link that opens the registration dialog.
	 */
	private static void showAboutDialog(final JFrame frame, URL image, final TrialPeriodRegistrar registrar,
			Strings strings, String titleKey, LocalizedString text) {
		final JDialog dialog = new JDialog(frame, strings.getString(titleKey), true);
		JPanel body = new JPanel(new GridBagLayout());
		body.setBorder(new EmptyBorder(5, 5, 5, 5));

		GridBagConstraints c = Application.ABOUT_DIALOG_BODY_TEXT_CONSTRAINTS;
		if (c == null)
			c = new GridBagConstraints();
		body.add(new LocalizedLabel(text), c);

		JPanel registration = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		if (registrar.isRegistered()) {
			registration.add(new LocalizedLabel(new LocalizedString.Basic(strings,
					"AboutDialogManager.Registered", new String[] { registrar.getCode() })));
		} else {
			registration.add(new LocalizedLabel(new LocalizedString.Basic(strings, "AboutDialogManager.Trial",
					new String[] { Integer.toString(registrar.getDaysLeft()) })));
			LocalizedButton register = new LocalizedButton(strings, "AboutDialogManager.Register");
			register.setBorderPainted(false);
			register.setContentAreaFilled(false);
			register.setFocusPainted(false);
			register.setForeground(Color.blue);
			register.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			register.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dialog.dispose();
					registrar.showDialog(frame);
				}
			});
			registration.add(register);
		}
		c = Application.ABOUT_DIALOG_LINK_CONSTRAINTS;
		if (c == null) {
			c = new GridBagConstraints();
			c.gridy = 1;
		}
		body.add(registration, c);

		JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);

		if (image != null)
			dialog.getContentPane().add(new JLabel(new ImageIcon(image)), BorderLayout.NORTH);
		dialog.getContentPane().add(body, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.getRootPane().setDefaultButton(ok);
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
	}
}
