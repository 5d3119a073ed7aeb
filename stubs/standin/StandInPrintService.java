package standin;

import java.io.File;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintServiceAttributeListener;

/**
 * Stand-in for a printer, which this machine lacks: a print service for the 2D printing of
 * java.awt.print (the Pageable of a PrinterJob) whose jobs write each page as a PNG file at
 * 72 dots per inch into the folder that the system property "standin.printer.folder" names
 * (by default "stand-in printer" in the user's home).
 */
public class StandInPrintService implements PrintService
{
	static final DocFlavor[] FLAVORS = new DocFlavor[] { DocFlavor.SERVICE_FORMATTED.PAGEABLE,
			DocFlavor.SERVICE_FORMATTED.PRINTABLE };

	/**
	 * Returns the folder that the pages are written to.
	 */
	public static File getFolder()
	{
		return new File(System.getProperty("standin.printer.folder",
				new File(System.getProperty("user.home"), "stand-in printer").getPath()));
	}

	public String getName()
	{
		return "Stand-in printer";
	}

	public DocPrintJob createPrintJob()
	{
		return new StandInPrintJob(this);
	}

	/** The stand-in has no state to report, and takes no job attributes. */
	public PrintServiceAttributeSet getAttributes()
	{
		return new HashPrintServiceAttributeSet();
	}

	public PrintServiceAttribute getAttribute(Class category)
	{
		return null;
	}

	public DocFlavor[] getSupportedDocFlavors()
	{
		return (DocFlavor[]) FLAVORS.clone();
	}

	public boolean isDocFlavorSupported(DocFlavor flavor)
	{
		for (int i = 0; i < FLAVORS.length; i++)
			if (FLAVORS[i].equals(flavor))
				return true;
		return false;
	}

	public Class[] getSupportedAttributeCategories()
	{
		return new Class[0];
	}

	public boolean isAttributeCategorySupported(Class category)
	{
		return false;
	}

	public Object getDefaultAttributeValue(Class category)
	{
		return null;
	}

	public Object getSupportedAttributeValues(Class category, DocFlavor flavor, AttributeSet attributes)
	{
		return null;
	}

	public boolean isAttributeValueSupported(Attribute attribute, DocFlavor flavor, AttributeSet attributes)
	{
		return false;
	}

	public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes)
	{
		return null;
	}

	public ServiceUIFactory getServiceUIFactory()
	{
		return null;
	}

	/** The attributes of the stand-in never change, so there is nothing to tell a listener. */
	public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener)
	{
	}

	public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener)
	{
	}
}
