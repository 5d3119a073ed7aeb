/*
 * Provides a rotation editor with a small Swing panel that holds a label, counter-clockwise and
 * clockwise toolbar buttons and an optional angle dial. Button releases and Enter or Space on a
 * button rotate the editor by one step through the inherited rotateClockwise and
 * rotateCounterClockwise. With incremental rotate on, holding a button starts a background thread
 * that calls rotate repeatedly until release or exit. Dial changes call rotate with an event key
 * shared across one drag, and updatePanel pushes the current rotation back into the dial. The
 * panel is built on the first getPanel call.
 */
package com.t4l.editor.gui;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.RotatableEditor;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.image.ImageUtilities;
import com.t4l.swing.AnglePanel;
import com.t4l.util.Strings;
import com.t4l.visual.controls.MarqueeListener;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class BasicRotatableEditor extends RotatableEditor {

	/**
	 * The incremental rotate keeps rotating by rotateRunAngle while rotateRun
	 * is set, after an initial pause of rotatePause milliseconds, in the thread
	 * of the latest press only.
	 */
	protected volatile boolean rotateRun = false;
	/**
	 * Thread started by the latest button press; an older thread leaves its loop as soon as this
	 * no longer points at it.
	 */
	volatile Thread rotater;
	/**
	 * Set to plus or minus PI/16 (about 0.196) by a press and reset to 0 on release or exit.
	 */
	protected float rotateRunAngle = 0;
	/**
	 * Milliseconds between repeated steps, so 100 gives about ten steps per second while held.
	 */
	int rotateSpeed = 100;
	int rotatePause = 500;
	/**
	 * Sleeps rotatePause first, so a release within that pause clears rotateRun before any step
	 * runs, and the release itself makes the single step; an interrupt only yields and carries on.
	 */
	Runnable rotateRunnable = new Runnable() {
		public void run() {
			try {
				Thread.sleep(rotatePause); 
			} catch (InterruptedException e) {
				Thread.yield();
			}
			// If two presses start two threads, only the second passes the identity check and the
			// first stops.
			while (rotateRun && rotater == Thread.currentThread()) {
				rotate(rotateRunAngle);
				try {
					Thread.sleep(rotateSpeed);
				} catch (InterruptedException e) {
					Thread.yield();
				}
			}
		}
	};

	AnglePanel anglePanel = new AnglePanel();


	/**
	 * The simplePanel is the panel that lets the user adjust the rotation of
	 * the canvas. It is created lazily by getPanel().
	 */
	SimplePanel simplePanel; 
	ApplicationFrame frame;

	static class SimplePanel extends JPanel {

		LocalizedButton clockwise;
		LocalizedButton counterClockwise;
		ActionListener actionListener;
		KeyListener keyListener;
		MouseListener mouseListener;

		/**
		 * Above zero while updatePanel sets the dial, so the action event that this raises is
		 * ignored instead of rotating again.
		 */
		int adjusting;
		/**
		 * One key per dial drag, created on the first change and cleared on mouse or key release
		 * of the dial, so every rotate call within a drag gets the same key.
		 */
		Object eventKey;

		final BasicRotatableEditor editor;

		public SimplePanel(final BasicRotatableEditor editor) {
			super(new GridBagLayout());
			this.editor = editor;

			adjusting = 0;
			eventKey = null;

			// event listener responds to the buttons and the angle dial
			// by rotating
			actionListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (adjusting > 0) {
						return;
					}
					Object src = e.getSource();
					if (src == clockwise) {
						editor.rotateClockwise();
					} else if (src == counterClockwise) {
						editor.rotateCounterClockwise();
					} else if (src == editor.anglePanel) {
						if (eventKey == null) {
							eventKey = new Long(System.currentTimeMillis());
						}
						// The dial angle is converted from radians to degrees here; updatePanel
						// converts the rotation back with toRadians.
						editor.rotate((float)Math.toDegrees(
								editor.anglePanel.getAngle()), true, eventKey);
					}
				}
			};

			// let keyboard users press enter or space to rotate
			keyListener = new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if ((e.getKeyCode() == KeyEvent.VK_ENTER) 
							|| (e.getKeyCode() == KeyEvent.VK_SPACE)) {
						if (e.getSource() == counterClockwise) {
							editor.rotateCounterClockwise();
							// doClick shows the button pressed and fires its action events; the
							// rotation itself comes from the call before it.
							counterClockwise.doClick();
						} else if (e.getSource() == clockwise) {
							editor.rotateClockwise();
							clockwise.doClick();
						}
					}
				}
			};

			// let user press button to cause incremental rotation, 
			// short click to cause one rotation
			mouseListener = new MouseListener() {
				public void mouseClicked(MouseEvent e) {
				}
				// Press time, used on release to tell a short click from a hold.
				long mousePressed;

				public void mousePressed(MouseEvent e) {
					if (editor.incrementalRotate) {
						Object src = e.getSource();
						mousePressed = e.getWhen();
						// Set before the thread starts, so its loop sees true after the pause.
						editor.rotateRun = true;
						if (src == clockwise) {
							editor.rotateRunAngle = (float)Math.PI / 16f;
						} else if (src == counterClockwise) {
							editor.rotateRunAngle = -(float)Math.PI / 16f;
						}
						Thread t = new Thread(editor.rotateRunnable,"rotater");
						// Assigned before start, so the new thread passes its identity check and
						// any older thread stops.
						editor.rotater = t;
						t.start();
					}
				}
				public void mouseReleased(MouseEvent e) {
					editor.rotateRun = false;
					// Pressed at 1000 and released at 1300 gives 300, which is below 500, so one
					// step is made; released at 1700 gives no extra step because the thread
					// already rotated. With incrementalRotate off, every release makes one step.
					if (!editor.incrementalRotate
							|| (e.getWhen() - mousePressed) < editor.rotatePause) {
						Object src = e.getSource();
						if (src == clockwise) {
							editor.rotateClockwise();
						} else if (src == counterClockwise) {
							editor.rotateCounterClockwise();
						}
					}
					mousePressed = 0;
					editor.rotateRunAngle = 0f;
				}
				public void mouseEntered(MouseEvent e) {
				}
				// Leaving the button stops repeating but makes no single step.
				public void mouseExited(MouseEvent e) {
					editor.rotateRun = false;
					mousePressed = 0;
					editor.rotateRunAngle = 0f;
				}
			};

			LocalizedLabel rotateLabel = new LocalizedLabel(Strings.getDefaultStrings(), "RotateLabel");
			rotateLabel.setFont(preferedFont);

			ImageIcon cwIcon = ImageUtilities.getIcon( BasicRotatableEditor.class.
					getResource("resources/rotate_cw.png"));
			ImageIcon ccwIcon = ImageUtilities.getIcon( BasicRotatableEditor.class.
					getResource("resources/rotate_ccw.png"));
			clockwise = new LocalizedButton(cwIcon);
			counterClockwise = new LocalizedButton(ccwIcon);
			clockwise.setOpaque(false);
			counterClockwise.setOpaque(false);
			clockwise.setToolTipText(Strings.getDefaultStrings(), "RotatableEditor.rotateClockwiseTip");
			counterClockwise.setToolTipText(Strings.getDefaultStrings(), "RotatableEditor.rotateCounterClockwiseTip");
			editor.anglePanel.setToolTipText(Strings.getDefaultStrings(), "RotatableEditor.angleDialTip");

			JToolBar weeToolbar = new JToolBar();
			weeToolbar.setFloatable(false);
			weeToolbar.add(counterClockwise);
			weeToolbar.add(clockwise);

			GridBagConstraints c2  = new GridBagConstraints();
			c2.gridx = 0; c2.gridy = 0;
			c2.weightx = 0; c2.weighty = 1; c2.anchor = GridBagConstraints.WEST; c2.gridwidth = 1;
			c2.insets = normalInsets;
			this.add(rotateLabel, c2);
			c2.gridx++; c2.weightx = 0; c2.weighty = 1; c2.fill = GridBagConstraints.NONE; c2.anchor = GridBagConstraints.WEST;
			this.add(weeToolbar, c2);
			if (editor.showAnglePanel) {
				c2.gridx++;
				this.add(editor.anglePanel, c2);
			}
			// The last column holds an empty panel with weightx 1 that takes up the spare width,
			// so the label, toolbar and dial stay at the left.
			c2.gridx++; c2.weightx = 1;
			this.add(new JPanel(), c2);

			// size-ify the AnglePanel so it doesn't stretch
			editor.anglePanel.setPreferredSize(counterClockwise.getPreferredSize());

			/* Connect the listeners */
			editor.anglePanel.addActionListener(actionListener);
			clockwise.addKeyListener(keyListener);
			counterClockwise.addKeyListener(keyListener);
			clockwise.addMouseListener(mouseListener);
			counterClockwise.addMouseListener(mouseListener);

			clockwise.setBorderPainted(false);
			counterClockwise.setBorderPainted(false);

			// Clearing the key on release makes the next drag start with a new key.
			editor.anglePanel.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					eventKey = null;
				}
			});
			editor.anglePanel.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					eventKey = null;
				}
			});

		}

		/**
		 * Syncs the angle dial with the editor's current rotation.
		 */
		public void updatePanel() {
			adjusting++;
			editor.anglePanel.setAngle((float)Math.toRadians(editor.getRotation()));
			adjusting--;
		}
	}

	/**
	 * showAnglePanel is read only when SimplePanel is built; incrementalRotate is read on every
	 * press and release.
	 */
	boolean showAnglePanel = false;
	boolean incrementalRotate = false;

	public BasicRotatableEditor(ApplicationFrame frame) {
		// No dial, no incremental rotate, the rotate items in the object menu, none in the
		// contextual menu.
		this(frame, false, false, ROTATE_ITEMS, 0);
	}

	public BasicRotatableEditor(ApplicationFrame frame, boolean showAnglePanel, boolean incrementalRotate, int objectMenuMask, int contextualMenuMask) {
		super(frame, objectMenuMask, contextualMenuMask);
		// Kept for shouldShow, which asks the frame for its canvas panel and document editor.
		this.frame = frame;
		this.showAnglePanel = showAnglePanel;
		this.incrementalRotate = incrementalRotate;
	}

	public JPanel getPanel() {
		// The panel is built once, so a later change to showAnglePanel does not add or remove the
		// dial.
		if (simplePanel == null) {
			simplePanel = new SimplePanel(this);
		}
		return simplePanel;
	}

	/**
	 * Returns true when there is no canvas panel or it is in NO_MODE, true in marquee mode only
	 * while the marquee has a selection, and false in any other mode.
	 */
	public boolean shouldShow() {
		VisualCanvasPanel vcp = frame.getVisualCanvasPanel();
		if (vcp != null)  {
			int mode = vcp.getMode();
			if (mode == VisualCanvasPanel.MARQUEE_MODE) {
				// The marquee listener is looked up by its class name in the document editor.
				MarqueeListener marqueeListener = (MarqueeListener)frame.getDocumentEditor().
						get("com.t4l.visual.controls.MarqueeListener", null);
				if (marqueeListener.hasSelection()) {
					return true;
				} else {
					return false;
				}
			} else if (mode != VisualCanvasPanel.NO_MODE) {
				return false;
			}
		}
		return true;
	}

	public void updatePanel() {
		// Does nothing until getPanel has built the panel.
		if (simplePanel != null) {
			simplePanel.updatePanel();
		}
	}

	/**
	 * Changes only visibility; the dial is in the panel only if showAnglePanel was true when the
	 * panel was built.
	 */
	public void setAnglePanelVisible(boolean b) {
		anglePanel.setVisible(b);
	}

}
