/*
 * Shows a fixed sample text in each font of Utils.fontArray, one row per asset path. All typefaces
 * are loaded from assets once in the constructor, so getView only has to set the typeface on a
 * row. The row count and items come straight from the shared array.
 */
package com.pelvetra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvetra.utils.Utils;

public class fontlistAdapter extends BaseAdapter {
	Context context;
	int type;
	Typeface[] typefaces;

	public fontlistAdapter(Context context, int type) {
		this.context = context;
		this.type = type;
		typefaces = new Typeface[Utils.fontArray.length];
		// Loading here instead of in getView means each font file is read once, not on every
		// scroll.
		for (int i = 0; i < typefaces.length; i++) {
			typefaces[i] = Typeface.createFromAsset(context.getAssets(),
					Utils.fontArray[i]);
		}
	}

	@Override
	public int getCount() {
		return Utils.fontArray.length;
	}

	@Override
	public Object getItem(int position) {
		return Utils.fontArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		// Styling and the sample text are set only on a new row. Reused rows keep them and only
		// get the typeface for their position.
		if (tv == null) {
			tv = new TextView(context);
			tv.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, Utils.dpToPx(48)));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(20);
			tv.setTextColor(Color.WHITE);
			tv.setText("Abc");
		}
		tv.setTypeface(typefaces[position]);
		return tv;
	}
}
