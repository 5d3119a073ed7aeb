/*
 * Provides the sound panel of an image editor. It offers record, play and clear buttons and two
 * object-menu items that attach, play, record or remove the audio entry stored on the current
 * visual canvas. Buttons and menu items share one listener in SimplePanel. That listener remembers
 * the selected document editor and canvas in targetEditor and targetCanvas, and each change is
 * then applied to that target as a SetAudio action. Playback and recording run on their own
 * threads and coordinate through the volatile stopSoundRunning flag and the shared recorder. A
 * listener on the document manager refreshes the panel whenever a SetAudio action is reported.
 */
package com.t4l.ib.pixie.editors;

import com.t4l.UserCancelledException;
import com.t4l.UserFriendlyException;
import com.t4l.action.Action;
import com.t4l.action.LockedException;
import com.t4l.audio.AudioEntry;
import com.t4l.audio.AudioRecorder;
import com.t4l.audio.AudioUtilities;
import com.t4l.audio.JavaAudioRecorder;
import com.t4l.audio.QTAudioRecorder;
import com.t4l.audio.SimpleAudioPlayer;
import com.t4l.audio.tts.TTSEntry;
import com.t4l.awt.MiscAWT;
import com.t4l.awt.ShadowIcon;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.DocumentManager;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.Editor;
import com.t4l.error.ErrorManager;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.i18n.LocalizedMenuItem;
import com.t4l.i18n.LocalizedString;
import com.t4l.ib.ImageBlender;
import com.t4l.ib.pixie.Pixie;
import com.t4l.image.ImageUtilities;
import com.t4l.io.MiscFileDialog;
import com.t4l.prefs.PreferenceManager;
import com.t4l.qt.QTMiddleMan;
import com.t4l.swing.MessageDialog;
import com.t4l.swing.ScrollablePreview;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualComponent;
import com.t4l.visual.action.SetAudio;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class PxSoundEditor extends Editor {
    
    /**
     * Resource keys looked up in the default Strings table for status text, tooltips and the
     * replace-sound dialog; they are instance fields, so SimplePanel reaches them through its
     * editor reference.
     */
    String SOUND_KEY = "PxSoundEditor.Sound";
    String RECORDEDSOUND_KEY = "PxSoundEditor.Recorded";
    String PREPARESTRING_KEY = "PxSoundEditor.Preparing";
    String RECORDSTRING_KEY = "PxSoundEditor.Recording";
    String CLEANINGSTRING_KEY = "PxSoundEditor.CleaningUp";
    String PLAYSTRING_KEY = "PxSoundEditor.Playing";
    String RECORDTOOLTIP_KEY = "PxSoundEditor.RecordASound";
    String STARTTOOLTIP_KEY = "PxSoundEditor.PlayTheSound";
    String CLEARTOOLTIP_KEY = "PxSoundEditor.ClearTheSound";
    String REPLACE_TITLE_KEY = "PxSoundEditor.ChangeSound";
    String REPLACE_MSG_KEY = "PxSoundEditor.ConfirmChangeSound";
    
    
    /**
     * Object-menu items held by the editor rather than the panel; updateObjectMenu adds them,
     * updateEditorLocale relocalizes them, and their clicks go to the panel's shared listener,
     * which tells them apart by event source.
     */
    LocalizedMenuItem clearSoundItem = 
        new LocalizedMenuItem(
            Strings.getDefaultStrings(), 
            "PxSoundEditor.ClearSound");
    
    LocalizedMenuItem selectSoundItem =
        new LocalizedMenuItem(
            Strings.getDefaultStrings(), 
            "PxSoundEditor.ChooseSoundFile");
            
    /**
     * Icons loaded once in the constructor; the play and record buttons swap between the start and
     * stop versions to show their state.
     */
    ImageIcon stopPlaying;
    ImageIcon stopRecording;
    ImageIcon startRecording;
    ImageIcon startPlaying;
    ImageIcon clearSound;
    ApplicationFrame frame;
    /**
     * Passed unchanged as the last argument of every SetAudio action built in setAudioInTarget.
     */
    Object eventKey;
    SimplePanel simplePanel;
    /**
     * Chosen once in the constructor; its isRecording state decides whether the record button
     * starts or stops, and stop threads synchronize on this object.
     */
    AudioRecorder simpleAudioRecorder;
    /**
     * Set by startPlaying and reset to null by stopPlaying; isPlaying treats any non-null value as
     * playing.
     */
    SimpleAudioPlayer simpleAudioPlayer;
    DocumentManager docManager;
    
    
    
    /**
     * The panel must be built before the menu items get their listener, since that listener is
     * created inside the SimplePanel constructor.
     */
    public PxSoundEditor(ApplicationFrame frame) {
        super(frame.getSelectionModel());
        stopPlaying = ImageUtilities.getIcon(Pixie.class.getResource(
            "resources/pxSoundEditorStopPlaying.png"));
        stopRecording = ImageUtilities.getIcon(Pixie.class.getResource(
            "resources/pxSoundEditorStopRecording.png"));
        startRecording = ImageUtilities.getIcon(Pixie.class.getResource(
            "resources/pxSoundEditorRecord.png"));
        startPlaying = ImageUtilities.getIcon(Pixie.class.getResource(
            "resources/pxSoundEditorPlay.png"));
        clearSound = ImageUtilities.getIcon(Pixie.class.getResource(
            "resources/pxSoundEditorDeleteSound.png"));
        
        // True is the idle state, so no play loop is considered active until playSound clears it.
        stopSoundRunning = true;
        targetEditor = null;
        targetCanvas = null;
        adjustingControls = false;
        
        this.frame = frame;
        docManager = frame.getDocumentManager();
        
        // Every reported action is cast to Action, and only SetAudio actions trigger a refresh, so
        // the status label and buttons follow audio changes made through setAudioInTarget or any
        // other path that performs SetAudio.
        docManager.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                com.t4l.action.Action a = (com.t4l.action.Action) e.getSource();
                if (a instanceof SetAudio) {
                    updatePanel();
                }
            }
        }
        );
        
        // Init simple panel. . .
        simplePanel = new SimplePanel(this);
        
        // Add listeners to menu actions
        clearSoundItem.addActionListener(simplePanel.actionListener);
        selectSoundItem.addActionListener(simplePanel.actionListener);
        
        // Init recorder
        if (QTMiddleMan.isQTJavaWorking()) {
            simpleAudioRecorder = new QTAudioRecorder();
        } else {
            simpleAudioRecorder = new JavaAudioRecorder();
        }
    }
    
    /** Return editing window preferred alignment */
    public int getEditingPanelAlignment() {
        return SwingConstants.BOTTOM;
    }
    
    
    
    // ===============
    // == UTILITIES ==
    // ===============
    
    final AudioEntry getAudioEntry(VisualComponent c) {
        Object obj = c.getValue(AudioUtilities.KEY_AUDIO);
        if (obj != null)
            return (AudioEntry) obj;
        else
            return null;
    }
    
    /**
     * Looks at whatever canvas the frame shows now, not the remembered targetCanvas, and returns
     * null when no canvas is open.
     */
    public AudioEntry getAudioEntry() {
        VisualCanvas vc = frame.getCanvas();
        if (vc == null)
            return null;
        else
            return getAudioEntry(vc);
    }
    
    
    /**
     * Panel returned by getPanel. It owns the buttons, the status label and the runnables that do
     * slow work off the calling thread, and it reads and writes shared state through its editor
     * field.
     */
    static class SimplePanel extends JPanel {
        
        JLabel soundLabel;
        JPanel soundPanel;
        LocalizedButton soundPlay;
        LocalizedButton soundRecord;
        LocalizedButton soundClear;
        JLabel status;
        Runnable playSoundRunnable;
        ActionListener actionListener;
        Runnable stopRecordRunnable;
        Runnable startRecordRunnable;
        
        final PxSoundEditor editor;
        
        /**
         * Asks before overwriting a sound. With no sound on the current canvas it returns true at
         * once; otherwise the buttons are passed as No then Yes, and only a result of 1 counts as
         * consent, so any other result keeps the old sound.
         */
        final boolean replaceSound() {
            if (editor.getAudioEntry() == null)
                return true;
            
            int ret =
                MessageDialog.showDialog(
                    editor.frame,
                    Strings.getDefaultStrings().get(editor.REPLACE_TITLE_KEY),
                    MessageDialog.QUESTION_ICON,
                    Strings.getDefaultStrings().get(editor.REPLACE_MSG_KEY),
                    null,
                    new String [] {
                        Strings.getDefaultStrings().getString("PxSoundEditor.No"),
                        Strings.getDefaultStrings().getString("PxSoundEditor.Yes")},
                    null, null, null,
                    true);
            
            if (ret == 1)
                return true;
            else
                return false;
        }
        
        public SimplePanel(PxSoundEditor editor) {
            super(new GridBagLayout());
            this.editor = editor;
            
            soundLabel =
                new LocalizedLabel(
                    Strings.getDefaultStrings(),
                    "PxSoundEditor.Sound");
            status = new JLabel(" ");
            
            
            // Play Sound
            playSoundRunnable = new Runnable() {
                // Runs on the thread started by playSound and returns at once if the current
                // canvas holds no sound.
                public void run() {
                    // Thread play the sound entry and/or sound file
                    AudioEntry ae = editor.getAudioEntry();
                    
                    if (ae == null)
                        return;
                    
                    boolean isTTS = false;
                    if (ae instanceof TTSEntry)
                        isTTS = true;
                    
                    // A TTS entry gets no deadline: its duration stays -1 and only the flag ends
                    // it. For a 2.5 s clip, duration is 2500 ms and endtime is start + 2600, so
                    // the clip counts as finished 100 ms after its natural length.
                    long start = System.currentTimeMillis();
                    double duration = -1;
                    if (!isTTS)
                        duration =
                            AudioUtilities.getNaturalDuration(ae) * 1000.0; // sec to millis
                    
                    double endtime = start + duration + 100; //with a small margin
                    
                    // Playback starts before the controls change; startPlaying first stops any
                    // previous player, so a replay never overlaps the old one.
                    editor.startPlaying(ae);
                    
                    soundPlay.setIcon(editor.stopPlaying);
                    status.setText(
                        Strings.getDefaultStrings().get(editor.PLAYSTRING_KEY));
                    // Clear, record and both menu items are locked while playing, so the sound
                    // can't be changed or replaced under the running loop.
                    soundClear.setEnabled(false);
                    soundRecord.setEnabled(false);
                    editor.clearSoundItem.setEnabled(false);
                    editor.selectSoundItem.setEnabled(false);
                    // stopSoundRunning doubles as the "idle" state: true means no play loop is
                    // active. playSound clears it before this thread starts, so a stop pressed
                    // meanwhile is kept.
                    // Polls every 100 ms. A looping entry restarts once its deadline passes. A
                    // non-looping entry ends the loop. A TTS entry runs until stopSound or stopAll
                    // sets stopSoundRunning from outside.
                    while (!editor.stopSoundRunning) {
                        if (!isTTS) {
                            if (ae.isLooping()) {
                                if (endtime < System.currentTimeMillis()) {
                                    // Restarting also moves the deadline, so each pass again waits
                                    // duration plus 100 ms; with the 2500 ms clip, a restart at
                                    // time t sets endtime to t + 2600.
                                    start = System.currentTimeMillis();
                                    endtime = start + duration + 100;
                                    // play the loop again
                                    editor.startPlaying(ae);
                                }
                            } else {
                                if (endtime < System.currentTimeMillis()) {
                                    editor.stopSoundRunning = true;
                                    break;
                                }
                            }
                        }
                        // An interrupt only yields and the loop keeps polling; only the flag or
                        // the deadline ends it.
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            Thread.yield();
                        }
                    }
                    // The idle flag is set again on both the break path and the flag path before
                    // the player is stopped and the controls are restored.
                    editor.stopSoundRunning = true;
                    editor.stopPlaying();
                    soundPlay.setIcon(editor.startPlaying);
                    soundClear.setEnabled(true);
                    soundRecord.setEnabled(true);
                    editor.clearSoundItem.setEnabled(true);
                    editor.selectSoundItem.setEnabled(true);
                    // Refreshes the sound name and the enabled state of play and clear from the
                    // current canvas.
                    updatePanel();
                }
            };
            
            
            // Action Listener
            actionListener = new ActionListener() {
                // Dispatches on the event source for the three buttons and both menu items.
                public void actionPerformed(ActionEvent e) {
                    // Events are ignored while updatePanel is changing the controls.
                    if (editor.adjustingControls) {
                        return;
                    }
                    
                    // Remember target editor and canvas
                    editor.targetEditor = editor.docManager.getSelectedDocumentEditor();
                    editor.targetCanvas = editor.frame.getCanvas();
                    
                    // Play sound
                    Object source = e.getSource();
                    // Play toggles: when the idle flag is set it starts a play loop, otherwise it
                    // stops the running one; with no sound on the canvas nothing happens.
                    if (source == soundPlay) {
                        // Test and play or stop audio
                        AudioEntry ae =
                            editor.getAudioEntry(editor.frame.getCanvas());
                        
                        if (ae != null) {
                            // Play audio
                            if (editor.stopSoundRunning)
                                editor.playSound();
                            else
                                editor.stopSound();
                        }
                    } else if (source == soundRecord) {
                        // Test recorder
                        if (editor.simpleAudioRecorder == null)
                            return;
                        
                        // Record sound
                        if (editor.simpleAudioRecorder.isRecording()) {
                            // Stop Recording
                            Thread record = new Thread(stopRecordRunnable);
                            // Starting and stopping a recording each run on a new thread, because
                            // starting may first show the replace dialog and stopping resamples
                            // the recording before storing it.
                            record.start();
                        } else {
                            // Start recording
                            Thread record = new Thread(startRecordRunnable);
                            record.start();
                        }
                    } else if (
                    (source == soundClear) || (source == editor.clearSoundItem)) {
                        // Clearing asks for confirmation, and declining returns with no change. A
                        // confirmed clear performs SetAudio with a null entry, and any failure,
                        // including the LockedException that setAudioInTarget declares, is only
                        // printed to standard error.
                        boolean b =
                            MessageDialog.showWarningDialog(
                                editor.frame,
                                Strings.getDefaultStrings().getString(
                                    "PxSoundEditor.ConfirmRemoveSound"),
                                true);
                        if (!b)
                            return;
                        
                        try {
                            editor.setAudioInTarget(null);
                        } catch (Exception ex) {
                            System.err.println(
                                "PxSoundEditor.actionListener: " + ex);
                        }
                    } else if (source == editor.selectSoundItem) {
                        // Replace sound ?
                        if (!replaceSound())
                            return;
                        
                        // Open Sound File Dialog
                        FilenameFilter filter =
                            AudioUtilities.getFilenameFilter();
                        
                        // The dialog is filtered to audio files; a null result means the user
                        // cancelled and becomes a UserCancelledException thrown out of the
                        // listener.
                        File file =
                            MiscFileDialog.openFileDialog(
                                null,
                                editor.frame,
                                filter,
                                Strings.getDefaultStrings().getString(
                                    "PxSoundEditor.AudioFiles"));
                        if (file == null)
                            throw new UserCancelledException();
                        
                        try {
                            AudioEntry r = null;
                            // The AudioEntry constructor follows QTMiddleMan's report, the same
                            // test that picked the recorder; both forms get 0.0, the file and its
                            // name.
                            if (QTMiddleMan.isQTJavaWorking()) {
                                r = new AudioEntry(0.0, file, file.getName());
                            } else {
                                r = new AudioEntry(0.0, file, file.getName(), 0.0);
                            }
                            // Default not looping
                            r.setLooping(false);
                            
                            // Set new audio entry
                            editor.setAudioInTarget(r);
                            
                            // Enable Play Button
                            soundPlay.setEnabled(true);
                        } catch (Exception ex) {
                            // The play button is enabled only when storing succeeded; a failure to
                            // build or store the entry is printed, and the old sound is left as it
                            // was.
                            ex.printStackTrace();
                        }
                    }
                }
            };
            
            // Stop recording
            stopRecordRunnable = new Runnable() {
                // Can be started from the record button, stopAll, shouldShow or acceptsObject, so
                // several of these threads may run at once.
                public void run() {
                    soundPlay.setEnabled(false);
                    soundClear.setEnabled(false);
                    soundRecord.setEnabled(false);
                    editor.clearSoundItem.setEnabled(false);
                    editor.selectSoundItem.setEnabled(false);
                    status.setText(
                        Strings.getDefaultStrings().get(editor.CLEANINGSTRING_KEY));
                    try {
                        AudioEntry r = null;
                        // Checking isRecording inside the lock lets the first of several
                        // concurrent stop threads stop the recorder and take its entry, while
                        // later ones find r null and only restore the controls.
                        synchronized (editor.simpleAudioRecorder) {
                            if (editor.simpleAudioRecorder.isRecording()) {
                                editor.simpleAudioRecorder.stopRecording();
                                r = editor.simpleAudioRecorder.getAudioEntry();
                            }
                        }
                        
                        if (r != null) {
                            r.setName(
                                Strings.getDefaultStrings().get(
                                    editor.RECORDEDSOUND_KEY));
                            
                            // Default not looping
                            r.setLooping(false);
                            
                            // First resample based on current quality setting
                            String pref =
                                PreferenceManager.roaming.getString(
                                    "sound.recording",
                                    AudioUtilities.VALUE_QUALITY_MED);
                            
                            // A missing quality preference defaults to medium, and any value other
                            // than low, medium or high is forced to medium, so resampleAudioEntry
                            // only receives one of the three known values.
                            if (!pref.equals(
                                AudioUtilities.VALUE_QUALITY_LOW)
                                && !pref.equals(
                                    AudioUtilities.VALUE_QUALITY_MED)
                                && !pref.equals(
                                    AudioUtilities.VALUE_QUALITY_HIGH)) {
                                pref = AudioUtilities.VALUE_QUALITY_MED;
                            }
                            AudioUtilities.resampleAudioEntry(r, pref);
                            
                            // Set new audio entry
                            try {
                                // The entry is stored only after renaming, turning off looping and
                                // resampling, so the SetAudio action carries the final entry.
                                editor.setAudioInTarget(r);
                            } catch (Exception ex) {
                                System.err.println(
                                    "PxSoundEditor.stopRecordRunnable: "
                                    + ex);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Controls are restored whether or not stopping succeeded; the status text
                    // stays at the cleaning-up message until a later refresh replaces it.
                    soundRecord.setIcon(editor.startRecording);
                    soundRecord.setEnabled(true);
                    soundPlay.setEnabled(true);
                    soundClear.setEnabled(true);
                    editor.clearSoundItem.setEnabled(true);
                    editor.selectSoundItem.setEnabled(true);
                }
            };
            
            startRecordRunnable = new Runnable() {
                // The replace question comes before any control changes, so a refusal leaves the
                // panel exactly as it was.
                public void run() {
                    if (!replaceSound())
                        return;
                    
                    soundPlay.setEnabled(false);
                    soundClear.setEnabled(false);
                    soundRecord.setEnabled(false);
                    editor.clearSoundItem.setEnabled(false);
                    editor.selectSoundItem.setEnabled(false);
                    status.setText(
                        Strings.getDefaultStrings().get(editor.PREPARESTRING_KEY));
                    
                    try {
                        // Only record stays usable during recording, now showing the stop icon, so
                        // its next click takes the stop path.
                        editor.simpleAudioRecorder.startRecording();
                        status.setText(
                            Strings.getDefaultStrings().get(
                                editor.RECORDSTRING_KEY));
                        soundRecord.setIcon(editor.stopRecording);
                        soundRecord.setEnabled(true);
                    } catch (Exception e) {
                        // must reset the status bar and buttons.
                        soundRecord.setIcon(editor.startRecording);
                        // On failure the record button returns to its start state, and play, clear
                        // and the clear menu item are enabled only if the canvas already holds a
                        // sound.
                        soundRecord.setEnabled(true);
                        
                        status.setText(" ");
                        
                        AudioEntry ae = editor.getAudioEntry();
                        soundPlay.setEnabled((ae != null));
                        soundClear.setEnabled((ae != null));
                        editor.clearSoundItem.setEnabled((ae != null));
                        editor.selectSoundItem.setEnabled(true);
                        
                        // A UserFriendlyException is logged and its message shown in an error
                        // dialog; any other failure is only printed.
                        if (e instanceof UserFriendlyException) {
                            ErrorManager.println(e);
                            MessageDialog.showErrorDialog(
                                editor.frame,
                                e.getMessage());
                        } else
                            e.printStackTrace();
                    }
                }
            };
            
            
            // To set fonts
            soundLabel.setFont(PxSoundEditor.preferedFont);
            status.setFont(PxSoundEditor.preferedFont);
            
            // Init buttons
            soundRecord = new LocalizedButton(editor.startRecording);
            // The buttons show only their icons: no border, not opaque, with ShadowIcon versions
            // at 0.3 for rollover and 0.6 for pressed.
            soundRecord.setToolTipText(
                new LocalizedString.Basic(
                    Strings.getDefaultStrings(),
                    editor.RECORDTOOLTIP_KEY));
            soundRecord.setRolloverEnabled(true);
            
            soundPlay = new LocalizedButton(editor.startPlaying);
            soundPlay.setToolTipText(
                new LocalizedString.Basic(
                    Strings.getDefaultStrings(),
                    editor.STARTTOOLTIP_KEY));
            soundPlay.setRolloverEnabled(true);
            
            soundClear = new LocalizedButton(editor.clearSound);
            soundClear.setToolTipText(
                new LocalizedString.Basic(
                    Strings.getDefaultStrings(),
                    editor.CLEARTOOLTIP_KEY));
            soundClear.setRolloverEnabled(true);
            
            soundRecord.addActionListener(actionListener);
            soundRecord.setOpaque(false);
            soundRecord.setBorderPainted(false);
            
            soundPlay.addActionListener(actionListener);
            soundPlay.setOpaque(false);
            soundPlay.setBorderPainted(false);
            
            soundClear.addActionListener(actionListener);
            soundClear.setOpaque(false);
            soundClear.setBorderPainted(false);
            
            // An invisible spacer the size of the clear icon; placed between the two toolbars with
            // weightx 1 and horizontal fill, it pushes clear to the far right, away from record
            // and play.
            JPanel spacer = new JPanel();
            Dimension d =
                new Dimension(
                    editor.clearSound.getIconWidth(),
                    editor.clearSound.getIconHeight());
            spacer.setPreferredSize(d);
            spacer.setMinimumSize(d);
            spacer.setMaximumSize(d);
            spacer.setOpaque(false);
            
            
            // Shaded rollover and pressed icons
            soundClear.setRolloverIcon(new ShadowIcon(soundClear, 0.3f));
            soundClear.setPressedIcon(new ShadowIcon(soundClear, 0.6f));
            
            soundPlay.setRolloverIcon(new ShadowIcon(soundPlay, 0.3f));
            soundPlay.setPressedIcon(new ShadowIcon(soundPlay, 0.6f));
            
            soundRecord.setRolloverIcon(new ShadowIcon(soundRecord, 0.3f));
            soundRecord.setPressedIcon(new ShadowIcon(soundRecord, 0.6f));
            
            soundClear.setBorder(new EmptyBorder(0, 0, 0, 0));
            soundPlay.setBorder(new EmptyBorder(0, 0, 0, 0));
            soundRecord.setBorder(new EmptyBorder(0, 0, 0, 0));
            
            
            JToolBar weeToolbar = new JToolBar();
            weeToolbar.setFloatable(false);
            weeToolbar.add(soundRecord);
            weeToolbar.add(soundPlay);
            
            MiscAWT.tintPanel(weeToolbar, ImageBlender.LIGHT_ORANGE);
            
            JToolBar weeToolbar2 = new JToolBar();
            weeToolbar2.setFloatable(false);
            weeToolbar2.add(soundClear);
            
            MiscAWT.tintPanel(weeToolbar2, ImageBlender.LIGHT_ORANGE);
            
            // Add to panel
            GridBagConstraints c = new GridBagConstraints();
            
            // Row 0 of weePanel holds the record and play toolbar, the stretching spacer and the
            // clear toolbar, in that order.
            JPanel weePanel = new JPanel(new GridBagLayout());
            c.fill = GridBagConstraints.NONE;
            c.gridx = 0;
            c.gridy = 0;
            c.weightx = 0.0;
            c.weighty = 0.0;
            
            weePanel.add(weeToolbar, c);
            c.gridx++;
            c.weightx = 1.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            weePanel.add(spacer, c);
            c.gridx++;
            c.weightx = 0.0;
            c.fill = GridBagConstraints.NONE;
            weePanel.add(weeToolbar2, c);
            
            
            // The same constraints object is reset and reused: row 0 is a separator across both
            // columns, row 1 the sound label anchored east beside the status label, and row 2 the
            // button row across both columns; the insets set for row 1 carry over to row 2.
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridx = 0;
            c.gridy = 0;
            c.weightx = 0.0;
            c.weighty = 0.0;
            c.gridwidth = 2;
            add(new JSeparator(), c);
            
            c.gridy++;
            c.fill = GridBagConstraints.NONE;
            c.gridwidth = 1;
            c.insets = PxSoundEditor.normalInsets;
            c.anchor = GridBagConstraints.EAST;
            add(soundLabel, c);
            
            
            c.gridx++;
            c.weightx = 1.0;
            c.anchor = GridBagConstraints.WEST;
            add(status, c);
            
            c.gridy++;
            c.gridwidth = 2;
            c.gridx = 0;
            c.weightx = 1.0;
            c.anchor = GridBagConstraints.CENTER;
            c.fill = GridBagConstraints.HORIZONTAL;
            add(weePanel, c);
            
            
            // Caps the status label's width at 150 pixels, alongside the 30-character trim done in
            // updatePanel.
            status.setMaximumSize(
                new Dimension(150, status.getMaximumSize().height));
        }
        
        
        
        // Update sound panel
        public void updatePanel() {
            // Does nothing while no document is open.
            if (editor.docManager.getDocumentEditorCount() == 0)
                return;
            
            // The flag stays raised for the whole update; the editor's updatePanel also raises it
            // around this call.
            editor.adjustingControls = true;
            
            // Put correct icon on buttons
            soundPlay.setIcon(editor.isPlaying() ? editor.stopPlaying : editor.startPlaying);
            // The play icon follows whether a player is held, and the record icon is reset to its
            // start version.
            soundRecord.setIcon(editor.startRecording);
            
            Object obj = editor.frame.getCanvas();
            // Only a visual canvas updates the label and buttons; otherwise they keep their
            // previous state.
            if (obj instanceof VisualCanvas) {
                status.setText("");
                
                AudioEntry ae = editor.getAudioEntry((VisualCanvas) obj);
                if (ae != null) {
                    String name = ae.getName();
                    
                    // Names over 30 characters are cut to 27 plus an ellipsis, so a 40-character
                    // name shows as its first 27 characters and "...", 30 in all.
                    if (name.length() > 30)
                        name = name.substring(0, 27) + "...";
                    
                    status.setText(name);
                }
                
                soundPlay.setEnabled(ae != null);
                soundClear.setEnabled(ae != null);
                editor.clearSoundItem.setEnabled(ae != null);
            }
            
            editor.adjustingControls = false;
        }
    }
    
    
    
    
    // =============================
    // == AUDIO ENTRY MANIPULATION ==
    // =============================
    
    public void playSound() {
        // A new play thread is created on each call; the listener calls this only while the idle
        // flag is set, so the play button does not start a second loop.
        Thread play = new Thread(simplePanel.playSoundRunnable);
        stopSoundRunning = false;
        play.start();
        
        updatePanel();
    }
    
    public void stopSound() {
        // The flag is set before the canvas check, so the play loop ends even when no canvas is
        // open; the player and icon are reset only when a canvas exists.
        stopSoundRunning = true;
        VisualCanvas vc = frame.getCanvas();
        if (vc == null)
            return;
        
        stopPlaying();
        
        simplePanel.soundPlay.setIcon(startPlaying);
        
        updatePanel();
    }
    
    
    /**
     * Set by the shared listener on each click; setAudioInTarget writes to these rather than to
     * whatever document is current.
     */
    DocumentEditor targetEditor;
    VisualCanvas targetCanvas;
    
    
    /**
     * Ends playback at once and stops a running recording on its own thread, which then stores the
     * result in the remembered target.
     */
    public void stopAll() {
        // Must interrupt and stop all playing and recording audio
        stopSound();
        
        // stop recording
        if (simpleAudioRecorder.isRecording()) {
            Thread record = new Thread(simplePanel.stopRecordRunnable);
            record.start();
        }
    }
    
    /**
     * Volatile because the UI and play threads write it and the play loop reads it every 100 ms.
     */
    volatile boolean stopSoundRunning;
    
    
    /**
     * Decides whether the panel is shown, and as a side effect ends any play loop and stops
     * recording. It shows only when the canvas panel is in NO_MODE and the selection is either one
     * main image or exactly two objects that include a main and a background image; any other
     * selection size hides it.
     */
    public boolean shouldShow() {
        stopSoundRunning = true;
        
        if ((simpleAudioRecorder != null)
        && simpleAudioRecorder.isRecording()) {
            Thread record = new Thread(simplePanel.stopRecordRunnable);
            record.start();
        }
        
        if (frame.getVisualCanvasPanel() != null
        && frame.getVisualCanvasPanel().getMode() ==
        ScrollablePreview.NO_MODE) {
            Object [] selection = getSelectionModel().getSelection();
            if (selection.length == 2) {
                // Both a main and a background image must be selected
                if ((Pixie.getMainImage(selection) != null)
                && (Pixie.getBackgroundImage(selection) != null))
                    return true;
                else
                    return false;
            } else if (selection.length == 1) {
                // The single selection must be a main image
                if (Pixie.getMainImage(selection) != null)
                    return true;
                else
                    return false;
            }
            return false;
        }
        return false;
    }
    
    /**
     * Any running recording is stopped before deciding; only objects that Pixie.isMainImage
     * accepts are taken.
     */
    public boolean acceptsObject(Object obj) {
        // If recording. . .stop it
        if ((simpleAudioRecorder != null)
        && simpleAudioRecorder.isRecording()) {
            Thread record = new Thread(simplePanel.stopRecordRunnable);
            record.start();
        }
        
        return Pixie.isMainImage(obj);
    }
    
    public JPanel getPanel() {
        return simplePanel;
    }
    
    
    /**
     * Read by the shared listener and set around each panel update.
     */
    boolean adjustingControls;
    
    /**
     * A null simplePanel is skipped, and only the flag is toggled.
     */
    public void updatePanel() {
        adjustingControls = true;
        
        if (simplePanel != null)
            simplePanel.updatePanel();
        
        adjustingControls = false;
    }
    
    /**
     * Adds the sound items only when shouldShow approves, so building the object menu also ends
     * playback and stops recording through shouldShow's side effects; a separator is added only
     * when the menu already has items.
     */
    public void updateObjectMenu(JMenu menu) {
        // test for editors visibility (which change depending on selections)
        if (!shouldShow())
            return;
        
        // add separator if necessary
        if (menu.getItemCount() > 0)
            menu.addSeparator();
        
        // Add new menu items
        menu.add(clearSoundItem);
        menu.add(selectSoundItem);
    }
    
    /**
     * The menu items live outside the panel, so they are relocalized here after the inherited
     * locale update.
     */
    public void updateEditorLocale(Locale l) {
        super.updateEditorLocale(l);
        clearSoundItem.updateLocale(l);
        selectSoundItem.updateLocale(l);
    }
    
    
    
    // ==========================
    // == UNDOABLE AUDIO CHANGE ==
    // ==========================
    
    final void setAudioInTarget(AudioEntry newAudio)
    throws LockedException {
        // Only a target editor still held by the document manager is changed; otherwise the new
        // entry is dropped. The action names the canvas remembered at click time and is performed
        // through that editor's action manager, and a null newAudio removes the sound.
        if (docManager.containsDocumentEditor(targetEditor)) {
            SetAudio action =
                new SetAudio(
                    null,
                    new Object[] {targetCanvas},
                    null,
                    newAudio,
                    eventKey);
            targetEditor.getActionManager().perform(action);
        }
    }
    
    
    
    // Playback
    
    final void startPlaying(AudioEntry ae) {
        // Any previous player is stopped first, so at most one is held. The player is looked up
        // from the entry's file, a null player is skipped, and start errors go to ErrorManager.
        stopPlaying();
        
        simpleAudioPlayer = SimpleAudioPlayer.getAudioPlayer(ae.getFile());
        try {
            if (simpleAudioPlayer != null)
                simpleAudioPlayer.start();
        } catch (Exception e) {
            ErrorManager.println(e);
        }
    }
    
    final void stopPlaying() {
        if (simpleAudioPlayer != null) {
            try {
                simpleAudioPlayer.stop();
            } catch (Exception e) {
                ErrorManager.println(e);
            }
        }
        // Cleared even when stop throws, so isPlaying turns false and the next refresh shows the
        // start icon.
        simpleAudioPlayer = null;
    }
    
    /**
     * Reflects only whether a player object is held, not whether audio is still sounding; a
     * finished non-looping clip counts as playing until the loop calls stopPlaying.
     */
    private boolean isPlaying() {
        if (simpleAudioPlayer != null)
            return true;
        else
            return false;
    }
}
