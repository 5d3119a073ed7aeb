package com.t4l.ib.painttools;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.event.MouseInputAdapter;

/**
 * Base class of the painting tools. A painter listens to the mouse on the canvas panel in its tool
 * mode, paints into scratchImage over the target image vi, and commits the result as an undoable
 * action.
 */
public abstract class Painter extends MouseInputAdapter {
	protected ApplicationFrame frame;
	protected VisualImage vi;
	protected BufferedImage scratchImage;

	public Painter(ApplicationFrame frame) {
		this.frame = frame;
	}

	protected void doMousePressed(MouseEvent e) {
		throw new UnsupportedOperationException("gap");
	}

	protected void doMouseDragged(MouseEvent e) {
		throw new UnsupportedOperationException("gap");
	}

	protected void doMouseReleased(MouseEvent e) {
		throw new UnsupportedOperationException("gap");
	}

	protected void doMouseEntered(MouseEvent e) {
		throw new UnsupportedOperationException("gap");
	}

	public void doKeyPressed(KeyEvent e) {
		throw new UnsupportedOperationException("gap");
	}

	public void doKeyReleased(KeyEvent e) {
		throw new UnsupportedOperationException("gap");
	}

	protected VisualCanvasPanel getVCP() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the member this painter paints on.
	 */
	protected VisualMember getTargetMember() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the current painting colour.
	 */
	protected Paint getPaint() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns a pooled copy of the image of vi; the caller checks it back in.
	 */
	protected BufferedImage copyImage(VisualImage vi) {
		throw new UnsupportedOperationException("gap");
	}

	public static void setQuality(Graphics2D g, int quality) {
		throw new UnsupportedOperationException("gap");
	}
}
