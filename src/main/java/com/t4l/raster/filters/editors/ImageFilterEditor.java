package com.t4l.raster.filters.editors;

import com.t4l.raster.filters.ImageFilter;

import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Customizer for the settings of an ImageFilter, shown by FilterDialog.
 */
public abstract class ImageFilterEditor
{
	/**
	 * Insets used between the controls of editor panels.
	 */
	public static Insets normalInsets = new Insets(2, 3, 2, 3);

	ImageFilter imageFilter;

	/** The dialog showing this editor, or null. */
	FilterDialog dialog;

	public ImageFilterEditor(ImageFilter filter)
	{
		this.imageFilter = filter;
	}

	/**
	 * Asks the hosting dialog to run the filter on the preview again.
	 */
	public void previewFilter()
	{
		if (dialog != null)
			dialog.preview();
	}

	/**
	 * Returns the panel with the editor's controls.
	 */
	public abstract JPanel getPanel();

	/**
	 * Copies the filter's current values into the controls.
	 */
	public abstract void updatePanel();

	/**
	 * Replaces the filter being edited.
	 */
	public abstract void setImageFilter(ImageFilter filter);
}
