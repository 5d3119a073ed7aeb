/*
 * Starts the Pixie application and finds the canvas members marked as the main or background
 * image. main sets up the subsystems in a fixed order, behind a splash screen: session, deferral
 * to a running instance, IO, audio, spelling and libraries. It then builds the first Pixie, whose
 * constructor creates PixieFrame on the event dispatch thread and polls the shared flags frameMade
 * and finishedConstruction until it is ready. Later constructions do not build a frame but post
 * work to the frame of runtimeInstance. showWindow, OpenFileRunnable, showRunnable and
 * checkRegistration all wait on finishedConstruction before they use that frame.
 */
package com.t4l.ib.pixie;

import com.t4l.Application;
import com.t4l.OSTricks;
import com.t4l.animation.MovieUtilities;
import com.t4l.audio.AudioUtilities;
import com.t4l.awt.FontUtilities;
import com.t4l.awt.MiscAWT;
import com.t4l.awt.Patterns;
import com.t4l.debug.Debugger;
import com.t4l.doc.JVMConsolidator;
import com.t4l.doc.OpenDocumentManager;
import com.t4l.error.ErrorManager;
import com.t4l.image.ImageUtilities;
import com.t4l.image.SVGImageToolkit;
import com.t4l.io.FileManager;
import com.t4l.io.IPhotoUtilities;
import com.t4l.io.ITunesUtilities;
import com.t4l.io.MiscFileDialog;
import com.t4l.io.MiscIO;
import com.t4l.io.SessionManager;
import com.t4l.job.Job;
import com.t4l.job.JobManager;
import com.t4l.prefs.PreferenceManager;
import com.t4l.qt.QTMiddleMan;
import com.t4l.spell.SpellCheck;
import com.t4l.swing.MessageDialog;
import com.t4l.swing.SplashScreen;
import com.t4l.swing.StartupDialogManager;
import com.t4l.swing.library.LibraryPanel;
import com.t4l.util.MemoryMonitor;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.action.TranslateAction;
import com.t4l.visual.animation.VisualAnimationMember;
import com.t4l.visual.controls.VisualTransformControls;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Holds the startup sequence, the runtime instance with its frame, and static helpers that other
 * code uses to find the main and background images by their user-data flags.
 */
public class Pixie extends Application {
    /**
     * Passed to setApplication, SessionManager, JVMConsolidator's exit path and the requirement
     * checks, so this name is what the session and dialogs identify the program by.
     */
    private static final String APPLICATION_NAME = "Pixie";
    private static final float APPLICATION_VERSION = 2.10f;

    static {
        // Runs once at class load, before main, so the preference files are initialized before
        // anything in main reads PreferenceManager.roaming.
        setApplication(APPLICATION_NAME, APPLICATION_VERSION);
        PreferenceManager.initialize("Pixie 2 Prefs.pref", "sysclock.cfg");
    }

    // user data values
    public static final String MAIN_IMAGE_KEY = "main image";
    /**
     * A member counts as the background image when its value under this key equals Boolean.TRUE;
     * MAIN_IMAGE_KEY works the same way for the main image.
     */
    public static final String BACKGROUND_IMAGE_KEY = "background image";

    public static final String COLOR_KEY = "color.key";
    public static final String SHOW_HANDLES_KEY = "show.transform.controls";
    public static final String IMPORT_SCALING_KEY = "image.scaling";
    public static final String IMPORT_SCALING_SAVED_KEY = "image.scaling.saved";
    public static final int IMPORT_SCALING_ORIGINAL = 0;
    public static final int IMPORT_SCALING_LARGE = 1;
    public static final int IMPORT_SCALING_MEDIUM = 2;
    public static final int IMPORT_SCALING_SMALL = 3;
    public static final int IMPORT_SCALING_SUPER = 4;

    public static final String SHARE_APPLICATION_KEY = "share.application";

    public static final String SHARE_APPLICATION_WEBBLENDER = "share.application.webblender";
    public static final String SHARE_APPLICATION_SHARE = "share.application.share";

