/*
 * Robolectric tests for the 30-stage table, stage locking, the settings screen and the shop's ad
 * switches. Progress and settings live in the "game" preferences and the SqliteConn rank tables,
 * which the tests write directly before opening screens. started() from MenuTest consumes each
 * started intent and checks its target.
 */
package com.quavalix.jigsawpuzzle.activity;

import static com.quavalix.jigsawpuzzle.activity.MenuTest.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavalix.jigsawpuzzle.utils.SaveGame;
import com.quavalix.jigsawpuzzle.utils.SqliteConn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The stages, the settings and the ad switches, as a player goes. */
@RunWith(RobolectricTestRunner.class)
public class StageSettingsTest {
	private final SaveGame game = new SaveGame(RuntimeEnvironment.getApplication(), "game");

	static String text(View v) {
		// Concatenating with "" turns the CharSequence, or null, into a String.
		return "" + ((TextView) v).getText();
	}

	static int imageRes(View v, int id) {
		// The shadow tells which drawable resource the image view's picture was created from.
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void thirtyStagesGetHarder() {
		List<Map<String, Integer>> s = Config.getLockData();
		assertEquals(30, s.size());
		assertEquals(3, (int) s.get(0).get("level"));
		assertEquals(6, (int) s.get(29).get("level"));
		for (int i = 1; i < 30; i++) {
			int level = s.get(i).get("level"), before = s.get(i - 1).get("level");
			// Stage numbers run 1 to 30 in list order.
			assertEquals(i + 1, (int) s.get(i).get("lock"));
			// The grid level never drops or skips a size from one stage to the next.
			assertTrue(level == before || level == before + 1);
			// less time within one grid size
			assertTrue(level > before || s.get(i).get("time") < s.get(i - 1).get("time"));
		}
	}

	@Test
	public void lockedAndOpenStages() {
		// Progress 3 opens positions 0 to 3, so stage 4 is the last one open.
		game.setInt("lock", 3);
		SelectLockActivity a = Robolectric.buildActivity(SelectLockActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.lock_gridView);
		assertEquals(R.drawable.unlock, imageRes(grid.getAdapter().getView(3, null, grid), R.id.lock_img));
		assertEquals(R.drawable.lock, imageRes(grid.getAdapter().getView(4, null, grid), R.id.lock_img));
		// A click on locked stage 5 only shows a toast and starts nothing.
		grid.performItemClick(null, 4, 4);
		assertEquals("请先完成前面的关卡！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		grid.performItemClick(null, 3, 3);

		int time = Config.getLockData().get(3).get("time");
		SelectGameActivity select = Robolectric.buildActivity(SelectGameActivity.class,
				started(a, SelectGameActivity.class)).setup().get();
		// The info line shows stage 4, its 3×3 grid and its time limit from the stage table.
		assertEquals("第4关:简单(3×3)，请在" + time + "秒之内完成...", text(select.findViewById(R.id.lockInfo)));
		assertEquals(3, Config.level);
		((GridView) select.findViewById(R.id.image_gridView)).performItemClick(null, 0, 0);
		Intent play = started(select, LockModeActivity.class);
		// The stage number is passed on to play, and picture position 0 maps to img1.
		assertEquals(4, play.getIntExtra("lock", 0));
		assertEquals(R.drawable.img1, play.getIntExtra("srcImg", 0));
	}

	@Test
	public void settingsNickShareResetAboutShop() {
		SetGameActivity a = Robolectric.buildActivity(SetGameActivity.class).setup().get();
		// The second name is empty, so clearing the nickname is also saved and shown.
		for (String name : new String[] { "小明", "" }) {
			a.findViewById(R.id.nick).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.nickEdit)).setText(name);
			dialog.findViewById(R.id.save).performClick();
			assertEquals(name, game.getString("username"));
			assertEquals(name, text(a.findViewById(R.id.my_nick)));
		}

		a.findViewById(R.id.share).performClick();
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("拼图"));

		String[] tables = { "rank_one", "rank_two", "rank_three", "rank_four" };
		SQLiteDatabase db = new SqliteConn(a).getWritableDatabase();
		ContentValues row = new ContentValues();
		row.put("score", 42);
		// One row per rank table, holding only a score, so reset has something to delete
		// everywhere.
		for (String table : tables) {
			db.insert(table, null, row);
		}
		db.close();
		a.findViewById(R.id.reset).performClick();
		// Reset only runs once its dialog is confirmed.
		ShadowDialog.getLatestDialog().findViewById(R.id.reset_set).performClick();
		assertEquals("游戏已重置！", ShadowToast.getTextOfLatestToast());
		db = new SqliteConn(a).getReadableDatabase();
		for (String table : tables) {
			// The table name is the assertion message, so a failure names the table that kept
			// rows.
			assertEquals(table, 0, DatabaseUtils.queryNumEntries(db, table));
		}
		db.close();

		a.findViewById(R.id.about).performClick();
		// The about dialog shows the aboutgame picture.
		assertEquals(R.drawable.aboutgame, imageRes(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.showSrcImg));

		a.findViewById(R.id.shop).performClick();
		started(a, ShopActivity.class);
	}

	static void tap(View v) {
		// Only an up event at (5, 5) is sent; the switches are expected to act on it.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void adSwitchesFromStage15And25() {
		game.setInt("lock", 14);
		ShopActivity a = Robolectric.buildActivity(ShopActivity.class).setup().get();
		// The shop shows the saved stage progress.
		assertEquals("关卡模式闯到了第14关", text(a.findViewById(R.id.mysocre)));
		View chaping = a.findViewById(R.id.set_chaping), hengfu = a.findViewById(R.id.set_hengfu);
		tap(chaping);
		// Below stage 15 the interstitial switch is refused.
		assertEquals("先去闯关吧！", ShadowToast.getTextOfLatestToast());
		a.lock = 15; // it sprang back on: this tap turns it off
		tap(chaping);
		// Once allowed, taps step status_chaping from 1 to 2.
		assertEquals(1, game.getInt("status_chaping"));
		tap(chaping);
		assertEquals(2, game.getInt("status_chaping"));
		tap(hengfu);
		// Below 25 the banner switch stays at 0.
		assertEquals(0, game.getInt("status_hengfu"));
		a.lock = 25;
		tap(hengfu);
		// At 25 the banner switch turns on.
		assertEquals(1, game.getInt("status_hengfu"));
	}
}
