package com.t4l.ib.painttools;

import com.t4l.action.LockedException;
import com.t4l.action.NoChangeException;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.error.ErrorManager;
import com.t4l.ib.ImageBlenderPreview;
import com.t4l.image.ImageUtilities;
import com.t4l.util.ColorObservable;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.action.ReplaceImageAction;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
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

	public void mousePressed(MouseEvent e) {
		doMousePressed(e);
	}

	public void mouseDragged(MouseEvent e) {
		doMouseDragged(e);
	}

	public void mouseReleased(MouseEvent e) {
		doMouseReleased(e);
	}

	public void mouseEntered(MouseEvent e) {
		doMouseEntered(e);
	}

	/**
	 * A press on anything but an unlocked image is consumed, so the subclasses leave it alone.
	 */
	protected void doMousePressed(MouseEvent e) {
		VisualMember m = getTargetMember();
		if (!(m instanceof VisualImage) || m.isLocked())
			e.consume();
	}

	protected void doMouseDragged(MouseEvent e) {
		if (!(getTargetMember() instanceof VisualImage))
			e.consume();
	}

	protected void doMouseReleased(MouseEvent e) {
		getVCP().getContentPanel().repaint();
	}

	protected void doMouseEntered(MouseEvent e) {
		getVCP().refreshCursor();
	}

	/**
	 * The canvas panel passes on its key events; a modifier may change what the tool shows.
	 */
	public void doKeyPressed(KeyEvent e) {
		getVCP().getContentPanel().repaint();
	}

	public void doKeyReleased(KeyEvent e) {
		getVCP().getContentPanel().repaint();
	}

	protected VisualCanvasPanel getVCP() {
		return frame.getVisualCanvasPanel();
	}

	/**
	 * Returns the member this painter paints on.
	 */
	protected VisualMember getTargetMember() {
		VisualCanvasPanel vcp = getVCP();
		if (vcp instanceof ImageBlenderPreview)
			return ((ImageBlenderPreview) vcp).getPainterMember();
		return null;
	}

	/**
	 * Returns the current painting colour.
	 */
	protected Paint getPaint() {
		return ColorObservable.immediate.getColor();
	}

	/**
	 * Returns a pooled copy of the image of vi; the caller checks it back in.
	 */
	protected BufferedImage copyImage(VisualImage vi) {
		BufferedImage bi = vi.getBufferedImage();
		BufferedImage copy = ImageUtilities.checkoutImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_ARGB, true);
		Graphics2D g = copy.createGraphics();
		g.setComposite(AlphaComposite.Src);
		g.drawImage(bi, 0, 0, null);
		g.dispose();
		return copy;
	}

	/**
	 * Starts a change of the target image: scratchImage gets a copy of its pixels and is shown in
	 * its place until commitScratch.
	 */
	protected void startScratch() {
		vi = (VisualImage) getTargetMember();
		scratchImage = copyImage(vi);
		vi.setTransientValue("temp.opacity", new Float(0));
		getVCP().addVisualComponentControls(new PainterComponentControls(this));
	}

	/**
	 * Puts the pixels of scratchImage in the image as an undoable change and ends the change.
	 */
	protected void commitScratch() {
		if (scratchImage == null)
			return;
		vi.setTransientValue("temp.opacity", null);
		getVCP().removeVisualComponentControls(PainterComponentControls.class);
		try {
			frame.getDocumentEditor().getActionManager().perform(
					new ReplaceImageAction(frame.getDocumentEditor(), vi, scratchImage));
		} catch (NoChangeException e) {
		} catch (LockedException e) {
			ErrorManager.println(e);
		} finally {
			ImageUtilities.checkinImage(scratchImage);
			scratchImage = null;
		}
	}

	/**
	 * Converts the point of a mouse event to pixels of the target image.
	 */
	protected Point2D toImage(MouseEvent e) {
		Point2D p = getVCP().transformToAbstract(e.getPoint());
		try {
			return vi.getTransform().inverseTransform(p, null);
		} catch (NoninvertibleTransformException ex) {
			return p;
		}
	}

	/**
	 * Sets the rendering hints: 0 fast, 1 antialiased, 2 antialiased with the best quality.
	 */
	public static void setQuality(Graphics2D g, int quality) {
		Object aa = quality > 0 ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aa);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, quality > 1 ? RenderingHints.VALUE_RENDER_QUALITY
				: RenderingHints.VALUE_RENDER_SPEED);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, quality > 0 ? RenderingHints.VALUE_INTERPOLATION_BILINEAR
				: RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
	}
}
