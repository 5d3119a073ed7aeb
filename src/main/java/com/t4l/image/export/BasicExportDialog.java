package com.t4l.image.export;

import com.t4l.visual.VisualCanvas;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * A modal dialog that picks the format, size and destination of a canvas, then flattens the
 * canvas and writes the image.
 */
public class BasicExportDialog extends JDialog
{
	VisualCanvas canvas;
	boolean flag;
	String[] formats;

	public BasicExportDialog(Frame owner, VisualCanvas canvas, boolean flag, String[] formats)
	{
		super(owner);
		this.canvas = canvas;
		this.flag = flag;
		this.formats = formats;
	}

	/**
	 * Shows the export dialog for a canvas.
	 */
	public static void export(Frame owner, VisualCanvas canvas)
	{
		throw new UnsupportedOperationException("gap");
	}
}
