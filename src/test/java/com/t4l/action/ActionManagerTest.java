/*
 * Tests ActionManager on a 100 by 80 white canvas whose layers are 4 by 4 images: undo and redo
 * with selections, dirty tracking against the saved step, refusal of locked objects, and steps
 * started from inside a selection listener. Other tests cover deep copies and in-place restore of
 * removed layers, and the change events of SimpleSelectionModel and SimpleDocumentManager. The
 * test object listens to the manager and records each event as a string, and order() spells the
 * layer stack as names, so results are compared as plain strings. JUnit makes a new instance for
 * each test, so every test starts with a fresh canvas, manager and event list.
 */
package com.t4l.action;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.BeforeClass;
import org.junit.Test;

import com.t4l.doc.DocumentEditor;
import com.t4l.doc.SimpleDocumentManager;
import com.t4l.doc.SimpleSelectionModel;
import com.t4l.prefs.PreferenceManager;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;

/**
 * The undo stack and the document model as the paint programs use them: layers added to and
 * removed from a canvas through the ActionManager of a document, in a SimpleDocumentManager.
 */
public class ActionManagerTest implements ActionListener, ChangeListener {

	private VisualCanvas canvas = new VisualCanvas(Color.white, 100, 80);
	private SimpleSelectionModel selection = new SimpleSelectionModel();
	private ActionManager manager = new ActionManager();
	/**
	 * The editor has no document and shares this selection and manager, so actions performed
	 * through it change this selection model.
	 */
	private DocumentEditor editor = new DocumentEditor(null, selection, manager) {
	};
	/** The events heard, as "command ActionClass" or "change". */
	private Vector events = new Vector();

	{
		// Runs after the field initialisers above, so the manager and editor already exist; the
		// manager and editor must be linked before any action is performed.
		manager.setDocumentEditor(editor);
		manager.addActionListener(this);
	}

	/** The undo limit is read from the preferences. */
	@BeforeClass
	public static void setUpPreferences() {
		// Runs once, before any test in the class creates a manager.
		PreferenceManager.initialize("test.pref", "clock.cfg");
	}

	public void actionPerformed(ActionEvent e) {
		// For example, an add performed through the manager is recorded as "perform AddAction".
		events.add(e.getActionCommand() + " " + e.getSource().getClass().getSimpleName());
	}

	public void stateChanged(ChangeEvent e) {
		events.add("change");
	}

