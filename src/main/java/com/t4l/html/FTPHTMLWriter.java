package com.t4l.html;

import com.t4l.swing.FeedbackMonitor;

import java.awt.Frame;

/**
 * Publishes HTMLExporters as a small web site uploaded to an FTP server that it asks the user
 * for.
 */
public class FTPHTMLWriter
{
	/**
	 * Asks the user for the server, user, password and folder.
	 */
	public FTPHTMLWriter(Frame owner)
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
