package com.t4l.html;

import com.t4l.swing.FeedbackMonitor;

import java.awt.Frame;

/**
 * Publishes HTMLExporters as a small web site (an index page plus images) in a folder that it
 * asks the user for.
 */
public class FileHTMLWriter
{
	/**
	 * Asks the user for the destination folder.
	 */
	public FileHTMLWriter(Frame owner)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Whether there is something to write; false when the user cancelled.
	 */
	public boolean isWriting()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void write(HTMLExporter[] exporters, FeedbackMonitor feedback)
	{
		throw new UnsupportedOperationException("gap");
	}
}
