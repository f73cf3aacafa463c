/*
 * Grid adapter for level selection: each list entry is a map whose "lock" value is a level number,
 * shown as text beside a lock or unlock icon depending on how far the player has got. lockNum is
 * fixed at construction, so new progress needs a new adapter.
 */
package com.quavalix.jigsawpuzzle.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavalix.jigsawpuzzle.activity.R;

import java.util.List;
import java.util.Map;

public class LockGridViewAdapter extends BaseAdapter {

	List<Map<String, Integer>> list;
	private Context mContext;
	/**
	 * Highest level reached; levels up to one beyond it show as unlocked.
	 */
	private int lockNum;

	public LockGridViewAdapter(Context context, List<Map<String, Integer>> list,
			int lockNum) {
		this.mContext = context;
		this.list = list;
		this.lockNum = lockNum;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids only stay tied to a level while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 拿到布局加载器，加载
		View view = View.inflate(this.mContext,
				R.layout.select_lock_item, null);
		ImageView img = (ImageView) view.findViewById(R.id.lock_img);
		TextView num = (TextView) view.findViewById(R.id.lock_num);
		// An entry without "lock" gives null, and unboxing it to int throws NullPointerException.
		int lock = list.get(position)
				.get("lock");
		num.setText(lock + "");
		// With lockNum 3, levels 1 to 4 get the unlock icon and level 5 onward the lock, so the
		// next unplayed level is open.
		if(lock > lockNum + 1){
			img.setImageResource(R.drawable.lock);
		}else{
			img.setImageResource(R.drawable.unlock);
		}
		
		return view;
	}

}
