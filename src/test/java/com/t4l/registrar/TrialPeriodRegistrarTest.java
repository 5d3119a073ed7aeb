/*
 * Exercises the trial-period rules of the registrar Pixie shares globally, with every preference
 * file written under a temporary home folder. Each test sets the stored trial start and last check
 * time directly in the non-roaming preferences, then reads getDaysLeft() or builds the
 * registration dialog. Because the registrar and the preferences are shared static state, each
 * test first resets the values it depends on. Dialog work runs on the event dispatch thread, and
 * the modal messages it raises are found by polling the open windows.
 */
package com.t4l.registrar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.t4l.Application;
import com.t4l.ib.pixie.PixieRegistrar;
import com.t4l.prefs.FilePreferenceHandler;
import com.t4l.prefs.PreferenceManager;
import com.t4l.util.Strings;

/**
 * The trial and registration rules, checked through Pixie's registrar with the preferences in
 * a fresh home folder.
 */
public class TrialPeriodRegistrarTest {

	/**
	 * One day in milliseconds; the L suffixes keep the product in long arithmetic.
	 */
	private static final long DAY = 24L * 60L * 60L * 1000L;

	/**
	 * The same registrar instance serves every test, so its answers depend on the preferences each
	 * test stores.
	 */
	private static final TrialPeriodRegistrar registrar = PixieRegistrar.global;

	/** Points the home at a temporary folder, then loads the preferences as Pixie does. */
	@BeforeClass
	public static void setUpPreferences() throws Exception {
		File home = Files.createTempDirectory("registrar-home").toFile();
		// The home folder must change before the preferences are initialized, so their files are
		// created in the temporary folder rather than the real home.
		System.setProperty("user.home", home.getAbsolutePath());
		Application.setApplication("Pixie", 2.10f);
		PreferenceManager.initialize("Pixie 2 Prefs.pref", "sysclock.cfg");
	}

	/** Makes the trial start the given number of days ago. */
	private static void startTrialDaysAgo(int days) {
		long now = System.currentTimeMillis();
		// days is widened to long when multiplied by DAY, so even 400 days cannot overflow.
		PreferenceManager.nonroaming.setString(TrialPeriodRegistrar.KEY_TRIAL_START, Long.toString(now - days * DAY));
		// Clearing the last check keeps a time left by an earlier test from being taken as a clock
		// set back.
		PreferenceManager.nonroaming.setString(TrialPeriodRegistrar.KEY_LAST_CHECK, null);
	}

	@Test
	public void trialCountsDaysFromTheFirstRun() {
		PreferenceManager.nonroaming.setString(TrialPeriodRegistrar.KEY_TRIAL_START, null);
		PreferenceManager.nonroaming.setString(TrialPeriodRegistrar.KEY_LAST_CHECK, null);
		// With no stored start, the first call begins a full trial and must write its start time.
		assertEquals(TrialPeriodRegistrar.TRIAL_DAYS, registrar.getDaysLeft());
		assertNotNull("the first run is stored in the clock file",
				PreferenceManager.nonroaming.getString(TrialPeriodRegistrar.KEY_TRIAL_START, null));

		startTrialDaysAgo(10);
		// Ten days in leaves 20, so the test expects a 30-day trial; 29 days leave 1, and from 30
		// on the count stays at 0 rather than going negative.
		assertEquals(20, registrar.getDaysLeft());
		startTrialDaysAgo(29);
		assertEquals(1, registrar.getDaysLeft());
		startTrialDaysAgo(30);
		assertEquals(0, registrar.getDaysLeft());
		startTrialDaysAgo(400);
		assertEquals(0, registrar.getDaysLeft());
	}

	@Test
	public void aClockSetBackEndsTheTrial() {
		startTrialDaysAgo(0);
		// A last check 12 days in the future means the clock now reads earlier than a previous
		// check, which must end the trial.
		PreferenceManager.nonroaming.setString(TrialPeriodRegistrar.KEY_LAST_CHECK,
				Long.toString(System.currentTimeMillis() + 12 * DAY));
		assertEquals(0, registrar.getDaysLeft());
	}

	@Test
	public void aStoredTimeThatCantBeReadEndsTheTrial() {
		// An unreadable start time gives no days left and must stay stored as it was.
		PreferenceManager.nonroaming.setString(TrialPeriodRegistrar.KEY_TRIAL_START, "garbled");
		assertEquals(0, registrar.getDaysLeft());
		assertEquals("no new trial is started", "garbled",
				PreferenceManager.nonroaming.getString(TrialPeriodRegistrar.KEY_TRIAL_START, null));

		startTrialDaysAgo(3);
		// The start is valid here, so only the unreadable last check can end the trial.
		PreferenceManager.nonroaming.setString(TrialPeriodRegistrar.KEY_LAST_CHECK, "garbled");
		assertEquals(0, registrar.getDaysLeft());
	}

