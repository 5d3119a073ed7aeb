package com.t4l.prefs;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import com.t4l.Application;
import com.t4l.error.ErrorManager;

/**
 * A persistent key/value store of preferences with typed getters (which take a default) and
 * setters. The static roaming store belongs to the user and the nonroaming one to the machine.
 * Listeners hear of every change, with the key as property name.
 * <P>
 * Values are kept as text in a properties file; every change is written to the file at once.
 */
public class PreferenceManager {

	/** The name of the folder under the user's home that holds the preference files. */
	public static final String PREFERENCES_FOLDER = ".t4l";

	/** The preferences of the user. */
	public static PreferenceManager roaming;

	/** The preferences of the machine; they may be read-only. */
	public static PreferenceManager nonroaming;

	protected FilePreferenceHandler handler;

	/** The values, as text. */
	protected Properties properties;

	protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	/** The runnables run by save() before writing. */
	protected Vector saveHooks = new Vector();

	public PreferenceManager(FilePreferenceHandler handler) {
		this.handler = handler;
		properties = handler.load();
	}

	/**
	 * Returns the folder of the application's own files under the user's home:
	 * ~/.t4l/[application name], so the files of different programs do not meet.
	 */
	public static File getDirectory() {
		File dir = new File(System.getProperty("user.home"), PREFERENCES_FOLDER);
		String appName = Application.getApplicationName();
		if (appName != null)
			dir = new File(dir, appName);
		return dir;
	}

	/**
	 * Creates the roaming and nonroaming stores from the given file names, both kept in
	 * getDirectory(). The second file also holds the trial clock of the registrar.
	 */
	public static void initialize(String preferencesFileName, String clockFileName) {
		File dir = getDirectory();
		roaming = new PreferenceManager(new FilePreferenceHandler(new File(dir, preferencesFileName), false));
		nonroaming = new PreferenceManager(new FilePreferenceHandler(new File(dir, clockFileName), false));
	}

