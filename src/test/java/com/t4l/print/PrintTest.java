package com.t4l.print;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.util.Vector;

import org.junit.Test;

import com.t4l.awt.Paintable;
import com.t4l.prefs.PreferenceManager;

/**
 * How Print lays pictures out on a portrait page of 468 x 648 points inside 72 point margins.
 */
public class PrintTest {

	static Paintable picture(final int width, final int height) {
		return new Paintable() {
			public void paint(Graphics2D g, boolean highQuality) {
				g.fillRect(0, 0, width, height);
			}

			public int getWidth() {
				return width;
			}

			public int getHeight() {
				return height;
			}
		};
	}

	/**
	 * Without scaling a small picture keeps its size, centred on its page, and a big one shrinks
	 * to fit; with scaling a picture grows to fill the page. Collapsing space puts the pictures
	 * that fit one below the other on a page, from its top.
	 */
	@Test
	public void picturesAreScaledAndCollapsedByThePreferences() {
		PreferenceManager.initialize("Print test.pref", "sysclock.cfg");
		Print print = new Print(new Paintable[] { picture(200, 100), picture(936, 100), picture(400, 600) });
		PreferenceManager.roaming.setBoolean("print.pageformat.scaling", false);
		PreferenceManager.roaming.setBoolean("print.pageformat.collapsespace", false);
		Vector pages = print.getPages(new PageFormat());
		assertEquals(3, pages.size());
		assertEquals(new AffineTransform(1, 0, 0, 1, 72 + 134, 72 + 274), place(pages, 0, 0));
		assertEquals(0.5, place(pages, 1, 0).getScaleX(), 0.001);

		PreferenceManager.roaming.setBoolean("print.pageformat.collapsespace", true);
		pages = print.getPages(new PageFormat());
		assertEquals(2, pages.size());
		assertEquals(72, place(pages, 0, 0).getTranslateY(), 0.001);
		assertEquals(172, place(pages, 0, 1).getTranslateY(), 0.001);

		PreferenceManager.roaming.setBoolean("print.pageformat.scaling", true);
		assertEquals(2.34, place(print.getPages(new PageFormat()), 0, 0).getScaleX(), 0.001);
	}

	static AffineTransform place(Vector pages, int page, int picture) {
		return (AffineTransform) ((Vector) pages.get(page)).get(picture * 2 + 1);
	}
}
