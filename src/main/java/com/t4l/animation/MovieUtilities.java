package com.t4l.animation;

import com.t4l.swing.FeedbackMonitor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import org.jcodec.api.awt.AWTSequenceEncoder;

/**
 * Movie export support. QuickTime for Java is not needed: movies are written with jcodec's
 * H.264 encoder in a QuickTime (MP4) file.
 */
public class MovieUtilities
{
	/**
	 * Whether movies of the given type (e.g. "mov") can be exported.
	 */
	public static boolean isAvailable(String type)
	{
		return "mov".equalsIgnoreCase(type);
	}

	/**
	 * Writes the BufferedImages of the iterator, all of one size, as the frames of a movie. The
	 * monitor, which may be null, counts the frames written, and a cancel there ends the movie
	 * early.
	 */
	public static void writeMovie(File file, Iterator frames, int framesPerSecond, FeedbackMonitor monitor)
			throws IOException
	{
		AWTSequenceEncoder encoder = AWTSequenceEncoder.createSequenceEncoder(file, framesPerSecond);
		int count = 0;
		while (frames.hasNext() && (monitor == null || !monitor.isCancelled())) {
			encoder.encodeImage((BufferedImage) frames.next());
			if (monitor != null)
				monitor.setProgress(++count);
		}
		encoder.finish();
	}
}
