package com.t4l.io;

import com.t4l.UserCancelledException;
import com.t4l.swing.FeedbackPanel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * General file, URL and file name utilities, and the location of the application's media
 * folders.
 */
public class MiscIO
{
	/**
	 * System property that names the folder holding the media folders.
	 */
	public static final String MEDIA_PROPERTY = "com.t4l.media";

	/** The name of the folder holding the media folders. */
	static final String MEDIA_FOLDER = "media";

	/** Characters that are not allowed in file names on any of the supported systems. */
	static final String INVALID_FILE_NAME_CHARS = "/\\:*?\"<>|";

	/** The folder holding the media folders, once found. */
	static File mediaRoot;

	/**
	 * Finds the folder that holds the media folders: the folder named by the system property
	 * "com.t4l.media"; otherwise a folder "media" in the working directory or one of its parents;
	 * otherwise a folder "media" beside or above the place the classes were loaded from (for
	 * target/classes that is the project folder). Returns null when there is none.
	 */
	static File findMediaRoot()
	{
		String path = System.getProperty(MEDIA_PROPERTY);
		if (path != null && path.length() > 0)
			return new File(path);
		File root = findFolderAbove(new File(System.getProperty("user.dir", ".")), MEDIA_FOLDER);
		if (root != null)
			return root;
		try {
			URL location = MiscIO.class.getProtectionDomain().getCodeSource().getLocation();
			if (location != null && "file".equals(location.getProtocol()))
				return findFolderAbove(new File(location.toURI()), MEDIA_FOLDER);
		} catch (Exception e) {
			// no code source: the media folders are not found
		}
		return null;
	}

	/**
	 * Returns the folder of the given name inside dir or inside the nearest parent of dir that
	 * has one, or null. The file system root is not searched (on Linux its "media" folder holds
	 * the mounted drives).
	 */
	static File findFolderAbove(File dir, String name)
	{
		dir = dir.getAbsoluteFile();
		while (dir != null && dir.getParentFile() != null) {
			File f = new File(dir, name);
			if (f.isDirectory())
				return f;
			dir = dir.getParentFile();
		}
		return null;
	}

