package standin;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

/**
 * Stand-in for a printer, which this machine lacks: registered through
 * META-INF/services/javax.print.PrintServiceLookup, it offers one print service, the default,
 * that writes each printed page to a PNG file (see StandInPrintService).
 */
public class StandInPrintServiceLookup extends PrintServiceLookup
{
	static final PrintService SERVICE = new StandInPrintService();

	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes)
	{
		if (flavor != null && !SERVICE.isDocFlavorSupported(flavor))
			return new PrintService[0];
		return new PrintService[] { SERVICE };
	}

	public PrintService[] getPrintServices()
	{
		return new PrintService[] { SERVICE };
	}

	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes)
	{
		return new MultiDocPrintService[0];
	}

	public PrintService getDefaultPrintService()
	{
		return SERVICE;
	}
}
