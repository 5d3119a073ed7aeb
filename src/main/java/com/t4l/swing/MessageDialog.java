package com.t4l.swing;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Modal message, warning, error and question dialogs with localized buttons.
 * It tracks whether a message is showing.
 */
public class MessageDialog {

	/** The icon of question dialogs. */
	public static final Icon QUESTION_ICON = UIManager.getIcon("OptionPane.questionIcon");

	/** The icon of warning dialogs. */
	public static final Icon WARNING_ICON = UIManager.getIcon("OptionPane.warningIcon");

	/**
	 * Shows a dialog with the given buttons and returns the index of the pressed
	 * button, or -1 if the dialog was closed.
	 */
	public static int showDialog(Component owner, String title, Icon icon, String message,
			Object accessory, String[] buttons, Object option1, Object option2, Object option3,
			boolean modal) {
		throw new UnsupportedOperationException("gap");
	}

	/** Shows a warning; returns true if the user chose to go ahead. */
	public static boolean showWarningDialog(Component owner, String message, boolean withCancel) {
		throw new UnsupportedOperationException("gap");
	}

	/** Shows a warning with a "don't show again" choice stored under a preference key. */
	public static void showWarningDialog(Component owner, String message, String dontShowAgainKey) {
		throw new UnsupportedOperationException("gap");
	}

	public static void showErrorDialog(Component owner, String message) {
		throw new UnsupportedOperationException("gap");
	}

	public static void showMessageDialog(Component owner, String message) {
		throw new UnsupportedOperationException("gap");
	}

	/** Asks a question; returns 1 for yes. */
	public static int showQuestionDialog(Component owner, String message, int options) {
		throw new UnsupportedOperationException("gap");
	}

	/** Returns true while a message dialog is showing. */
	public static boolean isMessageShowing() {
		throw new UnsupportedOperationException("gap");
	}
}
