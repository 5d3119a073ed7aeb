/*
 * Checks the image effects that ImageFilterUtilities hands out by name, each run on a fresh copy
 * of a small two-coloured picture. picture() builds that picture, apply() runs one effect in place
 * the way the effects panel does, and pixels(), red(), green() and blue() read the results back.
 * The tests cover lookup and caching, repeatability after reset, and per-pixel, neighbourhood and
 * distortion effects, mostly by checking chosen pixels against values worked out from the
 * picture's known colours.
 */
package com.t4l.raster.filters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Test;

/**
 * The effects behind the names the effects panels list, checked on a known picture: a red left
 * half and a blue right half whose green grows downwards.
 */
public class ImageFilterUtilitiesTest {

	/**
	 * Every effect name the lookup must answer; the first test walks all 41 of them.
	 */
	static final String[] EFFECTS = { "fxColoredPencil", "fxCrosshatch", "fxGraphicPen", "fxMosaic", "fxOilPaint",
			"fxPastels", "fxScribble", "fxWaterColor", "fxBevel", "fxCool3D", "fxCoolEdge", "fxExplode", "fxJumble",
			"fxPageCurl", "fxPinch", "fxRipple", "fxScatter", "fxSwirl", "fxAutoEnhance", "fxBrightness", "fxHSL",
			"fxLevels", "fxRemoveNoise", "fxSharpen", "fxSoften", "fxBlur", "fxDuotone", "fxGrayscale", "fxLensFlare",
			"fxMotionBlur", "fxNegative", "fxRedEyeReduction", "fxSepia", "fxSolarize", "fxBlockPrint", "fxEdge",
			"fxEmboss", "fxNoise", "fxSeamless", "fxTexture", "fxThreshold" };

	/**
	 * RED has red 200, green 50 and blue 40; the picture is 48 by 36, so its halves split at x =
	 * 24.
	 */
	static final int RED = 0xffc83228, W = 48, H = 36;

	static BufferedImage picture() {
		BufferedImage bi = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				bi.setRGB(x, y, x < W / 2 ? RED : 0xff3c00b4 | ((80 + 2 * y) << 8));
		return bi;
	}

	static int[] pixels(BufferedImage bi) {
		// Reads every pixel in row-major order, so index y * width + x holds pixel (x, y) and
		// arrays from same-sized pictures compare pixel by pixel.
		return bi.getRGB(0, 0, bi.getWidth(), bi.getHeight(), null, 0, bi.getWidth());
	}

	/** Applies an effect as the effects panel does: reset, filter in place, reset. */
	static BufferedImage apply(String name, BufferedImage bi) {
		ImageFilter filter = ImageFilterUtilities.getImageFilter(name);
		// Resetting before filtering makes the result independent of earlier runs of the same
		// shared filter instance.
		filter.reset();
		filter.filter(bi);
		filter.reset();
		return bi;
	}

	static int red(int c) {
		return (c >> 16) & 255;
	}

	static int green(int c) {
		return (c >> 8) & 255;
	}

	static int blue(int c) {
		return c & 255;
	}

	@Test
	public void everyListedEffectIsOneFilterThatChangesThePicture() {
		for (int i = 0; i < EFFECTS.length; i++) {
			ImageFilter filter = ImageFilterUtilities.getImageFilter(EFFECTS[i]);
			assertNotNull(EFFECTS[i], filter);
			// The lookup must return the same instance each time, so settings made on it carry
			// over to later lookups.
			assertSame(filter, ImageFilterUtilities.getImageFilter(EFFECTS[i]));
			assertEquals(EFFECTS[i], filter.getName());
			boolean editor = EFFECTS[i].equals("fxRipple") || EFFECTS[i].equals("fxSwirl") || EFFECTS[i].equals("fxPageCurl");
			assertEquals(EFFECTS[i], editor, filter.getEditor() != null);
			// Each effect must alter at least one pixel; picture() is called twice because the
			// filter works in place and would otherwise change the copy it is compared against.
			assertFalse(EFFECTS[i], Arrays.equals(pixels(picture()), pixels(apply(EFFECTS[i], picture()))));
		}
	}

	@Test
	public void resetKeepsTheSettingsAndRepeatsTheRandomEffects() {
		Swirl swirl = (Swirl) ImageFilterUtilities.getImageFilter("fxSwirl");
		float angle = swirl.getAngle();
		swirl.reset();
		assertEquals(angle, swirl.getAngle(), 0);
		// Noise and Jumble must give identical pixels on two runs, so a reset has to restart their
		// random choices from the same point.
		assertArrayEquals(pixels(apply("fxNoise", picture())), pixels(apply("fxNoise", picture())));
		assertArrayEquals(pixels(apply("fxJumble", picture())), pixels(apply("fxJumble", picture())));
	}

