package com.t4l.registrar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.t4l.Application;
import com.t4l.ib.pixie.PixieRegistrar;
import com.t4l.prefs.PreferenceManager;
import com.t4l.util.Strings;

/**
 * The trial and registration rules, checked through Pixie's registrar with the preferences in
 * a fresh home folder.
 */
public class TrialPeriodRegistrarTest {

	private static final long DAY = 24L * 60L * 60L * 1000L;

	private static final TrialPeriodRegistrar registrar = PixieRegistrar.global;

	/** Points the home at a temporary folder, then loads the preferences as Pixie does. */
	@BeforeClass
	public static void setUpPreferences() throws Exception {
		File home = Files.createTempDirectory("registrar-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		Application.setApplication("Pixie", 2.10f);
		PreferenceManager.initialize("Pixie 2 Prefs.pref", "sysclock.cfg");
	}

	/** Makes the trial start the given number of days ago. */
	private static void startTrialDaysAgo(int days) {
		long now = System.currentTimeMillis();
		PreferenceManager.nonroaming.setString(TrialPeriodRegistrar.KEY_TRIAL_START, Long.toString(now - days * DAY));
		PreferenceManager.nonroaming.setString(TrialPeriodRegistrar.KEY_LAST_CHECK, null);
	}

	@Test
	public void trialCountsDaysFromTheFirstRun() {
		PreferenceManager.nonroaming.setString(TrialPeriodRegistrar.KEY_TRIAL_START, null);
		assertEquals(TrialPeriodRegistrar.TRIAL_DAYS, registrar.getDaysLeft());
		assertNotNull("the first run is stored in the clock file",
				PreferenceManager.nonroaming.getString(TrialPeriodRegistrar.KEY_TRIAL_START, null));

		startTrialDaysAgo(10);
		assertEquals(20, registrar.getDaysLeft());
		startTrialDaysAgo(29);
		assertEquals(1, registrar.getDaysLeft());
		startTrialDaysAgo(30);
		assertEquals(0, registrar.getDaysLeft());
		startTrialDaysAgo(400);
		assertEquals(0, registrar.getDaysLeft());

		// setting the clock back does not give days back
		startTrialDaysAgo(0);
		PreferenceManager.nonroaming.setString(TrialPeriodRegistrar.KEY_LAST_CHECK,
				Long.toString(System.currentTimeMillis() + 12 * DAY));
		assertEquals(18, registrar.getDaysLeft());
	}

	@Test
	public void continueIsOfferedOnlyWhileTheTrialLasts() throws Exception {
		String continueText = Strings.getDefaultStrings().getString("TrialPeriodRegistrar.Continue");
		String registerText = Strings.getDefaultStrings().getString("TrialPeriodRegistrar.Register");
		String quitText = Strings.getDefaultStrings().getString("TrialPeriodRegistrar.Quit");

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

	@Test
	public void noCodeRegisters() {
		String[] codes = new String[] { "", "1234-5678-9012", "PX2-ABCDE-12345" };
		for (int i = 0; i < codes.length; i++) {
			assertNotNull(registrar.register(codes[i], "Sam", false));
			String error = registrar.register(codes[i], "Sam", true);
			assertNotNull(error);
			assertTrue(error.length() > 0);
			assertFalse(registrar.isRegistered());
			assertEquals("", registrar.getCode());
			assertNull("nothing is stored", PreferenceManager.nonroaming.getString(TrialPeriodRegistrar.KEY_CODE, null));
		}

		// a code written straight into the clock file does not register either
		PreferenceManager.nonroaming.setString(TrialPeriodRegistrar.KEY_CODE, "1234-5678-9012");
		assertFalse(registrar.isRegistered());
		assertEquals("", registrar.getCode());
		PreferenceManager.nonroaming.setString(TrialPeriodRegistrar.KEY_CODE, null);
	}

	/** Builds the registration dialog on the event dispatch thread. */
	private static JDialog createDialog() throws Exception {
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
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText()))
				return true;
			if (children[i] instanceof Container && hasButton((Container) children[i], text))
				return true;
		}
		return false;
	}
}
