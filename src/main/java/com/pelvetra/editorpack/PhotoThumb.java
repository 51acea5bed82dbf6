/*
 * Renders one of sixteen looks of a fixed source bitmap. Effect 0 returns a mutable copy. Any
 * other index builds a colour matrix and draws the source through it onto a new bitmap of the same
 * size, so the source is never changed. Effects that start from grey set saturation 0 first and
 * then postConcat a scale or an offset, so the tint or contrast acts on the grey result.
 */
package com.pelvetra.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Colour effects over one source bitmap. Effect 0 is the source itself; 1 to 15 are colour
 * filters.
 */
public class PhotoThumb {
	Bitmap src;

	public PhotoThumb(Context context, Bitmap src) {
		this.src = src;
	}

	public Bitmap ApplyEfffectToImg(int i) {
		if (i == 0) {
			return src.copy(Bitmap.Config.ARGB_8888, true);
		}
		Bitmap res = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(effect(i)));
		new Canvas(res).drawBitmap(src, 0, 0, paint);
		return res;
	}

	private static ColorMatrix effect(int i) {
		ColorMatrix cm = new ColorMatrix();
		// An index outside 1 to 15 matches no case and keeps the identity matrix, which gives an
		// unchanged copy.
		switch (i) {
		case 1: // grey
			cm.setSaturation(0);
			break;
		case 2: // sepia
			cm.setSaturation(0);
			cm.postConcat(scale(1f, 0.89f, 0.7f));
			break;
		case 3: // negative
			// Each channel becomes 255 minus its value; 55 becomes 200.
			cm.set(new float[] { -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1,
					0, 255, 0, 0, 0, 1, 0 });
			break;
		case 4: // vivid
			cm.setSaturation(1.8f);
			break;
		case 5: // faded
			cm.setSaturation(0.4f);
			cm.postConcat(offset(30));
			break;
		case 6: // warm
			cm.setScale(1.15f, 1f, 0.8f, 1f);
			break;
		case 7: // cool
			cm.setScale(0.8f, 1f, 1.2f, 1f);
			break;
		case 8: // bright
			cm.set(offset(50));
			break;
		case 9: // dark
			cm.setScale(0.6f, 0.6f, 0.6f, 1f);
			break;
		case 10: // strong contrast
			// 1.6x - 77 keeps mid-grey about where it was: 128 gives 127.8.
			cm.set(new float[] { 1.6f, 0, 0, 0, -77, 0, 1.6f, 0, 0, -77, 0, 0,
					1.6f, 0, -77, 0, 0, 0, 1, 0 });
			break;
		case 11: // channels swapped, red and blue
			cm.set(new float[] { 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0,
					0, 0, 1, 0 });
			break;
		case 12: // red tint
			cm.setSaturation(0);
			cm.postConcat(scale(1.3f, 0.8f, 0.8f));
			break;
		case 13: // green tint
			cm.setSaturation(0);
			cm.postConcat(scale(0.8f, 1.2f, 0.8f));
			break;
		case 14: // blue tint
			cm.setSaturation(0);
			cm.postConcat(scale(0.8f, 0.9f, 1.3f));
			break;
		case 15: // black and white, hard
			cm.setSaturation(0);
			// On the grey result, 2x - 128 sends 64 and below to black and 192 and above to white.
			cm.postConcat(new ColorMatrix(new float[] { 2, 0, 0, 0, -128, 0, 2,
					0, 0, -128, 0, 0, 2, 0, -128, 0, 0, 0, 1, 0 }));
			break;
		}
		return cm;
	}

	private static ColorMatrix scale(float r, float g, float b) {
		ColorMatrix cm = new ColorMatrix();
		cm.setScale(r, g, b, 1f);
		return cm;
	}

	private static ColorMatrix offset(float v) {
		return new ColorMatrix(new float[] { 1, 0, 0, 0, v, 0, 1, 0, 0, v, 0,
				0, 1, 0, v, 0, 0, 0, 1, 0 });
	}
}
