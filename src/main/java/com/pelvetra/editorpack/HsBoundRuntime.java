/*
 * Creates the item views for the editor's horizontal strips: thumbnails, crop ratios, stroke
 * widths and colours, each built from the same index into a Utils array. Every view is added to
 * the list the caller passes, returned for placing in a layout, and given the activity as its
 * click listener. The activity must therefore implement OnClickListener, or the cast fails at
 * runtime. Rows carry their index as a tag, which lets a single handler tell them apart.
 */
package com.pelvetra.editorpack;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvetra.utils.Utils;

import java.util.ArrayList;

/**
 * Builds the rows of the editor's horizontal lists. Every row sends its clicks to the activity.
 */
public class HsBoundRuntime {
	Activity activity;

	public HsBoundRuntime(Activity activity) {
		this.activity = activity;
	}

	public ImageView HSinitThumbList(int i, ArrayList<ImageView> ivThumb) {
		ImageView iv = new ImageView(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				Utils.dpToPx(56), Utils.dpToPx(56));
		lp.setMargins(Utils.dpToPx(4), 0, 0, 0);
		lp.gravity = Gravity.CENTER;
		iv.setLayoutParams(lp);
		iv.setImageResource(Utils.mThumbResId[i]);
		// Unlike the rows below, thumbnails carry no tag.
		iv.setOnClickListener((OnClickListener) activity);
		ivThumb.add(iv);
		return iv;
	}

	public LinearLayout HSCropList(int i, ArrayList<LinearLayout> llArr) {
		LinearLayout ll = newRow(i, llArr);
		ImageView iv = new ImageView(activity);
		iv.setImageResource(Utils.cropArrRes[i]);
		ll.addView(iv, new LinearLayout.LayoutParams(Utils.dpToPx(48),
				Utils.dpToPx(48)));
		return ll;
	}

	public LinearLayout HSDrawStroke(int i, ArrayList<LinearLayout> llStroke) {
		LinearLayout ll = newRow(i, llStroke);
		View line = new View(activity);
		line.setBackgroundColor(Color.WHITE);
		ll.addView(line, new LinearLayout.LayoutParams(Utils.dpToPx(40),
				Utils.mStrokeSizer[i]));
		return ll;
	}

	public LinearLayout HSDrawColor(int i, ArrayList<LinearLayout> llColor) {
		LinearLayout ll = newRow(i, llColor);
		View swatch = new View(activity);
		swatch.setBackgroundColor(Utils.mDrawColor[i]);
		ll.addView(swatch, new LinearLayout.LayoutParams(Utils.dpToPx(32),
				Utils.dpToPx(32)));
		return ll;
	}

	// A clickable row tagged with its index, added to its list.
	private LinearLayout newRow(int i, ArrayList<LinearLayout> list) {
		LinearLayout ll = new LinearLayout(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll.setLayoutParams(lp);
		ll.setGravity(Gravity.CENTER);
		int pad = Utils.dpToPx(6);
		ll.setPadding(pad, pad, pad, pad);
		// Stored as a string, for example "3", so a handler must parse it back to an int.
		ll.setTag("" + i);
		ll.setOnClickListener((OnClickListener) activity);
		list.add(ll);
		return ll;
	}
}
