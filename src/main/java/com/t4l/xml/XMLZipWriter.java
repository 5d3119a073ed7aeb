package com.t4l.xml;

import com.t4l.swing.FeedbackMonitor;

import java.io.File;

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
	 * Writes the zip; throws on failure.
	 */
	public void run()
	{
		throw new UnsupportedOperationException("gap");
	}
}
