package com.t4l.ib;

import com.t4l.Application;
import com.t4l.awt.MiscAWT;
import com.t4l.awt.Patterns;
import com.t4l.debug.Debugger;
import com.t4l.doc.JVMConsolidator;
import com.t4l.doc.OpenDocumentManager;
import com.t4l.error.ErrorManager;
import com.t4l.image.ImageUtilities;
import com.t4l.image.SVGImageToolkit;
import com.t4l.io.FileManager;
import com.t4l.io.MiscFileDialog;
import com.t4l.io.MiscIO;
import com.t4l.io.SessionManager;
import com.t4l.job.Job;
import com.t4l.job.JobManager;
import com.t4l.prefs.PreferenceManager;
import com.t4l.spell.SpellCheck;
import com.t4l.swing.MessageDialog;
import com.t4l.swing.SplashScreen;
import com.t4l.swing.StartupDialogManager;
import com.t4l.util.MemoryMonitor;
import com.t4l.util.Strings;
import com.t4l.visual.VisualImage;
import com.t4l.visual.action.TranslateAction;
import com.t4l.visual.controls.VisualTransformControls;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Start class of ImageBlender. It also holds the colour scheme that the ImageBlender and Pixie
 * panels share.
 */
public class ImageBlender extends Application {
	private static final String APPLICATION_NAME = "ImageBlender";
	private static final float APPLICATION_VERSION = 3.0f;

	static {
		// This runs at class load, before main, so preferences are readable throughout startup.
		// Pixie loads this class too, for its colours: a program already named keeps its own
		// name and preferences.
		if (getApplicationName() == null) {
			setApplication(APPLICATION_NAME, APPLICATION_VERSION);
			PreferenceManager.initialize("ImageBlender 3 Prefs.pref", "sysclock.cfg");
		}
	}

	public static final Color LIGHT_BLUE = new Color(214, 230, 247);
	public static final Color MID_BLUE = new Color(153, 190, 232);
	public static final Color BLUE = new Color(74, 130, 200);
	public static final Color LIGHT_ORANGE = new Color(255, 228, 189);
	public static final Color MID_ORANGE = new Color(252, 186, 102);

	static ImageBlender runtimeInstance = null;
	ImageBlenderFrame frame;

	private static SplashScreen splash;

	/**
	 * Set once the frame is shown; it releases every loop that waits for the frame.
	 */
	static private boolean finishedConstruction = false;

	/**
	 * Set when building the frame ended, whether or not it succeeded.
	 */
	private static boolean frameMade = false;

	/**
	 * Opens files handed over by the host while the program runs.
	 */
	public ImageBlender(File[] files) {
		this(createStringArray(files));
	}