	@Test
	public void colourEffectsMapEachPixelAsNamed() {
		// (40,10) lies in the blue half: red 60, green 100, blue 180.
		int blue = picture().getRGB(40, 10);
		// Negative turns RED's 200, 50, 40 into 55, 205, 215.
		assertEquals(0xff37cdd7, apply("fxNegative", picture()).getRGB(2, 2));
		// solarize inverts only the bright channels
		assertEquals(0xff373228, apply("fxSolarize", picture()).getRGB(2, 2));
		int gray = apply("fxGrayscale", picture()).getRGB(2, 2);
		assertTrue(red(gray) == green(gray) && green(gray) == blue(gray));
		int sepia = apply("fxSepia", picture()).getRGB(40, 10);
		assertTrue(red(sepia) > green(sepia) && green(sepia) > blue(sepia));
		int bright = apply("fxBrightness", picture()).getRGB(40, 10);
		// Brightness must raise the luminance of the blue-half pixel above its unfiltered value.
		assertTrue(ImageFilter.luminance(bright) > ImageFilter.luminance(blue));
		BufferedImage levels = apply("fxLevels", picture());
		// Levels is expected to stretch red so that 200 in the left half reaches 255 and 60 in the
		// right half drops to 0.
		assertEquals(255, red(levels.getRGB(2, 2)));
		assertEquals(0, red(levels.getRGB(40, 2)));
		int[] threshold = pixels(apply("fxThreshold", picture()));
		for (int i = 0; i < threshold.length; i++)
			assertTrue(threshold[i] == 0xff000000 || threshold[i] == 0xffffffff);
		BufferedImage redEye = apply("fxRedEyeReduction", picture());
		// Red-eye reduction must pull red 200 below 60 while leaving a blue-half pixel exactly as
		// it was.
		assertTrue(red(redEye.getRGB(2, 2)) < 60);
		assertEquals(blue, redEye.getRGB(40, 10));
	}

	@Test
	public void neighbourEffectsBlurSharpenAndOutline() {
		// Column 23 is the last red column, beside the first blue one, so neighbour effects mix
		// the two colours there.
		int edge = W / 2 - 1;
		int blurred = red(apply("fxBlur", picture()).getRGB(edge, 10));
		// Blurring mixes in the right half's red of 60, so the result must fall strictly between
		// 60 and 200.
		assertTrue(blurred < red(RED) && blurred > 60);
		assertTrue(red(apply("fxSharpen", picture()).getRGB(edge, 10)) > red(RED));
		// (4,10) sits in a flat red area, where emboss is expected to give mid grey and edge
		// detection plain white.
		assertEquals(0xff808080, apply("fxEmboss", picture()).getRGB(4, 10));
		BufferedImage outline = apply("fxEdge", picture());
		assertEquals(0xffffffff, outline.getRGB(4, 10));
		// Column 24 touches the colour change, so the outline must not be white there.
		assertTrue(outline.getRGB(edge + 1, 10) != 0xffffffff);
		BufferedImage speck = picture();
		speck.setRGB(5, 5, 0xffffffff);
		// A lone white pixel inside the red half must be replaced by the surrounding RED.
		assertEquals(RED, apply("fxRemoveNoise", speck).getRGB(5, 5));
		BufferedImage mosaic = apply("fxMosaic", picture());
		// The test expects (30,30) and (31,31) to fall in one mosaic tile and so share a colour.
		assertEquals(mosaic.getRGB(30, 30), mosaic.getRGB(31, 31));
	}

	@Test
	public void distortEffectsMoveOrCutThePixels() {
		BufferedImage swirl = picture();
		swirl.setRGB(W / 2, H / 2, 0xff00ff00);
		// A pure green pixel at the picture's centre must still be there after the swirl, so the
		// centre is expected not to move.
		assertEquals(0xff00ff00, apply("fxSwirl", swirl).getRGB(W / 2, H / 2));
		int[] before = pixels(picture()), jumble = pixels(apply("fxJumble", picture()));
		Arrays.sort(before);
		Arrays.sort(jumble);
		// Sorting both arrays compares them as multisets, so Jumble may only rearrange pixels,
		// never change or lose one.
		assertArrayEquals(before, jumble);
		int[] explode = pixels(apply("fxExplode", picture()));
		Arrays.sort(explode);
		// binarySearch needs the sorted array; it finds a fully transparent 0 pixel only if
		// explode left a gap.
		assertTrue("explode leaves transparent gaps", Arrays.binarySearch(explode, 0) >= 0);
		BufferedImage coolEdge = apply("fxCoolEdge", picture());
		assertEquals(0, coolEdge.getRGB(0, 0) >>> 24);
		// Cool Edge must clear the corner's alpha yet leave the middle of the red half, (12,18),
		// unchanged.
		assertEquals(RED, coolEdge.getRGB(W / 4, H / 2));
		BufferedImage curl = apply("fxPageCurl", picture());
		// The page curl is expected to leave the bottom-right corner fully transparent and the
		// top-left corner untouched.
		assertEquals(0, curl.getRGB(W - 1, H - 1));
		assertEquals(RED, curl.getRGB(0, 0));
		// a ramp from black to red tiles with a jump; made seamless, its edges meet smoothly
		BufferedImage ramp = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < W; x++)
			for (int y = 0; y < H; y++)
				ramp.setRGB(x, y, 0xff000000 | (x * 5) << 16);
		apply("fxSeamless", ramp);
		for (int y = 0; y < H; y++)
			assertTrue(Math.abs(red(ramp.getRGB(0, y)) - red(ramp.getRGB(W - 1, y))) <= 5);
	}
}
