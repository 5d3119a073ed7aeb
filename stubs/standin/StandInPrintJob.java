package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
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
 * Stand-in for a printer's job, which this machine lacks: it paints each page of the document
 * (a Pageable, or a Printable on the default page) on a white sheet the size of the page, clipped
 * to the page's imageable area, and writes it as "page-N.png", N being the first free number in
 * the stand-in printer's folder.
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
	public void addPrintJobAttributeListener(PrintJobAttributeListener listener,
			PrintJobAttributeSet attributes)
	{
	}

	public void removePrintJobAttributeListener(PrintJobAttributeListener listener)
	{
	}

	public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException
	{
		try {
			Object data = doc.getPrintData();
			File folder = StandInPrintService.getFolder();
			folder.mkdirs();
			for (int i = 0; true; i++) {
				Printable printable;
				PageFormat pageFormat;
				if (data instanceof Pageable) {
					Pageable pageable = (Pageable) data;
					if (pageable.getNumberOfPages() != Pageable.UNKNOWN_NUMBER_OF_PAGES
							&& i >= pageable.getNumberOfPages())
						break;
					printable = pageable.getPrintable(i);
					pageFormat = pageable.getPageFormat(i);
				} else {
					printable = (Printable) data;
					pageFormat = new PageFormat();
				}
				BufferedImage page = new BufferedImage((int) Math.ceil(pageFormat.getWidth()),
						(int) Math.ceil(pageFormat.getHeight()), BufferedImage.TYPE_INT_RGB);
				Graphics2D g = page.createGraphics();
				g.setColor(Color.white);
				g.fillRect(0, 0, page.getWidth(), page.getHeight());
				g.setColor(Color.black);
				g.clipRect((int) pageFormat.getImageableX(), (int) pageFormat.getImageableY(),
						(int) pageFormat.getImageableWidth(), (int) pageFormat.getImageableHeight());
				int result = printable.print(g, pageFormat, i);
				g.dispose();
				if (result == Printable.NO_SUCH_PAGE)
					break;
				int n = 1;
				while (new File(folder, "page-" + n + ".png").exists())
					n++;
				ImageIO.write(page, "png", new File(folder, "page-" + n + ".png"));
			}
		} catch (IOException e) {
			throw new PrintException(e);
		} catch (PrinterException e) {
			throw new PrintException(e);
		}
		PrintJobEvent event = new PrintJobEvent(this, PrintJobEvent.JOB_COMPLETE);
		for (int i = 0; i < listeners.size(); i++)
			((PrintJobListener) listeners.get(i)).printJobCompleted(event);
	}
}
