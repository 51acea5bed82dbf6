/*
 * Static touch handler for a focus marker image. The host must set iview and drawcircle before
 * sending events, and must route down, move, up and second-pointer events to the matching methods.
 * A down event saves the matrix and starts a drag; a second finger more than 10px away switches to
 * zoom around the midpoint of the two fingers. Each move rebuilds the matrix from the saved copy,
 * so changes do not pile up between events, and passes the resulting rect to drawcircle.
 */
package com.pelvetra.editorpack;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Moves the focus marker: one finger drags it, two fingers pinch it. The focus area of
 * drawcircle follows the matrix.
 */
public class FocusTouch {
	public static Matrix matrix = new Matrix();
	public static ImageView iview;
	public static drawCircle drawcircle;

	static final int NONE = 0, DRAG = 1, ZOOM = 2;
	static int mode = NONE;
	static Matrix savedMatrix = new Matrix();
	static PointF start = new PointF();
	static PointF mid = new PointF();
	static float oldDist = 1f;

	public static void touchstart(View v, MotionEvent event) {
		iview.clearAnimation();
		savedMatrix.set(matrix);
		start.set(event.getX(), event.getY());
		mode = DRAG;
	}

	public static void touchmove(View v, MotionEvent event) {
		if (mode == DRAG) {
			matrix.set(savedMatrix);
			matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
		} else if (mode == ZOOM) {
			float newDist = spacing(event);
			if (newDist > 10f) {
				// The scale is relative to the start of the pinch; fingers 100px apart that spread
				// to 150px give 1.5.
				float scale = newDist / oldDist;
				matrix.set(savedMatrix);
				matrix.postScale(scale, scale, mid.x, mid.y);
			}
		}
		// Same rect as the activity's focus buttons set.
		float[] values = new float[9];
		matrix.getValues(values);
		// The matrix holds only translation and scale here, so the rect is its offset plus the
		// view size multiplied by the scale.
		float width = values[Matrix.MSCALE_X] * iview.getWidth();
		float height = values[Matrix.MSCALE_Y] * iview.getHeight();
		drawcircle.setRect((int) values[Matrix.MTRANS_X],
				(int) values[Matrix.MTRANS_Y], (int) width, (int) height);
	}

	public static void touchup(View v, MotionEvent event) {
		mode = NONE;
		animFadeOut();
	}

	public static void pointerDown(View v, MotionEvent event) {
		oldDist = spacing(event);
		if (oldDist > 10f) {
			savedMatrix.set(matrix);
			mid.set((event.getX(0) + event.getX(1)) / 2,
					(event.getY(0) + event.getY(1)) / 2);
			mode = ZOOM;
		}
	}

	public static void pointerup(View v, MotionEvent event) {
		mode = NONE;
	}

	public static void animFadeOut() {
		AlphaAnimation fade = new AlphaAnimation(1f, 0f);
		fade.setDuration(1000);
		fade.setFillAfter(true);
		iview.startAnimation(fade);
	}

	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
