/*
 * Builds the brush settings panel of an image editor: a sorted, wrapped list of brush icons, flat
 * and 3D toggle buttons, size and softness sliders and a live preview, all kept in step with
 * values in PreferenceManager.roaming. getPanel builds SimplePanel once; that constructor creates
 * every control into the editor's fields and loads the brushes. A background job then sets init
 * and calls updatePanel, and updateSettings copies the stored preferences back into the controls
 * under the adjustingControls guard before queueing an icon refresh through updateBrushes. User
 * actions flow the other way: the list, buttons, sliders and clicks on BrushPreview write
 * brush_type, brush_3D, brush_softness, abstract_brush_size and the derived brush_size. Color
 * changes arrive through two observers: the immediate one marks list icons stale and repaints, and
 * the delayed one reruns updateSettings.
 */
package com.t4l.ib.editors;

import com.t4l.awt.MiscAWT;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.Editor;
import com.t4l.ib.ImageBlender;
import com.t4l.ib.ImageBlenderPreview;
import com.t4l.ib.painttools.Painter;
import com.t4l.image.ImageUtilities;
import com.t4l.job.Job;
import com.t4l.job.JobManager;
import com.t4l.prefs.PreferenceManager;
import com.t4l.raster.paint.AbstractBrush;
import com.t4l.raster.paint.Brushes;
import com.t4l.swing.FixedJList;
import com.t4l.swing.FloatSlider;
import com.t4l.swing.ResourceLabel;
import com.t4l.swing.ResourceLabelListCellRenderer;
import com.t4l.util.ColorObservable;
import com.t4l.util.Strings;
import com.t4l.visual.VisualImage;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

public class IBBrushPainterEditor extends Editor {
    /**
     * The label texts are looked up in the default Strings bundle once per editor instance, when
     * it is constructed. BRUSH heads the panel's first row, and the other three label the size
     * row, the softness row and the color cycle checkbox.
     */
    protected String BRUSH = Strings.getDefaultStrings().
	getString("IBBrushPainterEditor.Brush");
    String BRUSHSIZE = Strings.getDefaultStrings().
	getString("IBBrushPainterEditor.Size");
    String BRUSHSOFTNESS = Strings.getDefaultStrings().
	getString("IBBrushPainterEditor.Softness");
    String BRUSHCYCLECOLOR = Strings.getDefaultStrings().
	getString("IBBrushPainterEditor.CycleColors");

    /**
     * Side length, in pixels, of the square list icons; every BrushResourceLabel checks out its
     * preview image at this size.
     */
    int brushIconSize = 32;
    JList list;
    DefaultListModel model;
    JScrollPane scrollingList;
    BrushPreview brushPreview;
    FloatSlider size;
    FloatSlider softness;

    JCheckBox colorCycle;

    // radio buttons for 3d
    JToggleButton flatButton;
    JToggleButton threedButton;

    ResourceLabelListCellRenderer resourceLabelListCellRenderer;
    /**
     * One BrushResourceLabel per brush, in name-sorted order, built by loadBrushes; the list model
     * holds the same objects in the same order, so index i matches in both.
     */
    BrushResourceLabel labels[];
    /**
     * Maps a brush name to its AbstractBrush, as returned by Brushes.getBrushes. It stays null
     * until loadBrushes first runs, and that null check is what makes loading happen only once.
     */
    Hashtable brushesHash;
    
    /**
     * Paint used when list icons are drawn. updateBrushes(true) sets it to null, and
     * BrushResourceLabel.updateIcon replaces it with the current immediate color before each draw.
     */
    Paint iconPaint = Color.gray;
    /**
     * Guard held while code moves controls itself. The toggle-button action listener returns at
     * once while it is true and sets it around its own work, so nested action events do nothing.
     */
    boolean adjustingControls = false;
    int mode;

    /**
     * Preference keys. abstract_size_pref holds the size slider fraction from 0 to 1. size_pref
     * holds that fraction turned into image pixels by BrushPreview.recalculate. type_pref holds a
     * brush name, and softness_pref holds the softness slider value divided by 100.
     */
    protected static String abstract_size_pref = "abstract_brush_size";
    protected static String size_pref = "brush_size";
    protected static String type_pref = "brush_type";
    protected static String softness_pref = "brush_softness";

    /**
     * Built lazily by getPanel. updateBrushes reads its runnable, so updateBrushes needs getPanel
     * to have run first.
     */
    SimplePanel simplePanel;
    ApplicationFrame appFrame;
    /**
     * The brush chosen in the list, taken from brushesHash. It is null until the list listener or
     * updateSettings sets it, which is why the softness-enabling code and BrushPreview.paint check
     * it.
     */
    AbstractBrush currentBrush = null;

