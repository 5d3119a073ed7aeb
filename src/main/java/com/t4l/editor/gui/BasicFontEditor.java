package com.t4l.editor.gui;

import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.text.AttributeSet;

import com.t4l.doc.DocumentEditor;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.Editor;
import com.t4l.tree.DocumentNode;

/**
 * Edits the font family, size and style of the selected objects that have a font, as undoable
 * actions.
 */
public class BasicFontEditor extends Editor {

	protected ApplicationFrame frame;

	protected boolean showSizeButtons;

	public BasicFontEditor(ApplicationFrame frame) {
		super(frame.getSelectionModel());
		this.frame = frame;
	}

	public void setShowSizeButtons(boolean showSizeButtons) {
		this.showSizeButtons = showSizeButtons;
	}

	public DocumentEditor getDocumentEditor() {
		throw new UnsupportedOperationException("gap");
	}

	public AttributeSet getSelectedAttributeSet() {
		throw new UnsupportedOperationException("gap");
	}

	public Font getSelectedFont() {
		throw new UnsupportedOperationException("gap");
	}

	public DocumentNode[] getSelectedNodesWithFonts() {
		throw new UnsupportedOperationException("gap");
	}

	protected float getMinFontsize() {
		throw new UnsupportedOperationException("gap");
	}

	protected float getMaxFontsize() {
		throw new UnsupportedOperationException("gap");
	}

	/* The commands below are also invoked by name from keyboard shortcuts. */

	public void increaseFontSize() {
		throw new UnsupportedOperationException("gap");
	}

	public void decreaseFontSize() {
		throw new UnsupportedOperationException("gap");
	}

	public void toggleBold() {
		throw new UnsupportedOperationException("gap");
	}

	public void toggleItalic() {
		throw new UnsupportedOperationException("gap");
	}

	public void toggleUnderline() {
		throw new UnsupportedOperationException("gap");
	}

	public JPanel getPanel() {
		throw new UnsupportedOperationException("gap");
	}

	public void updatePanel() {
		throw new UnsupportedOperationException("gap");
	}
}
