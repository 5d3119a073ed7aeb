/*
 * Drives the running ImageBlender frame through its share and publish actions, then checks what
 * arrives at each destination. The destinations are the list and file copies that the share
 * program writes under target, a web page written to a folder, and pages uploaded to a
 * FakeFtpServer. start points the applications property at stubs/applications and deletes any old
 * files.list before reusing the start from ImageBlenderDocumentsTest, so received waits for a
 * fresh list. Dialogs are driven with the press, choose, find and waitFor helpers from that test.
 * FTP settings go into the roaming preferences before publishFTP types the password into the
 * publish dialog.
 */
package com.t4l.ib;

import static com.t4l.ib.ImageBlenderDocumentsTest.choose;
import static com.t4l.ib.ImageBlenderDocumentsTest.dir;
import static com.t4l.ib.ImageBlenderDocumentsTest.find;
import static com.t4l.ib.ImageBlenderDocumentsTest.perform;
import static com.t4l.ib.ImageBlenderDocumentsTest.picture;
import static com.t4l.ib.ImageBlenderDocumentsTest.press;
import static com.t4l.ib.ImageBlenderDocumentsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.filesystem.FileEntry;

import com.t4l.SystemConfiguration;
import com.t4l.doc.DocumentManager;
import com.t4l.doc.FileDocumentEditor;
import com.t4l.ib.ImageBlenderDocumentsTest.Condition;
import com.t4l.prefs.PreferenceManager;
import com.t4l.visual.VisualCanvas;

import standin.StandInFtpServer;

/**
 * File > Share of the started ImageBlender hands the stand-in share program (stubs/applications,
 * recording into target/stand-in share as the pom sets) its list of pictures; the picture on
 * screen is published as a web page into a folder and to the stand-in FTP server.
 */
public class ImageBlenderShareTest {

	/**
	 * Folder that the share program records into; received reads files.list and the copies from
	 * here.
	 */
	static final File shared = new File("target/stand-in share");

	static ImageBlenderFrame start() throws Exception {
		// Set on every start, before the frame is returned, so that the share action looks for its
		// program under stubs/applications.
		System.setProperty(SystemConfiguration.APPLICATIONS_PROPERTY, new File("stubs/applications").getAbsolutePath());
		// Removing an earlier test's list makes received wait for this test's list instead of
		// returning stale lines; delete simply returns false when there is no file.
		new File(shared, "files.list").delete();
		return ImageBlenderDocumentsTest.start();
	}

	/** Waits until the share program has recorded its list and a copy of each file, and returns the list. */
	static List received() throws Exception {
		final File list = new File(shared, "files.list");
		// Holds only once the list exists and every line's file name, with its folder dropped,
		// also exists in shared. A list written before its copies is therefore not accepted yet; a
		// line ending in opened.png needs opened.png in shared.
		waitFor("the share program records what it is handed", new Condition() {
			public boolean holds() throws Exception {
				if (!list.exists())
					return false;
				List lines = Files.readAllLines(list.toPath());
				for (int i = 0; i < lines.size(); i++)
					if (!new File(shared, new File((String) lines.get(i)).getName()).exists())
						return false;
				return true;
			}
		});
		// Read again after the wait, so the lines returned are the ones the condition checked.
		return Files.readAllLines(list.toPath());
	}

