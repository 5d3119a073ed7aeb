package com.t4l.swing;

import javax.swing.JButton;

import com.t4l.i18n.LocalizedString;
import com.t4l.util.Strings;

/**
 * A flat toolbar button with an icon and optional text, optionally a toggle;
 * it swallows double clicks unless told not to.
 */
public class ToolbarButton extends JButton {

	/** The icon, or the resource path of the icon. */
	protected Object iconSource;
	protected Object textSource;
	protected String toolTip;
	protected int inset;
	protected boolean showText;
	protected boolean toggle;
	protected boolean suppressDoubleClickEvents = true;

	public ToolbarButton(Object iconSource, Object textSource, String toolTip, int inset,
			boolean showText, boolean toggle) {
		super();
		this.iconSource = iconSource;
		this.textSource = textSource;
		this.toolTip = toolTip;
		this.inset = inset;
		this.showText = showText;
		this.toggle = toggle;
	}

	public void setSuppressDoubleClickEvents(boolean suppressDoubleClickEvents) {
		this.suppressDoubleClickEvents = suppressDoubleClickEvents;
	}

	public void setText(LocalizedString text) {
		throw new UnsupportedOperationException("gap");
	}

	public void setToolTipText(LocalizedString toolTipText) {
		throw new UnsupportedOperationException("gap");
	}

	/** Sets the tooltip to the text of a key. */
	public void setToolTipText(Strings strings, String key) {
		throw new UnsupportedOperationException("gap");
	}
}
