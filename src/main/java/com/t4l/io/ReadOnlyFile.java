package com.t4l.io;

import java.io.File;

/**
 * A File that cannot be written and shows a display name of its own.
 */
public class ReadOnlyFile extends File
{
	String name;

	public ReadOnlyFile(File file)
	{
		super(file.getPath());
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Returns the display name, or the file's own name when none was set.
	 */
	public String getName()
	{
		if (name == null)
			return super.getName();
		return name;
	}

	/**
	 * Always false, so a save asks where to write.
	 */
	public boolean canWrite()
	{
		return false;
	}
}
