/*
 * Checks that a swatch of Pixie's colour editor and a colour key both set
 * ColorObservable.immediate. It also checks that the last colour is later stored in the roaming
 * preferences under Pixie.COLOR_KEY. Swing work runs through invokeAndWait, while each wait polls
 * from the test thread against one shared 20-second deadline.
 */
package com.t4l.ib.pixie;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.t4l.editor.Editor;
import com.t4l.ib.pixie.editors.PxColorObservableEditor;
import com.t4l.prefs.PreferenceManager;
import com.t4l.util.ColorObservable;

/**
 * Pixie's colour editor and colour keys set the colour that the painting tools read.
 */
public class PixieColorTest {

	@Test
	public void aColourPickedInTheEditorOrByKeyIsTheCurrentPaint() throws Exception {
		final PixieFrame frame = PixieStartTest.start();
		long end = System.currentTimeMillis() + 20000;

		// A one-element array lets the event-thread runnable hand the found panel back to the test
		// thread.
		final JPanel[] panel = new JPanel[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Choosing the brush tool makes the editing panel list the colour editor among its
				// object editors.
				frame.brushButton.doClick();
				Editor[] editors = frame.getEditingPanel().getObjectEditors();
				for (int i = 0; i < editors.length; i++)
					if (editors[i] instanceof PxColorObservableEditor)
						panel[0] = editors[i].getPanel();
			}
		});
		// The panel is shown some time after it is found, so the test waits for it to show before
		// reading its components.
		while (!panel[0].isShowing() && System.currentTimeMillis() < end)
			Thread.sleep(100);

		// the swatches follow the large well: black, white, then red
		final Vector buttons = new Vector();
		// Only buttons are kept, in component order, so the indexes below count the large well as
		// 0.
		Component[] c = panel[0].getComponents();
		for (int i = 0; i < c.length; i++)
			if (c[i] instanceof AbstractButton)
				buttons.add(c[i]);
		// Index 3 is red, since black and white sit at 1 and 2. The Ctrl+Alt+Shift+4 binding is
		// then run straight from the window-wide maps, as the key press would run it, and must
		// give green.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((AbstractButton) buttons.get(3)).doClick();
				assertEquals(new Color(255, 0, 0), ColorObservable.immediate.getColor());

				JComponent content = (JComponent) frame.getContentPane();
				Object key = content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(
						KeyEvent.VK_4, InputEvent.CTRL_MASK | InputEvent.ALT_MASK | InputEvent.SHIFT_MASK));
				content.getActionMap().get(key).actionPerformed(new ActionEvent(content, 0, null));
				assertEquals(new Color(0, 255, 0), ColorObservable.immediate.getColor());
			}
		});

		// the colour is kept once it stops changing
		while (!new Color(0, 255, 0).equals(PreferenceManager.roaming.getColor(Pixie.COLOR_KEY, null))
				&& System.currentTimeMillis() < end)
			Thread.sleep(100);
		// Repeating the check after the wait makes a timeout fail with the stored colour shown.
		assertEquals(new Color(0, 255, 0), PreferenceManager.roaming.getColor(Pixie.COLOR_KEY, null));
	}
}
