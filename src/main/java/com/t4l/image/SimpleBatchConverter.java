package com.t4l.image;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Builds a dialog that converts a set of images or a folder to another format and/or size.
 */
public class SimpleBatchConverter
{
	/**
	 * Builds the batch converter dialog and shows it.
	 */
	public static JDialog makeDialog(Frame owner, String title, String welcomeText)
	{
		throw new UnsupportedOperationException("gap");
	}
}