	private static String[] createStringArray(File[] files) {
		String[] paths = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			paths[i] = files[i].getAbsolutePath();
		}
		return paths;
	}

	public ImageBlender(String[] paths) {
		this(paths, true);
	}

	/**
	 * Waits until construction finished, then shows the frame and closes the splash.
	 */
	static Runnable showWindow = new Runnable() {
		public void run() {
			waitForConstruction();
			runtimeInstance.frame.show();
			splash.dispose();
		}
	};

	/**
	 * Sleeps until the first instance has built and shown its frame.
	 */
	private static void waitForConstruction() {
		while (!finishedConstruction) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.yield();
			}
		}
	}

	class OpenFileRunnable implements Runnable {
		File file;

		public OpenFileRunnable(File f) {
			file = f;
		}

		public void run() {
			waitForConstruction();
			runtimeInstance.frame.toFront();
			runtimeInstance.frame.setState(JFrame.NORMAL);
			runtimeInstance.frame.open(file);
		}
	}

	Runnable showRunnable = new Runnable() {
		public void run() {
			waitForConstruction();
			runtimeInstance.frame.toFront();
			runtimeInstance.frame.setState(JFrame.NORMAL);
		}
	};

	/**
	 * Builds the frame with no canvas: the constructor adds a given canvas before its toolbars
	 * exist.
	 */
	private Runnable makeFrame = new Runnable() {
		public void run() {
			try {
				frame = new ImageBlenderFrame(null);
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				frameMade = true;
			}
		}
	};

	/**
	 * The first construction in a JVM builds the frame on the event dispatch thread, opens the
	 * first path if it names a file and shows the frame. A later one hands its path, or a
	 * bring-to-front, to the running frame.
	 */
	public ImageBlender(String[] paths, boolean showImmediately) {
		if (paths.length > 0 && paths[0] != null && paths[0].equals("-debug")) {
			Debugger.setDebugging(true);
			String[] rest = new String[paths.length - 1];
			System.arraycopy(paths, 1, rest, 0, rest.length);
			paths = rest;
		}

		if (runtimeInstance == null) {
			runtimeInstance = this;

			SplashScreen.setDisplayText(Strings.getDefaultStrings().getString("ImageBlender.BuildingMainWindowFrame"));

			SwingUtilities.invokeLater(makeFrame);
			while (!frameMade) {
				try {
					Thread.sleep(25);
				} catch (Exception e) {
					Thread.yield();
				}
			}

			try {
				if (paths.length >= 1) {
					File file = new File(paths[0]);
					if (file.exists()) {
						frame.open(file);
					}
				}
			} catch (Exception e) {
				ErrorManager.println(e);
			}

			if (showImmediately) {
				if (!SwingUtilities.isEventDispatchThread()) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							frame.show();
						}
					});
					while (!frame.isVisible()) {
						try {
							Thread.sleep(100);
						} catch (Exception e) {
							Thread.yield();
						}
					}
				} else {
					frame.show();
				}
			}

			finishedConstruction = true;
		} else {
			if (paths.length >= 1) {
				File file = new File(paths[0]);
				if (file.exists()) {
					SwingUtilities.invokeLater(new OpenFileRunnable(file));
				}
			} else {
				SwingUtilities.invokeLater(showRunnable);
			}
		}
	}

	/**
	 * Shows the registration dialog over the frame while the program is not registered. The
	 * startup jobs are activated afterwards, even when the registrar throws.
	 */
	public static void checkRegistration() {
		try {
			waitForConstruction();
			if (!ImageBlenderRegistrar.global.isRegistered()) {
				ImageBlenderRegistrar.global.showDialog(runtimeInstance.frame);
			}
		} finally {
			StartupDialogManager.setAllJobsActive();
		}
	}

	public static void main(String[] args) {
		if (args.length > 0 && args[0] != null && args[0].equals("-debug")) {
			Debugger.setDebugging(true);
		}

		SessionManager.initialize(APPLICATION_NAME, APPLICATION_VERSION, true);

		// hand the arguments to an already running instance, if there is one
		if (!JVMConsolidator.initialize(ImageBlender.class, args)) {
			System.out.println("Deferred to an existing JVM.  Shutting down...");
			System.exit(0);
			return;
		}

		FileManager.initialize("ImageBlender 3 tmp.log");

		// This job blocks until the frame has been built, whether or not building it succeeded.
		JobManager.initializer.addJob(new Job() {
			public void run() {
				while (!frameMade) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						Thread.yield();
					}
				}
			}

			public int getPriority() {
				return 100;
			}
		});

		MiscAWT.runInEventDispatchThread(true, new Runnable() {
			public void run() {
				splash = new SplashScreen(ImageBlender.class.getResource("resources/splash.png"), 494, 280,
						LIGHT_BLUE);
				splash.show(true);
			}
		});

		SplashScreen.setDisplayText(Strings.getDefaultStrings().getString("ImageBlender.SettingLookAndFeel"));
		setLookAndFeel();

		SplashScreen.setDisplayText(Strings.getDefaultStrings().getString("ImageBlender.InitializingImageToolkits"));

		Application.ABOUT_DIALOG_BODY_TEXT_CONSTRAINTS = new java.awt.GridBagConstraints();
		Application.ABOUT_DIALOG_BODY_TEXT_CONSTRAINTS.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		Application.ABOUT_DIALOG_BODY_TEXT_CONSTRAINTS.fill = java.awt.GridBagConstraints.HORIZONTAL;
		Application.ABOUT_DIALOG_BODY_TEXT_CONSTRAINTS.gridx = 0;
		Application.ABOUT_DIALOG_BODY_TEXT_CONSTRAINTS.gridy = 0;
		Application.ABOUT_DIALOG_BODY_TEXT_CONSTRAINTS.weightx = 1.0;
		Application.ABOUT_DIALOG_BODY_TEXT_CONSTRAINTS.weighty = 1.0;
		Application.ABOUT_DIALOG_BODY_TEXT_CONSTRAINTS.insets = new java.awt.Insets(3, 5, 5, 5);

		Application.ABOUT_DIALOG_LINK_CONSTRAINTS = new java.awt.GridBagConstraints();
		Application.ABOUT_DIALOG_LINK_CONSTRAINTS.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		Application.ABOUT_DIALOG_LINK_CONSTRAINTS.gridx = 0;
		Application.ABOUT_DIALOG_LINK_CONSTRAINTS.gridy = 1;
		Application.ABOUT_DIALOG_LINK_CONSTRAINTS.weighty = 0.0;
		Application.ABOUT_DIALOG_LINK_CONSTRAINTS.weightx = 1.0;
		Application.ABOUT_DIALOG_LINK_CONSTRAINTS.insets = new java.awt.Insets(3, 5, 5, 5);

		SVGImageToolkit.RASTERIZE_OK = true;
		ImageUtilities.initialize(true);

		checkMinimumRequirements(1.4f, 3, 10, APPLICATION_NAME);
		checkMinimumRequirements(new int[] { 512, 700 }, new int[] { 512, 700 }, APPLICATION_NAME, false);
		checkMinimumRequirements(null, new Dimension(1024, 768), APPLICATION_NAME, false, true, true);

		//register the document manager
		OpenDocumentManager.addDocumentOpener(ImageBlenderRegistrar.global, ImageBlender.class);

		VisualTransformControls.SHOW_UNCLIPPED_SPACE = false;
		VisualImage.RESIZE_IMAGES_FOR_SELECTION = false;
		TranslateAction.ROUND_IMAGE_TRANSLATIONS = true;

		SplashScreen.setDisplayText(Strings.getDefaultStrings().getString("ImageBlender.InitializingIO"));
		MiscIO.initialize();

		Patterns.initialize();
		MemoryMonitor.initialize();

		SplashScreen.setDisplayText(Strings.getDefaultStrings().getString("ImageBlender.InitializingSpellCheck"));
		SpellCheck.INLINE_SPELLCHECK_DEFAULT_ENABLED = false;
		SpellCheck.initialize();

		SplashScreen.setDisplayText(Strings.getDefaultStrings().getString("ImageBlender.BuildingMainWindow"));

		// -1 is the unset marker: the cursor choice is defaulted once and kept afterwards.
		if (PreferenceManager.roaming.getInt("cursors.key", -1) == -1) {
			PreferenceManager.roaming.setInt("cursors.key", 0);
		}

		new ImageBlender(args);

		SwingUtilities.invokeLater(showWindow);

		SplashScreen.setDisplayText("");
		Thread checkRegThread = new Thread() {
			public void run() {
				checkRegistration();

				// wait until the frame is visible and no message is showing
				while (!runtimeInstance.frame.isVisible() || MessageDialog.isMessageShowing()) {
					try {
						Thread.sleep(250);
					} catch (Exception e) {
						Thread.yield();
					}
				}

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						MiscFileDialog.showMissingFilesDialog(runtimeInstance.frame, APPLICATION_NAME, new String[] {
								"Blenders",
								"Clip Art",
								"Cool Shapes",
								"Dictionaries",
								"Patterns",
								"Photos"
						});
					}
				});
			}
		};

		checkRegThread.start();

		SplashScreen.setDisplayText(Strings.getDefaultStrings().getString("ImageBlender.FinishedLoading"));
	}
}
