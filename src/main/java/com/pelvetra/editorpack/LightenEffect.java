/*
 * Produces adjusted copies of the working image for the tone sliders. The source bitmap is taken
 * from Utils.tempbitmap when the object is built, so later changes to that field are not seen.
 * Each call starts again from that same source instead of building on the last result. The
 * colour-matrix tools share applyMatrix, while sharpening runs its own kernel loop.
 */
package com.pelvetra.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import com.pelvetra.utils.Utils;

/**
 * Tone tools over the working image. The source is Utils.tempbitmap at creation; every call
 * returns a new bitmap of that source.
 */
public class LightenEffect {
	Bitmap src;

	public LightenEffect(Context context) {
		src = Utils.tempbitmap;
	}

	/**
	 * Progress 0–100; 50 leaves the image as it is, each step adds or takes 2 from every channel.
	 */
	public Bitmap doBrightness(int p) {
		// p 75 adds 50 to red, green and blue; p 0 takes 100 away from each.
		float offset = (p - 50) * 2;
		ColorMatrix cm = new ColorMatrix(new float[] { 1, 0, 0, 0, offset, 0,
				1, 0, 0, offset, 0, 0, 1, 0, offset, 0, 0, 0, 1, 0 });
		return applyMatrix(cm);
	}

	/**
	 * Progress 0–100; 50 leaves the image as it is. Channels are scaled by p/50 around 128.
	 */
	public Bitmap adjustedContrast(int p) {
		float scale = p / 50f;
		// The offset keeps 128 fixed. At p 100 the scale is 2 and the offset is -128, so 128 stays
		// 128 while 200 becomes 255 after clamping.
		float offset = 128 * (1 - scale);
		ColorMatrix cm = new ColorMatrix(new float[] { scale, 0, 0, 0, offset,
				0, scale, 0, 0, offset, 0, 0, scale, 0, offset, 0, 0, 0, 1, 0 });
		return applyMatrix(cm);
	}

	/**
	 * 1.0 leaves the image as it is, 0 makes it grey.
	 */
	public Bitmap setSaturation(float sat) {
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(sat);
		return applyMatrix(cm);
	}

	/**
	 * Grey image tinted by depth × red, green and blue added to each channel.
	 */
	public Bitmap createSepiaToningEffect(int depth, double red, double green,
			double blue) {
		float r = (float) (depth * red);
		float g = (float) (depth * green);
		float b = (float) (depth * blue);
		// Each channel starts from the same grey, 0.3R + 0.59G + 0.11B. The weights sum to 1, so
		// white stays white before the tint is added.
		ColorMatrix cm = new ColorMatrix(new float[] { 0.3f, 0.59f, 0.11f, 0,
				r, 0.3f, 0.59f, 0.11f, 0, g, 0.3f, 0.59f, 0.11f, 0, b, 0, 0, 0,
				1, 0 });
		return applyMatrix(cm);
	}

	/**
	 * 3×3 sharpen; p/100 is the weight taken from each of the four neighbours.
	 */
	public Bitmap sharpenImage(int p) {
		float k = p / 100f;
		int w = src.getWidth();
		int h = src.getHeight();
		int[] in = new int[w * h];
		int[] out = new int[w * h];
		src.getPixels(in, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = in[y * w + x];
				// An edge pixel stands in for its own missing neighbour, so borders are sharpened
				// too without reading outside the array.
				int l = in[y * w + Math.max(x - 1, 0)];
				int r = in[y * w + Math.min(x + 1, w - 1)];
				int t = in[Math.max(y - 1, 0) * w + x];
				int b = in[Math.min(y + 1, h - 1) * w + x];
				int pixel = c & 0xff000000;
				// Shifts 0, 8 and 16 cover blue, green and red; alpha is copied from the centre
				// pixel.
				for (int shift = 0; shift <= 16; shift += 8) {
					// The centre weight 1 + 4k balances the four -k neighbours, so a flat area is
					// unchanged; k 0.5 gives 3c minus half the sum of the neighbours.
					float v = (1 + 4 * k) * (c >> shift & 0xff) - k
							* ((l >> shift & 0xff) + (r >> shift & 0xff)
									+ (t >> shift & 0xff) + (b >> shift & 0xff));
					pixel |= clamp(v) << shift;
				}
				out[y * w + x] = pixel;
			}
		}
		return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
	}

	// Runs the colour matrix over every pixel of the source; alpha is kept.
	private Bitmap applyMatrix(ColorMatrix cm) {
		float[] m = cm.getArray();
		int w = src.getWidth();
		int h = src.getHeight();
		int[] px = new int[w * h];
		src.getPixels(px, 0, w, 0, 0, w, h);
		for (int i = 0; i < px.length; i++) {
			int c = px[i];
			int r = c >> 16 & 0xff;
			int g = c >> 8 & 0xff;
			int b = c & 0xff;
			// Only the colour rows and their offsets are read, and each result is rounded and
			// clamped to 0–255; the matrix's alpha row and alpha column are ignored.
			px[i] = (c & 0xff000000)
					| clamp(m[0] * r + m[1] * g + m[2] * b + m[4]) << 16
					| clamp(m[5] * r + m[6] * g + m[7] * b + m[9]) << 8
					| clamp(m[10] * r + m[11] * g + m[12] * b + m[14]);
		}
		return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
	}

	private static int clamp(float v) {
		return Math.max(0, Math.min(255, Math.round(v)));
	}
}
