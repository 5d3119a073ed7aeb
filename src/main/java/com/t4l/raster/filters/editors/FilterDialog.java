package com.t4l.raster.filters.editors;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.raster.filters.ImageFilter;

import java.awt.image.BufferedImage;

import javax.swing.JDialog;

/**
 * A modal dialog that shows a filter's editor with a before/after preview.
 */
public class FilterDialog extends JDialog
{
	/**
	 * Shows the dialog for a filter; returns 1 when the user applies the filter.
	 */
	public static int showDialog(ApplicationFrame frame, BufferedImage preview, ImageFilter filter)
	{
		throw new UnsupportedOperationException("gap");
	}
}