	private static VisualImage layer(String name) {
		VisualImage i = new VisualImage(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB));
		i.setName(name);
		return i;
	}

	private AddAction add(VisualImage i, int index) {
		// An index of -1 puts the layer on top and 0 at the bottom. For example, adding a, b with
		// -1 and then c with 0 gives "cab".
		return new AddAction(editor, canvas, i, index, false, 0);
	}

	/** Returns true when the manager refuses the action as locked. */
	private boolean refused(Action action) {
		try {
			// Only LockedException counts as refusal; any other exception propagates and fails the
			// test.
			manager.perform(action);
		} catch (LockedException e) {
			return true;
		}
		return false;
	}

	/** Returns the names of the canvas layers, bottom first. */
	private String order() {
		String s = "";
		for (int a = 0; a < canvas.getChildCount(); a++)
			s += ((VisualImage) canvas.getChildAt(a)).getName();
		return s;
	}

	@Test
	public void undoAndRedoReplayStepsWithTheirSelections() throws Exception {
		VisualImage b = layer("b");
		// After these three steps the stack is "cab". Undoing c restores the selection from before
		// c, which is b, and undoing b and redoing it restores the selection from after b, which
		// is also b.
		manager.perform(add(layer("a"), -1));
		manager.perform(add(b, -1));
		manager.perform(add(layer("c"), 0));
		manager.undo();
		assertEquals("ab", order());
		assertSame("the selection before the step comes back", b, selection.getLeadingSelection());
		manager.undo();
		manager.redo();
		assertSame("the selection after the step comes back", b, selection.getLeadingSelection());
		assertEquals(2, manager.getPerformedActionCount());
		assertEquals(1, manager.getUndoneActionCount());
		// Performing d empties the redo list, so the following redo does nothing and adds no
		// event, leaving "abd".
		manager.perform(add(layer("d"), -1));
		manager.redo();
		assertEquals("a new step drops the redo steps", "abd", order());
		assertEquals("[perform AddAction, perform AddAction, perform AddAction, undo AddAction, undo AddAction, "
				+ "redo AddAction, perform AddAction]", events.toString());
	}

	@Test
	public void dirtyStateFollowsTheSavedStep() throws Exception {
		// The saved step is the one after a. Undoing b returns to it, so the document is clean.
		manager.perform(add(layer("a"), -1));
		assertTrue(manager.isDirty());
		manager.savePerformed();
		manager.perform(add(layer("b"), -1));
		manager.undo();
		assertFalse("undone back to the saved step", manager.isDirty());
		// After undoing a and performing c, the history no longer passes through the saved step,
		// so undo alone can never make the document clean again.
		manager.undo();
		manager.perform(add(layer("c"), -1));
		assertTrue("the saved step can no longer be reached", manager.isDirty());
		// A forced dirty state is cleared by a save. revertPerformed clears it too and also
		// empties both the undo and redo lists.
		manager.setForcedDirty(true);
		manager.savePerformed();
		assertFalse(manager.isDirty());
		manager.setForcedDirty(true);
		assertTrue(manager.isDirty());
		manager.perform(add(layer("d"), -1));
		manager.undo();
		manager.revertPerformed();
		assertFalse(manager.isDirty());
		assertEquals(0, manager.getPerformedActionCount() + manager.getUndoneActionCount());
	}

	@Test
	public void lockedObjectsAreRefusedAndLeaveNoStep() throws Exception {
		VisualImage a = layer("a"), b = layer("b");
		manager.perform(add(a, -1));
		events.clear();
		canvas.setLocked(true);
		// The lock on the canvas refuses a new layer on it.
		assertTrue("a locked canvas takes no layer", refused(add(b, -1)));
		canvas.setLocked(false);
		a.setLocked(true);
		// The combined step first adds b and then removes the locked a. The refusal of the second
		// part undoes the first, records no step and fires no event.
		assertTrue(refused(new CombinedAction(add(b, -1), new RemoveAction(editor, new DocumentNode[] { a }))));
		assertEquals("the first part of the refused step is put back", "a", order());
		assertEquals(1, manager.getPerformedActionCount());
		assertEquals(0, events.size());
		a.setLocked(false);
		manager.perform(new RemoveAction(editor, new DocumentNode[] { a }));
		manager.undo();
		a.setLocked(true);
		// Redoing the removal of the now locked a is refused, and the step stays in the redo list.
		manager.redo();
		assertEquals("a redo refused by a lock stays redoable", "a", order());
		assertEquals(1, manager.getUndoneActionCount());
	}

	@Test(timeout = 10000)
	public void aPreparationMadeDuringAStepIsUndoneWithTheNextStep() throws Exception {
		// as ImageBlender rasterizes a newly selected layer, from a selection listener
		final AddAction prep = add(layer("p"), -1);
		prep.setTransparent(true);
		selection.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Only the first selection change performs the preparation; later changes from
				// adding b, undo and redo find it already performed.
				if (prep.getState() == Action.NOT_PERFORMED)
					assertFalse(refused(prep));
				// Waiting for actions from inside a running step must return; the timeout turns a
				// hang here into a failure.
				manager.waitForActionsToFinish();
			}
		});
		manager.perform(add(layer("a"), -1));
		manager.perform(add(layer("b"), -1));
		// The preparation p lands between a and b, yet only two steps are recorded, because p was
		// joined with b into one CombinedAction. Undoing that step removes both p and b.
		assertEquals("apb", order());
		assertEquals(2, manager.getPerformedActionCount());
		manager.undo();
		assertEquals("a", order());
		assertEquals("undo CombinedAction", events.lastElement());
		manager.redo();
		assertEquals("apb", order());
	}

	@Test
	public void removedLayersComeBackInPlaceAndCopiesAreDeep() throws Exception {
		VisualImage a = layer("a"), b = layer("b"), d = layer("d"), sub = layer("s");
		manager.perform(add(d, -1));
		// Inserting a, b and c at index 0 below d gives "abcd". The layer s then goes inside b at
		// tree position {1, 0}.
		manager.perform(new AddAction(editor, canvas, new DocumentNode[] { a, b, layer("c") }, 0, false, 0));
		b.insertChild(sub, -1);
		assertArrayEquals(new int[] { 1, 0 }, sub.getTreePosition());
		// sortChildren orders nodes by tree position, a child right after its parent: a {0}, b
		// {1}, s {1, 0}, d {3}.
		assertArrayEquals(new DocumentNode[] { a, b, sub, d }, canvas.sortChildren(new DocumentNode[] { d, sub, a, b }));
		// Removing d, s and a leaves "bc". The undo puts each node back at its old index under its
		// old parent.
		manager.perform(new RemoveAction(editor, new DocumentNode[] { d, sub, a }));
		assertEquals("bc", order());
		manager.undo();
		assertEquals("abcd", order());
		assertSame(b, sub.getParent());
		// The clone is deep. Each copied node has the copy as parent and a new ID, and the copy's
		// pixels and values are separate from the source's.
		VisualCanvas copy = (VisualCanvas) canvas.cloneNode();
		VisualImage b2 = (VisualImage) copy.getChildAt(1);
		assertSame(copy, b2.getParent());
		assertSame(b2, b2.getChildAt(0).getParent());
		assertTrue(b2.getID() != b.getID());
		b2.getBufferedImage().setRGB(0, 0, -1);
		b2.setValue("k", "copy");
		assertEquals(0, b.getBufferedImage().getRGB(0, 0));
		assertNull(b.getValue("k"));
		assertSame(canvas, b.getParent());
		// Inserting s under the canvas removes it from b, so a node never has two parents.
		canvas.insertChild(sub, 0);
		assertEquals("a node moves from its old parent", 0, b.getChildCount());
	}

	@Test
	public void documentsAndSelectionsReportOnlyRealChanges() throws Exception {
		VisualImage a = layer("a"), b = layer("b");
		selection.addChangeListener(this);
		// The string, the null and the second b are dropped, leaving b, a. Setting the same two
		// nodes again reports no change.
		assertTrue(selection.setSelection(new Object[] { b, "text", a, b, null }));
		assertArrayEquals(new DocumentNode[] { b, a }, selection.getSelection());
		assertFalse(selection.setSelection(new DocumentNode[] { b, a }));
		SimpleDocumentManager documents = new SimpleDocumentManager(null) {
			{
				// documentLimit is set in the initializer of an anonymous subclass, so the manager
				// takes at most two documents.
				documentLimit = 2;
			}
		};
		documents.addChangeListener(this);
		documents.addActionListener(this);
		DocumentEditor other = new DocumentEditor(null, null, null) {
		}, third = new DocumentEditor(null, null, null) {
		};
		// Adding the same editor twice, or a third editor past the limit, returns false.
		assertTrue(documents.addDocumentEditor(editor));
		assertFalse(documents.addDocumentEditor(editor));
		assertTrue(documents.addDocumentEditor(other));
		assertFalse("the limit is reached", documents.addDocumentEditor(third));
		assertEquals(-1, documents.getSelectedDocumentEditorIndex());
		assertTrue(documents.setSelectedDocumentEditor(other));
		assertTrue(documents.setSelectedDocumentEditor(1));
		// There is no index 2, and third was never added, so both selections fail.
		assertFalse(documents.setSelectedDocumentEditor(2));
		assertFalse(documents.setSelectedDocumentEditor(third));
		assertEquals("[change, change, change, change]", events.toString());
		// Moving index 1 to 1 leaves other where it is. Moving it to 0 puts other first, and the
		// selected index follows it to 0.
		documents.reorder(new int[] { 1 }, 1);
		assertSame(other, documents.getDocumentEditor(1));
		documents.reorder(new int[] { 1 }, 0);
		assertEquals(0, documents.getSelectedDocumentEditorIndex());
		assertSame("the selected document moves with it", other, documents.getSelectedDocumentEditor());
		events.clear();
		// Adding a changes the selection (change) and fires the manager's event, which this test
		// hears from the manager directly and again through the document manager.
		manager.perform(add(a, -1));
		assertEquals("the document manager passes the event on", "[change, perform AddAction, perform AddAction]",
				events.toString());
	}
}
