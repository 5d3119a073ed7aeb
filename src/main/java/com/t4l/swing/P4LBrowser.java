package com.t4l.swing;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedString;
import com.t4l.image.ImageUtilities;
import com.t4l.io.MiscIO;
import com.t4l.util.Strings;

/**
 * The online photo browser. Clicking a result sends an ActionEvent whose
 * source is an ImageButton to the listener.
 * <p>
 * The picture site's address is the system property "t4l.pics4learning" (and
 * the media server's "t4l.mediaserver"). A search asks the address with the
 * parameter q and gets back the names of the matching pictures, one a line,
 * each relative to the address.
 */
public class P4LBrowser extends JDialog {

	/** The number of results in a row. */
	private static final int COLUMNS = 4;

	/** The largest side of a result's thumbnail. */
	private static final int THUMBNAIL_SIZE = 96;

	private String address;
	private ActionListener listener;
	private JTextField searchField = new JTextField(20);
	private JPanel results = new JPanel(new GridLayout(0, COLUMNS, 4, 4));

	private P4LBrowser(Frame owner, ActionListener listener, LocalizedString title) {
		super(owner, title.getLocalizedText(), false);
		this.listener = listener;
		address = getAddress("pics4learning");
		Strings strings = Strings.getDefaultStrings();
		JPanel top = new JPanel(new BorderLayout(4, 4));
		top.add(searchField, BorderLayout.CENTER);
		LocalizedButton searchButton = new LocalizedButton(strings, "P4LBrowser.Search");
		top.add(searchButton, BorderLayout.EAST);
		ActionListener searcher = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showResults(searchField.getText());
			}
		};
		searchField.addActionListener(searcher);
		searchButton.addActionListener(searcher);
		getContentPane().add(top, BorderLayout.NORTH);
		// The results keep their height at the top instead of stretching over the view.
		JPanel column = new JPanel(new BorderLayout());
		column.add(results, BorderLayout.NORTH);
		JScrollPane scrollPane = new JScrollPane(column);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setPreferredSize(new java.awt.Dimension(COLUMNS * (THUMBNAIL_SIZE + 30), 400));
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		showResults("");
	}

	/** Makes the browser dialog. */
	public static JDialog prepare(Frame owner, ActionListener listener, LocalizedString title) {
		return new P4LBrowser(owner, listener, title);
	}

	/** Returns the address of a web source ("pics4learning" or "mediaserver"), or null when none is set. */
	public static String getAddress(String key) {
		return System.getProperty("t4l." + key);
	}

	/** Asks a web source for the pictures whose names hold a text (all for an empty text). */
	public static URL[] search(String address, String text) throws IOException {
		URL base = new URL(address);
		URL query = new URL(base, "?q=" + URLEncoder.encode(text, "UTF-8"));
		BufferedReader in = new BufferedReader(new InputStreamReader(query.openStream(), "UTF-8"));
		Vector urls = new Vector();
		try {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (line.trim().length() > 0)
					urls.add(new URL(base, URLEncoder.encode(line.trim(), "UTF-8").replace("+", "%20")));
			}
		} finally {
			in.close();
		}
		return (URL[]) urls.toArray(new URL[urls.size()]);
	}

	/** Shows a button with a thumbnail for each picture found, or why there is none. */
	private void showResults(String text) {
		results.removeAll();
		try {
			if (address == null)
				throw new IOException(Strings.getDefaultStrings().getString("P4LBrowser.NoAddress"));
			URL[] urls = search(address, text);
			for (int a = 0; a < urls.length; a++) {
				ImageButton button = new ImageButton();
				button.setText(MiscIO.getFileName(urls[a]));
				button.putClientProperty("src", urls[a].toString());
				BufferedImage bi = ImageUtilities.createBufferedImage(urls[a]);
				if (bi != null)
					button.setIcon(new ImageIcon(ImageUtilities.createScaledImage(bi,
							THUMBNAIL_SIZE, THUMBNAIL_SIZE, true, true)));
				button.setVerticalTextPosition(JLabel.BOTTOM);
				button.setHorizontalTextPosition(JLabel.CENTER);
				button.addActionListener(listener);
				results.add(button);
			}
		} catch (IOException e) {
			results.add(new JLabel(e.getMessage()));
		}
		results.revalidate();
		results.repaint();
	}
}
