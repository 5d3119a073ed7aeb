package com.t4l.html;

import com.t4l.error.ErrorManager;
import com.t4l.io.MiscFileDialog;
import com.t4l.swing.FeedbackMonitor;
import com.t4l.util.Strings;

import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringEscapeUtils;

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
	 * Sets the title of the page; without one the first picture's name is used.
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}

	public void write(HTMLExporter[] exporters, FeedbackMonitor feedback)
	{
		try {
			writeSite(exporters, title, folder, feedback);
		} catch (IOException e) {
			ErrorManager.println(e);
			ErrorManager.showErrorDialog(Strings.getDefaultStrings().getString("FileHTMLWriter.Failed") + e.getMessage());
		}
	}

	/**
	 * Writes each exporter's picture as imageN.png and then index.html, which shows the pictures
	 * in order with their names under the title (the first name when it is null), into the folder. Returns the files written, the page last. The
	 * feedback, which may be null, counts the pictures; a cancel there stops the pictures.
	 */
	static File[] writeSite(HTMLExporter[] exporters, String pageTitle, File folder, FeedbackMonitor feedback) throws IOException
	{
		Vector files = new Vector();
		StringBuffer body = new StringBuffer();
		for (int i = 0; i < exporters.length && (feedback == null || !feedback.isCancelled()); i++) {
			HTMLExporter e = exporters[i];
			BufferedImage bi = new BufferedImage(e.getWidth(), e.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = bi.createGraphics();
			e.paint(g, true);
			g.dispose();
			File png = new File(folder, "image" + (i + 1) + ".png");
			ImageIO.write(bi, "png", png);
			files.add(png);
			String name = StringEscapeUtils.escapeHtml(e.getName() == null ? "" : e.getName());
			body.append("<p><img src=\"" + png.getName() + "\" width=\"" + e.getWidth() + "\" height=\"" + e.getHeight()
					+ "\" alt=\"" + name + "\"><br>" + name + "</p>\n");
			if (feedback != null)
				feedback.setProgress(i + 1);
		}
		if (pageTitle == null)
			pageTitle = exporters.length > 0 && exporters[0].getName() != null ? exporters[0].getName() : "";
		String title = StringEscapeUtils.escapeHtml(pageTitle);
		File index = new File(folder, "index.html");
		Writer out = new OutputStreamWriter(new FileOutputStream(index), "UTF-8");
		out.write("<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n<title>" + title
				+ "</title>\n</head>\n<body>\n" + body + "</body>\n</html>\n");
		out.close();
		files.add(index);
		return (File[]) files.toArray(new File[files.size()]);
	}
}
