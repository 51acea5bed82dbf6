// Stands in for DragTextView of the com.esc.dragtextview library, which no registry serves: a small
// working replacement with only the members ImageEditorActivity_n uses. A frame holding a TextView,
// a zoom handle (bottom right) and a delete handle (top left); dragging the text moves the frame,
// dragging the zoom handle resizes the text.
package com.esc.dragtextview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class DragTextView extends FrameLayout {
	// The view whose border is shown; HideBorderView hides it.
	private static DragTextView shown;

	private final TextManagerListener listener;
	private final TextView textView;
	private final ImageView zoom, delete;
	private final GestureDetector detector;
	private final float leastSize;
	private float downX, downY, startSize;
	private int startLeft, startTop;
	private boolean moved;

	public DragTextView(Context context, String text) {
		super(context);
		listener = (TextManagerListener) context;
		float density = getResources().getDisplayMetrics().density;
		int handle = (int) (24 * density);
		leastSize = 10 * density;

		textView = new TextView(context);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(handle / 2, handle / 2, handle / 2, handle / 2);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(handle / 2, handle / 2, handle / 2, handle / 2);
		addView(textView, lp);
		zoom = new ImageView(context);
		addView(zoom, new LayoutParams(handle, handle, Gravity.BOTTOM | Gravity.RIGHT));
		delete = new ImageView(context);
		addView(delete, new LayoutParams(handle, handle, Gravity.TOP | Gravity.LEFT));

		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				listener.onTapListener(DragTextView.this);
				listener.onSingleTapOnTextView();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				listener.onDoubleTapOnTextView();
				return true;
			}
		});
		textView.setOnTouchListener(touch);
		zoom.setOnTouchListener(touch);
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onTextDeleteTapListener();
			}
		});
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void intializeview(int zoomRes, int deleteRes, int borderRes, int textSizePx) {
		zoom.setImageResource(zoomRes);
		delete.setImageResource(deleteRes);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
		ShowBorderView(borderRes);
	}

	public void SetTextString(String text) {
		textView.setText(text);
	}

	public void SetTextString(String text, String hint) {
		textView.setText(text);
		textView.setHint(hint);
	}

	public String getTextString() {
		return textView.getText().toString();
	}

	public void SetTextColor(int color) {
		textView.setTextColor(color);
	}

	public void setTypeface(Typeface typeface) {
		textView.setTypeface(typeface);
	}

	public void ShowBorderView(int borderRes) {
		textView.setBackgroundResource(borderRes);
		zoom.setVisibility(VISIBLE);
		delete.setVisibility(VISIBLE);
		shown = this;
	}

	public static void HideBorderView() {
		if (shown != null) {
			shown.textView.setBackground(null);
			shown.zoom.setVisibility(INVISIBLE);
			shown.delete.setVisibility(INVISIBLE);
		}
	}

	public void setLayoutParmasExistView(FrameLayout.LayoutParams params) {
		setLayoutParams(params);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		listener.onAddViewListener(this);
	}

	// Dragging the text moves the frame by its margins (it is centred in its parent); dragging
	// the zoom handle changes the text size by the mean of the x and y distances.
	private final OnTouchListener touch = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			if (v == textView) {
				detector.onTouchEvent(e);
			}
			LayoutParams lp = (LayoutParams) getLayoutParams();
			switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = e.getRawX();
				downY = e.getRawY();
				startLeft = lp.leftMargin;
				startTop = lp.topMargin;
				startSize = textView.getTextSize();
				moved = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = e.getRawX() - downX;
				float dy = e.getRawY() - downY;
				if (v == zoom) {
					float size = startSize + (dx + dy) / 2;
					if (size < leastSize && !listener.onSizeLessExceed(true)) {
						break;
					}
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				} else {
					lp.leftMargin = startLeft + (int) dx;
					lp.topMargin = startTop + (int) dy;
					setLayoutParams(lp);
				}
				moved = true;
				break;
			case MotionEvent.ACTION_UP:
				if (moved) {
					listener.onLayoutParamsTvModified(lp);
				}
				break;
			}
			return true;
		}
	};
}
