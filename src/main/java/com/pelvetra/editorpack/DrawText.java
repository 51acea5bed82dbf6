/*
 * A view that paints one string centred on its midpoint in white 28dp text. Each setter changes
 * the paint and calls invalidate, so the next onDraw uses the change. removeText sets the string
 * to empty, so nothing visible is drawn while the view stays in place.
 */
package com.pelvetra.editorpack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.pelvetra.utils.Utils;

/**
 * A text drawn in the middle of the view.
 */
public class DrawText extends View {
	String text;
	Paint paint;

	public DrawText(Context context, String text) {
		super(context);
		this.text = text;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(Utils.dpToPx(28));
	}

	/**
	 * i indexes Utils.fontArray.
	 */
	public void setTextTypeface(int i) {
		// A new Typeface is created from the asset on every call.
		paint.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
				Utils.fontArray[i]));
		invalidate();
	}

	public void setTextColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void refreshViewForDraw() {
		invalidate();
	}

	public void removeText() {
		text = "";
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawText(text, getWidth() / 2f, getHeight() / 2f, paint);
	}
}
