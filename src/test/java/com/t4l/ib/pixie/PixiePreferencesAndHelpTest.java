/*
 * Drives the menu items of one shared Pixie frame from the test thread. start launches Pixie once,
 * with a fresh temporary home and a browser command that records each opened URL in urls. choose
 * queues a menu click on the event thread, and dialog polls for the window that the click opens.
 * all and button then search the dialog's component tree by class and localized label, and
 * assertOpened polls the URL file. Other Pixie tests also call these static helpers.
 */
package com.t4l.ib.pixie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.t4l.OSTricks;
import com.t4l.prefs.PreferenceManager;
import com.t4l.util.Strings;
import com.t4l.visual.VisualImage;

/**
 * The Preferences, Help and About items of the started Pixie, chosen as the user chooses them.
 * Links go to the stand-in browser of stubs/, which records the URLs in a file.
 */
public class PixiePreferencesAndHelpTest {

	/**
	 * Shared by all tests in this class; start sets it once, and later calls return it.
	 */
	static PixieFrame frame;

	/**
	 * The file the browser script writes URLs to; each URL is expected on a line of its own.
	 */
	static File urls;

	/**
	 * Synchronized so that concurrent callers launch Pixie only once.
	 */
	static synchronized PixieFrame start() throws Exception {
		if (frame == null) {
			// A new temporary directory is set as user.home before Pixie.main runs, so preferences
			// and trial state start fresh.
			File home = Files.createTempDirectory("pixie-home").toFile();
			System.setProperty("user.home", home.getAbsolutePath());
			urls = new File(home, "urls.txt");
			// The browser command runs the stub script with the URL file's path as its first
			// argument.
			System.setProperty("t4l.browser", "sh stubs/browser.sh " + urls.getAbsolutePath());
			Pixie.main(new String[0]);
			// Waits up to 60 s for the frame to become visible, then waits for the trial dialog.
			long end = System.currentTimeMillis() + 60000;
			while ((Pixie.runtimeInstance == null || Pixie.runtimeInstance.frame == null || !Pixie.runtimeInstance.frame
					.isVisible()) && System.currentTimeMillis() < end)
				Thread.sleep(100);
			frame = Pixie.runtimeInstance.frame;
			assertNotNull(frame);
			PixieStartTest.waitForTheTrialDialog();
		}
		return frame;
	}

