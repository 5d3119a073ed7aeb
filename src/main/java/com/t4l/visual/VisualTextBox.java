package com.t4l.visual;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import com.t4l.awt.Fillable;
import com.t4l.awt.FontUtilities;
import com.t4l.awt.HasFont;
import com.t4l.prefs.PreferenceManager;
import com.t4l.prefs.general.SpellCheckPreference;
import com.t4l.spell.SpellCheck;
import com.t4l.text.BasicElement;
import com.t4l.tree.DocumentNode;
import com.t4l.xml.XMLTag;

/**
 * An editable styled-text member, with an in-place editing mode and a text selection. The font,
 * size, style and alignment apply to the whole text; lines wrap at the width of the box.
 */
public class VisualTextBox extends VisualMember implements HasFont, Fillable
{
	/**
	 * If false, text boxes accept only some transforms.
	 */
	public static boolean ALLOWS_ALL_TRANSFORMS = true;

	static final FontRenderContext frc = new FontRenderContext(null, true, true);

	protected String text;

	protected boolean b;

	protected boolean editing;

	protected Paint fill;

	/** The font family, size, bold, italic, underline and alignment of the text. */
	protected SimpleAttributeSet attributes = new SimpleAttributeSet();

	/** The width the lines wrap at, before the transform; 0 until the text is first laid out. */
	protected float width;

	/** The ends of the text selection: the anchor and the caret. */
	protected int anchor, caret;

	/** The laid-out lines, the offset each starts at and its length; null until laid out. */
	Vector layouts;

	int[] starts, lengths;

	public VisualTextBox(String text, boolean b)
	{
		this.text = text;
		this.b = b;
		// every attribute is set, so that a copy of them restores them all; the font is the one
		// new text starts with
		StyleConstants.setFontFamily(attributes, FontUtilities.getDefaultFont().getFamily());
		StyleConstants.setFontSize(attributes, Math.round(FontUtilities.getDefaultFont().getSize2D()));
		StyleConstants.setBold(attributes, false);
		StyleConstants.setItalic(attributes, false);
		StyleConstants.setUnderline(attributes, false);
		StyleConstants.setAlignment(attributes, StyleConstants.ALIGN_LEFT);
	}

	public String getText()
	{
		return text;
	}

	public Font getFont()
	{
		int style = (StyleConstants.isBold(attributes) ? Font.BOLD : 0) | (StyleConstants.isItalic(attributes) ? Font.ITALIC : 0);
		return new Font(StyleConstants.getFontFamily(attributes), style, StyleConstants.getFontSize(attributes));
	}

	public AttributeSet getAttributes()
	{
		return attributes.copyAttributes();
	}

	/**
	 * Adds the attributes (font family, size, bold, italic, underline, alignment) to the text. A
	 * new size scales the width of the box too, so the lines break at the same words.
	 */
	public void setAttributes(AttributeSet a)
	{
		float size = StyleConstants.getFontSize(attributes);
		attributes.addAttributes(a);
		width = width * StyleConstants.getFontSize(attributes) / size;
		layouts = null;
	}

	public void setFontSize(float size)
	{
		SimpleAttributeSet a = new SimpleAttributeSet();
		StyleConstants.setFontSize(a, Math.max(1, Math.round(size)));
		setAttributes(a);
	}

	public boolean isEditing()
	{
		return editing;
	}

	/**
	 * Starts or ends editing in place. Editing starts with the whole text selected.
	 */
	public void setEditing(boolean b)
	{
		editing = b;
		anchor = 0;
		caret = b ? text.length() : 0;
	}

	/**
	 * Returns the text selection as {start, end}; end is -1 if there is none.
	 */
	public int[] getSelection()
	{
		if (anchor == caret)
			return new int[] { caret, -1 };
		return new int[] { Math.min(anchor, caret), Math.max(anchor, caret) };
	}

	public Paint getFill()
	{
		return fill;
	}

	public void setFill(Paint p)
	{
		fill = p;
	}

