package com.t4l.print;

import com.t4l.awt.Paintable;
import com.t4l.error.ErrorManager;
import com.t4l.prefs.PreferenceManager;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Vector;

/**
 * Prints Paintables through the printer job of java.awt.print, following the print preferences:
 * "print.pageformat.orientation" is the page's orientation as PageFormat numbers it (1 portrait,
 * 0 landscape); with "print.pageformat.scaling" each picture is scaled to fill the page, without
 * it a picture keeps its size (a pixel a point) and only shrinks to fit; with
 * "print.pageformat.collapsespace" the pictures follow each other down a page while they fit,
 * without it each has its own page, centred.
 */
public class Print implements Printable
{
	Paintable[] paintables;

	Print(Paintable[] paintables)
	{
		this.paintables = paintables;
	}

	/**
	 * Resets the print preferences to their defaults: portrait, scaled to the page, a picture a
	 * page.
	 */
	public static void resetPrefs()
	{
		PreferenceManager.roaming.setInt("print.pageformat.orientation", PageFormat.PORTRAIT);
		PreferenceManager.roaming.setBoolean("print.pageformat.scaling", true);
		PreferenceManager.roaming.setBoolean("print.pageformat.collapsespace", false);
	}

	/**
	 * Returns the printer's default page in the orientation of the preferences.
	 */
	static PageFormat getPageFormat(PrinterJob job)
	{
		PageFormat pageFormat = job.defaultPage();
		pageFormat.setOrientation(PreferenceManager.roaming.getInt("print.pageformat.orientation",
				PageFormat.PORTRAIT));
		return pageFormat;
	}

	/**
	 * Prints the paintables on the default printer. With showDialog the printer's dialog comes
	 * first, and nothing is printed if it is cancelled. The last argument is false in every call
	 * and is not used. A failure is shown to the user.
	 */
	public static void printPaintable(Frame owner, Paintable[] paintables, boolean showDialog, boolean b)
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(new Print(paintables), getPageFormat(job));
		if (showDialog && !job.printDialog())
			return;
		try {
			job.print();
		} catch (PrinterException e) {
			ErrorManager.println(e);
			ErrorManager.showErrorDialog(e.getLocalizedMessage());
		}
	}

	/**
	 * Lays the paintables out on pages of the format. Each page is a Vector that holds, in turn,
	 * a Paintable and the AffineTransform that places it on the page.
	 */
	Vector getPages(PageFormat pageFormat)
	{
		boolean scaling = PreferenceManager.roaming.getBoolean("print.pageformat.scaling", true);
		boolean collapseSpace = PreferenceManager.roaming.getBoolean("print.pageformat.collapsespace", false);
		double width = pageFormat.getImageableWidth();
		double height = pageFormat.getImageableHeight();
		Vector pages = new Vector();
		Vector page = null;
		double y = 0;
		for (int a = 0; a < paintables.length; a++)
		{
			Paintable p = paintables[a];
			double scale = Math.min(width / p.getWidth(), height / p.getHeight());
			if (!scaling)
				scale = Math.min(1, scale);
			double w = p.getWidth() * scale;
			double h = p.getHeight() * scale;
			if (page == null || !collapseSpace || y + h > height)
			{
				page = new Vector();
				pages.add(page);
				y = collapseSpace ? 0 : (height - h) / 2;
			}
			AffineTransform t = AffineTransform.getTranslateInstance(pageFormat.getImageableX() + (width - w) / 2,
					pageFormat.getImageableY() + y);
			t.scale(scale, scale);
			page.add(p);
			page.add(t);
			y += h;
		}
		return pages;
	}

	/**
	 * Paints the page's paintables, each clipped to its own bounds.
	 */
	public int print(Graphics g, PageFormat pageFormat, int pageIndex)
	{
		Vector pages = getPages(pageFormat);
		if (pageIndex >= pages.size())
			return NO_SUCH_PAGE;
		Vector page = (Vector) pages.get(pageIndex);
		for (int a = 0; a < page.size(); a += 2)
		{
			Paintable p = (Paintable) page.get(a);
			Graphics2D g2 = (Graphics2D) g.create();
			g2.transform((AffineTransform) page.get(a + 1));
			g2.clipRect(0, 0, p.getWidth(), p.getHeight());
			p.paint(g2, true);
			g2.dispose();
		}
		return PAGE_EXISTS;
	}
}
