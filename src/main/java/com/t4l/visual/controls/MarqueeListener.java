package com.t4l.visual.controls;

import java.awt.Shape;

import javax.swing.event.MouseInputAdapter;

import com.t4l.visual.VisualMember;
import com.t4l.visual.swing.VisualCanvasPanel;

/**
 * The mouse listener of the canvas panel in marquee mode: a pixel selection on the selected image
 * that can be inverted, cleared outside, lifted into a new member or removed.
 */
public class MarqueeListener extends MouseInputAdapter
{
	protected boolean cropping;

	protected boolean pasteInMarqueeMode;

	protected VisualCanvasPanel panel;

	/** The selected area in canvas coordinates, or null. */
	protected Shape selection;

	/**
	 * Creates the marquee of a canvas panel.
	 */
	public MarqueeListener(VisualCanvasPanel panel)
	{
		this.panel = panel;
	}

	public boolean hasSelection()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void invertSelection()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Erases the pixels outside the selection.
	 */
	public void eraseOutside()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Turns the selected pixels into a new member and returns it.
	 */
	public VisualMember convertSelectionToSticker()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Drops the selection.
	 */
	public void unselect()
	{
		selection = null;
		panel.repaint();
	}

	public void setCropping(boolean b)
	{
		cropping = b;
	}

	public void setPasteInMarqueeMode(boolean b)
	{
		pasteInMarqueeMode = b;
	}
}
