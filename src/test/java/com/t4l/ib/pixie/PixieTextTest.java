package com.t4l.ib.pixie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.text.StyleConstants;

import org.junit.Test;

import static com.t4l.ib.ImageBlenderStartTest.onEventThread;

import com.t4l.awt.CachingTexturePaint;
import com.t4l.util.Strings;
import com.t4l.visual.VisualGroup;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualShape;
import com.t4l.visual.VisualTextBox;
import com.t4l.visual.swing.VisualCanvasPanel;

/**
 * Text in the started Pixie: the Text button, typing in place, the font and alignment keys, the
 * bubble, convert to sticker and cool words (F1-F4, F6).
 */
public class PixieTextTest {

	@Test
	public void textIsAddedTypedStyledAndTurnedIntoPictures() throws Exception {
		final PixieFrame frame = PixieStartTest.start();
		final VisualTextBox[] t = new VisualTextBox[1];
		// each step on its own turn of the event thread, so that the editing panel catches up
		onEventThread(new Runnable() {
			public void run() {
				t[0] = addAndType(frame);
			}
		});
		onEventThread(new Runnable() {
			public void run() {
				keysStyleAndAlign(frame, t[0]);
			}
		});
		onEventThread(new Runnable() {
			public void run() {
				bubbleColourPutsTheTextInABubble(frame, t[0]);
				frame.getDocumentEditor().getActionManager().undo();
				frame.getSelectionModel().setSingleSelection(t[0]);
			}
		});
		onEventThread(new Runnable() {
			public void run() {
				coolWordsFillTheLettersWithThePainting(frame, t[0]);
				frame.getSelectionModel().setSingleSelection(t[0]);
			}
		});
		onEventThread(new Runnable() {
			public void run() {
				convertToStickerGivesAPictureOfTheText(frame, t[0]);
			}
		});
	}

