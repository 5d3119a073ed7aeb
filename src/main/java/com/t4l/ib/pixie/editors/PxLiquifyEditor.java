/*
 * Sets up the shared brush editor for the liquify tool. It accepts only a VisualImage, and only
 * while the canvas panel is in GOO_MODE. It supplies its own size and listener keys and returns
 * null for the softness, type and 3D brush keys. It hides every optional section: the 3D brush
 * options, color cycle, mirror options, softness controls and brush toolbar.
 */
package com.t4l.ib.pixie.editors;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.ib.ImageBlenderPreview;
import com.t4l.ib.painttools.Liquify;
import com.t4l.visual.VisualImage;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.Color;

import javax.swing.JPanel;

public class PxLiquifyEditor extends PxBrushPainterEditor {

	public PxLiquifyEditor(ApplicationFrame appFrame) {
		super(appFrame);
	}

	/**
	 * The outline color is set on the superclass's brushPreview after the panel is built, and
	 * again on every call.
	 */
	public JPanel getPanel() {
		JPanel p = super.getPanel();
		
		brushPreview.outlineColor = Color.darkGray;
		
		return p;
	}

	/**
	 * Returns false when there is no canvas panel, and false in any mode other than GOO_MODE.
	 */
	public boolean acceptsObject(Object obj) {
		VisualCanvasPanel vcp = appFrame.getVisualCanvasPanel();
		if (vcp == null) return false;
		
		int mode = vcp.getMode();
		if (mode == ImageBlenderPreview.GOO_MODE) return obj instanceof VisualImage;
	
		return false;
	}

	protected String getAbstractSizeKey() {
		return "abstract_liquify_size";
	}

	protected String getSizeKey() {
		return Liquify.liquify_size;
	}

	protected String getSoftnessKey() {
		return null;
	}

	protected String getTypeKey() {
		return null;
	}

	protected String getListenerKey() {
		return "handled_liquify_preview";
	}

	protected boolean show3DBrushOptions() {
		return false;
	}
	
	protected boolean showColorCycle() {
		return false;
	}
	
	protected boolean showMirrorOptions() {
		return false;
	}
	
	protected boolean showSoftnessControls() {
		return false;
	}
	
	protected boolean showBrushToolbar() {
		return false;
	}
	
	protected String get3DBrushKey() {
		return null;
	}

	protected Color getBrushPeviewColor() {
		return previewColor;
	}
	
	/**
	 * Alpha 0 makes the brush preview fill fully transparent.
	 */
	Color previewColor = new Color(255, 255, 255, 0);
}
