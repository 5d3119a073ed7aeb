package com.t4l.doc.swing;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * The tabs of an MDIApplicationFrame, one per document, showing the selected document's canvas
 * panel, with a "more" button for the tabs that do not fit.
 */
public class TabbedDocumentPanel extends JPanel {

	public AbstractButton getMoreButton() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Brings the documents' views in step with their visual members.
	 */
	public void updateVisuals() {
		throw new UnsupportedOperationException("gap");
	}
}