	/** F1: the Text button adds a box; a double-click edits it in place and typed keys replace its text. */
	static VisualTextBox addAndType(PixieFrame frame) {
		((AbstractButton) find(frame.verticalToolbar, frame.actions.textTool)).doClick();
		VisualTextBox t = (VisualTextBox) frame.getSelectionModel().getLeadingSelection();
		assertEquals("Double-click to add text", t.getText());
		VisualCanvasPanel vcp = frame.getVisualCanvasPanel();
		Rectangle2D r = t.getBounds();
		JComponent panel = vcp.getContentPanel();
		Point2D p = vcp.transformToScreen(new Point2D.Double(r.getCenterX(), r.getCenterY()));
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK,
				(int) p.getX(), (int) p.getY(), 2, false, MouseEvent.BUTTON1));
		assertTrue(t.isEditing());
		String typed = "Hi there\nWide";
		for (int a = 0; a < typed.length(); a++)
			panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, typed.charAt(a)));
		panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_BACK_SPACE, '\b'));
		assertEquals("Hi there\nWid", t.getText());
		assertTrue(frame.getDocumentEditor().isDirty());
		// a press outside the box ends the editing
		p = vcp.transformToScreen(new Point2D.Double(5, 5));
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
				(int) p.getX(), (int) p.getY(), 1, false, MouseEvent.BUTTON1));
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, (int) p.getX(), (int) p.getY(), 1,
				false, MouseEvent.BUTTON1));
		assertFalse(t.isEditing());
		frame.getSelectionModel().setSingleSelection(t);
		return t;
	}

	/** F2: Ctrl+B, Ctrl+U and the size and alignment keys reach the font and alignment editors. */
	static void keysStyleAndAlign(PixieFrame frame, VisualTextBox t) {
		int menu = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		float size = t.getFont().getSize2D();
		Rectangle2D before = t.getBounds();
		press(frame, KeyStroke.getKeyStroke(KeyEvent.VK_B, menu));
		press(frame, KeyStroke.getKeyStroke(KeyEvent.VK_U, menu));
		press(frame, KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, InputEvent.CTRL_MASK | InputEvent.ALT_MASK
				| InputEvent.SHIFT_MASK));
		press(frame, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SLASH, InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
		assertTrue(t.getFont().isBold());
		assertTrue(StyleConstants.isUnderline(t.getAttributes()));
		assertTrue(t.getFont().getSize2D() > size);
		assertEquals(StyleConstants.ALIGN_CENTER, StyleConstants.getAlignment(t.getAttributes()));
		assertTrue("larger letters take more room", t.getBounds().getHeight() > before.getHeight());
		// centred lines narrower than the box leave its left quarter empty
		BufferedImage bi = paint(t);
		Rectangle2D r = t.getBounds();
		assertEquals(0, darkPixels(bi, (int) r.getX(), (int) r.getY(), (int) (r.getX() + r.getWidth() / 4), (int) r.getMaxY()));
		assertTrue(darkPixels(bi, (int) r.getCenterX() - 10, (int) r.getY(), (int) r.getCenterX() + 10, (int) r.getMaxY()) > 0);
		frame.getDocumentEditor().getActionManager().undo();
		assertEquals(StyleConstants.ALIGN_LEFT, StyleConstants.getAlignment(t.getAttributes()));
		press(frame, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SLASH, InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
	}

	/** F3: a bubble colour puts the selected text in a bubble of that colour. */
	static void bubbleColourPutsTheTextInABubble(PixieFrame frame, VisualTextBox t) {
		Component label = find(frame.getEditingPanel(), Strings.getDefaultStrings().getString("BasicTextBubbleEditor.Bubble"));
		// the well, then black, white and red
		AbstractButton swatch = (AbstractButton) buttons(label.getParent(), new Vector()).get(3);
		swatch.doClick();
		Object lead = frame.getCanvas().getChildAt(frame.getCanvas().getChildCount() - 1);
		assertTrue(lead instanceof VisualGroup && ((VisualGroup) lead).isButton());
		VisualGroup bubble = (VisualGroup) lead;
		assertEquals(t.getText(), ((VisualTextBox) bubble.getChildAt(1)).getText());
		Rectangle2D r = bubble.getBounds();
		assertTrue(r.contains(t.getBounds()) && r.getHeight() > t.getBounds().getHeight() + 30);
		assertEquals(Color.red, ((VisualShape) bubble.getChildAt(0)).getFill());
	}

	/** F6: cool words fill the letters with the painting under them, and clear the painting. */
	static void coolWordsFillTheLettersWithThePainting(PixieFrame frame, VisualTextBox t) {
		VisualImage main = (VisualImage) frame.getCanvas().getChildAt(0);
		Graphics2D g = main.getBufferedImage().createGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 2000, 2000);
		g.dispose();
		t.setFill(Color.black);
		((AbstractButton) find(frame.getEditingPanel(), Strings.getDefaultStrings().get("PxCoolWordsEditor.CoolWordTip"))).doClick();
		assertTrue(t.getFill() instanceof CachingTexturePaint);
		assertEquals(0, main.getBufferedImage().getRGB(10, 10) >>> 24);
		BufferedImage bi = paint(t);
		Rectangle2D r = t.getBounds();
		int red = 0;
		for (int x = (int) r.getX(); x < r.getMaxX(); x++)
			for (int y = (int) r.getY(); y < r.getMaxY(); y++)
				if (bi.getRGB(x, y) == 0xffff0000)
					red++;
		assertTrue(red > 50);
		assertEquals(0, darkPixels(bi, (int) r.getX(), (int) r.getY(), (int) r.getMaxX(), (int) r.getMaxY()));
		// a brush stroke after it, which takes a picture-sized image for itself, leaves the letters' painting
		PixieStartTest.brushPaintsOnTheMainImage(frame);
		frame.arrowButton.doClick();
		assertEquals(0xffff0000, ((CachingTexturePaint) t.getFill()).getImage().getRGB(10, 10));
		// one undo gives back the black letters and the painting
		frame.getDocumentEditor().getActionManager().undo();
		assertEquals(Color.black, t.getFill());
		assertEquals(0xffff0000, ((VisualImage) frame.getCanvas().getChildAt(0)).getBufferedImage().getRGB(10, 10));
	}

	/** F4: convert to sticker replaces the text by a picture of it at the same place. */
	static void convertToStickerGivesAPictureOfTheText(PixieFrame frame, VisualTextBox t) {
		t.setFill(Color.blue);
		Rectangle2D r = t.getBounds();
		((AbstractButton) find(frame.getEditingPanel(), Strings.getDefaultStrings().getString("PixieEditingPanel.ConvertToSticker"))).doClick();
		Object last = frame.getCanvas().getChildAt(frame.getCanvas().getChildCount() - 1);
		assertTrue(last instanceof VisualImage);
		VisualImage sticker = (VisualImage) last;
		assertEquals(r.getCenterX(), sticker.getBounds().getCenterX(), 2);
		BufferedImage bi = sticker.getBufferedImage();
		int blue = 0;
		for (int x = 0; x < bi.getWidth(); x++)
			for (int y = 0; y < bi.getHeight(); y++)
				if ((bi.getRGB(x, y) & 0xffffff) == 0xff && bi.getRGB(x, y) >>> 24 > 200)
					blue++;
		assertTrue(blue > 50);
	}

	/** Runs the action the window binds to the key. */
	static void press(PixieFrame frame, KeyStroke k) {
		JComponent c = (JComponent) frame.getContentPane();
		Object key = c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(k);
		c.getActionMap().get(key).actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, null));
	}

	/** Paints a member over white on a canvas-sized image. */
	static BufferedImage paint(VisualTextBox t) {
		BufferedImage bi = new BufferedImage(1024, 768, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 1024, 768);
		t.paint(g, true);
		g.dispose();
		return bi;
	}

	static int darkPixels(BufferedImage bi, int x0, int y0, int x1, int y1) {
		int n = 0;
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)
				if ((bi.getRGB(x, y) & 0xff) < 100 && (bi.getRGB(x, y) >> 16 & 0xff) < 100)
					n++;
		return n;
	}

	/** Finds the button of an action, or the label or button showing a text or tooltip. */
	static Component find(Container c, Object what) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			Component k = children[i];
			if (k instanceof AbstractButton && (((AbstractButton) k).getAction() == what
					|| what.equals(((AbstractButton) k).getText()) || what.equals(((AbstractButton) k).getToolTipText())))
				return k;
			if (k instanceof JLabel && what.equals(((JLabel) k).getText()))
				return k;
			if (k instanceof Container && find((Container) k, what) != null)
				return find((Container) k, what);
		}
		return null;
	}

	/** Collects the buttons in a container. */
	static Vector buttons(Container c, Vector v) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof AbstractButton)
				v.add(children[i]);
			if (children[i] instanceof Container)
				buttons((Container) children[i], v);
		}
		return v;
	}
}
