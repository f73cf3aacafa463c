/*
 * Ad-settings screen that shows how far the player got in level mode and lets them switch the
 * interstitial and banner ads on or off, storing each choice as an int in the "game" SaveGame
 * store. onCreate builds the fixed parts and loads a banner unless its stored status is 1.
 * onResume calls loadData on every return to the screen, which rereads the stored values, sets
 * both switches and attaches their listeners. A stored status of 1 shows as off and any other
 * value as on, and a toggle is only saved once the reached level is high enough.
 */
package com.quavalix.jigsawpuzzle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.toth.core.FwBManager;
import com.quavalix.jigsawpuzzle.utils.SaveGame;

public class ShopActivity extends Activity {
	private TextView title, myscore;
	private Button back;
	private OnOff set_chaping, set_hengfu;
	private static String toggleHint = "可随意开关";
	private static SaveGame saveGame;
	private RelativeLayout myAdonContainerView;

	private static int status_chaping, status_hengfu;

	int lock = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop);
		// 返回按钮
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new BackListener(this));

		// 标题栏
		title = (TextView) findViewById(R.id.title);
		title.setText("广告设置");

		saveGame = new SaveGame(this, "game");
		// The banner is only loaded here at creation, so turning it on or off on this screen shows
		// up the next time the activity is created.
		if (saveGame.getInt("status_hengfu") != 1) {
			initAD();
		}
	}

	public void loadData() {
		lock = saveGame.getInt("lock");

		set_chaping = (OnOff) findViewById(R.id.set_chaping);
		set_hengfu = (OnOff) findViewById(R.id.set_hengfu);

		myscore = (TextView) findViewById(R.id.mysocre);
		myscore.setText("关卡模式闯到了第" + lock + "关");

		status_chaping = saveGame.getInt("status_chaping");
		status_hengfu = saveGame.getInt("status_hengfu");
		set_chaping.setImageResource(R.drawable.bkg_switch,
				R.drawable.bkg_switch, R.drawable.btn_slip);
		// Only a stored 1 means off; 2 or any other value leaves the switch on.
		if (status_chaping == 1) {
			set_chaping.setSwitchState(false);
		} else {
			set_chaping.setSwitchState(true);
		}

		set_chaping.setOnSwitchListener(new OnOff.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {

				// The interstitial can only be toggled once level 15 is reached; with lock 14 the
				// switch snaps back on, a hint to keep playing appears and nothing is saved.
				if (lock >= 15) {
					if (isSwitchOn) {
						saveGame.setInt("status_chaping", 2);

						Toast.makeText(ShopActivity.this, "插屏广告已开启！",
								Toast.LENGTH_SHORT).show();
					} else {
						saveGame.setInt("status_chaping", 1);

						Toast.makeText(ShopActivity.this, "插屏广告已关闭！",
								Toast.LENGTH_SHORT).show();

					}
				} else {
					set_chaping.setSwitchState(true);

					Toast.makeText(ShopActivity.this, "先去闯关吧！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		set_hengfu.setImageResource(R.drawable.bkg_switch,
				R.drawable.bkg_switch, R.drawable.btn_slip);
		if (status_hengfu == 1) {
			set_hengfu.setSwitchState(false);
		} else {
			set_hengfu.setSwitchState(true);
		}

		set_hengfu.setOnSwitchListener(new OnOff.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				// The banner has a higher bar than the interstitial, needing level 25 instead of
				// 15.
				if (lock >= 25) {
					if (isSwitchOn) {
						saveGame.setInt("status_hengfu", 2);

						Toast.makeText(ShopActivity.this, "横幅广告已开启！",
								Toast.LENGTH_SHORT).show();
					} else {
						saveGame.setInt("status_hengfu", 1);

						Toast.makeText(ShopActivity.this, "横幅广告已关闭！",
								Toast.LENGTH_SHORT).show();

					}
				} else {
					set_hengfu.setSwitchState(true);

					Toast.makeText(ShopActivity.this, "先去闯关吧！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// Loading before super.onResume refreshes the level text and both switches each time the
		// screen comes back, so a lock value changed since the last visit is picked up.
		loadData();
		super.onResume();
	}

	public void initAD() {
		myAdonContainerView = (RelativeLayout) findViewById(R.id.adonContainerView);
		FwBManager.loadBannerAD(this, myAdonContainerView);
	}
}
