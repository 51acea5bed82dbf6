/*
 * A finger-painting view. A touch-down starts a path, moves extend it with straight segments, and
 * lifting the finger draws the whole path onto an offscreen bitmap and clears the path. onDraw
 * paints that bitmap first and the live path on top, so the stroke in progress appears over
 * earlier ones. Colour and width are indexes into Utils.mDrawColor and Utils.mStrokeSizer.
 */
package com.pelvetra.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.pelvetra.utils.Utils;

/**
 * Finger drawing layer. Finished strokes are kept on its own bitmap; the stroke under the finger
 * is drawn from the path.
 */
public class DrawingView extends View {
	Paint paint;
	Path path = new Path();
	/**
	 * Created in onSizeChanged. Until the view has a non-zero size, this is null and finished
	 * strokes are not kept.
	 */
	Bitmap canvasBitmap;
	Canvas drawCanvas;

	public DrawingView(Context context, int bgColor) {
		super(context);
		setBackgroundColor(bgColor);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(Utils.mDrawColor[0]);
		paint.setStrokeWidth(Utils.mStrokeSizer[1]);
	}

	public void setPaintColor(int i) {
		// The change applies to the path being drawn and to later strokes; finished strokes are
		// already on the bitmap and keep their colour.
		paint.setColor(Utils.mDrawColor[i]);
	}

	public void setStroke(int i) {
		paint.setStrokeWidth(Utils.mStrokeSizer[i]);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			// A new size replaces the bitmap, which drops the strokes already drawn.
			canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			drawCanvas = new Canvas(canvasBitmap);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (canvasBitmap != null) {
			canvas.drawBitmap(canvasBitmap, 0, 0, null);
		}
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(x, y);
			break;
		case MotionEvent.ACTION_UP:
			path.lineTo(x, y);
			if (drawCanvas != null) {
				drawCanvas.drawPath(path, paint);
			}
			path.reset();
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}
}