	/** Chooses the menu item with the text of the key, as a click does, without waiting for it. */
	public static void choose(JMenuBar bar, String key) {
		final JMenuItem item = find(bar, Strings.getDefaultStrings().getString(key));
		assertNotNull(key, item);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Queued with invokeLater and clicked with zero press time, so a modal dialog that
				// the item opens doesn't block the test thread.
				item.doClick(0);
			}
		});
	}

	static JMenuItem find(JMenuBar bar, String text) {
		for (int a = 0; a < bar.getMenuCount(); a++) {
			JMenu menu = bar.getMenu(a);
			// Only the items directly in each top-level menu are searched; getItem gives null for
			// separators, hence the null check.
			for (int b = 0; menu != null && b < menu.getItemCount(); b++) {
				if (menu.getItem(b) != null && text.equals(menu.getItem(b).getText()))
					return menu.getItem(b);
			}
		}
		return null;
	}

	/** Waits for the dialog with the title to show. */
	public static JDialog dialog(String title) throws InterruptedException {
		// 300 tries, 100 ms apart, allow about 30 s before the search fails.
		for (int i = 0; i < 300; i++) {
			Window[] windows = Window.getWindows();
			for (int a = 0; a < windows.length; a++) {
				if (windows[a] instanceof JDialog && windows[a].isShowing()
						&& title.equals(((JDialog) windows[a]).getTitle()))
					return (JDialog) windows[a];
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog " + title);
	}

	/** Collects the components of the class inside c. */
	public static Vector all(Container c, Class type, Vector v) {
		Component[] children = c.getComponents();
		for (int a = 0; a < children.length; a++) {
			if (type.isInstance(children[a]))
				v.add(children[a]);
			// Recurses into every Container child, so matches come in depth-first order and nested
			// ones follow their ancestors.
			if (children[a] instanceof Container)
				all((Container) children[a], type, v);
		}
		return v;
	}

	public static AbstractButton button(Container c, String key) {
		Vector buttons = all(c, AbstractButton.class, new Vector());
		for (int a = 0; a < buttons.size(); a++) {
			// Compares the localized text of key with each button's label; the first match in tree
			// order wins.
			if (Strings.getDefaultStrings().getString(key).equals(((AbstractButton) buttons.get(a)).getText()))
				return (AbstractButton) buttons.get(a);
		}
		throw new AssertionError("no button " + key);
	}

	/** Waits until the browser stand-in has recorded a URL that ends as given. */
	static void assertOpened(String ending) throws Exception {
		for (int i = 0; i < 100; i++) {
			// Requiring a newline after ending means the recorded URL must end exactly with it;
			// the file is read again every 100 ms for about 10 s.
			if (urls.exists() && new String(Files.readAllBytes(urls.toPath())).contains(ending + "\n"))
				return;
			Thread.sleep(100);
		}
		throw new AssertionError("the browser was not asked to open " + ending);
	}

	@Test
	public void preferencesChangedInTheDialogAreUsed() throws Exception {
		start();
		choose(frame.getJMenuBar(), "preferences");
		final JDialog d = dialog(Strings.getDefaultStrings().getString("ApplicationFrame.Preferences"));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Vector boxes = all(d, JComboBox.class, new Vector());
				for (int a = 0; a < boxes.size(); a++) {
					JComboBox box = (JComboBox) boxes.get(a);
					// The scaling box is recognised by its first item, which is the key
					// ScalingPreference.Original itself, and it is set to the small scaling index.
					if ("ScalingPreference.Original".equals(box.getItemAt(0)))
						box.setSelectedIndex(Pixie.IMPORT_SCALING_SMALL);
				}
				button(d, "TalkingInterfacePreference.Talking").setSelected(true);
				button(d, "TalkingInterfacePreference.Toolbar").setSelected(false);
				button(d, "MessageDialog.OK").doClick(0);
			}
		});
		// Waits up to 5 s for OK to close the dialog before checking the applied settings.
		for (int i = 0; i < 50 && d.isShowing(); i++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				assertEquals(Pixie.IMPORT_SCALING_SMALL, PreferenceManager.roaming.getInt(Pixie.IMPORT_SCALING_SAVED_KEY, -1));
				VisualImage image = new VisualImage(new BufferedImage(400, 200, BufferedImage.TYPE_INT_ARGB));
				frame.setImportScale(new Object[] { image });
				// A 400 x 200 import under small scaling must come out 64 pixels wide.
				assertEquals("small scaling fits imports in 64 pixels", 64, image.getBounds(true, true).getWidth(), 0.5);

				// With talking on, the button offers to mute, and with the toolbar option off it
				// is hidden.
				assertEquals("talking on: the talk button offers to mute", frame.muteText.toString(),
						frame.talkingStickersButton.getText());
				assertFalse(frame.talkingStickersButton.isVisible());
			}
		});
	}

	@Test
	public void helpMenuOpensItsPagesInTheBrowser() throws Exception {
		start();
		choose(frame.getJMenuBar(), "PixieFrame.PixieHelp");
		File page = new File("target/classes/help/pixie/index.html");
		assertTrue("the help page ships with the program", page.isFile());
		// The expected URL is the help page's file URL with its file: prefix cut off, so any
		// scheme prefix in front of the path still matches.
		assertOpened(page.getAbsoluteFile().toURI().toURL().toString().substring("file:".length()));
		choose(frame.getJMenuBar(), "PixieFrame.menuHomePage");
		assertOpened(Strings.getDefaultStrings().getString("PixieFrame.menuHomePageURL"));
		choose(frame.getJMenuBar(), "PixieFrame.menuCheckForUpdates");
		// The update URL carries the default locale's language, product PXB, the application
		// version and the simple OS name as parameters.
		assertOpened("updates?lang=" + Locale.getDefault().getLanguage() + "&product=PXB&version="
				+ Pixie.getApplicationVersion() + "&os=" + OSTricks.getSimpleOSName());
	}

	@Test
	public void aboutShowsTheVersionAndTheTrialState() throws Exception {
		start();
		choose(frame.getJMenuBar(), "PixieFrame.AboutPixieEllipsis");
		final JDialog d = dialog(Strings.getDefaultStrings().getString("PixieFrame.AboutPixie"));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Vector labels = all(d, JLabel.class, new Vector());
				// All label texts are joined one per line, so each expected line is matched whole;
				// the joined text also serves as the failure message.
				String text = "";
				for (int a = 0; a < labels.size(); a++)
					text += ((JLabel) labels.get(a)).getText() + "\n";
				assertTrue(text, text.contains("Version 2.1 (build 0)\n"));
				assertTrue(text, text.contains("Trial version, days left: 30\n"));
				// Disposes the About dialog so later window searches don't find it still showing.
				d.dispose();
			}
		});
	}
}
