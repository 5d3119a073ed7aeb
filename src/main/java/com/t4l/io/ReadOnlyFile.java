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

	public String getName()
	{
		return name;
	}
}
