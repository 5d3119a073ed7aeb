package com.t4l.net;

/**
 * Stores and applies the HTTP proxy and its credentials.
 */
public class ProxySettings
{
	/**
	 * Returns {host, port text}, or null.
	 */
	public static String[] getHttpProxy()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Sets the proxy; (null, -1) clears it.
	 */
	public static void setHttpProxy(String host, int port)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns {user, password}, or null.
	 */
	public static String[] getUserInfo()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Sets the credentials; (null, null) clears them.
	 */
	public static void setUserInfo(String user, String password)
	{
		throw new UnsupportedOperationException("gap");
	}
}
