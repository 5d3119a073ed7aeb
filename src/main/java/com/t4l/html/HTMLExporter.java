package com.t4l.html;

import java.io.File;
import java.io.IOException;

/**
 * An object that can be published as HTML with its images.
 */
public interface HTMLExporter
{
	/**
	 * Writes the object's images into the folder, with names that start with the prefix, and
	 * returns the HTML that shows them.
	 */
	public String writeHTML(File folder, String prefix) throws IOException;
}
