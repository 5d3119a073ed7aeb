package com.t4l.doc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.FileLock;
import java.util.Vector;

import com.t4l.error.ErrorManager;
import com.t4l.prefs.PreferenceManager;

/**
 * Keeps one running instance of an application: a later launch hands its arguments to the
 * running instance, which opens them.
 */
public class JVMConsolidator {

	/** The lock that marks this JVM as the running instance; held until the JVM ends. */
	private static FileLock instanceLock;

	/** The file in the application's folder that holds the loopback port the running instance listens on. */
	private static final String PORT_FILE = "instance.port";

	/**
	 * Returns false when the arguments were handed to an instance that is already running.
	 * The first instance takes a lock on the file "instance.lock" in the application's folder
	 * under the user's home and goes on (true). When the lock cannot be made at all, this
	 * instance goes on as well. The running instance takes later launches' arguments over
	 * loopback.
	 */
	public static synchronized boolean initialize(Class applicationClass, String[] args) {
		if (instanceLock != null)
			return true;
		File dir = PreferenceManager.getDirectory();
		dir.mkdirs();
		try {
			RandomAccessFile file = new RandomAccessFile(new File(dir, "instance.lock"), "rw");
			instanceLock = file.getChannel().tryLock();
			if (instanceLock == null) {
				file.close();
				return !handOff(applicationClass, args);
			}
			listen(applicationClass, dir);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Hands the arguments to the running instance, which opens them through a new
	 * applicationClass(String[]). Returns true when the running instance took them.
	 */
	private static boolean handOff(Class applicationClass, String[] args) {
		try {
			BufferedReader portReader = new BufferedReader(new FileReader(new File(PreferenceManager.getDirectory(),
					PORT_FILE)));
			int port = Integer.parseInt(portReader.readLine().trim());
			portReader.close();
			Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
			try {
				Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
				for (int i = 0; i < args.length; i++) {
					// the running instance has another working directory
					File file = new File(args[i]);
					out.write((file.exists() ? file.getAbsolutePath() : args[i]) + "\n");
				}
				out.write("\n");
				out.flush();
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				return "ok".equals(in.readLine());
			} finally {
				socket.close();
			}
		} catch (Exception e) {
			// no running instance answers: this one goes on
			return false;
		}
	}

	/**
	 * Listens on a loopback port, written to PORT_FILE, for the arguments of later launches (one
	 * a line, ended by an empty line); each launch's arguments are opened through a new
	 * applicationClass(String[]).
	 */
	private static void listen(final Class applicationClass, File dir) throws IOException {
		final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Writer portWriter = new FileWriter(new File(dir, PORT_FILE));
		portWriter.write(Integer.toString(server.getLocalPort()));
		portWriter.close();
		Thread thread = new Thread("JVMConsolidator") {
			public void run() {
				while (true) {
					try {
						Socket socket = server.accept();
						Vector args = new Vector();
						BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
						for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine())
							args.add(line);
						Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
						out.write("ok\n");
						out.close();
						socket.close();
						applicationClass.getConstructor(new Class[] { String[].class }).newInstance(
								new Object[] { args.toArray(new String[args.size()]) });
					} catch (Exception e) {
						ErrorManager.println(e);
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}
}
