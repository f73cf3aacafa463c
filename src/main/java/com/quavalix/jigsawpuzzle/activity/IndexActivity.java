/*
 * Main menu screen of the jigsaw game, wiring six buttons to the game, lock mode, ranking,
 * settings and an ad wall activity, or to an exit dialog. onCreate initialises four ad managers
 * and the image loader, then builds the exit dialog once; the Back key and the exit button both
 * reuse that dialog. While the dialog is built, an ad list is requested and one ad is bound to a
 * custom layout inside it, with a 420 by 300 image shown when one is offered.
 */
package com.quavalix.jigsawpuzzle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fw.toth.activity.FwWallAdListActivity;
import com.fw.toth.core.CustomRelativelayout;
import com.fw.toth.core.FwBManager;
import com.fw.toth.core.FwCustomClickResponse;
import com.fw.toth.core.FwCustomManager;
import com.fw.toth.core.FwCustomRelativelayout;
import com.fw.toth.core.FwCustomRequestListener;
import com.fw.toth.core.FwDiyAdInfo;
import com.fw.toth.core.FwFSManager;
import com.fw.toth.core.FwIManager;
import com.fw.toth.core.Material;
import com.quavalix.jigsawpuzzle.utils.Anim;
import com.quavalix.jigsawpuzzle.utils.SaveGame;
import com.quavalix.jigsawpuzzle.utils.SqliteConn;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.Random;

public class IndexActivity extends Activity implements View.OnClickListener {
	private Button begin;
	private Button exit;
	private Button rank;
	private Button playedInfo;//设置按钮
	Button tuijian;
	private Button lock_mode;//锁屏模式
	Anim anim;
	/**
	 * One Intent is shared by the menu navigations, and each case sets its target class before
	 * starting it.
	 */
	Intent intent;
	/**
	 * Filled with the default display's metrics in onCreate. It is public and static, so it can be
	 * read without this instance.
	 */
	public static DisplayMetrics metrics;
	SqliteConn conn;
	SaveGame saveGame;
	AlertDialog.Builder alertBuilder;
	Button beginGame;
	Button resetGame;
	EditText update;
	Button updateName;
	Button backIndex;
	Dialog loadingDialog;

	private Dialog dialog = null;// 退出对话框

	private FwCustomRelativelayout customRl;
	private ImageView adImg;


	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.index);
		metrics = new DisplayMetrics();
		IndexActivity.this.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		saveGame = new SaveGame(this, "game");

		conn = new SqliteConn(this);
		begin = (Button) this.findViewById(R.id.beginGame);
		rank = (Button) this.findViewById(R.id.ranked);
		exit = (Button) this.findViewById(R.id.exitGame);
		playedInfo = (Button)findViewById(R.id.playedInfo);
		lock_mode=(Button)findViewById(R.id.lock_mode);
		tuijian = (Button)findViewById(R.id.tuijian);
		playedInfo.setOnClickListener(this);
		begin.setOnClickListener(this);
		rank.setOnClickListener(this);
		lock_mode.setOnClickListener(this);
		exit.setOnClickListener(this);
		tuijian.setOnClickListener(this);
		intent = new Intent();

		anim = new Anim();
		anim.setDuration(500);
		alertBuilder = new AlertDialog.Builder(this);
		
		// Each ad manager is initialised with the same key from Config, and all four run before
		// the ad request made in exitInit.
		FwIManager.init(this, Config.feiwoID);
		FwBManager.init(this, Config.feiwoID);
		FwFSManager.init(this, Config.feiwoID);
		FwCustomManager.init(this, Config.feiwoID);

		saveGame.getInt("status_chaping");
		// ------ImageLoader---

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Runs after ImageLoader is initialised, because the ad response it registers can display
		// an image through it.
		exitInit();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.beginGame:
				begin.startAnimation(anim);
				intent.setClass(this, SelectGameActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.lock_mode:
				lock_mode.startAnimation(anim);
				intent.setClass(this, SelectLockActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.ranked:
				rank.startAnimation(anim);
				intent.setClass(this, RankedActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.playedInfo:
				playedInfo.startAnimation(anim);
				intent.setClass(this, SetGameActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			// This case builds its own Intent, which carries the ad key as an extra, and unlike
			// the other cases it sets no fade transition.
			case R.id.tuijian:
				tuijian.startAnimation(anim);
				Intent intent=new Intent(IndexActivity.this, FwWallAdListActivity.class);
				intent.putExtra("feiwo_appkey", Config.feiwoID);
				startActivity(intent);
				break;
			case R.id.exitGame:
				exit.startAnimation(anim);
				exit();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the exit dialog and consumes the key, so the menu stays open behind it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Builds the exit dialog once, and exit only shows this instance, so exitInit must run before
	 * exit is ever called.
	 */
	public void exitInit() {
		dialog = new Dialog(IndexActivity.this, R.style.myDialogTheme);
		dialog.setContentView(R.layout.exit_game_dialog);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Button back_btn = (Button) dialogWindow.findViewById(R.id.back_btn);
		Button exit_btn = (Button) dialogWindow.findViewById(R.id.exit_btn);
		adImg=(ImageView) dialogWindow.findViewById(R.id.adImg);
		customRl = (FwCustomRelativelayout) dialogWindow.findViewById(R.id.custom_other_rl);//绑定
		
		FwCustomManager.getAdList(this, new FwCustomRequestListener() {
			
			@Override
			public void onResponse(List<FwDiyAdInfo> adInfoList, boolean success) {
				if (success) {
					Random random=new Random();
					// Picks a random index from 0 to size-1. nextInt(max+1) already lies in that
					// range, so the modulo and min change nothing. With four ads, max is 3 and num
					// is 0 to 3; with one ad the branch is skipped and num stays 0.
					int max=adInfoList.size()-1;
					int min=0;
					int num=0;
					if (max >0){
						num=random.nextInt(max+1)%(max-min+1) + min;
					}
					List<Material> materials=adInfoList.get(num).getMaterialList();
					// Only the first material sized exactly 420 by 300 is loaded into adImg. If
					// none matches, the image is left unchanged, but the layout below is still
					// bound to the ad.
					for (int i = 0; i < materials.size(); i++) {
						Material material=materials.get(i);
						Log.e("tag", "width = "+material.getWidth().intValue()+" height = "+material.getHeight().intValue());
						if (material.getWidth().intValue()== 420 && material.getHeight().intValue() == 300) {
							ImageLoader.getInstance().displayImage(material.getImageUrl(), adImg);
							break;
						}
					}



					customRl.setDiyAdInfo(adInfoList.get(num));
				}
			}
		});
		// Every click is passed straight on through holder.executeNext, with no handling of its
		// own.
		customRl.setCustomClickResponse(new FwCustomClickResponse() {

			@Override
			public void clickResponse(FwDiyAdInfo adInfo, CustomRelativelayout.Holder holder) {
				holder.executeNext();
			}
		});


		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Dismisses the dialog before finishing, so the dialog is not left showing over a finished
		// activity.
		exit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}

		});


		dialogWindow.setGravity(Gravity.CENTER);
		lp.alpha = 1.0f;
		// Touches outside the dialog do not close it; only the two buttons, or Back while it is
		// showing, close it.
		dialog.setCanceledOnTouchOutside(false);
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Shows the dialog built by exitInit; both the exit button and the Back key go through here.
	 */
	public void exit() {
		dialog.show();
	}

}
