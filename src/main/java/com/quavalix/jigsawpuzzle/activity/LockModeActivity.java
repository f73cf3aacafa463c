/*
 * Runs one timed stage of the puzzle. onCreate reads the stage number and its seconds from the
 * intent, loads the picture unless srcImg is 7 or 8, resets the shared counters in Config and adds
 * a LockModeGameView sized to the screen width. The start button calls startGame, which is guarded
 * by isGameing. startGame runs two timers: one lowers Config.gameTime each second and ends the
 * stage at zero, and the other copies Config.gameNum and Config.gameTime to the labels ten times a
 * second. The timers and flags are public statics shared with other classes, and onDestroy cancels
 * both timers.
 */
package com.quavalix.jigsawpuzzle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavalix.jigsawpuzzle.view.LockModeGameView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Stage play screen. Config.gameTime counts down from the stage's time; at 0 the stage fails.
 * LockModeGameView reads the statics and cancels the timers when the board is solved.
 */
public class LockModeActivity extends Activity {
	/**
	 * Set true by startGame and back to false at time-out, in onCreate and in onDestroy; the click
	 * listener ignores taps while it is true, so only one pair of timers runs at a time.
	 */
	public static boolean isGameing = false;
	/**
	 * lock is only shown in the failure message; time seeds Config.gameTime and the first label.
	 */
	public static int lock, time;
	public static DisplayMetrics metrics;
	/**
	 * Each startGame creates a new pair; both stay null until the first start, which onDestroy
	 * checks.
	 */
	public static Timer timer, timer2;
	public static TimerTask task, task2;
	private Button beginGame;
	private TextView gameNum, gameTime;
	private LinearLayout gameLayout;
	private LockModeGameView gameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lock_mode);
		metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Absent extras fall back to 120 seconds and stage 1.
		time = this.getIntent().getIntExtra("time", 120);
		lock = this.getIntent().getIntExtra("lock", 1);
		// 7 (gallery) and 8 (camera): SelectGameActivity has already set LockModeGameView.bitmap.
		int srcImg = this.getIntent().getIntExtra("srcImg", R.drawable.img1);
		if (srcImg != 7 && srcImg != 8) {
			LockModeGameView.bitmap = BitmapFactory.decodeResource(getResources(), srcImg);
		}
		// These counters are static and outlive a screen, so each new stage resets them before the
		// view or the timers read them.
		Config.gameNum = 0;
		Config.gameTime = time;
		isGameing = false;
		beginGame = (Button) this.findViewById(R.id.beginGame);
		gameNum = (TextView) this.findViewById(R.id.gameNum);
		gameTime = (TextView) this.findViewById(R.id.gameTime);
		gameTime.setText(time + "秒");
		gameLayout = (LinearLayout) this.findViewById(R.id.gameLayout);
		gameView = new LockModeGameView(this);
		// A fixed size in the picture's 480:375 ratio: the view cuts the pieces on each size change.
		gameLayout.addView(gameView, new LinearLayout.LayoutParams(metrics.widthPixels,
				metrics.widthPixels * 375 / 480));
		beginGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isGameing) {
					startGame();
				}
			}
		});
	}

	/** 开始闯关：一个计时器每秒减一秒，另一个在主线程刷新步数和剩余时间 */
	private void startGame() {
		// Set first, so further taps on the button are ignored while this pair of timers runs.
		isGameing = true;
		beginGame.setText("游戏中");
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer's own thread, so the dialog has to go through runOnUiThread.
				// With 120 seconds, the first tick after 1 s gives 119 and the 120th tick reaches
				// 0.
				Config.gameTime--;
				if (Config.gameTime <= 0) {
					// 时间到：停止游戏，棋盘不再移动
					isGameing = false;
					// timer2 is always assigned here, because it is created right after this task
					// is scheduled and the first tick comes only a second later.
					timer.cancel();
					timer2.cancel();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							gameFail();
						}
					});
				}
			}
		};
		// The first tick comes after one second, then one tick each second.
		timer.schedule(task, 1000, 1000);
		timer2 = new Timer();
		task2 = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						gameNum.setText("" + Config.gameNum);
						gameTime.setText(Config.gameTime + "秒");
					}
				});
			}
		};
		// A delay of 0 and a period of 100 ms refresh the labels ten times a second, so moves show
		// without waiting for the next tick.
		timer2.schedule(task2, 0, 100);
	}

	/** 闯关失败：告诉玩家，返回选关 */
	private void gameFail() {
		// Writes the final value here, because timer2 may have been cancelled before it could show
		// the last second.
		gameTime.setText(Config.gameTime + "秒");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("闯关失败");
		builder.setMessage("时间到了，第" + lock + "关闯关失败！");
		// The back key cannot dismiss the dialog, so only the button closes the screen.
		builder.setCancelable(false);
		builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		// Leaving the screen stops the clock.
		if (timer != null) {
			timer.cancel();
			timer2.cancel();
		}
		isGameing = false;
		super.onDestroy();
	}
}
