/*
 * Builds a tabbed preferences panel (General, Proxy, Text, Library) whose widgets mirror values
 * held in two PreferenceManager stores, roaming and nonroaming, and in ProxySettings. The
 * constructor builds every tab and then calls load(), which copies stored values into the widgets;
 * save() writes widget states back and pushes the new control size to open editors. Library
 * folders live in two places that are kept in step: libraryTable maps a folder name to its
 * absolute path, and libraryList shows the same names. load() relies on generalPanel() and
 * proxyPanel() having run first, because it uses undoLimitPanel and actionListener, which those
 * methods create.
 */
package com.t4l.ib;

import com.t4l.SystemConfiguration;
import com.t4l.UserCancelledException;
import com.t4l.action.ActionManager;
import com.t4l.awt.FontUtilities;
import com.t4l.awt.MiscAWT;
import com.t4l.doc.DocumentEditor;
import com.t4l.io.MiscFileDialog;
import com.t4l.net.ProxySettings;
import com.t4l.plaf.FontCellRenderer;
import com.t4l.prefs.Preference;
import com.t4l.prefs.PreferenceManager;
import com.t4l.spell.SpellCheck;
import com.t4l.swing.BetterSlider;
import com.t4l.swing.LabeledSlider;
import com.t4l.swing.MessageDialog;
import com.t4l.swing.SaveablePanel;
import com.t4l.util.Strings;
import com.t4l.visual.controls.VisualPaintControls;
import com.t4l.visual.controls.VisualShapeControls;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Preferences panel hosted by a SaveablePanel container; all widgets are fields so that load() and
 * save() can reach them across tabs.
 */
class ImageBlenderPrefs extends SaveablePanel {

    /**
     * Reports changes unconditionally and never compares widget state with the stored values.
     */
    public boolean isDirty() {
        return true;
    };
    
    public String getRevertText() {
        return null;
    }

    /**
     * Used as the parent for the folder and warning dialogs, and in save() to reach the selected
     * document editor.
     */
    private final ImageBlenderFrame frame;
    
    boolean resetPrefsClicked = false;
    JButton resetPrefs = new JButton(Strings.getDefaultStrings().getString("ImageBlenderPrefs.ResetToDefaults"));
    JCheckBox largeDialogFont = new JCheckBox(Strings.getDefaultStrings().getString("ImageBlenderPrefs.LargerDialog"));
    /**
     * Range 0 to 100; load() clamps the stored value into this range before setting it.
     */
    JSlider controlSize = new BetterSlider(0, 100);
    JLabel spellingLabel = new JLabel(Strings.getDefaultStrings().getString("ImageBlenderPrefs.SpellCheck"));
    JCheckBox checkUpperCase = new JCheckBox(Strings.getDefaultStrings().getString("ImageBlenderPrefs.SpellCheckUppercase"));
    JCheckBox checkInternetAddress = new JCheckBox(Strings.getDefaultStrings().getString("ImageBlenderPrefs.SpellCheckInternet"));
    JCheckBox checkWordsWithNumbers = new JCheckBox(Strings.getDefaultStrings().getString("ImageBlenderPrefs.SpellCheckWithNumbers"));
    JCheckBox checkCapitalization = new JCheckBox(Strings.getDefaultStrings().getString("ImageBlenderPrefs.SpellCheckCapitalization"));
    
    /**
     * Prefix of the preference family that holds added libraries; each one is stored under this
     * prefix, a dot, and the folder name.
     */
    String libKey = "imageblender.library.directories";
    JLabel showLibraryLabel = new JLabel(Strings.getDefaultStrings().getString("ImageBlenderPrefs.ShowLibraries"));
    /**
     * The My Documents and My Pictures boxes are created only when their folders exist and
     * otherwise stay null, so every use of them checks for null first.
     */
    JCheckBox showMyDocuments, showMyPictures, showClipArt, showPhotos;
    JLabel addLibraryLabel = new JLabel(Strings.getDefaultStrings().getString("ImageBlenderPrefs.AddedLibraries"));
    JButton addLibraryButton = new JButton(Strings.getDefaultStrings().getString("ImageBlenderPrefs.Add"));
    JButton deleteLibraryButton = new JButton(Strings.getDefaultStrings().getString("ImageBlenderPrefs.Delete"));
    JList libraryList = new JList(new DefaultListModel());
    /**
     * Maps folder name to absolute path; its keys match the entries shown in libraryList, and
     * save() writes it out as the libKey family.
     */
    Hashtable libraryTable = new Hashtable();

