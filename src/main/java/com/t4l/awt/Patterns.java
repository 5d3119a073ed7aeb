package com.t4l.awt;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;

import com.t4l.io.MiscIO;

/**
 * The library of fill patterns: the image files of the "Patterns" media folder.
 */
public class Patterns
{
	/** The pattern image files, sorted by name. */
	protected static Vector patternFiles = new Vector();

	/**
	 * Loads the list of patterns from the "Patterns" media folder. A missing folder leaves the
	 * list empty.
	 */
	public static void initialize()
	{
		Vector files = new Vector();
		File folder = MiscIO.getMediaDirectory("Patterns");
		File[] list = folder == null ? null : folder.listFiles();
		if (list != null)
		{
			Arrays.sort(list);
			String[] suffixes = ImageIO.getReaderFileSuffixes();
			for (int a = 0; a < list.length; a++)
			{
				if (list[a].isFile() && list[a].isHidden() == false)
				{
					String suffix = MiscIO.getSuffix(list[a]).toLowerCase();
					for (int b = 0; b < suffixes.length; b++)
					{
						if (suffixes[b].equalsIgnoreCase(suffix))
						{
							files.add(list[a]);
							break;
						}
					}
				}
			}
		}
		patternFiles = files;
	}
}
