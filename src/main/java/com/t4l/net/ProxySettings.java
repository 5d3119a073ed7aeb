package com.t4l.net;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

import com.t4l.prefs.PreferenceManager;

/**
 * Stores and applies the HTTP proxy and its credentials. They are kept in the preferences of
 * the machine and applied as the proxy of Java's own connections ("http.proxyHost" and
 * "http.proxyPort") and its authenticator.
 */
public class ProxySettings
{
	private static final String KEY_HOST = "http.proxyHost";
	private static final String KEY_PORT = "http.proxyPort";
	private static final String KEY_USER = "proxy.user";
	private static final String KEY_PASSWORD = "proxy.password";

	/**
	 * Returns {host, port text}, or null.
	 */
	public static String[] getHttpProxy()
	{
		String host = PreferenceManager.nonroaming.getString(KEY_HOST, null);
		if (host == null)
			return null;
		return new String[] { host, PreferenceManager.nonroaming.getString(KEY_PORT, "") };
	}

	/**
	 * Sets the proxy; (null, -1) clears it. A port of -1 uses the default port.
	 */
	public static void setHttpProxy(String host, int port)
	{
		String portText = port == -1 ? null : Integer.toString(port);
		PreferenceManager.nonroaming.setString(KEY_HOST, host);
		PreferenceManager.nonroaming.setString(KEY_PORT, portText);
		setSystemProperty(KEY_HOST, host);
		setSystemProperty(KEY_PORT, portText);
	}

	private static void setSystemProperty(String key, String value)
	{
		if (value == null)
			System.clearProperty(key);
		else
			System.setProperty(key, value);
	}

	/**
	 * Returns {user, password}, or null.
	 */
	public static String[] getUserInfo()
	{
		String user = PreferenceManager.nonroaming.getString(KEY_USER, null);
		if (user == null)
			return null;
		return new String[] { user, PreferenceManager.nonroaming.getString(KEY_PASSWORD, "") };
	}

	/**
	 * Sets the credentials; (null, null) clears them.
	 */
	public static void setUserInfo(final String user, final String password)
	{
		PreferenceManager.nonroaming.setString(KEY_USER, user);
		PreferenceManager.nonroaming.setString(KEY_PASSWORD, password);
		if (user == null) {
			Authenticator.setDefault(null);
		} else {
			Authenticator.setDefault(new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication()
				{
					return new PasswordAuthentication(user, password.toCharArray());
				}
			});
		}
	}
}
