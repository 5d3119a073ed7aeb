package com.t4l.visual.job;

import com.t4l.job.Job;
import com.t4l.visual.VisualImage;

/**
 * Crops an image layer to its non-transparent pixels, keeping its place on the canvas.
 */
public class CropJob extends Job
{
	protected VisualImage image;

	public CropJob(VisualImage image)
	{
		this.image = image;
	}

	public void run()
	{
		throw new UnsupportedOperationException("gap");
	}
}