    /**
     * Created in generalPanel(); load() and save() delegate the undo limit to it.
     */
    Preference undoLimitPanel;
    
    JCheckBox showScalingControls = new JCheckBox(Strings.getDefaultStrings().getString("ImageBlenderPrefs.ShowScalingHandles"));
    
    JLabel dropLabel = new JLabel(Strings.getDefaultStrings().getString("ImageBlenderPrefs.WhenDroppingFiles"));
    /**
     * Holds dropAdd and dropNew, stored as "drop.key" 0 and 1.
     */
    JComboBox dropComboBox = new JComboBox();
    String dropAdd = Strings.getDefaultStrings().getString("ImageBlenderPrefs.AddToCurrentImage");
    String dropNew = Strings.getDefaultStrings().getString("ImageBlenderPrefs.OpenAsNewImage");

    JLabel shareLaunchingLabel = new JLabel(Strings.getDefaultStrings().getString("ImageBlenderPrefs.ShareUses"));
    /**
     * Holds shareWebBlender and shareShare, stored as the strings "share.application.webblender"
     * and "share.application.share".
     */
    JComboBox shareComboBox = new JComboBox();
    String shareWebBlender = Strings.getDefaultStrings().getString("ImageBlenderPrefs.WebBlender");
    String shareShare = Strings.getDefaultStrings().getString("ImageBlenderPrefs.Share");

    JLabel fontDefaultLabel = new JLabel(Strings.getDefaultStrings().getString("ImageBlenderPrefs.DefaultTextOptions"));
    JLabel fontLabel = new JLabel(Strings.getDefaultStrings().getString("ImageBlenderPrefs.Font"));
    JLabel fontSizeLabel = new JLabel(Strings.getDefaultStrings().getString("ImageBlenderPrefs.Size"));
    JComboBox fontComboBox = new JComboBox();
    /**
     * Font size slider covering 8 to 150 points.
     */
    LabeledSlider fontSizeSlider = new LabeledSlider(8f, 150f, false);

    JCheckBox coolWordsOption = new JCheckBox(Strings.getDefaultStrings().getString("ImageBlenderPrefs.EraseImageAfterCoolWord"));

    JLabel brushCursorLabel = new JLabel(Strings.getDefaultStrings().getString("ImageBlenderPrefs.PaintingCursors"));
    /**
     * Holds the standard, precise and brush choices, stored as "cursors.key" 0, 1 and 2.
     */
    JComboBox brushCursorComboBox = new JComboBox();
    String  brushCursorStandard = Strings.getDefaultStrings().getString("ImageBlenderPrefs.Standard");
    String brushCursorPrecise = Strings.getDefaultStrings().getString("ImageBlenderPrefs.Precise");
    String brushCursorBrush = Strings.getDefaultStrings().getString("ImageBlenderPrefs.Brush");
    
    /**
     * Baseline dialog font size read from the look and feel; the instance initializer runs before
     * the constructor body, so load() can already compare against it. save() stores baseline + 4
     * for the larger font, and load() ticks the box whenever the stored size exceeds the baseline,
     * e.g. baseline 12 saves 16, and 16 > 12 reads back as checked.
     */
    private final float defaultFontSize;{
        defaultFontSize = UIManager.getFont("Panel.font").getSize2D();
    }
    
