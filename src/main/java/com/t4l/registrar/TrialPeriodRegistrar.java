package com.t4l.registrar;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import com.t4l.error.ErrorManager;
import com.t4l.exit.ExitManager;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedCheckBox;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.i18n.LocalizedString;
import com.t4l.prefs.PreferenceManager;
import com.t4l.util.Strings;

/**
 * The licence check of an application: the registration dialog, the stored registration and the
 * trial period. Subclasses name the application and supply the dialog's artwork. register() is
 * the only way to the registered state.
 * <P>
 * The trial starts at the first run and lasts TRIAL_DAYS days. Its start, the last time seen
 * (so that setting the clock back does not lengthen the trial) and a committed registration are
 * kept in the non-roaming preferences, the clock file of PreferenceManager.initialize.
 */
public abstract class TrialPeriodRegistrar {

	/** The length of the trial, in days. */
	public static final int TRIAL_DAYS = 30;

	/** The key of the time of the first run, in milliseconds. */
	public static final String KEY_TRIAL_START = "registrar.trialStart";

	/** The key of the latest time the trial was checked, in milliseconds. */
	public static final String KEY_LAST_CHECK = "registrar.lastCheck";

	/** The key of the committed registration code. */
	public static final String KEY_CODE = "registrar.code";

	/** The key of the name the code was registered to. */
	public static final String KEY_NAME = "registrar.name";

	private static final long DAY = 24L * 60L * 60L * 1000L;

	protected JDialog dialog;

	/** True when the user asked to complete the registration online. */
	protected boolean registerOnline = false;

	public TrialPeriodRegistrar() {
	}

	/**
	 * Returns the artwork of the registration dialog.
	 */
	public abstract BufferedImage getImage();

	public abstract int getApplicationVersion();

	public abstract String getApplicationName();

	/**
	 * Returns the address of the online registration completion, to which the serial number is
	 * appended.
	 */
	public abstract String getCompletionURL();

	/**
	 * Checks the serial number and, when commit is true, stores the registration. Returns null on
	 * success, else a message for the user. With commit false nothing is stored.
	 */
	public String register(String serialNumber, String name, boolean commit) {
		String code = serialNumber == null ? "" : serialNumber.trim();
		if (!Code.isValidCode(code, getApplicationName(), getApplicationVersion())) {
			return Strings.getDefaultStrings().getString("TrialPeriodRegistrar.InvalidCode");
		}
		if (commit) {
			PreferenceManager.nonroaming.setString(KEY_CODE, code);
			PreferenceManager.nonroaming.setString(KEY_NAME, name);
		}
		return null;
	}

	/**
	 * Returns true when a registration was committed and its code is still valid.
	 */
	public boolean isRegistered() {
		if (PreferenceManager.nonroaming == null)
			return false;
		String code = PreferenceManager.nonroaming.getString(KEY_CODE, null);
		if (code == null)
			return false;
		return Code.isValidCode(code, getApplicationName(), getApplicationVersion());
	}

	/**
	 * Returns the days left in the trial, from TRIAL_DAYS at the first run down to 0 when the
	 * trial is over. The first call records the start of the trial; when that record can't be
	 * written, no trial is given. A stored time that can't be read, or a clock earlier than the
	 * latest time seen, ends the trial.
	 */
	public int getDaysLeft() {
		PreferenceManager prefs = PreferenceManager.nonroaming;
		long now = System.currentTimeMillis();
		String startValue = prefs.getString(KEY_TRIAL_START, null);
		long start = parseTime(startValue);
		if (startValue == null) {
			start = now;
			prefs.setString(KEY_TRIAL_START, Long.toString(start));
			if (!prefs.write())
				return 0;
		}
		String lastCheckValue = prefs.getString(KEY_LAST_CHECK, null);
		long lastCheck = lastCheckValue == null ? start : parseTime(lastCheckValue);
		if (start == -1 || lastCheck == -1 || now < Math.max(start, lastCheck))
			return 0;
		prefs.setString(KEY_LAST_CHECK, Long.toString(now));
		long daysUsed = (now - start) / DAY;
		if (daysUsed >= TRIAL_DAYS)
			return 0;
		return TRIAL_DAYS - (int) daysUsed;
	}

