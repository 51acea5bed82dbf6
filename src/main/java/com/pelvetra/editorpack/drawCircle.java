/*
 * Draws the focus overlay: the sharp shared Utils.bmp, clipped to the area set by setRect as a
 * rectangle or as the largest circle centred in it, plus a white outline that sethideRect can
 * hide. fastblur separately builds a box-blurred copy of the same bitmap with two boxPass runs,
 * rows then columns. Both read the static Utils.bmp, so it must be set first; onDraw draws nothing
 * while it is null.
 */
package com.pelvetra.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.pelvetra.utils.Utils;

/**
 * Focus layer: shows the sharp Utils.bmp inside the focus area (a rectangle, or a circle when
 * rect is false) over the blurred photo, with an outline.
 */
public class drawCircle extends View {
	boolean rect;
	boolean hideRect = false;
	RectF area = new RectF();
	Paint outline;

	public drawCircle(Context context, int w, int h, boolean rect) {
		super(context);
		this.rect = rect;
		outline = new Paint(Paint.ANTI_ALIAS_FLAG);
		outline.setStyle(Paint.Style.STROKE);
		outline.setStrokeWidth(2);
		outline.setColor(Color.WHITE);
	}

	public void setRect(int x, int y, int w, int h) {
		area.set(x, y, x + w, y + h);
		invalidate();
	}

	public void sethideRect(boolean hide) {
		hideRect = hide;
		invalidate();
	}

	/**
	 * A box-blurred copy of Utils.bmp; every pixel becomes the mean of the (2 × radius + 1)
	 * square around it, edges repeated.
	 */
	public Bitmap fastblur(int radius) {
		int w = Utils.bmp.getWidth();
		int h = Utils.bmp.getHeight();
		int[] px = new int[w * h];
		Utils.bmp.getPixels(px, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		// Rows go from px into tmp, then columns from tmp back into px, so two buffers serve both
		// passes.
		boxPass(px, tmp, h, w, w, 1, radius);
		boxPass(tmp, px, w, h, 1, w, radius);
		return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
	}

	// Running mean along each of lines lines of len pixels, step apart; lines start lineStep
	// apart (rows: h, w, w, 1; columns: w, h, 1, w).
	private static void boxPass(int[] in, int[] out, int lines, int len,
			int lineStep, int step, int radius) {
		// Example, radius 1 on the row 0,0,255,0,0: the first window reads indices 0,0,1 with the
		// edge repeated; sliding gives sums 0,255,255,255,0 and outputs 0,85,85,85,0.
		int n = 2 * radius + 1;
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			for (int k = -radius; k <= radius; k++) {
				int c = in[base + clampIndex(k, len) * step];
				// The unsigned shift makes an opaque top byte add 255 rather than a negative
				// number.
				a += c >>> 24;
				r += c >> 16 & 0xff;
				g += c >> 8 & 0xff;
				b += c & 0xff;
			}
			for (int i = 0; i < len; i++) {
				out[base + i * step] = (a / n) << 24 | (r / n) << 16
						| (g / n) << 8 | (b / n);
				// Slide one step: drop the pixel leaving on the left and add the one entering on
				// the right, both clamped.
				int cOut = in[base + clampIndex(i - radius, len) * step];
				int cIn = in[base + clampIndex(i + radius + 1, len) * step];
				a += (cIn >>> 24) - (cOut >>> 24);
				r += (cIn >> 16 & 0xff) - (cOut >> 16 & 0xff);
				g += (cIn >> 8 & 0xff) - (cOut >> 8 & 0xff);
				b += (cIn & 0xff) - (cOut & 0xff);
			}
		}
	}

	private static int clampIndex(int i, int len) {
		return Math.max(0, Math.min(len - 1, i));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (Utils.bmp == null) {
			return;
		}
		Path clip = new Path();
		if (rect) {
			clip.addRect(area, Path.Direction.CW);
		} else {
			clip.addCircle(area.centerX(), area.centerY(),
					Math.min(area.width(), area.height()) / 2,
					Path.Direction.CW);
		}
		canvas.save();
		canvas.clipPath(clip);
		canvas.drawBitmap(Utils.bmp, 0, 0, null);
		// Restored before the outline so the stroke, half of which lies outside the path, is not
		// clipped.
		canvas.restore();
		if (!hideRect) {
			canvas.drawPath(clip, outline);
		}
	}
}
