/*
 * Opens the preferences dialog from the started frame's menu, sets its only spinner, and checks
 * that the value bounds how many steps an ActionManager keeps for undo. Each test instance has its
 * own canvas, manager and editor, and add performs one AddAction on them, so each call is one undo
 * step.
 */
package com.t4l.ib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JSpinner;

import org.junit.Test;

import com.t4l.action.ActionManager;
import com.t4l.action.AddAction;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.SimpleSelectionModel;
import com.t4l.ib.pixie.PixiePreferencesAndHelpTest;
import com.t4l.prefs.PreferenceManager;
import com.t4l.prefs.general.UndoLimitPreference;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;

/**
 * ImageBlender's preferences dialog, chosen from its Edit menu, and the undo limit it sets.
 */
public class ImageBlenderPreferencesTest {

	private VisualCanvas canvas = new VisualCanvas(Color.white, 100, 80);

	private ActionManager manager = new ActionManager();

	/**
	 * The instance initializer below links the manager back to this editor; it runs after both
	 * fields are set because initializers run in textual order.
	 */
	private DocumentEditor editor = new DocumentEditor(null, new SimpleSelectionModel(), manager) {
	};

	{
		manager.setDocumentEditor(editor);
	}

	private void add() throws Exception {
		manager.perform(new AddAction(editor, canvas, new VisualImage(new BufferedImage(4, 4,
				BufferedImage.TYPE_INT_ARGB)), -1, false, 0));
	}

	@Test
	public void undoLimitSetInTheDialogBoundsTheUndoSteps() throws Exception {
		ImageBlenderFrame frame = ImageBlenderStartTest.start();
		PixiePreferencesAndHelpTest.choose(frame.getJMenuBar(), "preferences");
		final JDialog d = PixiePreferencesAndHelpTest.dialog(Strings.getDefaultStrings().getString(
				"ImageBlenderFrame.Preferences"));
		ImageBlenderStartTest.onEventThread(new Runnable() {
			public void run() {
				Vector spinners = PixiePreferencesAndHelpTest.all(d, JSpinner.class, new Vector());
				// Exactly one spinner is expected, the undo limit, which is set to 2 and confirmed
				// with OK.
				assertEquals(1, spinners.size());
				((JSpinner) spinners.get(0)).setValue(new Integer(2));
				PixiePreferencesAndHelpTest.button(d, "MessageDialog.OK").doClick(0);
			}
		});
		for (int a = 0; a < 3; a++)
			add();
		// With a limit of 2 the third add pushes out the first step, so 2 are kept; the third undo
		// has nothing left, and the first layer stays on the canvas, which started empty.
		assertEquals(2, manager.getPerformedActionCount());
		manager.undo();
		manager.undo();
		manager.undo();
		assertEquals("the oldest layer stays", 1, canvas.getChildCount());
	}

	@Test
	public void savedStepStaysReachableOnlyWhileItIsKept() throws Exception {
		ImageBlenderStartTest.start();
		// With a limit of 3, saving after the first add and then adding 3 more keeps exactly the 3
		// steps after the save, so 3 undos land on it and the document is clean.
		PreferenceManager.roaming.setInt(UndoLimitPreference.KEY, 3);
		add();
		manager.savePerformed();
		for (int a = 0; a < 3; a++)
			add();
		for (int a = 0; a < 3; a++)
			manager.undo();
		assertFalse("back at the saved step", manager.isDirty());
		manager.savePerformed();
		// Saved again at that point, 4 adds push out the step just after the save, so 3 undos stop
		// one step past it and the document stays dirty.
		for (int a = 0; a < 4; a++)
			add();
		for (int a = 0; a < 3; a++)
			manager.undo();
		assertTrue("the saved step was forgotten", manager.isDirty());
	}
}