	/**
	 * Reads a stored time, or returns -1 when there is none or it can't be read.
	 */
	private static long parseTime(String s) {
		if (s == null)
			return -1;
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Shows the registration dialog over the frame and returns when it is closed. It may be
	 * called from any thread.
	 */
	public void showDialog(final Frame frame) {
		Runnable r = new Runnable() {
			public void run() {
				dialog = createDialog(frame);
				dialog.setVisible(true);
				dialog = null;
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (Exception e) {
				ErrorManager.println(e);
			}
		}
	}

	/**
	 * Builds the modal registration dialog: the artwork, the days left (or that the trial is
	 * over), name and code fields, the choice to complete the registration online, and the
	 * buttons Register, Continue (only while the trial lasts) and Quit.
	 */
	protected JDialog createDialog(Frame frame) {
		final Strings strings = Strings.getDefaultStrings();
		final int daysLeft = getDaysLeft();
		final String title = Strings.replaceParameters(strings.getString("TrialPeriodRegistrar.Title"),
				new Object[] { getApplicationName() });
		final JDialog d = new JDialog(frame, title, true);
		final JTextField nameField = new JTextField(20);
		final JTextField codeField = new JTextField(20);
		final JCheckBox onlineBox = new LocalizedCheckBox(strings, "TrialPeriodRegistrar.RegisterOnline");
		final LocalizedButton registerButton = new LocalizedButton(strings, "TrialPeriodRegistrar.Register");
		final LocalizedButton continueButton = new LocalizedButton(strings, "TrialPeriodRegistrar.Continue");
		final LocalizedButton quitButton = new LocalizedButton(strings, "TrialPeriodRegistrar.Quit");

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.insets = new Insets(3, 3, 3, 3);
		c.anchor = GridBagConstraints.WEST;
		BufferedImage image = getImage();
		if (image != null) {
			c.anchor = GridBagConstraints.CENTER;
			panel.add(new JLabel(new ImageIcon(image)), c);
			c.anchor = GridBagConstraints.WEST;
			c.gridy++;
		}
		LocalizedString message;
		if (daysLeft > 0) {
			message = new LocalizedString.Basic(strings, "TrialPeriodRegistrar.DaysLeft", new String[] {
					getApplicationName(), Integer.toString(daysLeft) });
		} else {
			message = new LocalizedString.Basic(strings, "TrialPeriodRegistrar.TrialOver",
					new String[] { getApplicationName() });
		}
		panel.add(new LocalizedLabel(message), c);
		c.gridy++;
		c.gridwidth = 1;
		panel.add(new LocalizedLabel(strings, "TrialPeriodRegistrar.Name"), c);
		c.gridx = 1;
		panel.add(nameField, c);
		c.gridx = 0;
		c.gridy++;
		panel.add(new LocalizedLabel(strings, "TrialPeriodRegistrar.Code"), c);
		c.gridx = 1;
		panel.add(codeField, c);
		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 2;
		panel.add(onlineBox, c);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(registerButton);
		if (daysLeft > 0)
			buttons.add(continueButton);
		buttons.add(quitButton);

		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object src = e.getSource();
				if (src == registerButton) {
					registerOnline = onlineBox.isSelected();
					String error = register(codeField.getText(), nameField.getText(), true);
					if (error != null) {
						JOptionPane.showMessageDialog(d, error, title, JOptionPane.ERROR_MESSAGE);
					} else {
						d.dispose();
					}
				} else if (src == continueButton) {
					d.dispose();
				} else if (src == quitButton) {
					ExitManager.exit();
				}
			}
		};
		registerButton.addActionListener(actionListener);
		continueButton.addActionListener(actionListener);
		quitButton.addActionListener(actionListener);

		// Closing the window continues the trial while it lasts and quits after it.
		d.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		d.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (daysLeft > 0) {
					d.dispose();
				} else {
					ExitManager.exit();
				}
			}
		});

		d.getContentPane().add(panel, BorderLayout.CENTER);
		d.getContentPane().add(buttons, BorderLayout.SOUTH);
		d.getRootPane().setDefaultButton(registerButton);
		d.pack();
		d.setLocationRelativeTo(frame);
		return d;
	}

	/**
	 * Returns the registration dialog, or null when it is not shown.
	 */
	public JDialog getDialog() {
		return dialog;
	}

	/**
	 * Returns true when the user chose to complete the registration online.
	 */
	public boolean registerOnline() {
		return registerOnline;
	}

	/**
	 * Returns the stored registration code, or "" when the application is not registered.
	 */
	public String getCode() {
		if (!isRegistered())
			return "";
		return PreferenceManager.nonroaming.getString(KEY_CODE, "");
	}
}