    public IBBrushPainterEditor(ApplicationFrame appFrame) {
        // The frame's selection model is handed to Editor, so getLeadingSelection in shouldShow
        // reads the frame's current selection.
        super(appFrame.getSelectionModel());
        this.appFrame = appFrame;
    }

    /**
     * A subclass can return false to leave the softness label and slider out of the layout; the
     * slider is still created and still written by updateSettings.
     */
    protected boolean showSoftnessControls() { return true; }

    /**
     * Creates all of the editor's controls and stores them in the editor's own fields. Any editor
     * method that touches list, model, sliders, buttons or brushPreview therefore works only after
     * this constructor has run. The model must exist before loadBrushes fills it.
     */
    static class SimplePanel extends JPanel {
        ActionListener actionListener;
        Hashtable brushImages;
        Hashtable brush3DImages;
        Runnable updateBrushesRunnable;
        final IBBrushPainterEditor editor;
        
        public SimplePanel(final IBBrushPainterEditor editor) {
            super(new GridBagLayout());

            this.editor = editor;

            // Shared by the flat and 3D toggle buttons. Flat stores brush_3D false and enables
            // softness according to the current brush's hasSoftness, or enables it outright when
            // there is no brush. 3D stores true and disables softness. Both then force an icon
            // refresh so the list shows the new rendering.
            actionListener = new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (editor.adjustingControls) return;
                        editor.adjustingControls = true;
			
                        Object obj = e.getSource();

                        if (obj == editor.flatButton) {
                            PreferenceManager.roaming.setBoolean("brush_3D", false);           
			    if (editor.currentBrush != null)
				editor.softness.setEnabled(editor.currentBrush.hasSoftness());
			    else
				editor.softness.setEnabled(true);
                            editor.updateBrushes(true);
                        } else if (obj == editor.threedButton) {
                            PreferenceManager.roaming.setBoolean("brush_3D", true);           
                            editor.softness.setEnabled(false);
                            editor.updateBrushes(true);
                        }
                        editor.adjustingControls = false;
                        repaint();
                    }
                };

            brushImages = new Hashtable<String, BufferedImage>();
            brush3DImages = new Hashtable<String, BufferedImage>();
                
