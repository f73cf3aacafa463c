/*
 * Shows the lock stages as a grid and starts SelectGameActivity for the one the player taps. The
 * saved "lock" value from the "game" store sets how far the player may go: any stage up to one
 * past it opens, and later ones only show a toast. A tapped stage passes its level, time and lock
 * number as extras, which put SelectGameActivity into lock mode. A banner ad is loaded unless the
 * saved "status_hengfu" flag equals 1.
 */
package com.quavalix.jigsawpuzzle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.toth.core.FwBManager;
import com.quavalix.jigsawpuzzle.utils.LockGridViewAdapter;
import com.quavalix.jigsawpuzzle.utils.SaveGame;

import java.util.List;
import java.util.Map;

public class SelectLockActivity extends Activity {
	private Button back;
	private TextView title;
	/**
	 * Saved progress read in onCreate; it limits which stages open and is passed to the adapter.
	 */
	private int lockNum = 1;
	private GridView gridView;
	private List<Map<String, Integer>> list;
	private SaveGame saveGame;
	private RelativeLayout myAdonContainerView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.select_lock);
		back = (Button) this.findViewById(R.id.back);
		back.setOnClickListener(new BackListener(this));
		title = (TextView) this.findViewById(R.id.title);
		title.setText("选择关卡");
		saveGame = new SaveGame(this, "game");
		lockNum = saveGame.getInt("lock");
		// The banner is skipped only when the flag is exactly 1.
		if (saveGame.getInt("status_hengfu")!=1) {
			initAD();
		}
		gridView = (GridView) this.findViewById(R.id.lock_gridView);
		// A transparent selector hides the default highlight on tapped stages.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Each map carries the "lock", "level" and "time" keys read on a tap.
		list = Config.getLockData();
		LockGridViewAdapter adapter = new LockGridViewAdapter(this,
				list, lockNum);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int lock = list.get(position).get("lock");
				// E.g. with lockNum 2, stages 1 to 3 open and stage 4 gets the toast.
				if (lock > (lockNum + 1)) {
					Toast.makeText(SelectLockActivity.this, "请先完成前面的关卡！",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(SelectLockActivity.this,
							SelectGameActivity.class);
					intent.putExtra("level", list.get(position).get("level"));
					intent.putExtra("time", list.get(position).get("time"));
					intent.putExtra("lock", list.get(position).get("lock"));
					SelectLockActivity.this.startActivity(intent);
					SelectLockActivity.this.overridePendingTransition(
							android.R.anim.fade_in, android.R.anim.fade_out);
					// This screen is closed so going back from the game does not return here.
					finish();
				}
			}
		});
	}
	public void initAD () {	
		myAdonContainerView = (RelativeLayout) findViewById(R.id.adonContainerView);
		FwBManager.loadBannerAD(this, myAdonContainerView); // 横幅広告表示
	}
	

}