	/**
	 * Adds the text, its fill and its attributes to the member's XML.
	 */
	public XMLTag toXML(Map resources)
	{
		XMLTag tag = super.toXML(resources);
		tag.add("text", text);
		tag.add("b", Boolean.valueOf(b));
		if (fill != null)
			tag.add(writeObject("fill", fill, resources));
		tag.add("font", StyleConstants.getFontFamily(attributes));
		tag.add("size", new Integer(StyleConstants.getFontSize(attributes)));
		tag.add("bold", Boolean.valueOf(StyleConstants.isBold(attributes)));
		tag.add("italic", Boolean.valueOf(StyleConstants.isItalic(attributes)));
		tag.add("underline", Boolean.valueOf(StyleConstants.isUnderline(attributes)));
		tag.add("alignment", new Integer(StyleConstants.getAlignment(attributes)));
		tag.add("width", new Float(width));
		return tag;
	}

	protected void readXML(XMLTag tag, Map resources) throws IOException
	{
		super.readXML(tag, resources);
		text = tag.getValue("text", "");
		b = Boolean.valueOf(tag.getValue("b", null)).booleanValue();
		if (tag.getTag("fill") != null)
			fill = (Paint) readObject(tag.getTag("fill"), resources);
		StyleConstants.setFontFamily(attributes, tag.getValue("font", StyleConstants.getFontFamily(attributes)));
		StyleConstants.setFontSize(attributes, Integer.parseInt(tag.getValue("size", Integer.toString(StyleConstants.getFontSize(attributes)))));
		StyleConstants.setBold(attributes, Boolean.valueOf(tag.getValue("bold", null)).booleanValue());
		StyleConstants.setItalic(attributes, Boolean.valueOf(tag.getValue("italic", null)).booleanValue());
		StyleConstants.setUnderline(attributes, Boolean.valueOf(tag.getValue("underline", null)).booleanValue());
		StyleConstants.setAlignment(attributes, Integer.parseInt(tag.getValue("alignment", "0")));
		width = Float.parseFloat(tag.getValue("width", "0"));
		layouts = null;
	}

	public DocumentNode cloneNode()
	{
		VisualTextBox copy = (VisualTextBox) super.cloneNode();
		copy.attributes = new SimpleAttributeSet(attributes);
		copy.layouts = null;
		copy.editing = false;
		return copy;
	}

	/**
	 * Breaks the text into lines: at each new line, and where a line is wider than the box. A new
	 * box is as wide as its longest line.
	 */
	protected void layout()
	{
		if (layouts != null)
			return;
		Map map = new HashMap();
		map.put(TextAttribute.FONT, getFont());
		if (StyleConstants.isUnderline(attributes))
			map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		String[] paragraphs = text.split("\n", -1);
		if (width <= 0)
		{
			for (int a = 0; a < paragraphs.length; a++)
			{
				if (paragraphs[a].length() > 0)
					width = Math.max(width, new TextLayout(paragraphs[a], map, frc).getAdvance() + 1);
			}
			width = Math.max(width, 20);
		}
		Vector v = new Vector();
		Vector s = new Vector();
		int start = 0;
		for (int a = 0; a < paragraphs.length; a++)
		{
			String p = paragraphs[a];
			if (p.length() == 0)
			{
				v.add(new TextLayout(" ", map, frc));
				s.add(new int[] { start, 0 });
			}
			else
			{
				LineBreakMeasurer m = new LineBreakMeasurer(new AttributedString(p, map).getIterator(), frc);
				while (m.getPosition() < p.length())
				{
					int pos = m.getPosition();
					TextLayout l = m.nextLayout(width);
					v.add(l);
					s.add(new int[] { start + pos, l.getCharacterCount() });
				}
			}
			start += p.length() + 1;
		}
		starts = new int[s.size()];
		lengths = new int[s.size()];
		for (int a = 0; a < starts.length; a++)
		{
			starts[a] = ((int[]) s.get(a))[0];
			lengths[a] = ((int[]) s.get(a))[1];
		}
		layouts = v;
	}

