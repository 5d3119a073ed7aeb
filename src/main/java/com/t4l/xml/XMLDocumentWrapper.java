package com.t4l.xml;

import com.t4l.visual.VisualCanvas;

/**
 * Adapts a canvas to XMLZipWriter: supplies the main tag, the resources and the thumbnails.
 */
public class XMLDocumentWrapper
{
	VisualCanvas canvas;
	String fileName;
	String filePath;

	public XMLDocumentWrapper(VisualCanvas canvas, String fileName, String filePath)
	{
		this.canvas = canvas;
		this.fileName = fileName;
		this.filePath = filePath;
	}
}
