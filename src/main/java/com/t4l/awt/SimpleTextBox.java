package com.t4l.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;

/**
 * A word-wrapped block of text in one font and colour that paints itself.
 */
public class SimpleTextBox
{
	protected Font font;

	protected String text;

	protected Color color;

	protected boolean b;

	protected int alignment;

	public SimpleTextBox(Font font, String text, Color color, boolean b)
	{
		this.font = font;
		this.text = text;
		this.color = color;
		this.b = b;
	}

	/**
	 * Sets the alignment of the lines: 0 left, 1 centre, 2 right (as in StyleConstants).
	 */
	public void setAlignment(int alignment)
	{
		this.alignment = alignment;
	}

	/**
	 * Paints the text wrapped at the width, if g is not null, and returns its height.
	 */
	public float paint(Graphics2D g, float width)
	{
		FontRenderContext frc = g == null ? new FontRenderContext(null, true, true) : g.getFontRenderContext();
		if (g != null)
			g.setColor(color);
		float y = 0;
		String[] paragraphs = text.split("\n", -1);
		for (int a = 0; a < paragraphs.length; a++)
		{
			if (paragraphs[a].length() == 0)
			{
				y += font.getLineMetrics(" ", frc).getHeight();
				continue;
			}
			AttributedString s = new AttributedString(paragraphs[a]);
			s.addAttribute(TextAttribute.FONT, font);
			LineBreakMeasurer m = new LineBreakMeasurer(s.getIterator(), frc);
			while (m.getPosition() < paragraphs[a].length())
			{
				TextLayout l = m.nextLayout(width);
				y += l.getAscent();
				if (g != null)
					l.draw(g, (width - l.getAdvance()) * alignment / 2, y);
				y += l.getDescent() + l.getLeading();
			}
		}
		return y;
	}
}
