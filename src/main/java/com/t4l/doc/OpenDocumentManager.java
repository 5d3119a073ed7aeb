package com.t4l.doc;

import java.awt.Desktop;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import com.t4l.error.ErrorManager;
import com.t4l.registrar.TrialPeriodRegistrar;

/**
 * Receives the host's "open document" events and hands the files to the application.
 */
public class OpenDocumentManager {

	/** The application class that opens the files, or null before addDocumentOpener. */
	private static Class applicationClass;

	/**
	 * Makes the application class the receiver of the host's open-document events: each event
	 * constructs applicationClass(File[]), which opens the files in the running instance. The
	 * events come through the Desktop's open-file handler of Java 9 and later, where the host
	 * supports it (the Mac); other hosts send no such events and launches with a file arrive on
	 * the command line.
	 */
	public static synchronized void addDocumentOpener(TrialPeriodRegistrar registrar, Class appClass) {
		if (applicationClass != null)
			return;
		applicationClass = appClass;
		try {
			if (!Desktop.isDesktopSupported())
				return;
			Desktop desktop = Desktop.getDesktop();
			Desktop.Action openFile = Desktop.Action.valueOf("APP_OPEN_FILE");
			if (!desktop.isSupported(openFile))
				return;
			final Class handlerClass = Class.forName("java.awt.desktop.OpenFilesHandler");
			Object handler = Proxy.newProxyInstance(handlerClass.getClassLoader(), new Class[] { handlerClass },
					new InvocationHandler() {
						public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
							if (method.getName().equals("openFiles")) {
								List files = (List) args[0].getClass().getMethod("getFiles", new Class[0])
										.invoke(args[0], new Object[0]);
								openDocuments((File[]) files.toArray(new File[files.size()]));
							}
							return null;
						}
					});
			Desktop.class.getMethod("setOpenFileHandler", new Class[] { handlerClass }).invoke(desktop,
					new Object[] { handler });
		} catch (IllegalArgumentException e) {
			// a Java without open-file events
		} catch (Exception e) {
			ErrorManager.println(e);
		}
	}

	/**
	 * Hands the files to the application by constructing applicationClass(File[]).
	 */
	private static void openDocuments(File[] files) {
		try {
			applicationClass.getConstructor(new Class[] { File[].class }).newInstance(new Object[] { files });
		} catch (Exception e) {
			ErrorManager.println(e);
		}
	}
}
