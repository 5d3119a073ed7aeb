package com.t4l.print;

import com.t4l.awt.Paintable;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * A simple dialog for printing several Paintables.
 */
public class SimplePrintDialog extends JDialog
{
	Paintable[] paintables;
	boolean showPrintDialog;

	public SimplePrintDialog(Frame owner, Paintable[] paintables, boolean showPrintDialog)
	{
		super(owner);
		this.paintables = paintables;
		this.showPrintDialog = showPrintDialog;
	}
}
