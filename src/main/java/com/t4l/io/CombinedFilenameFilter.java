package com.t4l.io;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts a file when any of its filters accepts it. The description is shown in file dialogs.
 */
public class CombinedFilenameFilter implements FilenameFilter
{
	FilenameFilter[] filters;
	String description;

	public CombinedFilenameFilter(FilenameFilter[] filters, String description)
	{
		this.filters = filters;
		this.description = description;
	}

	public CombinedFilenameFilter(FilenameFilter f1, FilenameFilter f2, FilenameFilter f3, FilenameFilter f4, String description)
	{
		this.filters = new FilenameFilter[] { f1, f2, f3, f4 };
		this.description = description;
	}

	/**
	 * Accepts the file when one of the filters (null ones are skipped) accepts it.
	 */
	public boolean accept(File dir, String name)
	{
		for (int i = 0; i < filters.length; i++) {
			if (filters[i] != null && filters[i].accept(dir, name))
				return true;
		}
		return false;
	}
}
