package com.t4l.ib;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.image.BufferedImage;

/**
 * Works out sets of colours that go with a given colour or picture.
 */
class ComplementaryColors {

	/**
	 * Returns six colours that go with paint: the colour itself, its complement, the two colours
	 * a third of the colour wheel away, and a lighter and a darker shade. A grey gives six shades
	 * of grey. A paint that is not a colour is taken by its first colour, and null as black.
	 */
	public static Paint[] get(Paint paint) {
		Color c = Color.black;
		if (paint instanceof Color) {
			c = (Color) paint;
		} else if (paint instanceof GradientPaint) {
			c = ((GradientPaint) paint).getColor1();
		}
		float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
		float h = hsb[0];
		float s = hsb[1];
		float b = hsb[2];
		Paint[] colors = new Paint[6];
		colors[0] = new Color(c.getRGB());
		if (s < 0.1f) {
			// no hue to turn: evenly spaced greys, starting next to the colour itself
			for (int i = 1; i < 6; i++) {
				float g = (b + i / 6f) % 1f;
				colors[i] = Color.getHSBColor(0, 0, g);
			}
			return colors;
		}
		colors[1] = Color.getHSBColor(h + 0.5f, s, b);
		colors[2] = Color.getHSBColor(h + 1f / 3f, s, b);
		colors[3] = Color.getHSBColor(h + 2f / 3f, s, b);
		colors[4] = Color.getHSBColor(h, s * 0.5f, Math.min(1f, b + (1f - b) * 0.6f));
		colors[5] = Color.getHSBColor(h, s, b * 0.5f);
		return colors;
	}

	/**
	 * Returns six colours that go with a picture, worked out from its most common colour.
	 * Transparent pixels do not count; a picture without any visible pixel counts as white.
	 */
	public static Paint[] get(BufferedImage image) {
		// count the pixels in 4096 buckets of similar colours, 4 bits a channel
		int[] counts = new int[4096];
		long[] sums = new long[4096 * 3];
		int width = image.getWidth();
		int height = image.getHeight();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int argb = image.getRGB(x, y);
				if ((argb >>> 24) < 128)
					continue;
				int r = (argb >> 16) & 0xff;
				int g = (argb >> 8) & 0xff;
				int b = argb & 0xff;
				int bucket = ((r >> 4) << 8) | ((g >> 4) << 4) | (b >> 4);
				counts[bucket]++;
				sums[bucket * 3] += r;
				sums[bucket * 3 + 1] += g;
				sums[bucket * 3 + 2] += b;
			}
		}
		int best = -1;
		for (int i = 0; i < counts.length; i++) {
			if (counts[i] > 0 && (best == -1 || counts[i] > counts[best]))
				best = i;
		}
		if (best == -1)
			return get(Color.white);
		int n = counts[best];
		Color common = new Color((int) (sums[best * 3] / n), (int) (sums[best * 3 + 1] / n),
				(int) (sums[best * 3 + 2] / n));
		return get(common);
	}
}
