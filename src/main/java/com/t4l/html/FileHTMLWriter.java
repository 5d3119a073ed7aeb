package com.t4l.html;

import com.t4l.io.MiscFileDialog;
import com.t4l.swing.FeedbackMonitor;
import com.t4l.xml.XMLTag;

import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Publishes HTMLExporters as a small web site (an index page plus images) in a folder that it
 * asks the user for.
 */
public class FileHTMLWriter
{
	File folder;

	String title;

	/**
	 * Asks the user for the destination folder.
	 */
	public FileHTMLWriter(Frame owner)
	{
		folder = MiscFileDialog.openFolderDialog(null, owner, null);
	}

	/**
	 * Whether there is something to write; false when the user cancelled.
	 */
	public boolean isWriting()
	{
		return folder != null;
	}

	/**
	 * Sets the title of the page; without one the folder's name is used.
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * Writes index.html in the folder, with the HTML of each exporter in turn, and their images
	 * named image1, image2 and so on. The monitor, which may be null, counts the exporters.
	 */
	public void write(HTMLExporter[] exporters, FeedbackMonitor feedback) throws IOException
	{
		String pageTitle = XMLTag.escape(title == null || title.length() == 0 ? folder.getName() : title);
		Writer w = new OutputStreamWriter(new FileOutputStream(new File(folder, "index.html")), "UTF-8");
		try {
			w.write("<html>\n<head>\n<meta charset=\"UTF-8\">\n<title>" + pageTitle + "</title>\n</head>\n<body>\n");
			w.write("<h1>" + pageTitle + "</h1>\n");
			for (int i = 0; i < exporters.length; i++) {
				w.write(exporters[i].writeHTML(folder, "image" + (i + 1)));
				if (feedback != null)
					feedback.setProgress(i + 1);
			}
			w.write("</body>\n</html>\n");
		} finally {
			w.close();
		}
	}
}
