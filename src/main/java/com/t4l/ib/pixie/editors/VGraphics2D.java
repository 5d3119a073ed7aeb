package com.t4l.ib.pixie.editors;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import com.t4l.awt.MiscAWT;
import com.t4l.visual.VisualMember;

/**
 * Toolkit that renders a vector picture file into an image.
 */
class VGraphics2D {

	/**
	 * Paints the members of the file into a BufferedImage of the size, or of their own size when
	 * size is null.
	 */
	public Image createImage(File file, Dimension size) throws IOException {
		VisualMember[] members;
		try {
			members = VisualMember.createVisualMember(file, null);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
		BufferedImage bi = MiscAWT.paint(members, null, false, false, true);
		if (size == null) {
			return bi;
		}
		BufferedImage scaled = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = scaled.createGraphics();
		g.drawImage(bi, 0, 0, size.width, size.height, null);
		g.dispose();
		return scaled;
	}
}