	@Test
	public void shareCurrentlyOpenedSavesThePicturesAndHandsTheirFilesOn() throws Exception {
		// One picture is opened from a file and one new canvas has never been saved, so sharing
		// asks to save first; Yes leads to the file chooser that saves it as new.imageblender.
		final ImageBlenderFrame frame = start();
		File opened = picture("opened.png", 30, 20, 0xffff0000);
		frame.open(opened);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.addCanvas(new VisualCanvas(Color.white, 40, 30), null, "ImageBlender");
			}
		});
		perform(frame, frame.actions.shareCurrentlyOpened);
		press("Yes");
		File saved = new File(dir, "new.imageblender");
		choose(saved);
		List lines = received();
		// Both the opened file and the newly saved one must be handed on.
		assertTrue(lines.containsAll(Arrays.asList(new String[] { opened.getPath(), saved.getPath() })));
		DocumentManager docs = frame.getDocumentManager();
		// The list has one line per open document, and line i is the saved file of document i, so
		// the order follows the document manager.
		assertEquals(docs.getDocumentEditorCount(), lines.size());
		for (int i = 0; i < lines.size(); i++)
			assertEquals(((FileDocumentEditor) docs.getDocumentEditor(i)).getSavedFile().getPath(), lines.get(i));
	}

	@Test
	public void shareFromFolderHandsOnTheFolderPicturesInNaturalOrder() throws Exception {
		ImageBlenderFrame frame = start();
		File folder = new File(dir, "folder");
		folder.mkdir();
		// Expected order is Img1, img2, img10. A plain character compare would put img10 before
		// img2, so this checks that digit runs count as numbers and case is ignored. notes.txt is
		// not a picture and must be left out.
		File[] pictures = new File[] { picture("folder/Img1.png", 5, 5, 0xff0000ff), picture("folder/img2.png", 5, 5, 0),
				picture("folder/img10.png", 5, 5, 0) };
		Files.write(new File(folder, "notes.txt").toPath(), "no picture".getBytes());
		perform(frame, frame.actions.shareFromFolder);
		choose(folder);
		assertEquals(Arrays.asList(new String[] { pictures[0].getPath(), pictures[1].getPath(), pictures[2].getPath() }),
				received());

		// a folder without pictures is reported, and nothing is handed on
		File empty = new File(dir, "empty");
		empty.mkdir();
		// Deleted again so that the check below is not fooled by the list from the first share.
		new File(shared, "files.list").delete();
		perform(frame, frame.actions.shareFromFolder);
		choose(empty);
		assertEquals("No supported files were found to share.", ((JOptionPane) find(JOptionPane.class, null)).getMessage());
		press("OK");
		assertFalse(new File(shared, "files.list").exists());
	}

	@Test
	public void publishFileWritesThePageAndItsPictureIntoTheFolder() throws Exception {
		ImageBlenderFrame frame = start();
		frame.open(picture("page.png", 30, 20, 0xff00ff00));
		final File site = new File(dir, "site");
		site.mkdir();
		frame.publishFile();
		choose(site);
		// Waits for the closing tag, so the page is only read once it is written to the end.
		waitFor("the page is written", new Condition() {
			public boolean holds() throws Exception {
				File index = new File(site, "index.html");
				return index.exists() && new String(Files.readAllBytes(index.toPath())).contains("</html>");
			}
		});
		assertTrue(new String(Files.readAllBytes(new File(site, "index.html").toPath()))
				.contains("<img src=\"image1.png\" width=\"30\" height=\"20\" alt=\"page.png\">"));
		BufferedImage bi = ImageIO.read(new File(site, "image1.png"));
		assertEquals(30, bi.getWidth());
		// The green middle pixel shows that the picture's content was written, not just its size.
		assertEquals(0xff00ff00, bi.getRGB(10, 10));
	}

	@Test
	public void publishFTPSendsThePageToTheServerAndReportsARefusedLogin() throws Exception {
		ImageBlenderFrame frame = start();
		// Port 0 lets the server take a free port, read back below with getServerControlPort.
		final FakeFtpServer server = StandInFtpServer.start(0);
		try {
			waitFor("the server starts", new Condition() {
				public boolean holds() {
					return server.isStarted();
				}
			});
			// The server preference is host:port, here the loopback address and the chosen port;
			// user and remote folder are stored too, so the publish dialog starts with them.
			PreferenceManager.roaming.setString("FTPHTMLWriter.server", InetAddress.getLoopbackAddress().getHostAddress()
					+ ":" + server.getServerControlPort());
			PreferenceManager.roaming.setString("FTPHTMLWriter.user", StandInFtpServer.USER);
			PreferenceManager.roaming.setString("FTPHTMLWriter.folder", "web/pages");
			frame.open(picture("sent.png", 30, 20, 0xff0000ff));

			// A wrong password is refused with FTP reply 530, which the error message must carry,
			// and no folder may appear on the server.
			publishFTP(frame, "wrong");
			String message = (String) ((JOptionPane) find(JOptionPane.class, null)).getMessage();
			assertTrue(message, message.startsWith("The web page could not be published: 530"));
			press("OK");
			assertFalse(server.getFileSystem().exists("/web"));

			// With the right password the page goes to web/pages, the folder taken from the
			// preferences.
			publishFTP(frame, StandInFtpServer.USER);
			waitFor("the page arrives", new Condition() {
				public boolean holds() {
					return server.getFileSystem().exists("/web/pages/index.html");
				}
			});
			// The uploaded picture is read back from the server's file system; its blue pixel
			// matches the opened picture.
			BufferedImage bi = ImageIO.read(((FileEntry) server.getFileSystem().getEntry("/web/pages/image1.png"))
					.createInputStream());
			assertEquals(0xff0000ff, bi.getRGB(10, 10));

			// a port that is no number is reported too
			PreferenceManager.roaming.setString("FTPHTMLWriter.server", "localhost:21x");
			publishFTP(frame, StandInFtpServer.USER);
			message = (String) ((JOptionPane) find(JOptionPane.class, null)).getMessage();
			assertTrue(message, message.startsWith("The web page could not be published: "));
			press("OK");
		} finally {
			// Stopped in finally so that a failed assertion does not leave the server listening.
			server.stop();
		}
	}

	/** Publishes by FTP from the frame, giving the password in the dialog that starts with the preferences. */
	static void publishFTP(ImageBlenderFrame frame, final String password) throws Exception {
		frame.publishFTP();
		// The password field belongs to the dialog that publishFTP opened.
		final JPasswordField field = (JPasswordField) find(JPasswordField.class, null);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Typed on the event thread, because the field is part of a showing Swing dialog.
				field.setText(password);
			}
		});
		press("Publish");
		// Waiting until the dialog is gone means the caller's next find sees what publishing led
		// to, not the password dialog.
		waitFor("the dialog closes", new Condition() {
			public boolean holds() {
				return !field.isShowing();
			}
		});
	}
}
