package com.t4l.doc.swing;

import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * An ApplicationFrame that shows its documents in tabs. It has a main area and an options area,
 * each a set of cards chosen by the frame's mode ("DEFAULT_APPLICATION_FRAME_MODE" or
 * "MDI_APPLICATION_FRAME_SLIDE_MODE").
 */
public abstract class MDIApplicationFrame extends ApplicationFrame {

	/**
	 * A panel placed in the options area for one mode.
	 */
	public static class OptionsPanelComponent extends JPanel {

		public OptionsPanelComponent() {
			super();
		}

		public OptionsPanelComponent(LayoutManager layout) {
			super(layout);
		}
	}

	protected String mode;

	public MDIApplicationFrame(String title) {
		super(title);
	}

	/**
	 * Returns the panel with one tab per document.
	 */
	public TabbedDocumentPanel getTabbedDocumentPanel() {
		throw new UnsupportedOperationException("gap");
	}

	public void addMainPanelComponent(JComponent component, String mode) {
		throw new UnsupportedOperationException("gap");
	}

	public JComponent getMainPanel() {
		throw new UnsupportedOperationException("gap");
	}

	public void addOptionsPanelComponent(JComponent component, String mode) {
		throw new UnsupportedOperationException("gap");
	}

	public JComponent getOptionsPanel() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Switches to a supported mode: shows its cards and calls updateMode.
	 */
	public void setMode(String mode) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the mode string exactly as it was given to setMode.
	 */
	public String getMode() {
		return mode;
	}

	public boolean isInSlideShow() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean supportsMode(String mode) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Called by setMode after the mode changed.
	 */
	protected void updateMode(String oldMode, String newMode) {
		throw new UnsupportedOperationException("gap");
	}
}