	/**
	 * Returns the x of a line, following the alignment.
	 */
	float getLineX(int line)
	{
		float advance = ((TextLayout) layouts.get(line)).getVisibleAdvance();
		int alignment = StyleConstants.getAlignment(attributes);
		if (alignment == StyleConstants.ALIGN_CENTER)
			return (width - advance) / 2;
		if (alignment == StyleConstants.ALIGN_RIGHT)
			return width - advance;
		return 0;
	}

	/**
	 * Returns the top of a line, or the height of the text for the line after the last.
	 */
	float getLineY(int line)
	{
		float y = 0;
		for (int a = 0; a < line; a++)
		{
			TextLayout l = (TextLayout) layouts.get(a);
			y += l.getAscent() + l.getDescent() + l.getLeading();
		}
		return y;
	}

	protected Rectangle2D getRawBounds()
	{
		layout();
		return new Rectangle2D.Float(0, 0, width, getLineY(layouts.size()));
	}

	/**
	 * Returns the outline of the letters, before the transform.
	 */
	Shape getTextShape()
	{
		layout();
		GeneralPath path = new GeneralPath();
		for (int a = 0; a < layouts.size(); a++)
		{
			TextLayout l = (TextLayout) layouts.get(a);
			if (lengths[a] > 0)
				path.append(l.getOutline(AffineTransform.getTranslateInstance(getLineX(a), getLineY(a) + l.getAscent())), false);
		}
		return path;
	}

