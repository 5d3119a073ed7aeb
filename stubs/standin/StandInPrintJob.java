package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobEvent;
import javax.print.event.PrintJobListener;

/**
 * Stand-in for a printer's job, which this machine lacks: it paints each page of the Pageable
 * that a PrinterJob hands on, on a white sheet the size of the page clipped to its imageable
 * area, and writes it as "page-N.png", N being the first free number in the printer's folder.
 */
public class StandInPrintJob implements DocPrintJob
{
	PrintService service;

	Vector listeners = new Vector();

	StandInPrintJob(PrintService service)
	{
		this.service = service;
	}

	public PrintService getPrintService()
	{
		return service;
	}

	public PrintJobAttributeSet getAttributes()
	{
		return new HashPrintJobAttributeSet();
	}

	public void addPrintJobListener(PrintJobListener listener)
	{
		listeners.add(listener);
	}

	public void removePrintJobListener(PrintJobListener listener)
	{
		listeners.remove(listener);
	}

	/** The job's attributes never change, so there is nothing to tell a listener. */
	public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes)
	{
	}

	public void removePrintJobAttributeListener(PrintJobAttributeListener listener)
	{
	}

	public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException
	{
		try {
			Pageable pageable = (Pageable) doc.getPrintData();
			File folder = StandInPrintService.getFolder();
			folder.mkdirs();
			for (int i = 0; i < pageable.getNumberOfPages()
					|| pageable.getNumberOfPages() == Pageable.UNKNOWN_NUMBER_OF_PAGES; i++) {
				PageFormat pf = pageable.getPageFormat(i);
				BufferedImage page = new BufferedImage((int) Math.ceil(pf.getWidth()),
						(int) Math.ceil(pf.getHeight()), BufferedImage.TYPE_INT_RGB);
				Graphics2D g = page.createGraphics();
				g.setColor(Color.white);
				g.fillRect(0, 0, page.getWidth(), page.getHeight());
				g.setColor(Color.black);
				g.clipRect((int) pf.getImageableX(), (int) pf.getImageableY(), (int) pf.getImageableWidth(),
						(int) pf.getImageableHeight());
				int result = pageable.getPrintable(i).print(g, pf, i);
				g.dispose();
				if (result == Printable.NO_SUCH_PAGE)
					break;
				int n = 1;
				while (new File(folder, "page-" + n + ".png").exists())
					n++;
				// The page appears whole: it is written under another name first.
				File part = new File(folder, "page-" + n + ".png.part");
				ImageIO.write(page, "png", part);
				part.renameTo(new File(folder, "page-" + n + ".png"));
			}
		} catch (Exception e) {
			throw new PrintException(e);
		}
		PrintJobEvent event = new PrintJobEvent(this, PrintJobEvent.JOB_COMPLETE);
		for (int i = 0; i < listeners.size(); i++)
			((PrintJobListener) listeners.get(i)).printJobCompleted(event);
	}
}
