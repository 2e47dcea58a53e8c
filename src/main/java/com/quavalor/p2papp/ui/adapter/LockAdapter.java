/*
 * Feeds a grid of nine small square cells, one per gesture point. A cell is coloured when the
 * string from setKey contains that point's digit. setKey refreshes the grid. With the initial
 * empty key, every cell uses the line colour.
 */
package com.quavalor.p2papp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.chuangyiyangguang.p2papp.R;

/** Small 3x3 preview of a gesture key: the cells of its points are coloured. */
public class LockAdapter extends BaseAdapter {
	private Context context;
	private String key = "";

	public LockAdapter(Context context) {
		this.context = context;
	}

	public void setKey(String key) {
		this.key = key;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return 9;
	}

	@Override
	public Object getItem(int position) {
		// Items are the point numbers 1 to 9, the same digits a key contains.
		return position + 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView != null ? convertView : new View(context);
		// 12 dp in pixels, e.g. 24 px at density 2.
		int size = (int) (12 * context.getResources().getDisplayMetrics().density);
		cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
		// Only membership is checked, so the order of the points in the key does not change the
		// colours.
		cell.setBackgroundResource(key.contains(String.valueOf(position + 1)) ? R.color.gesture_draw : R.color.line);
		return cell;
	}
}
