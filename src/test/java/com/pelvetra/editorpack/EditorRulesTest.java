/*
 * Unit checks of editor image rules on tiny bitmaps: brightness, contrast and saturation in
 * LightenEffect, turns and flips in RotationAdjust, the sixteen PhotoThumb effects, and
 * drawCircle.fastblur. Inputs go in through the static Utils.tempbitmap or Utils.bmp, which reset
 * clears after each test.
 */
package com.pelvetra.editorpack;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.pelvetra.utils.Utils;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorRulesTest {
	Context ctx = RuntimeEnvironment.getApplication();

	@After
	public void reset() {
		Utils.tempbitmap = Utils.bmp = null;
	}

	static Bitmap bmp(int w, int h, int... px) {
		return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
	}

	static int px(Bitmap b) {
		return b.getPixel(0, 0);
	}

	/**
	 * The source pixel must be in Utils.tempbitmap before the effect is built.
	 */
	LightenEffect tones(int c) {
		Utils.tempbitmap = bmp(1, 1, c);
		return new LightenEffect(ctx);
	}

	@Test
	public void brightnessAndContrastKeepFiftyAndMoveOffIt() {
		int c = Color.rgb(0x30, 0x80, 0xd0);
		LightenEffect le = tones(c);
		// 50 is the neutral setting for both controls and must return the colour unchanged.
		assertEquals(c, px(le.doBrightness(50)));
		assertEquals(c, px(le.adjustedContrast(50)));
		int up = px(le.doBrightness(80)), down = px(le.doBrightness(20));
		assertTrue(Color.red(up) > 0x30 && Color.blue(up) > 0xd0);
		assertTrue(Color.red(down) < 0x30 && Color.blue(down) < 0xd0);
		int more = px(le.adjustedContrast(80)), less = px(le.adjustedContrast(20));
		// Contrast pushes channels away from the middle: red 0x30 falls and blue 0xd0 rises as
		// contrast goes up, and the reverse happens as it goes down.
		assertTrue(Color.red(more) < 0x30 && Color.blue(more) > 0xd0);
		assertTrue(Color.red(less) > 0x30 && Color.blue(less) < 0xd0);
	}

	@Test
	public void saturationOneKeepsZeroGreys() {
		int c = Color.rgb(0xc0, 0x40, 0x20);
		LightenEffect le = tones(c);
		assertEquals(c, px(le.setSaturation(1.0f)));
		int g = px(le.setSaturation(0f));
		assertTrue(Color.red(g) == Color.green(g) && Color.green(g) == Color.blue(g));
	}

	@Test
	public void rotateAndFlipMoveTheMarkedPixel() {
		int w = Color.WHITE, r = Color.RED;
		// 3x2, red at top-left
		Utils.tempbitmap = bmp(3, 2, r, w, w, w, w, w);
		RotationAdjust ra = new RotationAdjust(null);
		// RotateBitmap(1) turns clockwise, moving the top-left mark to 1,0 of the 2x3 result;
		// RotateBitmap(2) turns the other way, to 0,2. flipImage(2) mirrors left-right and
		// flipImage(1) top-bottom.
		assertMark(RotationAdjust.RotateBitmap(1), 2, 3, 1, 0);
		assertMark(RotationAdjust.RotateBitmap(2), 2, 3, 0, 2);
		assertMark(ra.flipImage(2), 3, 2, 2, 0);
		assertMark(ra.flipImage(1), 3, 2, 0, 1);
	}

	static void assertMark(Bitmap b, int w, int h, int x, int y) {
		assertEquals(w, b.getWidth());
		assertEquals(h, b.getHeight());
		for (int i = 0; i < w; i++)
			for (int j = 0; j < h; j++)
				assertEquals(i + "," + j, i == x && j == y ? Color.RED : Color.WHITE, b.getPixel(i, j));
	}

	@Test
	public void effectZeroIsTheSourceAndTheFifteenOthersDiffer() {
		Bitmap src = bmp(2, 1, Color.rgb(0xc0, 0x60, 0x20), Color.rgb(0x20, 0x70, 0xa0));
		PhotoThumb pt = new PhotoThumb(ctx, src);
		// Effect 0 leaves the source as it is; across effects 0 to 15, every one gives a different
		// pair of pixels.
		assertTrue(pt.ApplyEfffectToImg(0).sameAs(src));
		Set<String> seen = new HashSet<>();
		for (int i = 0; i < 16; i++) {
			Bitmap b = pt.ApplyEfffectToImg(i);
			seen.add(b.getPixel(0, 0) + "/" + b.getPixel(1, 0));
		}
		assertEquals(16, seen.size());
	}

	@Test
	public void fastblurSpreadsAPoint() {
		int[] px = new int[25];
		java.util.Arrays.fill(px, Color.BLACK);
		px[12] = Color.WHITE;
		Utils.bmp = bmp(5, 5, px);
		// Radius 1 on a single white pixel: the row pass gives 85 at columns 1 to 3 of row 2, and
		// the column pass divides by 3 again, so 2,2 and 1,1 both get 28 while corner 0,4 stays
		// black.
		Bitmap b = new drawCircle(ctx, 100, 100, true).fastblur(1);
		assertEquals(5, b.getWidth());
		assertTrue(Color.red(b.getPixel(2, 2)) < 255);
		assertTrue(Color.red(b.getPixel(1, 1)) > 0);
		assertEquals(Color.BLACK, b.getPixel(0, 4));
	}
}
