/*
 * Serves one square swatch for each entry of Utils.mDrawColor, filling a plain 40dp view with that
 * colour. The array's length sets the item count, and positions double as item ids.
 */
package com.pelvetra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.pelvetra.utils.Utils;

public class colorGridAdapter extends BaseAdapter {
	Context context;

	public colorGridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return Utils.mDrawColor.length;
	}

	@Override
	public Object getItem(int position) {
		return Utils.mDrawColor[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View swatch = convertView;
		// A view is created only when none is recycled; a recycled view just gets the new colour.
		if (swatch == null) {
			swatch = new View(context);
			swatch.setLayoutParams(new AbsListView.LayoutParams(
					Utils.dpToPx(40), Utils.dpToPx(40)));
		}
		swatch.setBackgroundColor(Utils.mDrawColor[position]);
		return swatch;
	}
}
