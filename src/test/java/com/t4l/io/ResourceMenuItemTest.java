package com.t4l.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Locale;
import java.util.Properties;

import org.junit.Test;

import com.t4l.util.Strings;

/**
 * Where the Help menu's items lead: a URL as it is, a help path to the page shipped on the class
 * path, and a path that is not there to the backup URL.
 */
public class ResourceMenuItemTest {

	@Test
	public void urlKeysLeadToTheUrlThePageOrTheBackup() throws Exception {
		Properties p = new Properties();
		p.setProperty("url", "http://www.vendor.example/x/");
		p.setProperty("help", "help/imageblender/index.html");
		p.setProperty("missing", "help/none/index.html");
		p.setProperty("backup", "http://www.vendor.example/help/");
		Strings strings = new Strings(p, Locale.ENGLISH);

		assertEquals("http://www.vendor.example/x/", new ResourceMenuItem(strings, "t", "url").getURL().toString());
		assertEquals(ResourceMenuItem.class.getClassLoader().getResource("help/imageblender/index.html"),
				new ResourceMenuItem(strings, "t", "help", false).getURL());
		ResourceMenuItem item = new ResourceMenuItem(strings, "t", "missing", false);
		assertNull(item.getURL());
		item.setBackupURLKey("backup");
		assertEquals("http://www.vendor.example/help/", item.getURL().toString());
	}
}
