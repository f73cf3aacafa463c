/*
 * Sets up the free-mode screen: chooses the picture, resets the move and second counters, and adds
 * a GameView sized to the screen width. The begin button starts one game at a time, guarded by
 * isGameing. One timer adds a second to Config.gameTime on its own thread, and the other posts
 * label refreshes to the UI thread every 100 ms. The timers are held in statics so GameView can
 * cancel them, and onDestroy cancels them when the screen goes.
 */
package com.quavalix.jigsawpuzzle.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavalix.jigsawpuzzle.view.GameView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Free-mode play screen. GameView reads the statics: gameSuccess cancels the timers, and its
 * restart resets the three labels.
 */
public class JigsawPuzzleActivity extends Activity {
	public static Button beginGame;
	public static TextView gameNum, gameTime;
	public static boolean isGameing = false;
	public static DisplayMetrics metrics;
	public static Timer timer, timer2;
	public static TimerTask task, task2;
	private LinearLayout gameLayout;
	private GameView gameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.jigsaw_puzzle);
		metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// 7 (gallery) and 8 (camera): SelectGameActivity has already set GameView.bitmap.
		int srcImg = this.getIntent().getIntExtra("srcImg", R.drawable.img1);
		// Any value other than 7 or 8, including the img1 default, is taken as a drawable id and
		// decoded here.
		if (srcImg != 7 && srcImg != 8) {
			GameView.bitmap = BitmapFactory.decodeResource(getResources(), srcImg);
		}
		// Cleared so that counts left from an earlier game do not show on the new screen.
		Config.gameNum = 0;
		Config.gameTime = 0;
		isGameing = false;
		beginGame = (Button) this.findViewById(R.id.beginGame);
		gameNum = (TextView) this.findViewById(R.id.gameNum);
		gameTime = (TextView) this.findViewById(R.id.gameTime);
		gameLayout = (LinearLayout) this.findViewById(R.id.gameLayout);
		gameView = new GameView(this);
		// A fixed size in the picture's 480:375 ratio: GameView cuts the pieces on each size change.
		gameLayout.addView(gameView, new LinearLayout.LayoutParams(metrics.widthPixels,
				metrics.widthPixels * 375 / 480));
		beginGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without the guard, a second tap would start a second pair of timers and count
				// each second twice.
				if (!isGameing) {
					startGame();
				}
			}
		});
	}

	/** 开始游戏：一个计时器每秒加一秒，另一个在主线程刷新步数和用时 */
	private void startGame() {
		isGameing = true;
		beginGame.setText("游戏中");
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				Config.gameTime++;
			}
		};
		// The first tick comes after one second, so gameTime counts whole elapsed seconds: 2.5 s
		// into the game it reads 2.
		timer.schedule(task, 1000, 1000);
		timer2 = new Timer();
		task2 = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's thread, and views may only be changed on the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						gameNum.setText("" + Config.gameNum);
						gameTime.setText(Config.gameTime + "秒");
					}
				});
			}
		};
		// No delay and a 100 ms period, so the labels trail the counters by at most about a tenth
		// of a second.
		timer2.schedule(task2, 0, 100);
	}

	@Override
	protected void onDestroy() {
		// Leaving the screen stops the clock.
		if (timer != null) {
			// startGame creates timer and timer2 together, so a non-null timer means timer2 is set
			// as well.
			timer.cancel();
			timer2.cancel();
		}
		// Cleared so the begin button starts a game on the next screen.
		isGameing = false;
		super.onDestroy();
	}
}