    /** Creates a new instance of ImageBlenderPrefs */
    public ImageBlenderPrefs(ImageBlenderFrame frame) {
        this.frame = frame;

        // One cell with full weight and BOTH fill, so the tab pane fills the whole panel.
        setLayout( new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets= new Insets(3,3,3,3);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;

        JTabbedPane tabs = new JTabbedPane();
        tabs.add(Strings.getDefaultStrings().getString("ImageBlenderPrefs.General"), generalPanel());
        tabs.add(Strings.getDefaultStrings().getString("ImageBlenderPrefs.Proxy"), proxyPanel());
        tabs.add(Strings.getDefaultStrings().getString("ImageBlenderPrefs.Text"), textOptionsPanel());
        tabs.add(Strings.getDefaultStrings().getString("ImageBlenderPrefs.Library"), libraryPanel());
        add(tabs, c);
        MiscAWT.tintTabs(tabs);
        
        // Runs only after every tab exists, since load() touches widgets from all four tabs and
        // calls the proxy actionListener.
        load();
        
        // The larger-font option can be changed only when the nonroaming store is writable,
        // because that is where its size is saved.
        largeDialogFont.setEnabled(PreferenceManager.nonroaming.canWrite());

    }

    /**
     * Each call appends the combo items again; the constructor calls it once. Rows go top to
     * bottom by bumping gridy before each add.
     */
    public JPanel generalPanel() {
        dropComboBox.addItem(dropAdd);
        dropComboBox.addItem(dropNew);

        shareComboBox.addItem(shareWebBlender);
        shareComboBox.addItem(shareShare);

        brushCursorComboBox.addItem(brushCursorStandard);
        brushCursorComboBox.addItem(brushCursorPrecise);
        brushCursorComboBox.addItem(brushCursorBrush);

        JPanel p = new JPanel(new GridBagLayout());
        Insets normalInset = new Insets(3,3,3,3);
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = normalInset;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 0;

        // ------------------------------------------------------------------------
        // Handle size and dialog font
        c.gridwidth = 2;
        // gridy is bumped before the first add, so row 0 stays empty; GridBagLayout gives rows
        // without components zero height.
        c.gridy++;
        p.add(new JLabel(Strings.getDefaultStrings().getString("ImageBlenderPrefs.HandleSize")), c);

        c.gridy++;
        c.fill = GridBagConstraints.HORIZONTAL;
        p.add(controlSize, c);
        // The second bump before largeDialogFont skips a row, which collapses the same way.
        c.gridy++;
        c.fill = GridBagConstraints.NONE;

        
        c.gridy++;
        p.add(largeDialogFont, c);

        
        
        // ------------------------------------------------------------------------
        // Dragging/dropping
        c.gridwidth = 2;
        c.gridx = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy++;
        // Separators use wider vertical insets to space the sections apart; later adds reset
        // insets to 3 on all sides.
        c.insets = new Insets(12, 6, 12, 6);
        p.add(new JSeparator(JSeparator.HORIZONTAL), c);

        c.gridy++;
        c.gridwidth = 1;
        p.add(dropLabel, c);
        c.gridx++;
        c.insets = new Insets(3,3,3,3);
        p.add(dropComboBox, c);

        // ------------------------------------------------------------------------
        // Share
        try {
            // The share row is added only when a share application path is found; any exception
            // skips the row. shareComboBox is still loaded and saved when hidden, so
            // "share.application" keeps being written.
            if (ShareLauncher.getShareApplicationPath(true) != null) {
                c.gridy++;
                c.gridx = 0;
                c.insets = new Insets(12, 6, 12, 6);
                p.add(shareLaunchingLabel, c);
                c.gridx++;
                c.insets = new Insets(3,3,3,3);
                p.add(shareComboBox, c);
            }
        }
        catch (Exception ignore) {}

        // ------------------------------------------------------------------------
        // Brush cursors
        c.gridwidth = 2;
        c.gridx = 0;
        JSeparator s = new JSeparator(JSeparator.HORIZONTAL);
        c.gridy++;
        c.insets = new Insets(12, 6, 12, 6);
        p.add(s, c);

        c.gridy++;
        c.gridwidth = 1;
        p.add(brushCursorLabel, c);
        c.gridx++;
        c.insets = new Insets(3,3,3,3);
        p.add(brushCursorComboBox, c);

        // ------------------------------------------------------------------------
        c.gridwidth = 2;
        c.gridx = 0;
        c.gridy++;
        c.insets = new Insets(3,3,3,3);
        p.add(coolWordsOption, c);

        // ------------------------------------------------------------------------
        JSeparator s3 = new JSeparator(JSeparator.HORIZONTAL);
        c.gridy++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(12, 6, 12, 6);
        p.add(s3, c);

        c.gridy++;
        c.insets = new Insets(3,3,3,3);        
        // The undo limit widget comes from ActionManager and is kept as a Preference so load() and
        // save() can delegate to it.
        undoLimitPanel = ActionManager.createUndoLimitPanel();
        p.add(undoLimitPanel.getPanel(), c);

        c.fill = GridBagConstraints.NONE;
        c.gridy++;
        c.insets = new Insets(3,3,3,3);
        p.add(resetPrefs, c);

        // ------------------------------------------------------------------------
        c.gridy++;
        // An empty weighted panel in the last row absorbs spare space so the rows stay packed at
        // the top left.
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        p.add(new JPanel(), c);

        // Reset asks for confirmation, then clears only the roaming store and reloads every
        // widget, so they show the roaming defaults; nonroaming values such as the dialog font
        // size stay as they were.
        resetPrefs.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                boolean b = MessageDialog.showWarningDialog(frame, Strings.getDefaultStrings().getString("ImageBlenderPrefs.ActionNotUndoable"), true);
                if (b) {
                    PreferenceManager.roaming.clear();
                    load();
                }
            }
        });

        
        return p;
    }

    // ------------------------------------------------------------------------------------
    JCheckBox useProxySettings = new JCheckBox(Strings.getDefaultStrings().getString("ImageBlenderPrefs.UseProxyServer"));
    JLabel proxyLabel = new JLabel(Strings.getDefaultStrings().getString("ImageBlenderPrefs.ProxyServer"));
    JLabel portLabel = new JLabel(Strings.getDefaultStrings().getString("ImageBlenderPrefs.PortNumber"));
    JTextField proxyField = new JTextField(15);
    JTextField portField = new JTextField(5);

    JCheckBox useUserSettings = new JCheckBox(Strings.getDefaultStrings().getString("ImageBlenderPrefs.UseUserSettings"));
    JLabel nameLabel = new JLabel(Strings.getDefaultStrings().getString("ImageBlenderPrefs.UserID"));
    JLabel passwordLabel = new JLabel(Strings.getDefaultStrings().getString("ImageBlenderPrefs.Password"));
    JTextField nameField = new JTextField(15);
    JPasswordField passwordField = new JPasswordField(15);

    JLabel extraLabel = new JLabel(Strings.getDefaultStrings().getString("ImageBlenderPrefs.LeavePortNumberBlank"));

    /**
     * Shared enable-state updater for the proxy tab; created in proxyPanel() and also called by
     * load() with a null event, so it must not read its event argument.
     */
    ActionListener actionListener;
    
    /**
     * Labels sit right-aligned and indented in column 0 and fields sit in column 1; the gridy--
     * steps move back up so each field lands beside its label.
     */
    public JPanel proxyPanel() {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        Insets indent = new Insets(3,16,3,3);
        Insets norm = new Insets(3,3,3,3);
        
        c.gridx =0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0;
        c.weighty = 0;
        c.insets = norm;
        c.gridwidth = 2;
        p.add(useProxySettings, c);

        c.gridy++;
        c.insets = indent;
        c.gridwidth = 1;
        c.anchor =  GridBagConstraints.EAST;
        p.add(proxyLabel, c);

        c.gridy++;
        p.add(portLabel, c);

        c.gridy--;
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        c.insets = norm;
        p.add(proxyField, c);

        c.gridy++;
        p.add(portField, c);

        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 2;
        c.insets = indent;
        p.add(extraLabel, c);
        
        c.gridy++;
        c.gridwidth = 2;
        c.insets = norm;
        p.add(useUserSettings, c);

        c.gridy++;
        c.insets = indent;
        c.anchor =  GridBagConstraints.EAST;
        c.gridwidth = 1;
        p.add(nameLabel, c);

        c.gridy++;
        p.add(passwordLabel, c);

        c.gridy--;
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        c.insets = norm;
        p.add(nameField, c);

        c.gridy++;
        p.add(passwordField, c);

        c.weighty = 1.0;
        c.gridy++;
        // Gives the password field the text field's font so both rows look alike.
        passwordField.setFont(nameField.getFont());
        p.add(new JPanel(), c);

        // Name and password fields follow the proxy box, since useUserSettings was just enabled to
        // match it, while their labels turn black only when user settings are also selected. With
        // proxy on and user settings off, the fields are enabled and the labels gray.
        actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                proxyField.setEnabled(useProxySettings.isSelected());
                portField.setEnabled(useProxySettings.isSelected());
                useUserSettings.setEnabled(useProxySettings.isSelected());
                nameField.setEnabled(useProxySettings.isSelected() && useUserSettings.isEnabled());
                passwordField.setEnabled(useProxySettings.isSelected() && useUserSettings.isEnabled());

                if (useUserSettings.isSelected() && useUserSettings.isEnabled()) {
                    nameLabel.setForeground(Color.black);
                    passwordLabel.setForeground(Color.black);
                }
                else {
                    nameLabel.setForeground(Color.gray);
                    passwordLabel.setForeground(Color.gray);
                }

                if (useProxySettings.isSelected()) {
                    proxyLabel.setForeground(Color.black);
                    portLabel.setForeground(Color.black);
                    extraLabel.setForeground(Color.black);
                }
                else {
                    proxyLabel.setForeground(Color.gray);
                    portLabel.setForeground(Color.gray);
                    extraLabel.setForeground(Color.gray);
                }
            }
        };
        // Both checkboxes trigger the same refresh, so toggling either updates the whole tab.
        useProxySettings.addActionListener(actionListener);
        useUserSettings.addActionListener(actionListener);
        
        return p;
    }
    
    /**
     * Fills fontComboBox with the available fonts; load() later matches the stored default name
     * against these items.
     */
    public JPanel textOptionsPanel() {
        FontUtilities.initFonts(fontComboBox, null, null);
        fontComboBox.setRenderer(new FontCellRenderer(fontComboBox));

        fontSizeSlider.setPrefix("");
        fontSizeSlider.setSuffix("pt");

        JPanel p = new JPanel(new GridBagLayout());
        Insets normalInset = new Insets(3,3,3,3);
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = normalInset;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 0;

        // ------------------------------------------------------------------------
        c.gridy++;

        // ------------------------------------------------------------------------
        // Defaults
        c.gridwidth=2;
        c.gridy++;
        c.insets = normalInset;
        p.add(fontDefaultLabel, c);

        // ------------------------------------------------------------------------
        c.gridwidth=1;
        c.gridy++;
        c.gridwidth=1;
        c.insets = new Insets(3,10,3,3);
        p.add(fontLabel, c);
        c.gridx++;
        c.insets = normalInset;
        p.add(fontComboBox, c);

        c.gridy++;
        c.gridx = 0;
        c.gridwidth=1;
        c.insets = new Insets(3,10,3,3);
        p.add(fontSizeLabel, c);
        c.gridx++;
        c.insets = normalInset;
        p.add(fontSizeSlider, c);

        // ------------------------------------------------------------------------
        // Spelling
        JSeparator s = new JSeparator(JSeparator.HORIZONTAL);
        c.gridwidth = 2;
        c.gridx = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy++;
        c.insets = new Insets(12, 6, 12, 6);
        p.add(s, c);

        c.gridy++;
        c.insets = normalInset;
        c.fill = GridBagConstraints.NONE;
        p.add(spellingLabel, c);

        c.gridy++;
        c.insets = new Insets(3,10,3,3);
        p.add(checkUpperCase, c);

        c.gridy++;
        p.add(checkInternetAddress, c);
        c.gridy++;
        p.add(checkWordsWithNumbers, c);
        c.gridy++;
        p.add(checkCapitalization, c);

        // ------------------------------------------------------------------------
        // Filler that takes up the remaining space
        c.gridy++;
        c.weighty = 1.0;
        c.weightx = 1.0;
        p.add(new JPanel(), c);

        return p;
    }

    /**
     * The My Documents and My Pictures boxes are labelled with the last component of their folder
     * paths.
     */
    public JPanel libraryPanel() {
        File f = new File(SystemConfiguration.mydocuments);
        if (f != null && f.exists()) {
            showMyDocuments = new JCheckBox(f.getName());
        }

        f = new File(SystemConfiguration.mypictures);
        if (f != null && f.exists()) {
            showMyPictures = new JCheckBox(f.getName());
        }

        showClipArt = new JCheckBox(Strings.getDefaultStrings().getString("ImageBlenderPrefs.ClipArt"));
        showPhotos = new JCheckBox(Strings.getDefaultStrings().getString("ImageBlenderPrefs.Photos"));

        libraryList.setValueIsAdjusting(true);

        // Single selection keeps delete acting on exactly one entry.
        libraryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Add opens a folder chooser parented to the frame; a null result means the user cancelled
        // and is turned into a UserCancelledException thrown out of the listener.
        addLibraryButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                File file = MiscFileDialog.openFolderDialog(null, frame, null);
                if (file == null) throw new UserCancelledException();

                // Entries are keyed by folder name, so adding a folder with a name already present
                // replaces the stored path for that name and keeps its one row.
                libraryTable.put(file.getName(), file.getAbsolutePath());

                // The contains check keeps a replaced name from showing twice in the list.
                DefaultListModel model = (DefaultListModel) libraryList.getModel();
                if (!model.contains(file.getName()))
                    model.addElement(file.getName());
            }
        });

        // Removes the selected name from both the table and the list; the button is disabled
        // whenever nothing is selected, so a selection normally exists here.
        deleteLibraryButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                Object obj = libraryList.getSelectedValue();
                String k = (String) obj;
                libraryTable.remove(k);

                DefaultListModel model = (DefaultListModel) libraryList.getModel();
                model.removeElement(obj);
            }
        });

        // Delete is enabled only while a row is selected; getSelectedIndex returns -1 when none
        // is.
        libraryList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                deleteLibraryButton.setEnabled (libraryList.getSelectedIndex() > -1);
            }
        });

        JScrollPane scrollingList = new JScrollPane(libraryList);
        scrollingList.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The vertical scroll bar is always shown so the list width does not change as entries are
        // added.
        scrollingList.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets   = new Insets(3,3,3,3);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.NONE;

        c.gridwidth = 2;
        p.add(showLibraryLabel, c);

        c.gridwidth = 1;
        c.gridy++;
        c.insets = new Insets(3,6,3,6);
        // My Pictures goes in column 1 when My Documents is shown, and in column 0 otherwise.
        if (showMyDocuments != null) {
            p.add(showMyDocuments, c);
            c.gridx++;
        }
        if (showMyPictures != null) {
            p.add(showMyPictures, c);
        }

        c.gridy++;
        c.gridx= 0;
        p.add(showPhotos, c);
        c.gridx++;
        p.add(showClipArt, c);


        c.gridy++;
        c.gridx= 0;
        c.gridwidth=2;
        c.insets   = new Insets(3,3,3,3);
        p.add(addLibraryLabel, c);

        c.insets   = new Insets(3,6,3,6);
        c.gridy++;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        p.add(scrollingList, c);

        c.anchor = GridBagConstraints.CENTER;
        c.insets   = new Insets(3,3,3,3);
        c.gridy++;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        c.weighty = 0;

        // A one-row GridLayout gives the two buttons equal widths.
        JPanel cpanel = new JPanel(new GridLayout(1,0));
        cpanel.add(deleteLibraryButton);
        cpanel.add(addLibraryButton);
        p.add(cpanel, c);

        return p;
    }
    
    /**
     * Copies stored values into every widget. It also rebuilds the library list and table from
     * scratch, so it can be called again after a reset without duplicating entries.
     */
    public void load() {
        // The box is checked only when the stored size is strictly larger than the baseline;
        // missing values default to the baseline and read as unchecked.
        largeDialogFont.setSelected(PreferenceManager.nonroaming.getFloat("dialog.font.size", defaultFontSize) > defaultFontSize);
        
        // Rounds the stored float to the nearest int, then clamps it to the slider range; 10.6
        // becomes (int) 11.1 = 11, and 150 is clamped to 100. Negative values truncate toward zero
        // before clamping, so -3 gives -2 and then 0.
        int i = (int) (PreferenceManager.roaming.getFloat("controlSize", 10f) + 0.5f);
        controlSize.setValue( Math.max(controlSize.getMinimum(), Math.min(controlSize.getMaximum(), i)) );

        coolWordsOption.setSelected(PreferenceManager.roaming.getBoolean("imageblender.clearImageAfterMakingCoolWord", true));

        // A failure to load the undo limit is ignored, so the rest of the widgets still load.
        try {
            undoLimitPanel.load();
        }
        catch (Exception ignore) {}

        boolean sel = true;
        
        // The store keeps "ignore" flags while the checkboxes mean "check", so each value is
        // inverted. By default uppercase words and internet addresses are ignored (unchecked),
        // while words with digits and capitalization are checked.
        sel = PreferenceManager.roaming.getBoolean(SpellCheck.SPELL_IGNOREUPPERCASE, true);
        checkUpperCase.setSelected(!sel);

        sel = PreferenceManager.roaming.getBoolean(SpellCheck.SPELL_IGNOREINTERNETADDRESSES, true);
        checkInternetAddress.setSelected(!sel);

        sel = PreferenceManager.roaming.getBoolean(SpellCheck.SPELL_IGNOREDIGITWORDS, false);
        checkWordsWithNumbers.setSelected(!sel);

        sel = PreferenceManager.roaming.getBoolean(SpellCheck.SPELL_IGNORESENTENCECAPITALIZATION, false);
        checkCapitalization.setSelected(!sel);

        String proxySettings[] = ProxySettings.getHttpProxy();
        String userInfo[] = ProxySettings.getUserInfo();

        // The proxy box is selected only when a proxy array exists and its host is non-empty;
        // otherwise the fields keep whatever text they already held.
        if (proxySettings != null && proxySettings[0].length() != 0) {
            useProxySettings.setSelected(true);
            proxyField.setText(proxySettings[0]);
            portField.setText(proxySettings[1]);
        }
        else {
            useProxySettings.setSelected(false);
        }

        // Any non-null user info selects the user settings box; element 0 is the name and element
        // 1 the password.
        if (userInfo == null) {
            useUserSettings.setSelected(false);
        }
        else {
            useUserSettings.setSelected(true);
            nameField.setText(userInfo[0]);
            passwordField.setText(userInfo[1]);
        }
        // Recomputes enable states and label colours from the checkbox states just set.
        actionListener.actionPerformed(null);

        if (showMyDocuments != null)
            showMyDocuments.setSelected(PreferenceManager.roaming.getBoolean("imageblender.library.mydocuments", true));
        if (showMyPictures != null)
            showMyPictures.setSelected(PreferenceManager.roaming.getBoolean("imageblender.library.mypictures", true));
        showClipArt.setSelected(PreferenceManager.roaming.getBoolean("imageblender.library.clipart", true));
        showPhotos.setSelected(PreferenceManager.roaming.getBoolean("imageblender.library.photos", true));

        // Delete starts disabled because the rebuilt list has no selection.
        deleteLibraryButton.setEnabled(false);
        DefaultListModel model = (DefaultListModel) libraryList.getModel();
        model.removeAllElements();
        libraryTable.clear();

        // Keys come back with the full prefix; the substring drops the prefix and the dot, so
        // "imageblender.library.directories.Scans" becomes "Scans". Entries appear in the order
        // the Properties enumeration gives.
        Properties props = PreferenceManager.roaming.getFamily(libKey);
        Enumeration e = props.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value = props.getProperty(key);

            key = key.substring(libKey.length() + 1);

            libraryTable.put(key, value);
            model.addElement(key);
        }
        
        // A stored 1, or a missing value, selects opening a new image; any other number selects
        // adding to the current image.
        int d = PreferenceManager.roaming.getInt("drop.key", 1);
        if (d == 1)
            dropComboBox.setSelectedItem(dropNew);
        else
            dropComboBox.setSelectedItem(dropAdd);

        // Only the exact string "share.application.share" selects the share option; anything else,
        // including a missing value, falls back to the web option.
        String sv = PreferenceManager.roaming.getString("share.application", null);
        boolean b = sv != null && sv.equals("share.application.share");
        if (b)
            shareComboBox.setSelectedItem(shareShare);
        else
            shareComboBox.setSelectedItem(shareWebBlender);

        // Matching runs in two passes: first an exact case-insensitive match, then a
        // case-sensitive prefix match; setting a to the item count ends each loop at the first
        // hit. With items "Arial Black" and "Arial", a stored "Arial" picks "Arial" in the first
        // pass. If neither pass matches, the combo keeps its current selection.
        String name = PreferenceManager.roaming.getString("textbox.font.default", "Arial");
        boolean hit = false;
        for (int a = 0; a < fontComboBox.getItemCount(); a++) {
            String s = fontComboBox.getItemAt(a).toString();
            if (s.equalsIgnoreCase(name)) {
                hit = true;
                fontComboBox.setSelectedIndex(a);
                a = fontComboBox.getItemCount();
            }
        }
        if (!hit) {
            for (int a = 0; a < fontComboBox.getItemCount(); a++) {
                String s = fontComboBox.getItemAt(a).toString();
                if (s.startsWith(name)) {
                    hit = true;
                    fontComboBox.setSelectedIndex(a);
                    a = fontComboBox.getItemCount();
                }
            }
        }

        fontSizeSlider.setFloatValue( PreferenceManager.roaming.getFloat("textbox.fontsize.default", 24f) );
        // A stored 2, or a missing value, selects the brush cursor, 1 the precise cursor, and any
        // other number the standard cursor.
        int c = PreferenceManager.roaming.getInt("cursors.key", 2);
        if (c == 2)
            brushCursorComboBox.setSelectedItem(brushCursorBrush);
        else if (c == 1)
            brushCursorComboBox.setSelectedItem(brushCursorPrecise);
        else
            brushCursorComboBox.setSelectedItem(brushCursorStandard);
    }

    /**
     * Writes every widget back to its store and always returns true. Each mapping mirrors the one
     * in load().
     */
    public boolean save() {
        try {
            // Undo limit save errors are ignored so the remaining preferences still get written.
            undoLimitPanel.save();
        }
        catch (Exception ignore)
        {}
        
        // The larger setting is the look-and-feel baseline plus 4 points, which load() detects
        // with its greater-than test.
        if (largeDialogFont.isSelected()) {            
            PreferenceManager.nonroaming.setFloat("dialog.font.size", defaultFontSize + 4);
        }
        else {
            PreferenceManager.nonroaming.setFloat("dialog.font.size", defaultFontSize);
        }

        // The integer slider value is stored as a float, which load() rounds back to an int.
        float f = controlSize.getValue();
        PreferenceManager.roaming.setFloat("controlSize", f);

        PreferenceManager.roaming.setBoolean("imageblender.clearImageAfterMakingCoolWord", coolWordsOption.isSelected());
        
        // Each checkbox is inverted back into the stored "ignore" flag.
        PreferenceManager.roaming.setBoolean(SpellCheck.SPELL_IGNOREUPPERCASE, !checkUpperCase.isSelected());
        PreferenceManager.roaming.setBoolean(SpellCheck.SPELL_IGNOREINTERNETADDRESSES, !checkInternetAddress.isSelected());
        PreferenceManager.roaming.setBoolean(SpellCheck.SPELL_IGNOREDIGITWORDS, !checkWordsWithNumbers.isSelected());
        PreferenceManager.roaming.setBoolean(SpellCheck.SPELL_IGNORESENTENCECAPITALIZATION,!checkCapitalization.isSelected());

        // Applies the new handle size right away: shape controls are refreshed, and so are the
        // paint controls of the selected editor when there is an editor and it holds them.
        VisualShapeControls.updateControlSize();
        DocumentEditor docEditor = frame.getDocumentManager().getSelectedDocumentEditor();
        if (docEditor != null) {
            VisualPaintControls vpc = (VisualPaintControls) docEditor.get("visual paint controls", null);
            if (vpc != null) {
                vpc.updateSize();
            }
        }

        // An empty or non-numeric port becomes -1, so "8080" is sent as 8080 and "80a" as -1.
        if (useProxySettings.isSelected()) {
            int i = -1;
            try {
                if (portField.getText().length() > 0) {
                    i = Integer.parseInt(portField.getText());
                }
            }
            catch (Exception ignore)
            {}

            ProxySettings.setHttpProxy(proxyField.getText(), i);
            // User info is kept only while the proxy is on; turning the proxy off also clears the
            // stored user info.
            if (useUserSettings.isSelected()) {
                ProxySettings.setUserInfo(nameField.getText(), new String(passwordField.getPassword()));
            }
            else {
                ProxySettings.setUserInfo (null, null);
            }
        }
        else {
            ProxySettings.setHttpProxy(null, -1);
            ProxySettings.setUserInfo (null, null);            
        }

        // Persists the nonroaming store, which holds the dialog font size set above.
        PreferenceManager.nonroaming.save();
        
        if (showMyDocuments != null)
            PreferenceManager.roaming.setBoolean("imageblender.library.mydocuments", showMyDocuments.isSelected());
        if (showMyPictures != null)
            PreferenceManager.roaming.setBoolean("imageblender.library.mypictures", showMyPictures.isSelected());
        
        PreferenceManager.roaming.setBoolean("imageblender.library.clipart", showClipArt.isSelected());
        PreferenceManager.roaming.setBoolean("imageblender.library.photos", showPhotos.isSelected());

        // The old library family is deleted first so that folders removed from the table do not
        // remain stored, and then every remaining entry is written under libKey plus a dot plus
        // its name.
        PreferenceManager.roaming.deleteFamily(libKey);
        Enumeration e = libraryTable.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value = (String) libraryTable.get(key);
            PreferenceManager.roaming.setString(libKey + "." + key, value);
        }

        // dropNew is stored as 1 and everything else as 0.
        if (dropComboBox.getSelectedItem().equals(dropNew))
            PreferenceManager.roaming.setInt("drop.key", 1);
        else
            PreferenceManager.roaming.setInt("drop.key", 0);

        if (shareComboBox.getSelectedItem().equals(shareWebBlender))
            PreferenceManager.roaming.setString("share.application", "share.application.webblender");
        else
            PreferenceManager.roaming.setString("share.application", "share.application.share");

        PreferenceManager.roaming.getString("share.application", null);
        
        // The combo item's text becomes the stored default font name, which load() matches back
        // against the items.
        String font = fontComboBox.getSelectedItem().toString();
        PreferenceManager.roaming.setString("textbox.font.default", font);
        PreferenceManager.roaming.setFloat("textbox.fontsize.default", fontSizeSlider.getFloatValue());

        // If no choice matches, -1 is stored, and load() reads that back as the standard cursor.
        Object csel = brushCursorComboBox.getSelectedItem();
        int c = -1;
        if (csel.equals(brushCursorBrush))
            c = 2;
        else if (csel.equals(brushCursorPrecise))
            c = 1;
        else if (csel.equals(brushCursorStandard))
            c = 0;
        PreferenceManager.roaming.setInt("cursors.key", c);
        
        return true;
    }
}
