/*
 * Tests the action lists of ImageBlender and Pixie, building each with a listener that records
 * every event. Reflection over their public AbstractAction fields checks that each action has a
 * resource name equal to its command, text from the default strings, and an icon where one is
 * listed. A list whose action list file cannot be found still has every action, without icons or
 * shortcuts. Other tests cover the menu and toolbar item factories, the colour sets of
 * ColorSwatches and ComplementaryColors, and SelectablePaintWell in a ButtonGroup.
 */
package com.t4l.ib;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.*;
import javax.swing.border.LineBorder;

import org.junit.BeforeClass;
import org.junit.Test;

import com.t4l.ib.pixie.PixieActions;
import com.t4l.swing.ToolbarButton;
import com.t4l.util.Strings;

/** ImageBlender's own start parts: its actions and their items, the colour sets and the wells. */
public class ImageBlenderActionsTest {

	/** The events the frame's listener would get. */
	final Vector heard = new Vector();

	final ActionListener listener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			heard.add(e);
		}
	};

	/** The wells use ImageBlender's colours, whose class initialiser loads the preferences. */
	@BeforeClass
	public static void setUpHome() throws Exception {
		// The home directory is a fresh temporary directory, so the preferences loaded by
		// ImageBlender's colour classes start empty and are written there.
		System.setProperty("user.home", Files.createTempDirectory("ib-actions-home").toFile().getAbsolutePath());
	}

	@Test
	public void everyActionHasItsResourceNameTextIconAndShortcut() throws Exception {
		// The first list is built with false and the second with true. Only the second has
		// saveImage enabled, as the assertion at the end of the loop checks.
		ImageBlenderActions[] lists = { new ImageBlenderActions(false, listener), new PixieActions(true, listener) };
		for (int a = 0; a < lists.length; a++) {
			Field[] fields = lists[a].getClass().getFields();
			for (int i = 0; i < fields.length; i++) {
				String name = fields[i].getName();
				// Only fields of type AbstractAction itself are checked; fields whose names start
				// with "fx" are skipped.
				if (fields[i].getType() != AbstractAction.class || name.startsWith("fx"))
					continue;
				AbstractAction action = (AbstractAction) fields[i].get(lists[a]);
				String key = (String) action.getValue("resource name");
				assertTrue(name, key != null && key.equals(action.getValue(Action.ACTION_COMMAND_KEY)));
				assertEquals(name + " has its text", Strings.getDefaultStrings().get(key), action.getValue(Action.NAME));
				// Pixie's own actions carry their own icons, except whiteboardMore and
				// batchConverter. Every other action has an icon exactly when the action list
				// names one under key + ".icon".
				boolean ownIcon = fields[i].getDeclaringClass() == PixieActions.class
						&& !name.equals("whiteboardMore") && !name.equals("batchConverter");
				String listed = lists[a].actionList.getProperty(key + ".icon", "");
				assertEquals(name + " icon", ownIcon || listed.length() > 0, action.getValue(Action.SMALL_ICON) != null);
			}
			// The undo shortcut is Z with the platform's menu shortcut key. delete deliberately
			// has no shortcut.
			assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), lists[a].undo.getValue(Action.ACCELERATOR_KEY));
			assertNull(lists[a].delete.getValue(Action.ACCELERATOR_KEY));
			assertEquals(a == 1, lists[a].saveImage.isEnabled());
		}

		// without its action list the program still gets every action, only without icons and shortcuts
		ImageBlenderActions bare = new ImageBlenderActions(true, listener) {
			public String getResourceFilePath() {
				return "com/t4l/ib/resources/no-such-actionlist";
			}
		};
		assertEquals(lists[0].undo.getValue(Action.NAME), bare.undo.getValue(Action.NAME));
		assertNull(bare.undo.getValue(Action.SMALL_ICON));
		assertNull(bare.undo.getValue(Action.ACCELERATOR_KEY));
	}

	@Test
	public void actionsReportThemselvesWhateverTheSource() {
		ImageBlenderActions actions = new ImageBlenderActions(true, listener);
		// doClick(0) fires at once without a visible press.
		actions.makeMenuItem(actions.cut, false).doClick(0);
		ToolbarButton tool = actions.makeToolbarButton(actions.brushTool, true, true);
		tool.doClick(0);
		// This call comes with a foreign source and command, and the action still reports itself
		// as the source and its resource name as the command.
		actions.copy.actionPerformed(new ActionEvent("elsewhere", ActionEvent.ACTION_PERFORMED, "other"));
		assertEquals(3, heard.size());
		AbstractAction[] expected = { actions.cut, actions.brushTool, actions.copy };
		for (int i = 0; i < expected.length; i++) {
			ActionEvent e = (ActionEvent) heard.get(i);
			assertSame(expected[i], e.getSource());
			assertEquals(expected[i].getValue("resource name"), e.getActionCommand());
		}
		// brushTool is a toggle, so a click leaves it selected.
		assertTrue("a toggle tool stays selected", tool.isSelected());
		assertNull("a vertical toolbar shows only icons", tool.getText());
		// A button made with false, false shows the action's text.
		assertEquals(actions.undo.getValue(Action.NAME), actions.makeToolbarButton(actions.undo, false, false).getText());
	}

	@Test
	public void menuItemsEndWithDotsOnlyWhereAsked() {
		ImageBlenderActions actions = new ImageBlenderActions(true, listener);
		String open = Strings.getDefaultStrings().getString("openImage");
		JMenuItem plain = actions.makeMenuItem(actions.openImage, false);
		assertEquals(open, plain.getText());
		// The second argument asks for dots; without it the item shows the plain text.
		assertEquals(open + "...", actions.makeMenuItem(actions.openImage, true).getText());
		JMenu edit = actions.makeEditMenu();
		// The last item of the Edit menu is Preferences, with dots.
		assertEquals("Preferences...", edit.getItem(edit.getItemCount() - 1).getText());

		// Turning menu icons off or on updates items already made, not only new ones.
		actions.setUsingMenuIcons(false);
		assertNull(plain.getIcon());
		assertNull(actions.makeMenuItem(actions.undo, false).getIcon());
		actions.setUsingMenuIcons(true);
		assertSame(actions.openImage.getValue(Action.SMALL_ICON), plain.getIcon());
	}

	@Test
	public void colourSetsGiveSixColoursWithPrimaryAsFallback() {
		// Sets 1 to 6 and 8 each differ from the primary set. Sets 0 and 7, negatives and numbers
		// above 8 give the primary set.
		Paint[] primary = ColorSwatches.getColors(0);
		int[] sets = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, -1 };
		for (int i = 0; i < sets.length; i++) {
			Paint[] c = ColorSwatches.getColors(sets[i]);
			assertEquals(6, c.length);
			assertEquals("set " + sets[i], sets[i] == 0 || sets[i] == 7 || sets[i] < 0 || sets[i] > 8,
					Arrays.equals(primary, c));
		}

		// a colour, its complement; a gradient counts by its first colour, null as black
		Paint[] red = ComplementaryColors.get(new GradientPaint(0, 0, Color.red, 9, 9, Color.blue));
		// A gradient counts as its first colour, so it gives the same result as red: red, then its
		// complement cyan.
		assertTrue(Arrays.equals(ComplementaryColors.get(Color.red), red));
		assertEquals(Color.red, red[0]);
		assertEquals(Color.cyan, red[1]);
		// null counts as black and is followed by five greys, each different from the one before.
		Paint[] greys = ComplementaryColors.get((Paint) null);
		assertEquals(Color.black, greys[0]);
		for (int i = 1; i < 6; i++) {
			Color g = (Color) greys[i];
			assertTrue("six different greys", g.equals(new Color(g.getRed(), g.getRed(), g.getRed())) && !g.equals(greys[i - 1]));
		}

		// the most common visible colour counts; transparent pixels do not
		BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < 16; i++)
			image.setRGB(i % 4, i / 4, i < 10 ? 0x000000ff : i < 14 ? 0xff00ff00 : 0xffff0000);
		assertEquals(Color.green, ComplementaryColors.get(image)[0]);
		// A new image has only transparent pixels, so the result falls back to white first.
		assertEquals(Color.white, ComplementaryColors.get(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB))[0]);
	}

	@Test
	public void onlyTheSelectedWellTakesAPaint() {
		final SelectablePaintWell[] wells = new SelectablePaintWell[3];
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < wells.length; i++) {
			// Made with true, each well can be selected; the ButtonGroup keeps at most one
			// selected.
			wells[i] = new SelectablePaintWell(Color.black, true, 60, 15);
			group.add(wells[i].getButton());
		}
		wells[0].setSelected(true);
		// Only the selected well can take a paint.
		assertTrue(wells[0].canSetPaint() && !wells[1].canSetPaint() && !wells[2].canSetPaint());
		wells[2].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				assertTrue("selected before its listeners hear", wells[2].isSelected());
				heard.add(e);
			}
		});
		// The click selects well 2 before its listener runs, takes the selection from well 0 and
		// gives well 2 the thick LineBorder.
		wells[2].doClick(0);
		assertEquals(1, heard.size());
		assertSame(wells[2], ((ActionEvent) heard.get(0)).getSource());
		assertTrue(wells[2].canSetPaint() && !wells[0].canSetPaint());
		assertTrue("the selected well shows a thick border", wells[2].getBorder() instanceof LineBorder
				&& !(wells[0].getBorder() instanceof LineBorder));

		// Made with false, the well ignores setSelected, and it still takes any paint.
		SelectablePaintWell fixed = new SelectablePaintWell(Color.white, false, 60, 15);
		fixed.setSelected(true);
		assertFalse(fixed.isSelected());
		assertTrue("a well that cannot be selected always takes a paint", fixed.canSetPaint());
	}
}
