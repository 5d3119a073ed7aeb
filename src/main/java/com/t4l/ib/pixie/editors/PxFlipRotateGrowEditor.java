/*
 * Combines up to three sub-editors (grow, flip and rotate) into one compound editor whose panel
 * shows one labelled row per editor in a GridBagLayout. getEditors builds the editor array before
 * the superclass constructor runs, and createPanel later picks the editors out of that array by
 * type. It then places each label in column 0 and that editor's controls in column 1. On Mac the
 * controls appear as flat copies that forward events to the original buttons; otherwise the
 * original buttons are moved into a non-floating toolbar. Each row's label and controls are kept
 * in a per-editor Vector, so updateBorders and shouldShow can style and show or hide a row as one
 * group.
 */
package com.t4l.ib.pixie.editors;

import com.t4l.OSTricks;
import com.t4l.awt.ShadowIcon;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.CompoundObjectEditor;
import com.t4l.editor.Editor;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.i18n.LocalizedString;
import com.t4l.plaf.BlankButtonUI;
import com.t4l.swing.AnglePanel;
import com.t4l.util.Strings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class PxFlipRotateGrowEditor
    extends CompoundObjectEditor
{
    /**
     * Set in createPanel from the editor array; they stay null for any editor that the constructor
     * flags left out, and updateBorders and shouldShow test exactly that null.
     */
    PxGrowEditor growEditor;
    PxFlipEditor flipEditor;
    PxRotatableEditor rotateEditor;

    /**
     * Each Vector holds one row's label followed by every control added for that row, so setBorder
     * and setVisible can be applied to the whole row at once.
     */
    Vector growComponents = new Vector();
    Vector flipComponents = new Vector();
    Vector rotateComponents = new Vector();
    /**
     * createPanel reads these flags to decide which rows to lay out, so they must hold the
     * constructor's values by the time createPanel runs.
     */
    boolean flip = true;
    boolean rotate = true;
    boolean grow = true;

    public PxFlipRotateGrowEditor(ApplicationFrame f)
    {
        this(f, true, true, true);
    }

    public PxFlipRotateGrowEditor(ApplicationFrame f, boolean flip, boolean rotate, boolean grow)
    {
        // getEditors is static because it has to run before super() can be called. It fills the
        // array in grow, flip, rotate order, which is not the order the rows are shown in.
        super(getEditors(f, flip, rotate, grow));
        this.flip = flip;
        this.rotate = rotate;
        this.grow = grow;
    }

    /**
     * Counts the enabled editors first, then fills the array in a second pass. For example,
     * flip=true, rotate=false and grow=true give length 2 with e[0] a PxGrowEditor and e[1] a
     * PxFlipEditor; all flags false give an empty array.
     */
    private static Editor[] getEditors(ApplicationFrame f, boolean flip, boolean rotate, boolean grow)
    {
        int l = 0;
        if (flip)
            l++;
        if (rotate)
            l++;
        if (grow)
            l++;
        Editor[] e = new Editor[l];

        l = 0;
        if (grow)
            e[l++] = new PxGrowEditor(f);
        if (flip)
            e[l++] = new PxFlipEditor(f);
        if (rotate)
            e[l++] = new PxRotatableEditor(f);

        return e;
    }

    /**
     * Places flat copies of the buttons found in comp (and angle panels as they are) into t,
     * one grid column each; the copies forward their events to the original buttons.
     */
    private void addButtons(JPanel t, JComponent comp, GridBagConstraints c, Vector componentList)
    {
        // A null constraint means there is no grid position to place controls at, so nothing is
        // added.
        if (c == null)
            return;

        Vector v = null;
        int a;
        // Each child is cast to JComponent, so every child of comp must be one. Children that are
        // neither buttons nor angle panels are searched recursively at once. Buttons at this level
        // are only gathered here and placed after the loop, so buttons from nested containers land
        // in earlier columns.
        for (a = 0; a < comp.getComponentCount(); a++) {
            JComponent c2 = (JComponent) comp.getComponent(a);
            if ((c2 instanceof JButton == true) || (c2 instanceof AnglePanel == true)) {
                if (v == null)
                    v = new Vector();
                v.add(c2);
            } else
                addButtons(t, c2, c, componentList);
        }
        if (v != null) {
            for (a = 0; a < v.size(); a++) {
                if (v.get(a) instanceof JButton) {
                    JButton orig = (JButton) v.get(a);
                    LocalizedButton b = new LocalizedButton(orig.getIcon());
                    b.setOpaque(false);
                    b.setFocusPainted(true);
                    // Rollover and pressed states use shadowed versions of the same icon at two
                    // different strengths, since BlankButtonUI does not paint its own button
                    // feedback.
                    b.setRolloverIcon(new ShadowIcon(b.getIcon(), 0.3f));
                    b.setPressedIcon(new ShadowIcon(b.getIcon(), 0.6f));
                    b.setUI(new BlankButtonUI());
                    // The copy has no action of its own; each of its events is handed on to orig.
                    b.addActionListener(new DelegateActionListener(orig));
                    b.addMouseListener(new DelegateMouseListener(orig));
                    b.addKeyListener(new DelegateKeyListener(orig));
                    t.add(b, c);
                    // Recording the copy in componentList lets shouldShow hide it along with its
                    // label. updateBorders later replaces the zero border set just below.
                    componentList.add(b);
                    b.setBorder(new EmptyBorder(0, 0, 0, 0));

                    if (orig instanceof LocalizedButton == true) {
                        LocalizedString s = ((LocalizedButton) orig).getToolTipLocalizedText();
                        b.setToolTipText(s);
                    }
                } else if (v.get(a) instanceof AnglePanel) {
                    // Angle panels are not copied. Adding one to t takes it out of its old parent,
                    // so the sub-editor's own panel loses it.
                    t.add((AnglePanel) v.get(a), c);
                    componentList.add(v.get(a));
                }
                // c is shared with the caller and only gridx moves, so the controls fill one row
                // left to right. The caller then finds gridx just past the last control and places
                // its filler there.
                c.gridx++;
            }
        }
    }

    /**
     * Clicking the flat copy calls doClick on the original, which fires the original's action
     * listeners as if that button had been pressed.
     */
    class DelegateActionListener
        implements ActionListener
    {
        JButton button;

        public DelegateActionListener(JButton b)
        {
            button = b;
        }

        public void actionPerformed(ActionEvent e)
        {
            button.doClick();
        }
    }

    /** Re-issues mouse events to the original button's listeners with that button as source. */
    class DelegateMouseListener
        implements MouseListener
    {
        JButton button;
        MouseListener[] listeners;

        public DelegateMouseListener(JButton b)
        {
            button = b;
            // The listener list is captured once, here, so listeners added to the original later
            // are never called.
            listeners = b.getMouseListeners();
        }

        public void mouseClicked(MouseEvent e)
        {
            if (listeners == null)
                return;
            for (int i = 0; i < listeners.length; i++) {
                // The coordinates are kept as they are, so they are relative to the copy, not to
                // the original button.
                listeners[i].mouseClicked(new MouseEvent(button, e.getID(), e.getWhen(), e.getModifiers(), e.getX(),
                    e.getY(), e.getClickCount(), e.isPopupTrigger(), e.getButton()));
            }
        }

        public void mouseEntered(MouseEvent e)
        {
            if (listeners == null)
                return;
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].mouseEntered(new MouseEvent(button, e.getID(), e.getWhen(), e.getModifiers(), e.getX(),
                    e.getY(), e.getClickCount(), e.isPopupTrigger(), e.getButton()));
            }
        }

        public void mouseExited(MouseEvent e)
        {
            if (listeners == null)
                return;
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].mouseExited(new MouseEvent(button, e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e
                    .getY(), e.getClickCount(), e.isPopupTrigger(), e.getButton()));
            }
        }

        public void mousePressed(MouseEvent e)
        {
            if (listeners == null)
                return;
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].mousePressed(new MouseEvent(button, e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e
                    .getY(), e.getClickCount(), e.isPopupTrigger(), e.getButton()));
            }
        }

        public void mouseReleased(MouseEvent e)
        {
            if (listeners == null)
                return;
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].mouseReleased(new MouseEvent(button, e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e
                    .getY(), e.getClickCount(), e.isPopupTrigger(), e.getButton()));
            }
        }
    }

    /** Passes key events on to the original button's listeners with that button as source. */
    class DelegateKeyListener
        implements KeyListener
    {
        JButton button;
        KeyListener[] listeners;

        public DelegateKeyListener(JButton b)
        {
            button = b;
            listeners = b.getKeyListeners();
        }

        public void keyPressed(KeyEvent e)
        {
            if (listeners == null)
                return;
            // The event's own source is replaced rather than copied, so any listener that receives
            // this event afterwards also sees the original button as its source.
            e.setSource(button);
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].keyPressed(e);
            }
        }

        public void keyReleased(KeyEvent e)
        {
            if (listeners == null)
                return;
            e.setSource(button);
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].keyReleased(e);
            }
        }

        public void keyTyped(KeyEvent e)
        {
            if (listeners == null)
                return;
            e.setSource(button);
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].keyTyped(e);
            }
        }
    }

    /**
     * Toolbar variant used off Mac. The original buttons and angle panels themselves are moved
     * into t with no copying and no grid constraints. The order is the same as above: controls
     * from nested containers come before this level's own.
     */
    private void addButtons(JToolBar t, JComponent c, Vector componentList)
    {
        if (c == null)
            return;

        Vector v = null;
        int a;
        for (a = 0; a < c.getComponentCount(); a++) {
            JComponent c2 = (JComponent) c.getComponent(a);
            if ((c2 instanceof JButton == true) || (c2 instanceof AnglePanel == true)) {
                if (v == null)
                    v = new Vector();
                v.add(c2);
            } else
                addButtons(t, c2, componentList);
        }
        if (v != null) {
            for (a = 0; a < v.size(); a++) {
                if (v.get(a) instanceof JButton) {
                    JButton b = (JButton) v.get(a);
                    t.add(b);
                    componentList.add(b);
                } else if (v.get(a) instanceof AnglePanel) {
                    AnglePanel b = (AnglePanel) v.get(a);
                    t.add(b);
                    componentList.add(b);
                }
            }
        }
    }

    /**
     * Editors are matched by type, so if the array held two of the same type the later one would
     * win. A type that is missing leaves its field null.
     */
    protected JPanel createPanel(Editor[] array)
    {
        for (int i = 0; i < array.length; i++) {
            if (array[i] instanceof PxGrowEditor)
                growEditor = (PxGrowEditor) array[i];
            if (array[i] instanceof PxFlipEditor)
                flipEditor = (PxFlipEditor) array[i];
            if (array[i] instanceof PxRotatableEditor)
                rotateEditor = (PxRotatableEditor) array[i];
        }

        JPanel p = new JPanel(new GridBagLayout());

        // All three labels are created and recorded even for rows that are disabled. Only the
        // enabled ones are added to p below.
        LocalizedLabel sizeLabel = new LocalizedLabel(Strings.getDefaultStrings(), "PxFlipRotateEditor.Size");
        sizeLabel.setFont(preferedFont);
        LocalizedLabel rotateLabel = new LocalizedLabel(Strings.getDefaultStrings(), "PxFlipRotateEditor.Rotate");
        rotateLabel.setFont(preferedFont);
        LocalizedLabel flipLabel = new LocalizedLabel(Strings.getDefaultStrings(), "PxFlipRotateEditor.Flip");
        flipLabel.setFont(preferedFont);

        growComponents.add(sizeLabel);
        rotateComponents.add(rotateLabel);
        flipComponents.add(flipLabel);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = 1;
        // Labels stack in column 0 in the order grow, rotate, flip, and each enabled row moves
        // gridy down by one.
        if (grow) {
            p.add(sizeLabel, c);
            c.gridy++;
        }
        if (rotate) {
            p.add(rotateLabel, c);
            c.gridy++;
        }
        if (flip)
            p.add(flipLabel, c);

        // Column 1 starts again at row 0, so each editor's controls line up with its label, which
        // was placed in the same order.
        c.gridx = 1;
        c.gridy = 0;
        if (grow) {
            if (OSTricks.usingMac) {
                c.weightx = 0.0;
                JPanel p2 = growEditor.getPanel();
                addButtons(p, p2, c, growComponents);
                // The filler gets weightx 1.0 and takes all spare width, so the controls before it
                // stay packed to the left at their preferred sizes.
                c.weightx = 1.0;
                JPanel fluff = new JPanel();
                fluff.setOpaque(false);
                p.add(fluff, c);
            } else {
                JToolBar t = new JToolBar();
                t.setFloatable(false);
                JPanel p2 = growEditor.getPanel();
                addButtons(t, p2, growComponents);
                p.add(t, c);
                c.weightx = 1.0;
                JPanel fluff = new JPanel();
                fluff.setOpaque(false);
                p.add(fluff, c);
            }
            c.gridy++;
        }

        // gridx is reset because the Mac branch above left it past the last control of the
        // previous row.
        c.gridx = 1;
        if (rotate) {
            if (OSTricks.usingMac) {
                c.weightx = 0.0;
                JPanel p2 = rotateEditor.getPanel();
                addButtons(p, p2, c, rotateComponents);
                c.weightx = 1.0;
                JPanel fluff = new JPanel();
                fluff.setOpaque(false);
                p.add(fluff, c);
            } else {
                JToolBar t = new JToolBar();
                t.setFloatable(false);
                JPanel p2 = rotateEditor.getPanel();
                addButtons(t, p2, rotateComponents);
                p.add(t, c);
                c.weightx = 1.0;
                JPanel fluff = new JPanel();
                fluff.setOpaque(false);
                p.add(fluff, c);
            }
            c.gridy++;
        }

        c.gridx = 1;
        if (flip) {
            if (OSTricks.usingMac) {
                c.weightx = 0.0;
                JPanel p2 = flipEditor.getPanel();
                addButtons(p, p2, c, flipComponents);
                c.weightx = 1.0;
                JPanel fluff = new JPanel();
                fluff.setOpaque(false);
                p.add(fluff, c);
            } else {
                JToolBar t = new JToolBar();
                t.setFloatable(false);
                JPanel p2 = flipEditor.getPanel();
                addButtons(t, p2, flipComponents);
                p.add(t, c);
            }
        }

        updateBorders();

        return p;
    }

    /**
     * Builds one empty border from normalInsets and gives it to every recorded label and control
     * of each editor that is present, replacing the zero border that addButtons gave the copies.
     */
    private void updateBorders()
    {
        Border simpleBorder = BorderFactory.createEmptyBorder(normalInsets.top, normalInsets.left, normalInsets.bottom,
            normalInsets.right);
        if (growEditor != null) {
            for (int i = 0; i < growComponents.size(); i++)
                ((JComponent) growComponents.get(i)).setBorder(simpleBorder);
        }
        if (rotateEditor != null) {
            for (int i = 0; i < rotateComponents.size(); i++)
                ((JComponent) rotateComponents.get(i)).setBorder(simpleBorder);
        }
        if (flipEditor != null) {
            for (int i = 0; i < flipComponents.size(); i++)
                ((JComponent) flipComponents.get(i)).setBorder(simpleBorder);
        }
    }

    /**
     * Returns the superclass's answer unchanged. As a side effect, each row is shown or hidden
     * according to its own editor's shouldShow, checked separately for grow, rotate and flip.
     */
    public boolean shouldShow()
    {
        boolean b = super.shouldShow();

        if (growEditor != null) {
            boolean ge = growEditor.shouldShow();
            for (int i = 0; i < growComponents.size(); i++)
                ((JComponent) growComponents.get(i)).setVisible(ge);
        }

        if (rotateEditor != null) {
            boolean re = rotateEditor.shouldShow();
            for (int i = 0; i < rotateComponents.size(); i++)
                ((JComponent) rotateComponents.get(i)).setVisible(re);
            // Only the rotate editor gets its panel refreshed, and only when its row is visible.
            if (re == true)
                rotateEditor.updatePanel();
        }

        if (flipEditor != null) {
            boolean fe = flipEditor.shouldShow();
            for (int i = 0; i < flipComponents.size(); i++)
                ((JComponent) flipComponents.get(i)).setVisible(fe);
        }

        return b;
    }
}
