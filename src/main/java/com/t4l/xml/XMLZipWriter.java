/*
 * Writes a document zip from an XMLDocumentWrapper. The wrapper's main tag is built first, which
 * also fills a table of resources. The zip then gets the XML entry, one entry per resource and two
 * PNG previews, with progress reported after each. The feedback monitor is optional and, when
 * wanted, must be set before run. On an IOException the partly written file is deleted and the
 * error is rethrown unchecked.
 */
package com.t4l.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import com.t4l.swing.FeedbackMonitor;

/**
 * Writes an XML document with its binary resources and preview images into a zip file.
 */
public class XMLZipWriter implements Runnable
{
	/**
	 * The file actually written.
	 */
	public File file;

	XMLDocumentWrapper document;
	boolean flag;
	FeedbackMonitor feedbackMonitor;

	public XMLZipWriter(File file, XMLDocumentWrapper document, boolean flag)
	{
		this.file = file;
		this.document = document;
		this.flag = flag;
	}

	public void setFeedbackMonitor(FeedbackMonitor feedbackMonitor)
	{
		this.feedbackMonitor = feedbackMonitor;
	}

	/**
	 * Writes the zip; throws on failure. A file that could not be written whole is deleted.
	 */
	public void run()
	{
		try
		{
			// createMainTag fills this table while it builds the tag, so the monitor's maximum
			// below can only be known after that call.
			Hashtable resources = new Hashtable();
			XMLTag mainTag = document.createMainTag(resources);
			if (feedbackMonitor != null)
			{
				feedbackMonitor.setIndeterminate(false);
				// One step each for the XML, each resource and the two previews. With two
				// resources the maximum is 5: the XML reports 1, the resources 2 and 3, and the
				// previews 4 and 5.
				feedbackMonitor.setMaximum(resources.size() + 3);
			}
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
			try
			{
				zip.putNextEntry(new ZipEntry(XMLDocumentWrapper.MAIN_ENTRY));
				mainTag.write(zip);
				progress(1);
				int count = 1;
				// A Hashtable hands out keys in its own order, not the order the resources were
				// added, so resource entries can appear in any order in the zip.
				Enumeration e = resources.keys();
				while (e.hasMoreElements())
				{
					String name = (String) e.nextElement();
					zip.putNextEntry(new ZipEntry(name));
					// Every value in the table must be a byte array, or this cast fails.
					zip.write((byte[]) resources.get(name));
					progress(++count);
				}
				zip.putNextEntry(new ZipEntry("preview.png"));
				ImageIO.write(document.getPreview(XMLDocumentWrapper.PREVIEW_SIZE), "png", zip);
				progress(++count);
				zip.putNextEntry(new ZipEntry("large_preview.png"));
				ImageIO.write(document.getPreview(XMLDocumentWrapper.LARGE_PREVIEW_SIZE), "png", zip);
				progress(++count);
			}
			finally
			{
				// Closing in finally releases the file even when a write fails, so the delete
				// below works on a closed file.
				zip.close();
			}
		}
		catch (IOException e)
		{
			// No half-written document is left behind under the target name.
			file.delete();
			// run() cannot throw a checked exception, so the IOException is wrapped with its
			// message kept and the original attached as the cause.
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	private void progress(int progress)
	{
		if (feedbackMonitor != null)
			feedbackMonitor.setProgress(progress);
	}
}