            // Runs on the event thread when updateBrushes queues it. It applies the stored
            // brush_3D flag to every brush, resets each brush's softness to 0 and marks each label
            // stale, so the next list paint redraws every icon through getPreview.
            updateBrushesRunnable = new Runnable() {
                    public void run() {
                        try {

                            for (int i = 0; i < editor.labels.length; i++) {
                                BrushResourceLabel l = editor.labels[i];
                                AbstractBrush ab = l.brush;
                                boolean b3d = PreferenceManager.roaming.
				    getBoolean("brush_3D", false);
                                ab.set3D(b3d);
                                // Flat brushes get softness 0.05 back when
                                // BrushResourceLabel.updateIcon redraws them.
                                ab.setSoftness(0);
                                l.setUpdated(false);
                            }
                            editor.list.repaint();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
			
                        repaint();
                    }
                };

            // The preview is created first. Its constructor registers editor.colorObserver on
            // ColorObservable.immediate and a listener on the document manager.
            editor.brushPreview = new BrushPreview(editor);
    
            editor.model = new DefaultListModel();
            editor.list = new FixedJList(editor.model);
            editor.resourceLabelListCellRenderer =
                new ResourceLabelListCellRenderer.Columns(2);
            editor.resourceLabelListCellRenderer.setPaintDecorations(false);
            editor.resourceLabelListCellRenderer.setPaintUnselectedFrame(false);
            editor.list.setCellRenderer(editor.resourceLabelListCellRenderer);

            // With a visible row count of -1 and HORIZONTAL_WRAP, JList fits as many cells per row
            // as the width allows and wraps the rest into more rows.
            editor.list.setVisibleRowCount(-1);
            editor.list.setValueIsAdjusting(true);
            editor.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            editor.list.setLayoutOrientation(JList.HORIZONTAL_WRAP);

            // Acts only on the final event of a selection change. It stores the chosen name under
            // type_pref, looks up currentBrush and syncs the toggles and softness. The 3D button
            // is enabled only when the brush has3D; for such a brush the toggles mirror get3D, and
            // softness is enabled only for flat rendering of a brush with softness. A brush
            // without 3D is forced to flat.
            editor.list.addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        if (e.getValueIsAdjusting() == false) {
                            JList list = (JList)e.getSource();
                            // The model holds only BrushResourceLabel entries, so the selected
                            // value's name is a key of brushesHash.
                            JLabel l = (JLabel)list.getSelectedValue();
			
                            PreferenceManager.roaming.setString(
				type_pref, l.getName());
                            editor.currentBrush = (AbstractBrush) editor.brushesHash.
				get(l.getName());
			
                            boolean has3D = editor.currentBrush.has3D();

                            editor.threedButton.setEnabled(has3D);
		
                            if (has3D) {
				editor.flatButton.setSelected(
				    ! editor.currentBrush.get3D());
				editor.threedButton.setSelected(
				    editor.currentBrush.get3D());
				editor.softness.setEnabled(
				    !editor.currentBrush.get3D() && 
				    editor.currentBrush.hasSoftness());
                            } else {
				editor.flatButton.setSelected(true);
				editor.threedButton.setSelected(false);
				editor.softness.setEnabled(
				    editor.currentBrush.hasSoftness());
                            }

                            // When the current paint is not a plain Color, 3D is switched off in
                            // the preferences, flat is selected and the 3D button is disabled.
                            // This overrides the has3D result set just above.
                            Paint p = ColorObservable.immediate.getColor();
                            if (!(p instanceof Color)) {
                                PreferenceManager.roaming.setBoolean("brush_3D",
                                                                     false);
                                editor.flatButton.setSelected(true);
                                editor.threedButton.setEnabled(false);
				editor.softness.setEnabled(
				    editor.currentBrush.hasSoftness());
                            }
		   
                            editor.brushPreview.repaint();
                        }
                    }
                });


            // This must run after the model is created above, because loadBrushes fills that
            // model.
            editor.loadBrushes();

            // The scroll pane is pinned to 80 by 120 pixels as its preferred, minimum and maximum
            // size. The vertical bar is always shown and the horizontal bar never, so the wrapped
            // list grows downward.
            editor.scrollingList = new JScrollPane(
		editor.list, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
		JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            editor.scrollingList.validate();
            Dimension d = editor.scrollingList.getPreferredSize();
            d.width = 80;
            d.height = 120;

            editor.scrollingList.setPreferredSize(d);
            editor.scrollingList.setMinimumSize(d);
            editor.scrollingList.setMaximumSize(d);
            editor.scrollingList.validate();

            scrollListSelectionToVisible(editor.scrollingList);


            // create sliders
            editor.size = new FloatSlider(0, 1);
            editor.size.addChangeListener(new ChangeListener() {
                    public void stateChanged(ChangeEvent e) {
                        float v = editor.size.getFloatValue();
                        editor.brushPreview.setSize(v);
                    }
                });
        
            // The softness slider runs from 1 to 100 and is stored divided by 100, so a value of
            // 35 stores 0.35; updateSettings multiplies by 100 when it reads the value back.
            editor.softness = new FloatSlider(1, 100);
            editor.softness.addChangeListener(new ChangeListener() {
                    public void stateChanged(ChangeEvent e) {
                        float v = editor.softness.getFloatValue() / 100;
                        PreferenceManager.roaming.setFloat(softness_pref, v);
                        editor.brushPreview.repaint();
                    }
                });
    
            // cycle preference
            editor.colorCycle = new JCheckBox(editor.BRUSHCYCLECOLOR);
            editor.colorCycle.addChangeListener(new ChangeListener() {
                    public void stateChanged(ChangeEvent e) {
                        // The preference is stored inverted: a checked box writes brush_colorcycle
                        // as false. The read in updateSettings applies the same inversion, so with
                        // the default of true the box starts unchecked.
                        PreferenceManager.roaming.setBoolean(
                            "brush_colorcycle", !editor.colorCycle.isSelected());
                        editor.brushPreview.repaint();
                    }
                });

            // 3d on or off
            ImageIcon flatBrushIcon = ImageUtilities.getIcon(ImageBlender.class.
                getResource("resources/panelFlatBrush.png"));

            ImageIcon threedBrushIcon = ImageUtilities.getIcon(ImageBlender.class.
                getResource("resources/panel3dBrush.png"));

            // Each button gets the shared actionListener, which tells the two apart by comparing
            // the event source with these fields.
            editor.flatButton = new JToggleButton(flatBrushIcon);
            editor.threedButton = new JToggleButton(threedBrushIcon);
            editor.flatButton.addActionListener(actionListener);
            editor.threedButton.addActionListener(actionListener);
            editor.flatButton.setOpaque(false);
            editor.threedButton.setOpaque(false);
            editor.flatButton.setRolloverEnabled(true);
            editor.threedButton.setRolloverEnabled(true);

            // The ButtonGroup makes the flat and 3D toggles mutually exclusive.
            ButtonGroup group = new ButtonGroup();
            group.add(editor.flatButton);
            group.add(editor.threedButton);

            JToolBar weeToolbar = new JToolBar();
            weeToolbar.setFloatable(false);
            weeToolbar.setBackground(ImageBlender.LIGHT_ORANGE);
            weeToolbar.add(editor.flatButton);
            weeToolbar.add(editor.threedButton);

            MiscAWT.tintPanel(weeToolbar, ImageBlender.LIGHT_ORANGE);

            // Grid layout: row 0 holds the label and the toolbar; row 1 holds the list (weightx
            // 0.3) and the preview (weightx 1, no insets), both filling and taking all extra
            // height. Row 2 holds the size label and slider, and row 3 the softness row when
            // showSoftnessControls allows it.
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.fill = GridBagConstraints.NONE;
            constraints.insets = editor.normalInsets;
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.weightx = 0;
            constraints.weighty = 0;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.gridwidth = 1;
            add(new JLabel(editor.BRUSH), constraints);

            constraints.gridx++;
            constraints.fill = GridBagConstraints.NONE;
            add(weeToolbar, constraints);

            constraints.gridx = 0;
            constraints.weighty = 1;
            constraints.weightx = 0.3;
            constraints.gridy++;
            constraints.fill = GridBagConstraints.BOTH;
            add(editor.scrollingList, constraints);
            constraints.gridx++;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.weightx = 1;
            constraints.insets = new Insets(0, 0, 0, 0);
            add(editor.brushPreview, constraints);
            constraints.insets = editor.normalInsets;
            constraints.gridx = 0;
            constraints.weightx = 0;
            constraints.weighty = 0;
            constraints.gridy++;
            constraints.fill = GridBagConstraints.NONE;
            add(new JLabel(editor.BRUSHSIZE), constraints);
            constraints.gridx++;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            add(editor.size, constraints);
        
            if (editor.showSoftnessControls()) {
                constraints.gridx = 0;
                constraints.weightx = 0;
                constraints.gridy++;
                constraints.fill = GridBagConstraints.NONE;
                add(new JLabel(editor.BRUSHSOFTNESS), constraints);
                constraints.gridx++;
                constraints.fill = GridBagConstraints.HORIZONTAL;
                constraints.weightx = 1;
                add(editor.softness, constraints);
            }
    
            // A delayed color change reruns updateSettings on the event thread, but only after
            // init. This is how a switch to a non-Color paint forces flat rendering even when the
            // list selection has not changed.
            ColorObservable.delayed.addObserver(new Observer() {
                    public void update(Observable observable, Object obj) {
                        SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    if (!editor.init) return;
                                    editor.updateSettings();
                                }
                            });
                    }
                });
        }
    }

    /**
     * Icons are refreshed only while the canvas is in brush mode, or when there is no canvas. Each
     * call runs updateBrushesRunnable later on the event thread, where the icons are painted.
     */
    final void updateBrushes(boolean forceUpdate) {
        VisualCanvasPanel vcp = appFrame.getVisualCanvasPanel();
        if (vcp != null && vcp.getMode() != ImageBlenderPreview.BRUSH_MODE)
	    return;
        // A forced refresh clears iconPaint; BrushResourceLabel.updateIcon assigns it again from
        // the current immediate color before drawing.
        if (forceUpdate) iconPaint = null;
        SwingUtilities.invokeLater(simplePanel.updateBrushesRunnable);
    }

    private void updateIcon(BufferedImage image, AbstractBrush brush) {
        if (iconPaint == null) iconPaint = Color.gray;
        if (!brush.get3D()) 
	    brush.setSoftness(0.05f);
        BufferedImage brushImage = ImageUtilities.checkoutImage(
	    brushIconSize, brushIconSize, BufferedImage.TYPE_INT_ARGB);
        brush.getImage(brushImage, iconPaint);

        Graphics2D g = image.createGraphics();

        Painter.setQuality(g, 1);
    
        Color c = g.getColor();
        Composite comp = g.getComposite();
        g.setComposite(AlphaComposite.Clear);
        g.setPaint(iconPaint);
        g.fillRect(0, 0, brushIconSize, brushIconSize);
        g.setComposite(comp);
        g.setColor(c);
        g.drawImage(brushImage, 0, 0, null);

        g.dispose();
	
        ImageUtilities.checkinImage(brushImage);
    }

    /**
     * The panel is offered only when acceptsObject approves the frame's leading selection.
     */
    public boolean shouldShow() {
        Object obj = getLeadingSelection();
        return acceptsObject(obj);
    }

    /**
     * Accepts only a VisualImage, and only while a canvas exists and is in BRUSH_MODE. With no
     * canvas it returns false, whereas updateBrushes still goes ahead when there is no canvas.
     */
    public boolean acceptsObject(Object obj) {
        VisualCanvasPanel vcp = appFrame.getVisualCanvasPanel();
        if (vcp == null) return false;
        int mode = vcp.getMode();
        if (mode == ImageBlenderPreview.BRUSH_MODE) return obj instanceof
            VisualImage;
        return false;
    }
    
    protected boolean showColorCycle() { return false; }

    // set once the panel has been shown; settings are not applied before
    boolean init = false;

    /**
     * The body runs only while brushesHash is null, so later calls return at once and keep the
     * same labels and model entries. Brush names are sorted with Collections.sort in natural
     * String order, which is case-sensitive. One label is made per name and the model is refilled
     * in that order, so the model must already exist.
     */
    private void loadBrushes() { 
        if (brushesHash == null) {
            Vector brushes = new Vector();
            brushes.clear();
	
            brushesHash = Brushes.getBrushes();
            Enumeration e = brushesHash.keys();
	
            while(e.hasMoreElements()) {
                String key = (String) e.nextElement();
                brushes.add(key);
            }
	    
            Collections.sort(brushes);
	    
            labels = new BrushResourceLabel[brushes.size()];
	    
            for (int i = 0; i < labels.length; i++) {	
                AbstractBrush brush = (AbstractBrush) brushesHash.
		    get(brushes.get(i));
                labels[i] = new BrushResourceLabel(this, brush);
            }
	    
            model.removeAllElements();
	    
            for (int i = 0; i < labels.length; i++) {
                model.add(i, labels[i]);
            }
            return;
        }
    }

    /**
     * A list entry wrapping one brush and a brushIconSize-square ARGB preview image taken from
     * ImageUtilities' pool. The icon is drawn lazily: getPreview redraws it only when updated is
     * false, which the icon-refresh runnable and colorObserver set for every entry.
     */
    static class BrushResourceLabel extends ResourceLabel {
        AbstractBrush brush;
        BufferedImage preview;
        boolean updated;
        final IBBrushPainterEditor editor;
    
        public BrushResourceLabel(IBBrushPainterEditor editor,
				  AbstractBrush brush) {
            this.editor = editor;
            updated = false;
            this.brush = brush;
            preview = ImageUtilities.checkoutImage(
		editor.brushIconSize, editor.brushIconSize, 
		BufferedImage.TYPE_INT_ARGB, true);
        }

        /**
         * The brush's name is the brushesHash key, the value stored under type_pref and the text
         * updateSettings matches to select a row.
         */
        @Override
        public String getName() { return brush.getName(); }

        public Object getObject() { return brush; }
        public BufferedImage getPreview() { 
            if (!updated) 
		updateIcon();
            return preview; 
        }

        protected boolean _isContainer() { return false; }

        /**
         * Draws the brush into the preview image in the current immediate color. Flat brushes are
         * first set to softness 0.05. The entry is then marked up to date, and the method always
         * returns true.
         */
        public boolean updateIcon() {
            if (editor.iconPaint == null)
		editor.iconPaint = Color.gray;
	    editor.iconPaint = ColorObservable.immediate.getColor();
            if (!brush.get3D()) brush.setSoftness(0.05f);
            brush.getImage(preview, editor.iconPaint);
            updated = true;
            return true;
        }
    
        public void setUpdated(boolean updated) { this.updated = updated; }

        public boolean isUpdated() { return true; }
    }

    /**
     * Copies the stored preferences into the controls. It does nothing before init, while the
     * panel should not show, or without a canvas. Under adjustingControls it resolves and selects
     * the stored brush, then applies size, softness, color cycle and 3D. Each of those reads sits
     * in its own try, so one failing read leaves the others applied. It ends with a forced icon
     * refresh.
     */
    protected void updateSettings() {
        if (!init) return;
	
        if (!shouldShow()) return;
	
        loadBrushes();
	
        VisualCanvasPanel vcp = appFrame.getVisualCanvasPanel();
        if (vcp == null) return;

        mode = vcp.getMode();

        adjustingControls = true;
        String s = PreferenceManager.roaming.getString(type_pref, 
						       Brushes.DEFAULT_BRUSH);
        // A stored type missing from the brush table is shown as the default brush, which the
        // brush tool paints with in its place.
        if (brushesHash.get(s) == null) s = Brushes.DEFAULT_BRUSH;
        currentBrush = (AbstractBrush) brushesHash.get(s);
        // This selects the entry whose name matches the stored brush type.
        for (int i = 0; i < list.getModel().getSize(); i++) {
            JLabel label = (JLabel) list.getModel().getElementAt(i);
            if (label.getName().equals(s)) {
                list.setSelectionInterval(i, i);
                list.getCellBounds(i, i);
                currentBrush = (AbstractBrush) brushesHash.get(label.getName());
		
                boolean has3D = currentBrush.has3D();

                threedButton.setEnabled(has3D);
		
                if (has3D) {
                    flatButton.setSelected(!currentBrush.get3D());
                    threedButton.setSelected(currentBrush.get3D());
                    softness.setEnabled(
			!currentBrush.get3D() && 
			currentBrush.hasSoftness());
                } else {
                    flatButton.setSelected(true);
                    threedButton.setSelected(false);
                    softness.setEnabled(currentBrush.hasSoftness());
                }
            }
        }

        try {
            // The size falls back to 0.125 when nothing is stored. brushPreview.setSize writes the
            // value back to abstract_size_pref and recomputes size_pref for the current zoom.
            float sizeValue = PreferenceManager.roaming.getFloat(
		abstract_size_pref, 0.125f);
            size.setFloatValueSafely(sizeValue);
            brushPreview.setSize(sizeValue);
        } catch(Exception e) { }

        try {
            float softnessValue = PreferenceManager.roaming.getFloat(
                softness_pref, Brushes.DEFAULT_SOFTNESS);
            // The stored fraction is scaled back to the 1 to 100 slider range; for example, 0.35
            // sets the slider to 35.
            softness.setFloatValue(softnessValue * 100);
        } catch(Exception e) { }
    
        try {
            boolean colorCycleOn = PreferenceManager.roaming.getBoolean(
                "brush_colorcycle", true);
            colorCycle.setSelected(!colorCycleOn);
        } catch(Exception e) { }

        try {
            // The stored 3D flag overrides the toggle state the selection loop just set from the
            // brush. Softness is enabled only for flat rendering, and additionally only if the
            // current brush has softness.
            boolean threedOn = PreferenceManager.roaming.getBoolean("brush_3D",
								    false);
            flatButton.setSelected(!threedOn);
            threedButton.setSelected(threedOn);
	
            if (currentBrush != null) {
                softness.setEnabled(!threedOn && currentBrush.hasSoftness());
            } else {
                softness.setEnabled(!threedOn);
            }
        } catch (Exception e) { }

        // This applies the same non-Color rule as the list listener, so a gradient or other Paint
        // always leaves the panel in flat mode with the 3D button disabled.
        Paint p = ColorObservable.immediate.getColor();
        if (!(p instanceof Color)) {
            PreferenceManager.roaming.setBoolean("brush_3D", false);
            flatButton.setSelected(true);
            threedButton.setEnabled(false);
            if (currentBrush != null) {
                softness.setEnabled(currentBrush.hasSoftness());
            } else {
                softness.setEnabled(true);
            }
        }

        // showColorCycle returns false here, so the checkbox stays hidden unless a subclass
        // overrides it.
        colorCycle.setVisible(showColorCycle()); 
        adjustingControls = false;
	
        updateBrushes(true);
    }

    /**
     * The deferred initialisation job. It stays non-null once queued, which is what stops later
     * getPanel calls from queueing another.
     */
    Job job = null;

    public JPanel getPanel() {
        // The panel is built on the first call and the same instance is returned after that.
        if (simplePanel == null) {
            simplePanel = new SimplePanel(this);
        }
	
        // Only the first call before initialisation queues a job. The job sleeps briefly on
        // JobManager.background, then marks the panel initialised and applies the stored settings
        // on the event thread, once the list is laid out.
        if (!init && job == null) {
            job = new Job() {
                    public void run() {
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                            Thread.yield();
                        }
                        SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    init = true; updatePanel();
                                }
                            });
                    }
                    public int getPriority() { return 50; }
                };
	    
            JobManager.background.addJob(job);
        }

        return simplePanel;
    }

    /**
     * Marks the editor initialised and, when a canvas exists, reapplies the stored settings
     * through updateSettings.
     */
    public void updatePanel() { 
        init = true;
        if (!init) return;

        VisualCanvasPanel vcp = appFrame.getVisualCanvasPanel();
        if (vcp == null) return;
	
        updateSettings();
    }

    /**
     * Registered on ColorObservable.immediate by BrushPreview and ignores every other Observable.
     * On each color change it repaints the preview, marks every list entry stale so its icon is
     * redrawn in the new color at the next paint, and repaints the list.
     */
    Observer colorObserver = new Observer() {
            @SuppressWarnings("unchecked")
            public void update(Observable o, Object arg) {
                if (!(o instanceof ColorObservable)) return;
                brushPreview.repaint();

                for (int i = 0, s = model.getSize(); i < s; i++) {
                    BrushResourceLabel l = (BrushResourceLabel) model.
			getElementAt(i); l.setUpdated(false);
                }
		
                list.repaint();
            }
        };

    /**
     * The square preview beside the list. size is a fraction from 0 to 1 of the drawable diameter.
     * Clicks and drags set that fraction, while resizes and canvas magnification changes recompute
     * the pixel brush size stored under size_pref.
     */
    static class BrushPreview extends JPanel {
        float size;
        int PADDING;
        PropertyChangeListener propertyListener;
        ChangeListener docListener;
        MouseInputListener mouseListener;
        Border border;
        final IBBrushPainterEditor editor;

        public BrushPreview(final IBBrushPainterEditor editor) {

            this.editor = editor;

            // padding in pixels between the brush and the frame
            size = 1.0f;
            PADDING = 22;
            propertyListener = new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent e) {
                        String s = e.getPropertyName();
                        if (s.equals("magnification")) recalculate();
                    }
                };
	    
            // Runs on each document manager change and attaches propertyListener to the current
            // canvas. The client property marks a canvas that already has it, so a canvas gets the
            // listener only once.
            docListener = new ChangeListener() {
                    public void stateChanged(ChangeEvent e) {
                        VisualCanvasPanel vcp = editor.appFrame.
			    getVisualCanvasPanel();
                        if (vcp == null) return;
                        Boolean b = (Boolean) vcp.getClientProperty(
			    "handled_brush_preview");
                        if (b == null) {
                            vcp.addPropertyChangeListener(propertyListener);
                            vcp.putClientProperty("handled_brush_preview",
						  Boolean.TRUE);
                        }
                    }
                };
	    
            // The distance from the centre is the larger of |dx| and |dy|, clamped to the radius,
            // so size = k / r always falls between 0 and 1. For example, a 123 by 123 panel gives
            // a diameter of 100 and r = 50. A press at (85, 60) gives dx = 24 and dy = 1, so k =
            // 24 and size = 0.48. updateSettings then reads the new fraction back into the slider.
            mouseListener = new MouseInputAdapter() {
                    public void mousePressed(MouseEvent e) {
                        int dx = e.getX() - getWidth() / 2;
                        int dy = e.getY() - getHeight() / 2;
                        if (dx < 0) dx = -dx;
                        if (dy < 0) dy = -dy;
                        float k = dx;
                        if (dy > k) k = dy;
                        float r = getDiameter() / 2;
                        if (k > r) k = r;
			
                        setSize(k / r);
                        editor.updateSettings();
                    }
                    public void mouseDragged(MouseEvent e) {
                        mousePressed(e);
                    }
                };
	    
            border = new EtchedBorder();

            ColorObservable.immediate.addObserver(editor.colorObserver);
            editor.appFrame.getSimpleDocumentManager().
		addChangeListener(docListener);

            docListener.stateChanged(null); // bootstrap

            addMouseListener(mouseListener);
            addMouseMotionListener(mouseListener);
            addComponentListener(new ComponentListener() {
                    public void componentHidden(ComponentEvent e) {
                    }
                    public void componentMoved(ComponentEvent e) {
                    }
                    public void componentResized(ComponentEvent e) {
                        recalculate();
                    }
                    public void componentShown(ComponentEvent e) {
                    }
                });
        }
    
        /**
         * Takes the smaller side minus 1 minus PADDING; for example, a 123 by 140 panel gives 100.
         * A side of 23 pixels or less gives zero or a negative value.
         */
        public int getDiameter() {
            int diameter = Math.min(getWidth() - 1 - PADDING, 
			     getHeight() - 1 - PADDING);
            return diameter;
        }
    
        /**
         * This float overload stores the fraction and recomputes the pixel size; it does not
         * resize the component the way Component's setSize methods do.
         */
        public void setSize(float f) {
            size = f;
            PreferenceManager.roaming.setFloat(abstract_size_pref, f);
            recalculate();
        }

        /**
         * Recalculate the brush preference size (in pixels) based on the
         * current control size, zoom, and the current document. If there is
         * no visual canvas panel available, this method does nothing.
         */
        final void recalculate() {
            // For example, size 0.48 with diameter 100 gives v = 49 screen pixels. A canvas scale
            // of 2 then stores 24.5 as size_pref, in image pixels. The added 1 keeps v at least
            // one screen pixel when size is 0.
            float v = (size * getDiameter()) + 1.0f;
            VisualCanvasPanel vcp = editor.appFrame.getVisualCanvasPanel();
            if (vcp == null) return;
            AffineTransform transform = vcp.calculateTransform();
            v /= transform.getScaleX();
            PreferenceManager.roaming.setFloat(size_pref, v);
            repaint();
        }
    
        /**
         * Draws a white square of side diameter + PADDING with an etched border, centred in the
         * panel. On it goes the brush outline, scaled so that its longer bound equals diameter *
         * size, centred and filled with the current paint. A 3D brush also has its rendered image
         * stretched over the outline bounds.
         */
        public void paint(Graphics g) {
            super.paint(g);
            // Until the delayed settings job has chosen a brush there is nothing to show.
            if (editor.currentBrush == null) return;

            Graphics2D g2 = (Graphics2D) g;
		
            g2.setColor(Color.gray);

            int diameter = getDiameter();
            int backgroundDiameter = diameter + PADDING;

            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_ON);
		
            Shape currentBrushOutline = editor.currentBrush.getOutline();
            Rectangle2D currentBrushBounds =
		MiscAWT.getBounds(currentBrushOutline, null, null);
		
            float maxSize = (float) Math.max(currentBrushBounds.getWidth(),
                                             currentBrushBounds.getHeight());
            // For example, outline bounds of 20 by 10 with diameter 100 and size 0.5 give ratio
            // 2.5 and a 50 by 25 outline. The 0.01 floor keeps the shape from collapsing to
            // nothing when size is 0.
            float ratio = (diameter / maxSize) * size;
		
            if (ratio < 0.01f) ratio = 0.01f;
		
            AffineTransform transform = new AffineTransform(ratio, 0, 0, ratio,
                                                            0, 0);
		
            currentBrushOutline = transform.createTransformedShape(
		currentBrushOutline);
		
            currentBrushBounds =
		MiscAWT.getBounds(currentBrushOutline, null, null);

            g2.setColor(Color.white);

            g2.fillRect(getWidth() / 2 - backgroundDiameter / 2, 
                        getHeight() / 2 -backgroundDiameter / 2, 
			backgroundDiameter, backgroundDiameter);
            g2.setColor(Color.lightGray);
            border.paintBorder(this, g2, getWidth() / 2 - backgroundDiameter /
			       2,
			       getHeight() / 2 - backgroundDiameter / 2, 
			       backgroundDiameter, backgroundDiameter);
		
            // Moves the scaled outline's bounds onto the panel centre; the extra 0.5 offsets the
            // drawing by half a pixel in each direction.
            g2.translate(-currentBrushBounds.getX() + getWidth() / 2 - 
			 currentBrushBounds.getWidth() / 2d + 0.5, 
			 -currentBrushBounds.getY() + getHeight() / 2 - 
			 currentBrushBounds.getHeight() / 2d + 0.5);
		
            Paint currentColor = ColorObservable.immediate.getColor();
            g2.setPaint(currentColor);
            g2.fill(currentBrushOutline);

            if (editor.currentBrush.get3D()) {
                // The rendered image is sized to the outline bounds plus one pixel, and drawImage
                // stretches all of it onto the bounds rectangle.
                BufferedImage brushImage = 
		    ImageUtilities.checkoutImage(
			(int) (currentBrushBounds.getWidth() + 1), 
			(int)(currentBrushBounds.getHeight() + 1));
                brushImage = editor.currentBrush.getImage(
		    brushImage, ColorObservable.immediate.getColor());
		    
                g2.drawImage(brushImage, (int) currentBrushBounds.getX(), 
			     (int) currentBrushBounds.getY(), 
			     (int) currentBrushBounds.getMaxX(), 
			     (int) currentBrushBounds.getMaxY(), 0, 0, 
			     brushImage.getWidth(), brushImage.getHeight(), 
			     null);
                // The image is returned to the pool it was taken from.
                ImageUtilities.checkinImage(brushImage);
            } else if (currentColor instanceof Color) {
                float[] rgb = ((Color) currentColor).getRGBColorComponents(null);
                // A near-white flat brush gets a light gray outline so it shows against the white
                // backdrop. White sums to 3.0 and (1, 1, 0.6) to 2.6, so both get the outline; mid
                // gray at 1.5 does not.
                if (rgb[0] + rgb[1] + rgb[2] > 2.5) {
                    g2.setColor(new Color(220, 220, 220));
                    g2.draw(currentBrushOutline);
                }
            }
        }
    }
}
