package com.t4l.registrar;

import java.awt.Frame;
import java.awt.image.BufferedImage;

import javax.swing.JDialog;

/**
 * The licence check of an application: the registration dialog, the stored registration and the
 * trial period. Subclasses name the application and supply the dialog's artwork. register() is
 * the only way to the registered state.
 */
public abstract class TrialPeriodRegistrar {

	protected JDialog dialog;

	public TrialPeriodRegistrar() {
	}

	/**
	 * Returns the artwork of the registration dialog.
	 */
	public BufferedImage getImage() {
		throw new UnsupportedOperationException("gap");
	}

	public int getApplicationVersion() {
		throw new UnsupportedOperationException("gap");
	}

	public String getApplicationName() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the address of the online registration completion, to which the serial number is
	 * appended.
	 */
	public String getCompletionURL() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Checks the serial number and, when commit is true, stores the registration. Returns null on
	 * success, else a message for the user. With commit false nothing is stored.
	 */
	public String register(String serialNumber, String name, boolean commit) {
		throw new UnsupportedOperationException("gap");
	}

	public boolean isRegistered() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Shows the registration dialog over the frame.
	 */
	public void showDialog(Frame frame) {
		throw new UnsupportedOperationException("gap");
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
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the stored registration code.
	 */
	public String getCode() {
		throw new UnsupportedOperationException("gap");
	}
}