	/**
	 * Hands the host's Preferences command (the Mac application menu) to the handler, through
	 * java.awt.Desktop where the running Java has it.
	 */
	public static void addPreferenceHandler(final PreferenceHandler handler) {
		try {
			Class type = Class.forName("java.awt.desktop.PreferencesHandler");
			Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
				public Object invoke(Object object, Method method, Object[] args) {
					if (method.getName().equals("handlePreferences"))
						handler.preferencesRequested();
					return null;
				}
			});
			Desktop.class.getMethod("setPreferencesHandler", new Class[] { type }).invoke(Desktop.getDesktop(),
					new Object[] { proxy });
		} catch (Exception e) {
			ErrorManager.println(e);
		}
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		String s = getString(key, null);
		if (s == null)
			return defaultValue;
		return s.equals("true");
	}

	public void setBoolean(String key, boolean value) {
		setString(key, value ? "true" : "false");
	}

	public int getInt(String key, int defaultValue) {
		String s = getString(key, null);
		if (s == null)
			return defaultValue;
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public void setInt(String key, int value) {
		setString(key, Integer.toString(value));
	}

	public float getFloat(String key, float defaultValue) {
		String s = getString(key, null);
		if (s == null)
			return defaultValue;
		try {
			return Float.parseFloat(s.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public void setFloat(String key, float value) {
		setString(key, Float.toString(value));
	}

	public double getDouble(String key, double defaultValue) {
		String s = getString(key, null);
		if (s == null)
			return defaultValue;
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public void setDouble(String key, double value) {
		setString(key, Double.toString(value));
	}

	/** Marks a stored gradient. */
	private static final String GRADIENT_PREFIX = "gradient:";

	public synchronized String getString(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	/**
	 * Stores the value and writes the file; null removes the key. Listeners hear of the change
	 * when the value is different.
	 */
	public void setString(String key, String value) {
		String oldValue;
		synchronized (this) {
			oldValue = properties.getProperty(key);
			if (oldValue == null ? value == null : oldValue.equals(value))
				return;
			if (value == null) {
				properties.remove(key);
			} else {
				properties.setProperty(key, value);
			}
			write();
		}
		changeSupport.firePropertyChange(key, oldValue, value);
	}

	/**
	 * Returns the colour stored under the key (as hexadecimal ARGB), or the default value.
	 */
	public Color getColor(String key, Color defaultValue) {
		String s = getString(key, null);
		if (s == null)
			return defaultValue;
		try {
			return new Color((int) Long.parseLong(s.trim(), 16), true);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Stores the colour as hexadecimal ARGB; null removes the key.
	 */
	public void setColor(String key, Color value) {
		setString(key, value == null ? null : Integer.toHexString(value.getRGB()));
	}

	/**
	 * Returns the paint stored under the key; it may be a gradient. A value that cannot be read
	 * gives the default value.
	 */
	public Paint getPaint(String key, Paint defaultValue) {
		String s = getString(key, null);
		if (s == null)
			return defaultValue;
		s = s.trim();
		try {
			if (s.startsWith(GRADIENT_PREFIX)) {
				String[] t = s.substring(GRADIENT_PREFIX.length()).split(",");
				return new GradientPaint(Float.parseFloat(t[0]), Float.parseFloat(t[1]), new Color(
						(int) Long.parseLong(t[2], 16), true), Float.parseFloat(t[3]), Float.parseFloat(t[4]),
						new Color((int) Long.parseLong(t[5], 16), true), t[6].equals("true"));
			}
			return new Color((int) Long.parseLong(s, 16), true);
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	/**
	 * Stores a colour as hexadecimal ARGB (as setColor does) and a gradient as its two points
	 * and colours. Any other paint is stored as the colour it shows at (0,0). Null removes the
	 * key.
	 */
	public void setPaint(String key, Paint value) {
		if (value == null || value instanceof Color) {
			setColor(key, (Color) value);
		} else if (value instanceof GradientPaint) {
			GradientPaint g = (GradientPaint) value;
			setString(key, GRADIENT_PREFIX + g.getPoint1().getX() + "," + g.getPoint1().getY() + ","
					+ Integer.toHexString(g.getColor1().getRGB()) + "," + g.getPoint2().getX() + ","
					+ g.getPoint2().getY() + "," + Integer.toHexString(g.getColor2().getRGB()) + ","
					+ g.isCyclic());
		} else {
			BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = bi.createGraphics();
			g.setPaint(value);
			g.fillRect(0, 0, 1, 1);
			g.dispose();
			setColor(key, new Color(bi.getRGB(0, 0), true));
		}
	}

	/**
	 * Returns every preference whose key starts with the prefix.
	 */
	public synchronized Properties getFamily(String prefix) {
		Properties family = new Properties();
		Enumeration e = properties.propertyNames();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			if (key.startsWith(prefix))
				family.setProperty(key, properties.getProperty(key));
		}
		return family;
	}

	/**
	 * Removes every preference whose key starts with the prefix.
	 */
	public void deleteFamily(String prefix) {
		Enumeration e = getFamily(prefix).propertyNames();
		while (e.hasMoreElements())
			setString((String) e.nextElement(), null);
	}

	/**
	 * Removes every preference, so each one has its default value again.
	 */
	public void clear() {
		deleteFamily("");
	}

	/**
	 * Runs the save hooks, then writes the preferences to their file, when it may be written.
	 */
	public void save() {
		Object[] hooks = saveHooks.toArray();
		for (int a = 0; a < hooks.length; a++)
			((Runnable) hooks[a]).run();
		write();
	}

	/**
	 * Writes the preferences to their file, when it may be written, without running the hooks.
	 * Returns false when the file could not be written.
	 */
	public synchronized boolean write() {
		return handler.save(properties);
	}

	/**
	 * Returns true when the preferences can be written to their file.
	 */
	public boolean canWrite() {
		return handler.canWrite();
	}

	/**
	 * Adds a runnable that is run before the preferences are saved by save(), for example when
	 * the application quits. The single changes written by the setters do not run it.
	 */
	public void addSaveHook(Runnable hook) {
		saveHooks.add(hook);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}
}
