/*
 * Holds editor-wide static state and the lookup tables from which the editor builds its tool,
 * crop, stroke, colour and font choices. The bitmaps here are static, so every screen and view in
 * the process sees the same ones until something replaces them; the tests null them after each
 * run.
 */
package com.pelvetra.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.pelvetra.cameraeffect.R;

public class Utils {
	public static Bitmap tempbitmap, bmp;
	public static int textfont;

	// Tool icons; index i opens the tool code thumbposition[i].
	public static int[] mThumbResId = { R.drawable.tool_effect,
			R.drawable.tool_crop, R.drawable.tool_rotate,
			R.drawable.tool_bright, R.drawable.tool_contrast,
			R.drawable.tool_satur, R.drawable.tool_draw, R.drawable.tool_text,
			R.drawable.tool_focus };
	/**
	 * Must stay index-aligned with mThumbResId, nine entries each.
	 */
	public static int[] thumbposition = { 0, 1, 2, 3, 4, 5, 8, 10, 13 };

	// Crop ratios: free, 1:1, 4:3, 3:4, 16:9.
	public static int[] cropArrRes = { R.drawable.crop_free,
			R.drawable.crop_1_1, R.drawable.crop_4_3, R.drawable.crop_3_4,
			R.drawable.crop_16_9 };

	// Stroke widths in px.
	public static int[] mStrokeSizer = { 4, 8, 12, 18, 24 };

	// The same colours, in the same order, as the editor's dialogColors.
	public static int[] mDrawColor = { Color.parseColor("#f26d7d"),
			Color.parseColor("#f06eaa"), Color.parseColor("#a864a8"),
			Color.parseColor("#8560a8"), Color.parseColor("#605ca8"),
			Color.parseColor("#5674b9"), Color.parseColor("#448ccb"),
			Color.parseColor("#00bff3"), Color.parseColor("#1cbbb4"),
			Color.parseColor("#3cb878"), Color.parseColor("#7cc576"),
			Color.parseColor("#acd373"), Color.parseColor("#fff568"),
			Color.parseColor("#fbaf5d"), Color.parseColor("#f68e56"),
			Color.parseColor("#f26c4f"), Color.parseColor("#ffffff"),
			Color.parseColor("#000000") };

	// Font files in assets.
	public static String[] fontArray = { "font1.ttf", "font2.ttf",
			"font3.ttf", "font4.ttf", "font5.ttf" };

	public static int dpToPx(int dp) {
		// Truncates toward zero: 10 dp at density 2.75 gives 27.5, returned as 27. It uses the
		// system density, not a per-context one.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}
}