	/**
	 * Returns the lower-case image format of a file read from its header (e.g. "png", "jpeg"),
	 * or null when it is not a readable image.
	 */
	static String readImageType(File file)
	{
		ImageInputStream in = null;
		try {
			in = ImageIO.createImageInputStream(file);
			if (in == null)
				return null;
			Iterator readers = ImageIO.getImageReaders(in);
			if (!readers.hasNext())
				return null;
			return ((ImageReader) readers.next()).getFormatName().toLowerCase();
		} catch (IOException e) {
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Finds the media folders.
	 */
	public static void initialize()
	{
		mediaRoot = findMediaRoot();
		if (mediaRoot == null)
			System.err.println("MiscIO: no media folder found; set the property " + MEDIA_PROPERTY);
	}

	/**
	 * Downloads a URL into a temporary file named as the URL names it, and returns it. The
	 * feedback (may be null) shows the progress; when its user cancels, the partial file is
	 * deleted and a UserCancelledException is thrown.
	 */
	public static File downloadURL(URL url, Object options, FeedbackPanel feedback)
		throws IOException
	{
		URLConnection connection = url.openConnection();
		int length = connection.getContentLength();
		if (feedback != null) {
			feedback.setIndeterminate(length <= 0);
			feedback.setMaximum(length);
		}
		File dir = File.createTempFile("download", "");
		dir.delete();
		dir.mkdirs();
		File file = new File(dir, makeValidFileName(getFileName(url)));
		file.deleteOnExit();
		dir.deleteOnExit();
		InputStream in = connection.getInputStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int total = 0;
			for (int k = in.read(buffer); k != -1; k = in.read(buffer)) {
				if (feedback != null && feedback.isCancelled())
					throw new UserCancelledException();
				out.write(buffer, 0, k);
				total += k;
				if (feedback != null)
					feedback.setProgress(total);
			}
		} catch (UserCancelledException e) {
			out.close();
			file.delete();
			throw e;
		} finally {
			in.close();
			out.close();
		}
		return file;
	}

	/**
	 * Returns the decoded last part of the URL's path, or its host when the path names no file.
	 */
	public static String getFileName(URL url)
	{
		String path = url.getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (name.length() == 0)
			return url.getHost();
		try {
			return URLDecoder.decode(name, "UTF-8");
		} catch (Exception e) {
			return name;
		}
	}

	/**
	 * Returns the name without its suffix and dot (a dot followed by a slash starts no suffix,
	 * as in getSuffix).
	 */
	public static String getFileNameWithoutSuffix(String name)
	{
		if (name == null)
			return null;
		int i = name.lastIndexOf('.');
		if (i <= 0 || name.indexOf('/', i) != -1 || name.indexOf(File.separatorChar, i) != -1)
			return name;
		return name.substring(0, i);
	}

	/**
	 * Returns the name of a file as shown to the user: without its suffix.
	 */
	public static String getHumanReadableFileName(File file)
	{
		if (file == null)
			return "";
		return getFileNameWithoutSuffix(file.getName());
	}

	/**
	 * Returns the lower-case type of a file, such as "png"; "" for null. With readContents the
	 * type is read from the file's header when it is an image, otherwise it is the suffix.
	 */
	public static String getFileType(File file, boolean readContents)
	{
		if (file == null)
			return "";
		if (readContents && file.isFile()) {
			String type = readImageType(file);
			if (type != null)
				return type;
		}
		return getSuffix(file).toLowerCase();
	}

	/**
	 * Returns the suffix without the dot, or "" when there is none.
	 */
	public static String getSuffix(File file)
	{
		if (file == null)
			return "";
		return getSuffix(file.getName());
	}

	/**
	 * Returns the suffix without the dot, or "" when there is none.
	 */
	public static String getSuffix(String name)
	{
		if (name == null)
			return "";
		int i = name.lastIndexOf('.');
		if (i < 0 || i == name.length() - 1)
			return "";
		String suffix = name.substring(i + 1);
		if (suffix.indexOf('/') != -1 || suffix.indexOf(File.separatorChar) != -1)
			return "";
		return suffix;
	}

	/**
	 * Returns the media folder of the given name inside the folder that holds the media folders
	 * (see findMediaRoot); when there is none, inside "media" in the working directory.
	 */
	public static File getMediaDirectory(String name)
	{
		File root = mediaRoot;
		if (root == null) {
			root = findMediaRoot();
			if (root == null)
				root = new File(System.getProperty("user.dir"), MEDIA_FOLDER);
			mediaRoot = root;
		}
		return new File(root, name);
	}

	/**
	 * Whether the file is a folder. The flag (whether a Mac package counts as a folder) changes
	 * nothing here, where there are no packages.
	 */
	public static boolean isDirectory(File file, boolean b)
	{
		return file != null && file.isDirectory();
	}

	/**
	 * Replaces the characters a file name cannot hold with underscores.
	 */
	public static String makeValidFileName(String name)
	{
		if (name == null)
			return "";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c < 32 || INVALID_FILE_NAME_CHARS.indexOf(c) != -1)
				sb.append('_');
			else
				sb.append(c);
		}
		String s = sb.toString().trim();
		while (s.startsWith("."))
			s = s.substring(1);
		if (s.length() > 200)
			s = s.substring(0, 200);
		return s;
	}

	/**
	 * Reads up to length bytes of a stream; -1 reads it all.
	 */
	public static byte[] readInputStream(InputStream in, Object options, int length)
		throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		while (length < 0 || out.size() < length) {
			int max = length < 0 ? buffer.length : Math.min(buffer.length, length - out.size());
			int k = in.read(buffer, 0, max);
			if (k == -1)
				break;
			out.write(buffer, 0, k);
		}
		return out.toByteArray();
	}

	/**
	 * Looks for a file of the given name in the working directory and in the user's home;
	 * returns null when neither has it.
	 */
	public static File findFile(String name, Object options)
	{
		String[] dirs = new String[] { System.getProperty("user.dir"), System.getProperty("user.home") };
		for (int i = 0; i < dirs.length; i++) {
			File f = new File(dirs[i], name);
			if (dirs[i] != null && f.exists())
				return f;
		}
		return null;
	}

	/**
	 * Parses "key=value" lines into a table.
	 */
	public static Hashtable readTable(String text)
	{
		Hashtable table = new Hashtable();
		StringTokenizer lines = new StringTokenizer(text, "\r\n");
		while (lines.hasMoreTokens()) {
			String line = lines.nextToken();
			int i = line.indexOf('=');
			if (i > 0)
				table.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
		}
		return table;
	}
}