    public static final String SOUND_PLAY_ON_OPEN_KEY = "image.soundplay";

    /**
     * Set by the first constructor and never replaced, so every later Pixie construction routes
     * its work to this instance's frame.
     */
    static Pixie runtimeInstance = null; //package visibility for the frame
    /**
     * Assigned on the event dispatch thread by makeFrame; it stays null if the PixieFrame
     * constructor throws.
     */
    PixieFrame frame;

    /**
     * Returns true as soon as one element passes isMainImage; a null element counts as false, and
     * an empty array gives false.
     */
    static public boolean containsMainImage(Object[] objects) {
        for (int i = 0; i < objects.length; i++) {
            if (isMainImage(objects[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Scans in index order and returns the first element that isMainImage accepts, cast to
     * VisualImage, or null when none matches.
     */
    static public VisualImage getMainImage(Object[] objects) {
        for (int i = 0; i < objects.length; i++) {
            if (isMainImage(objects[i])) {
                return (VisualImage) objects[i];
            }
        }

        return null;
    }

    /**
     * Unlike the main-image lookup, there is no check on the element's parent here, because
     * isBackgroundImage only looks at the flag.
     */
    static public VisualImage getBackgroundImage(Object[] objects) {
        for (int i = 0; i < objects.length; i++) {
            if (isBackgroundImage(objects[i])) {
                return (VisualImage) objects[i];
            }
        }

        return null;
    }

    /**
     * A null canvas gives null; otherwise the canvas children are scanned in index order and the
     * first flagged one is returned.
     */
    static public VisualImage getMainImage(VisualCanvas canvas) {
        if (canvas == null) return null;
        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (isMainImage(canvas.getChildAt(i))) {
                return (VisualImage) canvas.getChildAt(i);
            }
        }

        return null;
    }

    /**
     * Returns the match as a VisualComponent rather than a VisualImage, so callers get only the
     * wider type.
     */
    static public VisualComponent getBackgroundImage(VisualCanvas canvas) {
        if (canvas == null) return null;

        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (isBackgroundImage(canvas.getChildAt(i))) {
                return (VisualComponent) canvas.getChildAt(i);
            }
        }

        return null;
    }

    /**
     * Three conditions must all hold: obj is a VisualMember, its direct parent is a VisualCanvas,
     * and its MAIN_IMAGE_KEY value equals Boolean.TRUE. A flagged member whose parent is a group
     * rather than the canvas, or a member with no parent, is rejected. A value of the string
     * "true" also fails, because only Boolean.TRUE is equal.
     */
    static public boolean isMainImage(Object obj) {
        Object temp = null;

        if (obj == null) {
            return false;
        } else if (obj instanceof VisualMember) {
            if (!(((VisualMember) obj).getParent() instanceof VisualCanvas)) {
                return false;
            }

            temp = ((VisualMember) obj).getValue(MAIN_IMAGE_KEY);

            if (temp == null) {
                return false;
            } else {
                return temp.equals(Boolean.TRUE);
            }
        }

        return false;
    }

    /**
     * Used for selections: the array {main} gives true, but {main, other} and an empty array both
     * give false.
     */
    static public boolean isMainImage(Object[] obj) {
        //only if 1 object and it's the main image
        if (obj.length == 1 && isMainImage(obj[0])) {
            return true;
        }

        return false;
    }

    /**
     * Only the flag under BACKGROUND_IMAGE_KEY decides; unlike isMainImage, the member's parent is
     * not checked.
     */
    static public boolean isBackgroundImage(Object obj) {
        Object temp = null;

        if (obj == null) {
            return false;
        } else if (obj instanceof VisualMember) {
            temp = ((VisualMember) obj).getValue(BACKGROUND_IMAGE_KEY);

            if (temp == null) {
                return false;
            } else {
                return temp.equals(Boolean.TRUE);
            }
        }

        return false;
    }

    /**
     * Converts each file to its absolute path and builds the instance with showImmediately set to
     * true.
     */
    public Pixie(File[] files) {
        this(createStringArray(files));
    }

    /**
     * Keeps the order of the files, so the first file becomes the path the main constructor opens.
     */
    private static String[] createStringArray(File[] files) {
        String[] paths = new String[files.length];

        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }

        return paths;
    }

    public Pixie(String[] paths) {
        this(paths, true);
    }

    /**
     * Posted by main after the first construction. It polls every 10 ms until finishedConstruction
     * is set, then shows the frame and disposes the splash created in main. Because it runs on the
     * event dispatch thread, the polling holds up that thread until the flag is set.
     */
    static Runnable showWindow = new Runnable() {
        public void run() {
            // poke and wait til other thread is finished
            while (!finishedConstruction) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.yield();
                }
            }

            runtimeInstance.frame.show();
            splash.dispose();
        }
    };
    /**
     * Set only at the end of the first construction, after the frame has been built, its first
     * file opened and, when asked for, the frame shown.
     */
    static private boolean finishedConstruction = false;

