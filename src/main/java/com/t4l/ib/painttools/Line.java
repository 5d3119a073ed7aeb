package com.t4l.ib.painttools;

import com.t4l.awt.MiscAWT;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.ib.editors.IBLinesEditor;
import com.t4l.image.ImageUtilities;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/**
 * The line tool: draws a straight line from the press to the pointer in the current colour, with
 * the width and style of IBLinesEditor. Shift turns it in steps of 45 degrees.
 */
public class Line extends Painter {
	/** The pixels before the line, and where it starts, in image pixels. */
	BufferedImage original;
	Point2D start;

	public Line(ApplicationFrame frame) {
		super(frame);
	}

	protected void doMousePressed(MouseEvent e) {
		super.doMousePressed(e);
		if (e.isConsumed())
			return;
		startScratch();
		original = copyImage(vi);
		start = toImage(e);
	}

	protected void doMouseDragged(MouseEvent e) {
		super.doMouseDragged(e);
		if (e.isConsumed() || scratchImage == null)
			return;
		Point2D p = toImage(e);
		if (e.isShiftDown())
			MiscAWT.snapPoint(start, p, Math.PI / 4, 0);
		Graphics2D g = scratchImage.createGraphics();
		g.setComposite(AlphaComposite.Src);
		g.drawImage(original, 0, 0, null);
		g.setComposite(AlphaComposite.SrcOver);
		setQuality(g, 2);
		g.setPaint(getPaint());
		g.fill(IBLinesEditor.getLineStroke().createStrokedShape(new Line2D.Double(start, p)));
		g.dispose();
		getVCP().getContentPanel().repaint();
	}

	protected void doMouseReleased(MouseEvent e) {
		commitScratch();
		ImageUtilities.checkinImage(original);
		original = null;
		super.doMouseReleased(e);
	}
}
