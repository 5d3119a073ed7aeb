package com.t4l.doc.swing;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridBagLayoutInfo;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.t4l.doc.DocumentEditor;
import com.t4l.editor.Editor;
import com.t4l.editor.LockEditor;
import com.t4l.editor.SelectionEditor;
import com.t4l.error.ErrorManager;
import com.t4l.i18n.LocalizedPanel;
import com.t4l.swing.DisplaysPanels;
import com.t4l.tree.DocumentNode;
import com.t4l.util.Strings;
import com.t4l.visual.VisualComponent;
import com.t4l.visual.controls.MarqueeListener;
import com.t4l.visual.swing.VisualCanvasPanel;

/**
 * The panel that hosts a frame's editors. It shows the panels of the editors that accept the
 * current selection, a message when no document is open, the lock editor's unlock panel for a
 * locked selection and registered detailed panels, and it fills the object menu.
 */
public abstract class EditingPanel extends JPanel implements DisplaysPanels {

	/** The card of the editors' panels. */
	protected static final String MAIN_CARD = "EditingPanel.main";

	protected ApplicationFrame applicationFrame;

	protected boolean requireLockEditor;

	protected boolean useSeparators;

	protected LockEditor lockEditor;

	/** Every editor of this panel, as initEditors returned them. */
	protected Editor[] editors;

	/** The editors whose panels are shown. */
	protected Vector shownEditors = new Vector();

	protected CardLayout cards = new CardLayout();

	/**
	 * Holds the panels of the shown editors. An editor a little wider than the panel is narrowed
	 * to it and keeps its height: the other editors are not laid out at their minimum sizes.
	 */
	protected JPanel contentsPanel = new JPanel(new GridBagLayout() {
		protected GridBagLayoutInfo getLayoutInfo(Container parent, int sizeflag) {
			return super.getLayoutInfo(parent, PREFERREDSIZE);
		}
	});

	/** The registered detailed panels (with their title bars), by key. */
	protected Hashtable registeredPanels = new Hashtable();

	/** The canvas panels whose mode this panel follows. */
	protected Map listenedPanels = new WeakHashMap();

	/** True while an update waits on the event dispatch thread. */
	protected boolean updatePending = false;

	/** True while the editors' panels are being updated. */
	protected boolean updating = false;

