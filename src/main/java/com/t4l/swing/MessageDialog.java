package com.t4l.swing;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import com.t4l.awt.MiscAWT;
import com.t4l.prefs.PreferenceManager;
import com.t4l.util.Strings;

/**
 * Modal message, warning, error and question dialogs with localized buttons.
 * It tracks whether a message is showing.
 */
public class MessageDialog {

	/** The icon of question dialogs. */
	public static final Icon QUESTION_ICON = UIManager.getIcon("OptionPane.questionIcon");

	/** The icon of warning dialogs. */
	public static final Icon WARNING_ICON = UIManager.getIcon("OptionPane.warningIcon");

	/** The icon of error dialogs. */
	private static final Icon ERROR_ICON = UIManager.getIcon("OptionPane.errorIcon");

	/** The icon of plain messages. */
	private static final Icon INFORMATION_ICON = UIManager.getIcon("OptionPane.informationIcon");

	/** The number of message dialogs showing now. */
	private static int showingCount = 0;

	/**
	 * Shows a dialog with the given buttons and returns the index of the pressed
	 * button, or -1 if the dialog was closed. The last button is the default one.
	 * A non-null accessory (a component) is shown under the message. The three
	 * options are not used. A dialog that is not modal returns -1 at once.
	 * Any thread may call this; the dialog is shown on the event dispatch thread.
	 */
	public static int showDialog(final Component owner, final String title, final Icon icon,
			final String message, final Object accessory, final String[] buttons,
			Object option1, Object option2, Object option3, final boolean modal) {
		final int[] result = new int[] { -1 };
		MiscAWT.runInEventDispatchThread(true, new Runnable() {
			public void run() {
				Object content = message;
				if (accessory != null)
					content = new Object[] { message, accessory };
				Object initial = (buttons == null || buttons.length == 0) ? null
						: buttons[buttons.length - 1];
				JOptionPane pane = new JOptionPane(content, JOptionPane.PLAIN_MESSAGE,
						JOptionPane.DEFAULT_OPTION, icon, buttons, initial);
				JDialog dialog = pane.createDialog(owner, title);
				dialog.setModal(modal);
				if (!modal) {
					dialog.setVisible(true);
					return;
				}
				setShowing(true);
				try {
					dialog.setVisible(true);
				} finally {
					setShowing(false);
					dialog.dispose();
				}
				Object value = pane.getValue();
				if (buttons != null) {
					for (int a = 0; a < buttons.length; a++) {
						if (buttons[a] == value)
							result[0] = a;
					}
				} else if (value instanceof Integer) {
					result[0] = ((Integer) value).intValue();
				}
			}
		});
		return result[0];
	}

	/** Counts a dialog that opens or closes. */
	private static synchronized void setShowing(boolean showing) {
		showingCount += showing ? 1 : -1;
	}

	/** Shows a warning; returns true if the user chose to go ahead. */
	public static boolean showWarningDialog(Component owner, String message, boolean withCancel) {
		Strings strings = Strings.getDefaultStrings();
		String[] buttons;
		if (withCancel) {
			buttons = new String[] { strings.getString("MessageDialog.Cancel"),
					strings.getString("MessageDialog.OK") };
		} else {
			buttons = new String[] { strings.getString("MessageDialog.OK") };
		}
		int i = showDialog(owner, strings.getString("MessageDialog.Warning"), WARNING_ICON,
				message, null, buttons, null, null, null, true);
		return i == buttons.length - 1;
	}

	/**
	 * Shows a warning with a "don't show again" choice stored under a preference
	 * key. Once the user chose it, the warning is not shown any more.
	 */
	public static void showWarningDialog(Component owner, String message, String dontShowAgainKey) {
		if (PreferenceManager.roaming.getBoolean(dontShowAgainKey, false))
			return;
		Strings strings = Strings.getDefaultStrings();
		JCheckBox dontShow = new JCheckBox(strings.getString("MessageDialog.DontShowAgain"));
		dontShow.setOpaque(false);
		showDialog(owner, strings.getString("MessageDialog.Warning"), WARNING_ICON, message,
				dontShow, new String[] { strings.getString("MessageDialog.OK") }, null, null,
				null, true);
		if (dontShow.isSelected())
			PreferenceManager.roaming.setBoolean(dontShowAgainKey, true);
	}

	public static void showErrorDialog(Component owner, String message) {
		Strings strings = Strings.getDefaultStrings();
		showDialog(owner, strings.getString("MessageDialog.Error"), ERROR_ICON, message, null,
				new String[] { strings.getString("MessageDialog.OK") }, null, null, null, true);
	}

	public static void showMessageDialog(Component owner, String message) {
		Strings strings = Strings.getDefaultStrings();
		showDialog(owner, strings.getString("MessageDialog.Message"), INFORMATION_ICON, message,
				null, new String[] { strings.getString("MessageDialog.OK") }, null, null, null,
				true);
	}

	/**
	 * Asks a question with No and Yes (options 2), or Cancel, No and Yes (other
	 * values); returns 1 for yes, 0 for no and -1 for cancel or a closed dialog.
	 */
	public static int showQuestionDialog(Component owner, String message, int options) {
		Strings strings = Strings.getDefaultStrings();
		String no = strings.getString("MessageDialog.No");
		String yes = strings.getString("MessageDialog.Yes");
		String[] buttons;
		if (options == 2) {
			buttons = new String[] { no, yes };
		} else {
			buttons = new String[] { strings.getString("MessageDialog.Cancel"), no, yes };
		}
		int i = showDialog(owner, strings.getString("MessageDialog.Question"), QUESTION_ICON,
				message, null, buttons, null, null, null, true);
		if (i == -1)
			return -1;
		return i - (buttons.length - 2);
	}

	/** Returns true while a message dialog is showing. */
	public static synchronized boolean isMessageShowing() {
		return showingCount > 0;
	}
}