	@Test
	public void noTrialWhenItsStartCantBeWritten() throws Exception {
		PreferenceManager clock = PreferenceManager.nonroaming;
		File readOnly = new File(Files.createTempDirectory("registrar-clock").toFile(), "sysclock.cfg");
		// The shared clock preferences are swapped for a handler over a file in a new empty
		// folder; the finally block puts the original back so later tests are unaffected.
		PreferenceManager.nonroaming = new PreferenceManager(new FilePreferenceHandler(readOnly, true));
		try {
			// No days are expected rather than a fresh trial when the start cannot be stored.
			assertEquals(0, registrar.getDaysLeft());
		} finally {
			PreferenceManager.nonroaming = clock;
		}
	}

	@Test
	public void continueIsOfferedOnlyWhileTheTrialLasts() throws Exception {
		String continueText = Strings.getDefaultStrings().getString("TrialPeriodRegistrar.Continue");
		String registerText = Strings.getDefaultStrings().getString("TrialPeriodRegistrar.Register");
		String quitText = Strings.getDefaultStrings().getString("TrialPeriodRegistrar.Quit");

		// Three days in, all three choices are offered; 31 days in, Continue must be gone while
		// Register and Quit remain.
		startTrialDaysAgo(3);
		JDialog d = createDialog();
		assertTrue(hasButton(d, continueText));
		assertTrue(hasButton(d, registerText));
		assertTrue(hasButton(d, quitText));
		d.dispose();

		startTrialDaysAgo(31);
		d = createDialog();
		assertFalse(hasButton(d, continueText));
		assertTrue(hasButton(d, registerText));
		assertTrue(hasButton(d, quitText));
		d.dispose();
	}

	/** A made-up code typed into the dialog is refused with the dialog's message. */
	@Test
	public void aTypedCodeIsRefused() throws Exception {
		startTrialDaysAgo(3);
		final JDialog d = createDialog();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JTextField[] fields = new JTextField[2];
				// Walks the children of the content pane's first panel until two text fields are
				// found, taking the first as the name and the second as the code; the panel must
				// hold at least two, or getComponent throws.
				for (int a = 0, n = 0; n < 2; a++) {
					Component c = ((Container) ((Container) d.getContentPane()).getComponent(0)).getComponent(a);
					if (c instanceof JTextField)
						fields[n++] = (JTextField) c;
				}
				fields[0].setText("Sam");
				fields[1].setText("PX2-ABCDE-12345");
			}
		});
		final String registerText = Strings.getDefaultStrings().getString("TrialPeriodRegistrar.Register");
		// The click goes through invokeLater because it opens a modal message that blocks until
		// closed; waiting for it here would stall the test before it could find and close that
		// message.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				findButton(d, registerText).doClick();
			}
		});
		JOptionPane message = null;
		// Polls every 100 ms for up to 10 seconds for a showing dialog whose content is a
		// JOptionPane.
		for (long end = System.currentTimeMillis() + 10000; message == null && System.currentTimeMillis() < end;) {
			Thread.sleep(100);
			Window[] windows = Window.getWindows();
			for (int a = 0; a < windows.length; a++) {
				if (windows[a].isShowing() && windows[a] instanceof JDialog
						&& ((JDialog) windows[a]).getContentPane().getComponent(0) instanceof JOptionPane)
					message = (JOptionPane) ((JDialog) windows[a]).getContentPane().getComponent(0);
			}
		}
		assertNotNull("a message is shown", message);
		assertEquals(Strings.getDefaultStrings().getString("TrialPeriodRegistrar.InvalidCode"), message.getMessage());
		SwingUtilities.getWindowAncestor(message).dispose();
		d.dispose();
		// After the refusal the registrar must still be unregistered, with no code saved.
		assertFalse(registrar.isRegistered());
		assertNull("nothing is stored", PreferenceManager.nonroaming.getString(TrialPeriodRegistrar.KEY_CODE, null));
	}

	/** Builds the registration dialog on the event dispatch thread. */
	private static JDialog createDialog() throws Exception {
		// A one-element array carries the dialog out of the anonymous Runnable, which can only
		// capture final locals.
		final JDialog[] d = new JDialog[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				d[0] = registrar.createDialog(null);
			}
		});
		return d[0];
	}

	/** Returns true when the container holds a button with the text. */
	private static boolean hasButton(Container c, String text) {
		return findButton(c, text) != null;
	}

	/** Returns the button with the text inside the container, or null. */
	private static AbstractButton findButton(Container c, String text) {
		// Searches depth first and returns the first button whose text matches exactly; any child
		// that is itself a Container is searched in turn, which reaches nested panels.
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText()))
				return (AbstractButton) children[i];
			AbstractButton b = children[i] instanceof Container ? findButton((Container) children[i], text) : null;
			if (b != null)
				return b;
		}
		return null;
	}
}
