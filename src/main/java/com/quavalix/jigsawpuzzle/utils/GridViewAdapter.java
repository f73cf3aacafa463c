/*
 * Feeds a picture grid with one ImageView for each list entry; each entry's "image" value is a
 * drawable resource id.
 */
package com.quavalix.jigsawpuzzle.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

/**
 * The pictures of the selection grid: one ImageView a map, showing its "image" drawable.
 */
public class GridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, Integer>> list;

	public GridViewAdapter(Context context, List<Map<String, Integer>> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on every call and convertView is never reused.
		ImageView imageView = new ImageView(mContext);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Each map must hold an "image" key; its Integer is unboxed into the resource id.
		imageView.setImageResource(list.get(position).get("image"));
		return imageView;
	}
}
