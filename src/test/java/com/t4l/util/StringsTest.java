package com.t4l.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import org.junit.Test;

import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedComboBox;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.i18n.LocalizedPanel;
import com.t4l.i18n.LocalizedString;
import com.t4l.i18n.LocalizedTabbedPane;

/**
 * The string table and the rule of the Localized widgets: a key shows its text, or the key
 * itself when the table has none.
 */
public class StringsTest {

	private static final Strings strings = Strings.getDefaultStrings();

	/** get gives null for a missing key, getString never does. */
	@Test
	public void missingKeys() {
		assertEquals("Editing", strings.get("PixieFrame.Editing"));
		assertNull(strings.get("No.Such.Key"));
		assertNull(strings.get(null));
		assertNull(strings.get("No.Such.Key", "a", "b", "c", "d"));
		assertEquals("No.Such.Key", strings.getString("No.Such.Key"));
		assertEquals("", strings.getString(null));
	}

	/** Each {n} becomes the n-th argument, every time it appears; quotes and other text stay. */
	@Test
	public void parametersAreReplaced() {
		assertEquals("Pixie cannot find these folders of its content:\n    Stickers\n\nThey belong in /media.",
				strings.get("MiscFileDialog.MissingFiles", "Pixie", "\n    Stickers", "/media", null));
		assertEquals("'x' it's \"x\" {0}",
				Strings.replaceParameters("'{0}' it's \"{0}\" {1}", new Object[] { "x", "{0}" }));
		assertEquals("a {2}", Strings.replaceParameters("a {2}", null));
	}

	/** A table loaded from a file is read as UTF-8. */
	@Test
	public void loadedTableIsUtf8() throws Exception {
		File f = File.createTempFile("index", ".properties");
		Files.write(f.toPath(), "Animals=Tier \u00fcber \u00c4ste\n".getBytes("UTF-8"));
		Strings loaded = Strings.getLoadStrings(f, null);
		assertEquals("Tier \u00fcber \u00c4ste", loaded.get("Animals"));
		assertEquals(Locale.getDefault(), loaded.getLocale());
	}

	/** The widgets show the key's text, or the key itself, and read it again on updateLocale. */
	@Test
	public void widgetsShowTheTextOrTheKey() {
		assertEquals("Editing", new LocalizedLabel("PixieFrame.Editing").getText());
		assertEquals("My Folder", new LocalizedLabel(strings, "My Folder").getText());

		LocalizedButton b = new LocalizedButton(new LocalizedString.Basic(strings, "TrialPeriodRegistrar.DaysLeft",
				new String[] { "Pixie", "3" }), null);
		b.setToolTipText(strings, "No.Tip");
		assertEquals("Days left in your Pixie trial: 3", b.getText());
		assertEquals("No.Tip", b.getToolTipText());

		LocalizedComboBox box = new LocalizedComboBox(strings, "PageCurl.Background", new String[] {
				"PageCurl.Black", "No.Colour" });
		assertEquals("Background", box.getToolTipText());
		JList list = new JList();
		assertEquals("Black", ((JLabel) box.getRenderer().getListCellRendererComponent(list,
				box.getItemAt(0), 0, false, false)).getText());
		assertEquals("No.Colour", ((JLabel) box.getRenderer().getListCellRendererComponent(list,
				box.getItemAt(1), 1, false, false)).getText());

		Properties p = new Properties();
		p.setProperty("Tab", "Old");
		Strings table = new Strings(p, Locale.ENGLISH);
		LocalizedTabbedPane tabs = new LocalizedTabbedPane(table);
		LocalizedLabel inner = new LocalizedLabel(table, "Tab");
		JPanel plain = new JPanel();
		plain.add(inner);
		tabs.addTab("Tab", new JPanel());
		tabs.addTab("Missing", new JPanel());
		LocalizedPanel panel = new LocalizedPanel(null);
		panel.add(plain);
		panel.add(tabs);
		assertEquals("Old", tabs.getTitleAt(0));
		assertEquals("Missing", tabs.getTitleAt(1));
		p.setProperty("Tab", "New");
		panel.updateLocale(null);
		assertEquals("New", inner.getText());
		assertEquals("New", tabs.getTitleAt(0));
	}
}
