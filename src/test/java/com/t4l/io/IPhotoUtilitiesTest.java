package com.t4l.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * The iPhoto and iTunes library files that the settings name are read for the media library.
 */
public class IPhotoUtilitiesTest {

	@Test
	public void librariesThatTheSettingsNameListTheirFiles() {
		System.setProperty("t4l.iphoto.library", "stubs/library/AlbumData.xml");
		System.setProperty("t4l.itunes.library", "stubs/library/iTunes Music Library.xml");
		assertTrue(IPhotoUtilities.isIPhotoAvailable());
		assertEquals(0, IPhotoUtilities.getPictures().length);
		IPhotoUtilities.initialize(true);
		File[] pictures = IPhotoUtilities.getPictures();
		assertEquals(2, pictures.length);
		assertEquals(new File("media/Photos/White.png"), pictures[0]);
		assertTrue(pictures[1].isFile());
		ITunesUtilities.initialize(true);
		assertEquals(new File("media/Sounds/Silence.wav"), ITunesUtilities.getTracks()[0]);

		// a library that is missing lists nothing
		System.setProperty("t4l.iphoto.library", "stubs/library/missing.xml");
		IPhotoUtilities.initialize(false);
		assertEquals(0, IPhotoUtilities.getPictures().length);
	}
}