    /**
     * Posted when a later Pixie construction carries an existing file. Once construction has
     * finished, it brings the frame forward, restores it from a minimized state and opens the file
     * there.
     */
    class OpenFileRunnable implements Runnable {
        File file;

        public OpenFileRunnable(File f) {
            file = f;
        }

        public void run() {
            // poke and wait til other thread is finished
            while (!finishedConstruction) {
                try {
                    Thread.sleep(25);
                } catch (Exception e) {
                    Thread.yield();
                }
            }

            runtimeInstance.frame.toFront();
            runtimeInstance.frame.setState(JFrame.NORMAL);
            runtimeInstance.frame.open(file);
        }
    }

    /**
     * The same bring-to-front step as OpenFileRunnable, used when a later construction carries no
     * path to open.
     */
    Runnable showRunnable = new Runnable() {
        public void run() {
            while (!finishedConstruction) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.yield();
                }
            }

            runtimeInstance.frame.toFront();
            runtimeInstance.frame.setState(JFrame.NORMAL);
        }
    };

    /**
     * Builds the frame on the event dispatch thread. The finally block sets frameMade even when
     * the constructor throws, so the constructor's wait loop and main's initializer job still end;
     * in that case frame stays null.
     */
    private Runnable makeFrame = new Runnable() {
        public void run() {
            try {
                frame = new PixieFrame(null);
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                frameMade = true;
            }
        }
    };
    /**
     * Static, although makeFrame is per instance; it is read both by the constructor's poll and by
     * the job main adds to JobManager.initializer.
     */
    private static boolean frameMade = false;

    /**
     * A leading "-debug" turns on debugging and moves the start index to 1, so {"-debug", "a.png"}
     * opens a.png. Only the first remaining path is used. The first instance builds, opens and
     * shows the frame; later ones only post work to that frame.
     */
    public Pixie(String[] paths, boolean showImmediately) {
        int startCtr = 0;
        if (paths.length > 0 && paths[0] != null && paths[0].equals("-debug")) {
            Debugger.setDebugging(true);
            startCtr++;
        }

        if (runtimeInstance == null) {
            runtimeInstance = this;

            SplashScreen.setDisplayText(Strings.getDefaultStrings().getString("Pixie.BuildingMainWindowFrame"));

            long start = System.currentTimeMillis();

            // The first construction has to run off the event dispatch thread: makeFrame can only
            // run there, so polling from that thread would never see frameMade become true.
            SwingUtilities.invokeLater(makeFrame);

            // poke and wait til other thread is finished
            while (!frameMade) {
                try {
                    Thread.sleep(25);
                } catch (Exception e) {
                    Thread.yield();
                }
            }

            if (Debugger.isDebugging()) {
                System.err.println("Main Frame Built: " + (System.currentTimeMillis() - start) + "ms");
            }

            try {
                // Only the first path (after a "-debug" flag) is opened. A path that does not exist
                // is skipped without a message, and any failure while opening is logged rather than
                // thrown.
                if (paths != null && paths.length > startCtr) {
                    File file = new File(paths[startCtr]);

                    if (file.exists()) {
                        frame.open(file);
                    }
                }
            } catch (Exception e) {
                ErrorManager.println(e);
            }

            // Off the event dispatch thread, show() is posted and this thread polls every 100 ms
            // until the frame is visible. On the event dispatch thread, show() is called directly,
            // because a posted task could not run while this code holds the thread.
            if (showImmediately) {
                if (!SwingUtilities.isEventDispatchThread()) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            frame.show();
                        }
                    });

                    long t = System.currentTimeMillis();
                    boolean scary = false;
                    // The loop has no time limit. For example, if the frame becomes visible after
                    // 1.3 s, the one-second warning prints once and then the recovery time prints.
                    while (true) {
                        if (frame.isVisible()) {
                            if (scary) {
                                System.err.println("AWT thread recovered: " + (System.currentTimeMillis() - t) + " ms");
                            }
                            break;
                        }

                        try {
                            Thread.sleep(100);

                            if (!scary && (System.currentTimeMillis() - t) > 1000) {
                                scary = true;
                                System.err.println("It took over a second to show the window...");
                            }
                        } catch (Exception e) {
                            Thread.yield();
                        }
                    }
                } else {
                    frame.show();
                }
            }

            // Set last, so that the waiting runnables and checkRegistration only touch a frame
            // that is built and, when asked for, already shown.
            finishedConstruction = true;
        } else {
            // A path that does not exist posts nothing at all: the file is not opened and the
            // frame is not brought forward. showRunnable is used only when no path follows the
            // optional flag.
            if (paths != null && paths.length > startCtr) {
                File file = new File(paths[startCtr]);

                if (file.exists()) {
                    SwingUtilities.invokeLater(new OpenFileRunnable(file));
                }
            } else {
                SwingUtilities.invokeLater(showRunnable);
            }
        }
    }

    /**
     * Created and shown on the event dispatch thread in main, and disposed by showWindow once
     * construction has finished.
     */
    private static SplashScreen splash;

    /**
     * Any Throwable from the availability check, including Errors such as linkage errors, is
     * treated as export not being available.
     */
    public static boolean isQTExportEnabled() {
        try {
            if (MovieUtilities.isAvailable("mov")) {
                return true;
            }
        } catch (Throwable t) {
        }

        return false;
    }

    /**
     * Blocks the calling thread until construction has finished, then shows the registration
     * dialog over the frame when PixieRegistrar.global reports no registration. The finally block
     * releases the StartupDialogManager jobs even if the dialog throws.
     */
    public static void checkRegistration() {
        try {
            // poke and wait til other thread is finished
            while (!finishedConstruction) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.yield();
                }
            }

            if (!PixieRegistrar.global.isRegistered()) {
                PixieRegistrar.global.showDialog(runtimeInstance.frame);
            }
        } finally {
            StartupDialogManager.setAllJobsActive();
        }
    }

    /**
     * Skipped when OSTricks.getOS() returns 13. Otherwise, if QTMiddleMan reports QuickTime for
     * Java as not working, the two message strings are joined and shown as one warning over the
     * frame.
     */
    public static void checkQTJava() {
        if (OSTricks.getOS() != 13) {

            if (!QTMiddleMan.isQTJavaWorking()) {

                String msg = Strings.getDefaultStrings().getString("Pixie.QuicktimeNotFound1");

                msg += Strings.getDefaultStrings().getString("Pixie.QuicktimeNotFound2");

                MessageDialog.showWarningDialog(Pixie.runtimeInstance.frame, msg, "pixie.qterror");
            }
        }
    }

    /**
     * The order matters: the event queue is pushed first, and the session is set up before
     * JVMConsolidator decides whether this JVM continues. The splash comes next, then the
     * subsystems, and only then the first Pixie and its follow-up checks.
     */
    public static void main(String[] args) {
        //push my custom event queue on AWT event dispatch
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(new CustomEventQueue());

        long pixieStart = System.currentTimeMillis();

        final boolean debuggingTime;

        // Same "-debug" test as the constructor; the result is held in a final local so the
        // anonymous runnables below can read it for their timing output.
        if (args.length > 0 && args[0] != null && args[0].equals("-debug")) {
            Debugger.setDebugging(true);
            debuggingTime = true;
        } else {
            debuggingTime = false;
        }

        long start = System.currentTimeMillis();

        if (Debugger.isDebugging()) {
            System.out.println("before session manager: " + (start - Application.applicationStartTime));
        }

        SessionManager.initialize(APPLICATION_NAME, APPLICATION_VERSION, true);

        if (debuggingTime) {
            System.out.println("Pixie session: " + (System.currentTimeMillis() - start));
        }

        if (debuggingTime) {
            start = System.currentTimeMillis();
        }

        // hand the arguments to an already running instance, if there is one
        if (!JVMConsolidator.initialize(Pixie.class, args)) {
            // Exits as soon as the arguments have gone to an existing JVM, so none of the
            // initialization below runs twice.
            System.out.println("Deferred to an existing JVM.  Shutting down...");
            System.exit(0);
            return;
        }

        if (debuggingTime) {
            System.out.println("Pixie JVMConsol: " + (System.currentTimeMillis() - start));
        }

        if (debuggingTime) {
            start = System.currentTimeMillis();
        }

        System.out.println("Loading splash after: " + (System.currentTimeMillis() - pixieStart) + "ms");

        FileManager.initialize("Pixie 2 tmp.log");

        // Adds an initializer job that sleeps in 500 ms steps until frameMade is set, so the job
        // lasts until the frame has been built.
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

        // Builds and shows a 494 by 280 splash on the event dispatch thread; its image name is
        // read from the default strings under "Pixie.splashScreenImage".
        MiscAWT.runInEventDispatchThread(true, new Runnable() {
            public void run() {
                long start = System.currentTimeMillis();

                splash = new SplashScreen(Pixie.class.getResource("resources/"
                        + Strings.getDefaultStrings().get("Pixie.splashScreenImage")), 494, 280,
                        new Color(0xFF, 0xEF, 0xBD));

                if (debuggingTime) {
                    System.out.println("Pixie Splash Constructed: " + (System.currentTimeMillis() - start));
                }

                if (debuggingTime) {
                    start = System.currentTimeMillis();
                }

                splash.show(true);

                if (debuggingTime) {
                    System.out.println("Pixie Splash Shown: " + (System.currentTimeMillis() - start));
                }

                if (debuggingTime) {
                    start = System.currentTimeMillis();
                }
            }
        });

        System.out.println("Displayed splash after: " + (System.currentTimeMillis() - pixieStart) + "ms");

        if (debuggingTime) {
            start = System.currentTimeMillis();
        }

        // Each SplashScreen.setDisplayText call updates the progress text on the splash before the
        // step it names.
        SplashScreen.setDisplayText(Strings.getDefaultStrings().getString("Pixie.SettingLookAndFeel"));
        setLookAndFeel();

        if (debuggingTime) {
            System.out.println("Pixie LAF: " + (System.currentTimeMillis() - start));
        }

        if (debuggingTime) {
            start = System.currentTimeMillis();
        }

        //initialize the image utlities
        SplashScreen.setDisplayText(Strings.getDefaultStrings().getString("Pixie.InitializingImageToolkits"));

        // The body text sits in row 0, fills horizontally and takes all the vertical weight; the
        // link in row 1 has weighty 0, so any extra dialog height goes to the body.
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

        if (debuggingTime) {
            System.out.println("Pixie image utils: " + (System.currentTimeMillis() - start));
        }

        if (debuggingTime) {
            start = System.currentTimeMillis();
        }

        checkMinimumRequirements(1.4f, 3, 10, APPLICATION_NAME);
        checkMinimumRequirements(new int[]{512, 700}, new int[]{512, 700}, APPLICATION_NAME, false);
        checkMinimumRequirements(null, new Dimension(1024, 768), APPLICATION_NAME, false, true, true);
        //check our registrar
        PixieRegistrar registrar = PixieRegistrar.global;

        if (debuggingTime) {
            System.out.println("Pixie registrar: " + (System.currentTimeMillis() - start));
        }

        if (debuggingTime) {
            start = System.currentTimeMillis();
        }

        //register the document manager
        OpenDocumentManager.addDocumentOpener(PixieRegistrar.global, Pixie.class);

        if (debuggingTime) {
            System.out.println("Pixie docopener: " + (System.currentTimeMillis() - start));
        }

        if (debuggingTime) {
            start = System.currentTimeMillis();
        }

        VisualTransformControls.SHOW_UNCLIPPED_SPACE = false;

        if (debuggingTime) {
            System.out.println("Pixie vtc stuff: " + (System.currentTimeMillis() - start));
        }

        if (debuggingTime) {
            start = System.currentTimeMillis();
        }

        VisualImage.RESIZE_IMAGES_FOR_SELECTION = false;

        if (debuggingTime) {
            System.out.println("Pixie vi stuff: " + (System.currentTimeMillis() - start));
        }

        if (debuggingTime) {
            start = System.currentTimeMillis();
        }

        TranslateAction.ROUND_IMAGE_TRANSLATIONS = true;

        if (debuggingTime) {
            System.out.println("Pixie ta stuff: " + (System.currentTimeMillis() - start));
        }


        if (debuggingTime) {
            start = System.currentTimeMillis();
        }

        // Sets ImageUtilities.maximumSize to 1024 by 768, the same size as the display size passed
        // to checkMinimumRequirements above.
        ImageUtilities.maximumSize = new Dimension(1024, 768);

        if (debuggingTime) {
            System.out.println("Pixie iu stuff: " + (System.currentTimeMillis() - start));
        }


        if (debuggingTime) {
            start = System.currentTimeMillis();
        }

        SplashScreen.setDisplayText(Strings.getDefaultStrings().getString("Pixie.InitializingIO"));

        if (debuggingTime) {
            System.out.println("Pixie setdisplaytext: " + (System.currentTimeMillis() - start));
        }

        if (debuggingTime) {
            start = System.currentTimeMillis();
        }

        MiscIO.initialize();

        if (debuggingTime) {
            System.out.println("Pixie io: " + (System.currentTimeMillis() - start));
        }

        if (debuggingTime) {
            start = System.currentTimeMillis();
        }

        SplashScreen.setDisplayText(Strings.getDefaultStrings().getString("Pixie.InitializingAudio"));

        AudioUtilities.initialize();
        // Sets the file extensions AudioUtilities is told it can read, after
        // AudioUtilities.initialize().
        AudioUtilities.setReadableTypes(new String[]{
                "wav",
                "wave",
                "aif",
                "aiff",
                "mp3",
                "aac",
                "m4a",
                "m4p",
                "mp4"
        });

        if (debuggingTime) {
            System.out.println("Pixie audio: " + (System.currentTimeMillis() - start));
        }


        if (debuggingTime) {
            start = System.currentTimeMillis();
        }

        Patterns.initialize();
        MemoryMonitor.initialize();

        if (debuggingTime) {
            System.out.println("Pixie patterns/mem: " + (System.currentTimeMillis() - start));
        }

        if (debuggingTime) {
            start = System.currentTimeMillis();
        }

        SplashScreen.setDisplayText(Strings.getDefaultStrings().getString("Pixie.InitializingSpellCheck"));

        SpellCheck.INLINE_SPELLCHECK_DEFAULT_ENABLED = false;
        SpellCheck.initialize();

        if (debuggingTime) {
            System.out.println("Pixie spelling: " + (System.currentTimeMillis() - start));
        }


        if (debuggingTime) {
            start = System.currentTimeMillis();
        }

        // The library is initialized only when its roaming preference is on (the default is true)
        // and it is available; the iTunes step below follows the same rule.
        if (PreferenceManager.roaming.getBoolean(LibraryPanel.KEY_IPHOTO, true) && IPhotoUtilities.isIPhotoAvailable()) {
            SplashScreen.setDisplayText(Strings.getDefaultStrings().get("splashMessageInitIPhoto"));
            IPhotoUtilities.initialize(true);
        }

        if (debuggingTime) {
            System.out.println("IPhotoUtilities.initialize: " + (System.currentTimeMillis() - start));
        }


        if (debuggingTime) {
            start = System.currentTimeMillis();
        }

        if (PreferenceManager.roaming.getBoolean(LibraryPanel.KEY_ITUNES, true) && ITunesUtilities.isITunesAvailable()) {
            SplashScreen.setDisplayText(Strings.getDefaultStrings().get("splashMessageInitITunes"));
            ITunesUtilities.initialize(true);
        }

        if (debuggingTime) {
            System.out.println("ITunesUtilities.initialize: " + (System.currentTimeMillis() - start));
        }

        if (debuggingTime) {
            start = System.currentTimeMillis();
        }

        SplashScreen.setDisplayText(Strings.getDefaultStrings().getString("Pixie.BuildingMainWindow"));

        // A missing "cursors.key" preference reads as -1 and is stored as 0; any value already
        // stored is kept.
        if (PreferenceManager.roaming.getInt("cursors.key", -1) == -1) {
            PreferenceManager.roaming.setInt("cursors.key", 0);
        }

        // Blocks until the frame has been built, the first path opened and the frame shown, and
        // sets finishedConstruction before returning.
        new Pixie(args);

        if (debuggingTime) {
            System.out.println("Pixie constructed: " + (System.currentTimeMillis() - start));
        }

        if (debuggingTime) {
            start = System.currentTimeMillis();
        }

        // By now finishedConstruction is already set, so showWindow runs at once on the event
        // dispatch thread and disposes the splash.
        SwingUtilities.invokeLater(showWindow);

        // Sets a 32-point default font, chosen by name, with one name on Linux and another
        // elsewhere.
        if (OSTricks.usingLinux)
            FontUtilities.setDefaultFont(FontUtilities.findFont("Howie's_Funhouse").deriveFont(32.0f));
        else
            FontUtilities.setDefaultFont(FontUtilities.findFont("Comic Sans MS").deriveFont(32.0f));

        SplashScreen.setDisplayText("");
        // Runs the registration check off the event dispatch thread, then polls every 250 ms until
        // the frame is visible and no message dialog is showing. Only then does it post the
        // QuickTime check and the missing-folders dialog, so those dialogs do not stack over the
        // registration dialog.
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
                        checkQTJava();
                        MiscFileDialog.showMissingFilesDialog(runtimeInstance.frame, APPLICATION_NAME, new String[]{
                                "Activities",
                                "Backgrounds",
                                "Cool Edges",
                                "Clip Art",
                                "Cool Shapes",
                                "Blenders_2",
                                "Dictionaries",
                                "Patterns",
                                "Photos",
                                "Slideshow Themes",
                                "Sounds"
                        });
                    }
                });
            }
        };

        checkRegThread.start();

        SplashScreen.setDisplayText(Strings.getDefaultStrings().getString("Pixie.FinishedLoading"));

        // Turns off VisualAnimationMember.ANIMATION_ENABLED as one of the last startup steps,
        // after the window and registration thread are started.
        VisualAnimationMember.ANIMATION_ENABLED = false;

        if (debuggingTime) {
            System.out.println("Pixie complete: " + (System.currentTimeMillis() - pixieStart));
        }
    }

    /**
     * Pushed as the system event queue at the start of main. It times each event dispatch and
     * prints the time only when OUTPUT is true.
     */
    public static class CustomEventQueue extends EventQueue {
        public static boolean OUTPUT = false;
        long lastEventTime = 0;
        AWTEvent lastEvent;

        protected void dispatchEvent(AWTEvent e) {
            long s = System.currentTimeMillis();

            // The time is taken around the super call, so the printed figure includes the time the
            // event's handlers take.
            super.dispatchEvent(e);

            if (!OUTPUT) {
                return;
            }

            System.out.println("Dispatch Event: " + (System.currentTimeMillis() - s));
            System.out.println("   " + e);
        }
    }
}