	/**
	 * Brings the editors in line with a new tool mode, back on the list of editors.
	 */
	protected PropertyChangeListener modeListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent e) {
			if ("mode".equals(e.getPropertyName())) {
				cards.show(EditingPanel.this, MAIN_CARD);
				scheduleUpdate();
			}
		}
	};

	/**
	 * Builds every editor with initEditors, then shows the ones that accept the selection. The
	 * panel follows the frame's selection, its documents, their performed, undone and redone
	 * steps and the tool mode of their canvas panels.
	 */
	public EditingPanel(ApplicationFrame frame, boolean requireLockEditor) {
		this.applicationFrame = frame;
		this.requireLockEditor = requireLockEditor;
		setLayout(cards);
		contentsPanel.setOpaque(false);
		add(contentsPanel, MAIN_CARD);

		editors = initEditors(frame);
		if (editors == null)
			editors = new Editor[0];

		frame.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (applicationFrame.getSelectionModel().getSelectionSize() == 0
						&& !shouldUpdateForNoSelection())
					return;
				scheduleUpdate();
			}
		});
		frame.getDocumentManager().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				listenToCanvasPanel();
				if (areNoDocuments())
					cards.show(EditingPanel.this, MAIN_CARD);
				scheduleUpdate();
			}
		});
		frame.getDocumentManager().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				scheduleUpdate();
			}
		});
		listenToCanvasPanel();
		updateMainContents();
	}

	/**
	 * Creates every editor of this panel.
	 */
	public abstract Editor[] initEditors(ApplicationFrame frame);

	public Editor[] getObjectEditors() {
		return editors;
	}

	/**
	 * Returns the panel that holds the shown editors' panels.
	 */
	public JComponent getContentsPanel() {
		return contentsPanel;
	}

	/**
	 * Follows the tool mode of the selected document's canvas panel.
	 */
	protected void listenToCanvasPanel() {
		VisualCanvasPanel panel = applicationFrame.getVisualCanvasPanel();
		if (panel != null && !listenedPanels.containsKey(panel)) {
			listenedPanels.put(panel, Boolean.TRUE);
			panel.addPropertyChangeListener(modeListener);
		}
	}

	/**
	 * Updates the shown editors once, after the current event.
	 */
	protected void scheduleUpdate() {
		if (updatePending)
			return;
		updatePending = true;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				updatePending = false;
				updateMainContents();
			}
		});
	}

	/**
	 * Registers a detailed panel under the key. showPanel shows it in place of the editors, with
	 * the title and a button back to the editors above it.
	 */
	public void registerPanel(JComponent panel, String key, String title) {
		JPanel holder = new JPanel(new BorderLayout());
		JPanel titleBar = new JPanel(new BorderLayout());
		titleBar.setBackground(getDarkenedBackgroundColor());
		titleBar.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		JButton backButton = new JButton("\u00ab");
		backButton.setFont(Editor.preferedFont);
		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cards.show(EditingPanel.this, MAIN_CARD);
			}
		});
		titleBar.add(backButton, BorderLayout.WEST);
		JLabel titleLabel = new JLabel(title, SwingConstants.CENTER);
		titleLabel.setFont(Editor.preferedFont.deriveFont(Font.BOLD));
		titleBar.add(titleLabel, BorderLayout.CENTER);
		holder.add(titleBar, BorderLayout.NORTH);
		holder.add(panel, BorderLayout.CENTER);
		holder.setBackground(getBackgroundColor());

		JComponent oldHolder = (JComponent) registeredPanels.get(key);
		if (oldHolder != null)
			remove(oldHolder);
		registeredPanels.put(key, holder);
		add(holder, key);
	}

	/**
	 * Registers a detailed panel whose title is the string of titleKey.
	 */
	public void registerPanel(JComponent panel, String key, Strings strings, String titleKey, String title) {
		if (strings != null && titleKey != null)
			title = strings.getString(titleKey);
		registerPanel(panel, key, title);
	}

	/**
	 * Shows the detailed panel of the key in place of the editors, registering it first if
	 * needed.
	 */
	public void showPanel(JComponent panel, String key, String title) {
		if (registeredPanels.get(key) == null)
			registerPanel(panel, key, title);
		cards.show(this, key);
		revalidate();
		repaint();
	}

	/**
	 * Rebuilds the editors' panels, for example after a change of preferences: the editors that
	 * should show are chosen again and their panels updated.
	 */
	public void updateEverything() {
		updateMainContents();
	}

	/**
	 * Lays out the panels of the editors that should show: those aligned to the top first, those
	 * aligned to the bottom at the bottom. With no document open it shows the message of
	 * getNoDocumentsKey(). It also refills the object menu.
	 */
	public void updateMainContents() {
		if (!SwingUtilities.isEventDispatchThread()) {
			scheduleUpdate();
			return;
		}
		// An editor that asks for a rebuild while its panel is updated gets the one underway.
		if (updating)
			return;
		contentsPanel.removeAll();
		shownEditors.clear();
		setBackground(getBackgroundColor());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTH;

		Vector bottomPanels = new Vector();
		if (areNoDocuments()) {
			String key = getNoDocumentsKey();
			if (key != null) {
				JLabel label = new JLabel(Strings.getDefaultStrings().getString(key), SwingConstants.CENTER);
				label.setFont(Editor.preferedFont);
				label.setBorder(BorderFactory.createEmptyBorder(20, 5, 20, 5));
				contentsPanel.add(label, c);
				c.gridy++;
			}
		} else if (isSelectionLocked()) {
			contentsPanel.add(lockEditor.getUnlockPanel(), c);
			c.gridy++;
		} else {
			updating = true;
			for (int a = 0; a < editors.length; a++) {
				try {
					if (!editors[a].shouldShow())
						continue;
					JPanel panel = editors[a].getPanel();
					if (panel == null)
						continue;
					editors[a].updatePanel();
					shownEditors.add(editors[a]);
					if (editors[a].getEditingPanelAlignment() == SwingConstants.BOTTOM) {
						bottomPanels.add(panel);
					} else {
						if (useSeparators && c.gridy > 0) {
							contentsPanel.add(new JSeparator(), c);
							c.gridy++;
						}
						contentsPanel.add(panel, c);
						c.gridy++;
					}
				} catch (RuntimeException e) {
					ErrorManager.println(e);
				}
			}
			updating = false;
		}

		// The filler takes the free height between the top and the bottom panels.
		JPanel filler = new JPanel();
		filler.setOpaque(false);
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		contentsPanel.add(filler, c);
		c.gridy++;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.SOUTH;
		for (int a = 0; a < bottomPanels.size(); a++) {
			if (useSeparators && a > 0) {
				contentsPanel.add(new JSeparator(), c);
				c.gridy++;
			}
			contentsPanel.add((JComponent) bottomPanels.get(a), c);
			c.gridy++;
		}

		updateObjectMenu();
		contentsPanel.revalidate();
		contentsPanel.repaint();
	}

	/**
	 * Refills the object menu with the items of every editor, and tells the selection editors
	 * whether the open picture has a marquee selection. With no document open it stays empty.
	 */
	protected void updateObjectMenu() {
		JMenu menu = getObjectMenu();
		if (menu == null)
			return;
		menu.removeAll();
		if (areNoDocuments())
			return;
		DocumentEditor document = applicationFrame.getDocumentEditor();
		MarqueeListener marquee = document == null ? null : (MarqueeListener) document.get(
				MarqueeListener.class.getName(), null);
		for (int a = 0; a < editors.length; a++) {
			try {
				editors[a].updateObjectMenu(menu);
				if (editors[a] instanceof SelectionEditor)
					((SelectionEditor) editors[a]).setSelectionExists(marquee != null && marquee.hasSelection());
			} catch (RuntimeException e) {
				ErrorManager.println(e);
			}
		}
	}

	/**
	 * Brings the panels of the shown editors up to date, without changing which editors show.
	 */
	public void updateEditors() {
		Object[] shown = shownEditors.toArray();
		for (int a = 0; a < shown.length; a++) {
			try {
				((Editor) shown[a]).updatePanel();
			} catch (RuntimeException e) {
				ErrorManager.println(e);
			}
		}
		contentsPanel.revalidate();
		contentsPanel.repaint();
	}

	/**
	 * Returns true when the lock editor is required, shows, and every selected object is locked.
	 */
	protected boolean isSelectionLocked() {
		if (!requireLockEditor || lockEditor == null || !lockEditor.shouldShow())
			return false;
		DocumentNode[] selection = applicationFrame.getSelectionModel().getSelection();
		for (int a = 0; a < selection.length; a++) {
			if (!(selection[a] instanceof VisualComponent) || !((VisualComponent) selection[a]).isLocked())
				return false;
		}
		return true;
	}

	/**
	 * Returns true when the frame has no document open.
	 */
	public boolean areNoDocuments() {
		return applicationFrame.getDocumentManager().getDocumentEditorCount() == 0;
	}

	public void setUseSeparators(boolean useSeparators) {
		this.useSeparators = useSeparators;
	}

	/**
	 * Passes the new locale to every editor, whose panel is built first as the editors expect,
	 * and to the Localizable components of this panel, the detailed panels among them; then
	 * lays out the editors again.
	 */
	public void updateLocale(Locale locale) {
		for (int a = 0; a < editors.length; a++) {
			try {
				editors[a].getPanel();
				editors[a].updateEditorLocale(locale);
			} catch (RuntimeException e) {
				ErrorManager.println(e);
			}
		}
		LocalizedPanel.updateLocale(this, locale);
		updateMainContents();
	}

	/**
	 * Returns the widest this panel may be: by default the width of its maximum size.
	 */
	public int getMaximumWidth() {
		return getMaximumSize().width;
	}

	/**
	 * Returns the colour behind the editors' panels: the look and feel's panel colour.
	 */
	protected Color getBackgroundColor() {
		Color c = UIManager.getColor("Panel.background");
		if (c == null)
			c = Color.lightGray;
		return c;
	}

	/**
	 * Returns the colour of the title bars of the detailed panels: a darker background colour.
	 */
	protected Color getDarkenedBackgroundColor() {
		Color c = getBackgroundColor();
		return new Color(c.getRed() * 9 / 10, c.getGreen() * 9 / 10, c.getBlue() * 9 / 10);
	}

	/**
	 * Returns the menu the editors' object menu items go into: the frame's object menu.
	 */
	protected JMenu getObjectMenu() {
		return applicationFrame.getObjectMenu();
	}

	/**
	 * Returns true when the editors are updated for an empty selection too.
	 */
	protected boolean shouldUpdateForNoSelection() {
		return true;
	}

	/**
	 * Returns true when the editors are updated while the canvas plays too.
	 */
	protected boolean shouldUpdateForPlayback() {
		return true;
	}

	/**
	 * Returns the string key of the message shown when no document is open, or null for no
	 * message.
	 */
	protected String getNoDocumentsKey() {
		return "EditingPanel.NoDocuments";
	}
}
