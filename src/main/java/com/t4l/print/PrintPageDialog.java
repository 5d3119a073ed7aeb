package com.t4l.print;

import com.t4l.awt.Paintable;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Page setup dialog with a preview (orientation, scaling, which pages), which then prints.
 */
public class PrintPageDialog extends JDialog
{
	Paintable[] paintables;
	boolean singleDoc;

	public PrintPageDialog(Frame owner, Paintable[] paintables, boolean singleDoc)
	{
		super(owner);
		this.paintables = paintables;
		this.singleDoc = singleDoc;
	}
}
