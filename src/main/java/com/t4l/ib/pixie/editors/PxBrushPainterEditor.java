package com.t4l.ib.pixie.editors;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.Editor;
import com.t4l.i18n.LocalizedLabel;

import java.awt.Color;

import javax.swing.JPanel;

/**
 * Options of the Pixie brush: brush shape, size, softness, 3D, colour cycle and mirror. The
 * eraser and liquify editors reuse it through the hooks below.
 */
public class PxBrushPainterEditor extends Editor {

	/**
	 * Round preview of the brush at its current size.
	 */
	static class BrushPreview extends JPanel {
		Color outlineColor;
	}

	protected ApplicationFrame appFrame;
	protected BrushPreview brushPreview;

	public PxBrushPainterEditor(ApplicationFrame appFrame) {
		super(appFrame.getSelectionModel());
		this.appFrame = appFrame;
	}

	public JPanel getPanel() {
		throw new UnsupportedOperationException("gap");
	}

	public void updatePanel() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean acceptsObject(Object obj) {
		throw new UnsupportedOperationException("gap");
	}

	protected boolean show3DBrushOptions() {
		throw new UnsupportedOperationException("gap");
	}

	protected boolean showMirrorOptions() {
		throw new UnsupportedOperationException("gap");
	}

	protected boolean showBrushToolbar() {
		throw new UnsupportedOperationException("gap");
	}

	protected boolean showSoftnessControls() {
		throw new UnsupportedOperationException("gap");
	}

	protected boolean showColorCycle() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Preference keys of the settings; each may be null when the matching control is hidden.
	 */
	protected String get3DBrushKey() {
		throw new UnsupportedOperationException("gap");
	}

	protected String getSizeKey() {
		throw new UnsupportedOperationException("gap");
	}

	protected String getAbstractSizeKey() {
		throw new UnsupportedOperationException("gap");
	}

	protected String getTypeKey() {
		throw new UnsupportedOperationException("gap");
	}

	protected String getSoftnessKey() {
		throw new UnsupportedOperationException("gap");
	}

	protected String getListenerKey() {
		throw new UnsupportedOperationException("gap");
	}

	protected LocalizedLabel getBrushLabel() {
		throw new UnsupportedOperationException("gap");
	}

	protected Color getBrushPeviewColor() {
		throw new UnsupportedOperationException("gap");
	}

	public String getSizeSliderToolTipKey() {
		throw new UnsupportedOperationException("gap");
	}
}
