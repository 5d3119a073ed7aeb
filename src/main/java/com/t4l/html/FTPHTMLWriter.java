package com.t4l.html;

import com.t4l.error.ErrorManager;
import com.t4l.prefs.PreferenceManager;
import com.t4l.swing.FeedbackMonitor;
import com.t4l.swing.MessageDialog;
import com.t4l.util.Strings;

import java.awt.Frame;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * Publishes HTMLExporters as a small web site uploaded to an FTP server that it asks the user
 * for.
 */
public class FTPHTMLWriter
{
	/**
	 * The preferences that keep the server ("host" or "host:port"), user and folder last
	 * published to; the dialog starts with them.
	 */
	static final String SERVER_KEY = "FTPHTMLWriter.server", USER_KEY = "FTPHTMLWriter.user",
			FOLDER_KEY = "FTPHTMLWriter.folder";

	String server, user, password, folder;

	/**
	 * Asks the user for the server, user, password and folder.
	 */
	public FTPHTMLWriter(Frame owner)
	{
		Strings strings = Strings.getDefaultStrings();
		JTextField serverField = new JTextField(PreferenceManager.roaming.getString(SERVER_KEY, ""), 20);
		JTextField userField = new JTextField(PreferenceManager.roaming.getString(USER_KEY, ""), 20);
		JPasswordField passwordField = new JPasswordField(20);
		JTextField folderField = new JTextField(PreferenceManager.roaming.getString(FOLDER_KEY, ""), 20);
		JPanel panel = new JPanel(new GridLayout(4, 2, 6, 3));
		panel.add(new JLabel(strings.getString("FTPHTMLWriter.Server")));
		panel.add(serverField);
		panel.add(new JLabel(strings.getString("FTPHTMLWriter.User")));
		panel.add(userField);
		panel.add(new JLabel(strings.getString("FTPHTMLWriter.Password")));
		panel.add(passwordField);
		panel.add(new JLabel(strings.getString("FTPHTMLWriter.Folder")));
		panel.add(folderField);
		int answer = MessageDialog.showDialog(owner, strings.getString("FTPHTMLWriter.Title"), null,
				strings.getString("FTPHTMLWriter.Message"), panel, new String[] {
						strings.getString("MessageDialog.Cancel"), strings.getString("FTPHTMLWriter.Publish") }, null,
				null, null, true);
		if (answer != 1 || serverField.getText().trim().length() == 0)
			return;
		server = serverField.getText().trim();
		user = userField.getText().trim();
		password = new String(passwordField.getPassword());
		folder = folderField.getText().trim();
		PreferenceManager.roaming.setString(SERVER_KEY, server);
		PreferenceManager.roaming.setString(USER_KEY, user);
		PreferenceManager.roaming.setString(FOLDER_KEY, folder);
	}

	/**
	 * Whether there is something to write; false when the user cancelled.
	 */
	public boolean isWriting()
	{
		return server != null;
	}

	/**
	 * Writes the site into a temporary folder, then sends its files in binary mode into the
	 * folder on the server, making the folders that are missing there. A failure is reported to
	 * the user.
	 */
	public void write(HTMLExporter[] exporters, FeedbackMonitor feedback)
	{
		FTPClient ftp = new FTPClient();
		try {
			File site = File.createTempFile("site", "");
			site.delete();
			site.mkdir();
			File[] files = FileHTMLWriter.writeSite(exporters, null, site, feedback);
			int colon = server.lastIndexOf(':');
			if (colon < 0)
				ftp.connect(server);
			else
				ftp.connect(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)));
			if (!ftp.login(user, password) || !ftp.setFileType(FTP.BINARY_FILE_TYPE))
				throw new IOException(ftp.getReplyString());
			if (folder.startsWith("/"))
				ftp.changeWorkingDirectory("/");
			String[] dirs = folder.split("/");
			for (int i = 0; i < dirs.length; i++) {
				if (dirs[i].length() > 0 && !ftp.changeWorkingDirectory(dirs[i])
						&& !(ftp.makeDirectory(dirs[i]) && ftp.changeWorkingDirectory(dirs[i])))
					throw new IOException(ftp.getReplyString());
			}
			for (int i = 0; i < files.length; i++) {
				InputStream in = new FileInputStream(files[i]);
				boolean stored = ftp.storeFile(files[i].getName(), in);
				in.close();
				files[i].delete();
				if (!stored)
					throw new IOException(ftp.getReplyString());
			}
			site.delete();
			ftp.logout();
		} catch (IOException e) {
			ErrorManager.println(e);
			ErrorManager.showErrorDialog(Strings.getDefaultStrings().getString("FileHTMLWriter.Failed") + e.getMessage());
		} finally {
			try {
				if (ftp.isConnected())
					ftp.disconnect();
			} catch (IOException e) {
				ErrorManager.println(e);
			}
		}
	}
}
