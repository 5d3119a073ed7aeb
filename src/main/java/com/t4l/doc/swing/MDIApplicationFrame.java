package com.t4l.doc.swing;

import java.awt.CardLayout;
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

	/** No mode is set until the subclass calls setMode. */
	protected String mode;

	protected TabbedDocumentPanel tabbedDocumentPanel;

	/** The main area: one card per mode. */
	protected JPanel mainPanel = new JPanel(new CardLayout());

	/** The options area: one card per mode. */
	protected JPanel optionsPanel = new JPanel(new CardLayout());

	public MDIApplicationFrame(String title) {
		super(title);
		tabbedDocumentPanel = new TabbedDocumentPanel(this);
		mainPanel.setOpaque(false);
		optionsPanel.setOpaque(false);
	}

	/**
	 * Returns the panel with one tab per document.
	 */
	public TabbedDocumentPanel getTabbedDocumentPanel() {
		return tabbedDocumentPanel;
	}

	public TabbedDocumentPanel getViewer() {
		return getTabbedDocumentPanel();
	}

	/**
	 * Adds the component to the main area, shown while the frame is in the mode.
	 */
	public void addMainPanelComponent(JComponent component, String mode) {
		mainPanel.add(component, mode);
		if (mode.equals(this.mode))
			((CardLayout) mainPanel.getLayout()).show(mainPanel, mode);
	}

	public JComponent getMainPanel() {
		return mainPanel;
	}

	/**
	 * Adds the component to the options area, shown while the frame is in the mode.
	 */
	public void addOptionsPanelComponent(JComponent component, String mode) {
		optionsPanel.add(component, mode);
		if (mode.equals(this.mode))
			((CardLayout) optionsPanel.getLayout()).show(optionsPanel, mode);
	}

	public JComponent getOptionsPanel() {
		return optionsPanel;
	}

	/**
	 * Switches to a supported mode: shows its cards and calls updateMode.
	 */
	public void setMode(String mode) {
		if (mode == null || mode.equals(this.mode) || !supportsMode(mode))
			return;
		String oldMode = this.mode;
		this.mode = mode;
		((CardLayout) mainPanel.getLayout()).show(mainPanel, mode);
		((CardLayout) optionsPanel.getLayout()).show(optionsPanel, mode);
		mainPanel.revalidate();
		optionsPanel.revalidate();
		mainPanel.repaint();
		optionsPanel.repaint();
		updateMode(oldMode, mode);
	}

	/**
	 * Returns the mode string exactly as it was given to setMode.
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * Returns true while the frame shows its slides.
	 */
	public boolean isInSlideShow() {
		return "MDI_APPLICATION_FRAME_SLIDE_MODE".equals(mode);
	}

	/**
	 * Returns true for the two modes the frame has cards for.
	 */
	public boolean supportsMode(String mode) {
		return "DEFAULT_APPLICATION_FRAME_MODE".equals(mode) || "MDI_APPLICATION_FRAME_SLIDE_MODE".equals(mode);
	}

	/**
	 * Called by setMode after the mode changed: the menus follow the new mode.
	 */
	protected void updateMode(String oldMode, String newMode) {
		updateMenus(true);
	}

	/**
	 * Also shows the documents' names in their tabs.
	 */
	public void updateFrameTitle() {
		super.updateFrameTitle();
		if (tabbedDocumentPanel != null)
			tabbedDocumentPanel.updateTabs();
	}
}