	/**
	 * Paints the letters with the fill (black if none). Unless BasicElement.TRANSFORM_FILLS is
	 * set, the fill keeps to the canvas instead of following the transform. While editing, the
	 * selection, the caret and a frame are painted too.
	 */
	public void paint(Graphics2D g, boolean highQuality)
	{
		layout();
		Graphics2D g2 = (Graphics2D) g.create();
		if (highQuality)
			g2.setRenderingHints(qualityHints);
		g2.transform(transform);
		int[] sel = getSelection();
		if (editing && sel[1] != -1)
		{
			g2.setColor(new Color(0xb4d5fe));
			g2.fill(getRangeShape(sel[0], sel[1]));
		}
		Shape shape = getTextShape();
		Paint p = fill == null ? Color.black : fill;
		if (BasicElement.TRANSFORM_FILLS)
		{
			g2.setPaint(p);
			g2.fill(shape);
		}
		else
		{
			Graphics2D g3 = (Graphics2D) g.create();
			g3.setPaint(p);
			g3.fill(transform.createTransformedShape(shape));
			g3.dispose();
		}
		if (PreferenceManager.roaming.getBoolean(SpellCheckPreference.KEY_INLINE, SpellCheck.INLINE_SPELLCHECK_DEFAULT_ENABLED))
		{
			int[][] misspellings = SpellCheck.getMisspellings(text);
			g2.setColor(Color.red);
			for (int a = 0; a < misspellings.length; a++)
			{
				Rectangle2D r = getRangeShape(misspellings[a][0], misspellings[a][1]).getBounds2D();
				g2.fill(new Rectangle2D.Double(r.getX(), r.getMaxY() - 2, r.getWidth(), 2));
			}
		}
		if (editing)
		{
			int line = getLine(caret);
			TextLayout l = (TextLayout) layouts.get(line);
			Shape c = l.getCaretShapes(Math.min(caret - starts[line], lengths[line]))[0];
			g2.translate(getLineX(line), getLineY(line) + l.getAscent());
			g2.setColor(Color.black);
			g2.setStroke(new BasicStroke(1.5f));
			g2.draw(c);
			g2.translate(-getLineX(line), -getLineY(line) - l.getAscent());
			g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { 3, 3 }, 0));
			g2.setColor(Color.gray);
			g2.draw(getRawBounds());
		}
		g2.dispose();
	}

	/**
	 * Returns the area the text from start to end covers, before the transform.
	 */
	Shape getRangeShape(int start, int end)
	{
		layout();
		GeneralPath path = new GeneralPath();
		for (int a = 0; a < layouts.size(); a++)
		{
			int s0 = Math.max(start, starts[a]) - starts[a];
			int s1 = Math.min(end, starts[a] + lengths[a]) - starts[a];
			if (s0 < s1)
			{
				TextLayout l = (TextLayout) layouts.get(a);
				AffineTransform tx = AffineTransform.getTranslateInstance(getLineX(a), getLineY(a) + l.getAscent());
				path.append(tx.createTransformedShape(l.getLogicalHighlightShape(s0, s1)), false);
			}
		}
		return path;
	}

	/**
	 * Returns the line the offset is on.
	 */
	int getLine(int offset)
	{
		layout();
		int line = 0;
		while (line + 1 < starts.length && starts[line + 1] <= offset)
			line++;
		return line;
	}

	/**
	 * Returns the transform from this box to the canvas, through the groups that hold it.
	 */
	public AffineTransform getCanvasTransform()
	{
		AffineTransform t = new AffineTransform(transform);
		for (DocumentNode n = getParent(); n instanceof VisualMember; n = n.getParent())
			t.preConcatenate(((VisualMember) n).transform);
		return t;
	}

	/**
	 * Returns the text offset nearest to a point on the canvas.
	 */
	public int getOffset(Point2D p)
	{
		layout();
		try
		{
			p = getCanvasTransform().inverseTransform(p, null);
		}
		catch (NoninvertibleTransformException e)
		{
			return caret;
		}
		int line = 0;
		while (line + 1 < layouts.size() && getLineY(line + 1) <= p.getY())
			line++;
		TextLayout l = (TextLayout) layouts.get(line);
		int i = l.hitTestChar((float) (p.getX() - getLineX(line)), (float) (p.getY() - getLineY(line) - l.getAscent())).getInsertionIndex();
		return starts[line] + Math.min(i, lengths[line]);
	}

	/**
	 * Moves the caret to the offset; if extend is true the selection grows to it.
	 */
	public void setCaret(int offset, boolean extend)
	{
		caret = Math.max(0, Math.min(offset, text.length()));
		if (!extend)
			anchor = caret;
	}

	/**
	 * Replaces the selection with the string.
	 */
	public void replaceSelection(String s)
	{
		int[] sel = getSelection();
		int end = sel[1] == -1 ? sel[0] : sel[1];
		text = text.substring(0, sel[0]) + s + text.substring(end);
		anchor = caret = sel[0] + s.length();
		layouts = null;
	}

	/**
	 * Edits the text with a key: typed characters, Enter, Backspace, Delete, the arrows (with
	 * Shift to select), Home, End and Escape. Returns true if the key was used.
	 */
	public boolean processKeyEvent(KeyEvent e)
	{
		if ((e.getModifiers() & (InputEvent.CTRL_MASK | InputEvent.META_MASK | InputEvent.ALT_MASK)) != 0)
			return false;
		if (e.getID() == KeyEvent.KEY_TYPED)
		{
			char c = e.getKeyChar();
			if (c == '\n' || c == '\r')
				replaceSelection("\n");
			else if (c >= ' ' && c != KeyEvent.CHAR_UNDEFINED && c != 127)
				replaceSelection(String.valueOf(c));
			return true;
		}
		if (e.getID() != KeyEvent.KEY_PRESSED)
			return false;
		boolean shift = e.isShiftDown();
		int line = getLine(caret);
		switch (e.getKeyCode())
		{
		case KeyEvent.VK_BACK_SPACE:
			if (anchor == caret)
				setCaret(caret - 1, true);
			replaceSelection("");
			return true;
		case KeyEvent.VK_DELETE:
			if (anchor == caret)
				setCaret(caret + 1, true);
			replaceSelection("");
			return true;
		case KeyEvent.VK_LEFT:
			setCaret(caret - 1, shift);
			return true;
		case KeyEvent.VK_RIGHT:
			setCaret(caret + 1, shift);
			return true;
		case KeyEvent.VK_HOME:
			setCaret(starts[line], shift);
			return true;
		case KeyEvent.VK_END:
			setCaret(starts[line] + lengths[line], shift);
			return true;
		case KeyEvent.VK_ESCAPE:
			setEditing(false);
			return true;
		}
		return e.getKeyCode() != KeyEvent.VK_SHIFT;
	}
}
