package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Replaces each pixel by a weighted sum of its neighbours (a convolution kernel), plus a bias.
 * Kernels without a bias blur or sharpen alpha too, weighting the colours by alpha so
 * transparent pixels add no colour. Kernels with a bias (edges, emboss) keep alpha.
 */
public class Convolution extends ImageFilter
{
	String name;

	int kernelWidth;

	float[] kernel;

	int bias;

	public Convolution(String name, int kernelWidth, float[] kernel, int bias)
	{
		this.name = name;
		this.kernelWidth = kernelWidth;
		this.kernel = kernel;
		this.bias = bias;
	}

	public void filter(BufferedImage bi)
	{
		int w = bi.getWidth(), h = bi.getHeight();
		int kw = kernelWidth, kh = kernel.length / kernelWidth;
		int[] src = getPixels(bi);
		int[] dst = new int[src.length];
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				float a = 0, r = 0, g = 0, b = 0;
				for (int j = 0; j < kh; j++)
				{
					int sy = Math.min(h - 1, Math.max(0, y + j - kh / 2));
					for (int i = 0; i < kw; i++)
					{
						int c = src[sy * w + Math.min(w - 1, Math.max(0, x + i - kw / 2))];
						float k = kernel[j * kw + i];
						float ca = bias == 0 ? (c >>> 24) / 255f : 1;
						a += k * (c >>> 24);
						r += k * ca * ((c >> 16) & 255);
						g += k * ca * ((c >> 8) & 255);
						b += k * ca * (c & 255);
					}
				}
				int alpha = src[y * w + x] >>> 24;
				float div = 1;
				if (bias == 0)
				{
					alpha = clamp(Math.round(a));
					div = Math.max(a, 1) / 255f;
				}
				dst[y * w + x] = pack(alpha, Math.round(r / div) + bias, Math.round(g / div) + bias, Math.round(b / div) + bias);
			}
		}
		setPixels(bi, dst);
	}

	public String getName()
	{
		return name;
	}
}
