package com.quavalix.jigsawpuzzle.activity;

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

/** Stage selection, settings and ad settings, as a player goes through them. */
@RunWith(RobolectricTestRunner.class)
public class StageSettingsJobsTest {
	private final SaveGame game = new SaveGame(RuntimeEnvironment.getApplication(), "game");

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	static int imageRes(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void thirtyStagesGetHarder() {
		List<Map<String, Integer>> stages = Config.getLockData();
		assertEquals(30, stages.size());
		assertEquals(3, (int) stages.get(0).get("level"));
		assertEquals(6, (int) stages.get(29).get("level"));
		for (int i = 0; i < 30; i++) {
			Map<String, Integer> s = stages.get(i), prev = stages.get(Math.max(i - 1, 0));
			assertEquals(i + 1, (int) s.get("lock"));
			assertTrue(s.get("level") >= prev.get("level") && s.get("level") <= 6);
			assertTrue(s.get("time") > 0);
			if (i > 0 && s.get("level").equals(prev.get("level"))) {
				assertTrue("stage " + (i + 1), s.get("time") < prev.get("time"));
			}
		}
	}

	@Test
	public void stagesPastProgressAreLockedAndOpenOnesPlayInStageMode() {
		game.setInt("lock", 3);
		SelectLockActivity a = Robolectric.buildActivity(SelectLockActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.lock_gridView);
		assertEquals(30, grid.getAdapter().getCount());
		assertEquals(R.drawable.unlock, imageRes(grid.getAdapter().getView(3, null, grid).findViewById(R.id.lock_img)));
		assertEquals(R.drawable.lock, imageRes(grid.getAdapter().getView(4, null, grid).findViewById(R.id.lock_img)));
		grid.performItemClick(null, 4, 4);
		assertEquals("请先完成前面的关卡！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		grid.performItemClick(null, 3, 3);
		assertTrue(a.isFinishing());

		Map<String, Integer> stage = Config.getLockData().get(3);
		SelectGameActivity select = Robolectric.buildActivity(SelectGameActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("第4关:简单(3×3)，请在" + stage.get("time") + "秒之内完成...", text(select.findViewById(R.id.lockInfo)));
		assertEquals(View.GONE, select.findViewById(R.id.selectlevel).getVisibility());
		assertEquals(3, Config.level);
		((GridView) select.findViewById(R.id.image_gridView)).performItemClick(null, 0, 0);
		Intent play = shadowOf(select).getNextStartedActivity();
		assertEquals(LockModeActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(4, play.getIntExtra("lock", 0));
		assertEquals((int) stage.get("time"), play.getIntExtra("time", 0));
		assertEquals(R.drawable.img1, play.getIntExtra("srcImg", 0));
		assertTrue(select.isFinishing());
	}

	@Test
	public void settingsNicknameShareResetAboutAndShop() {
		SetGameActivity a = Robolectric.buildActivity(SetGameActivity.class).setup().get();
		for (String name : new String[] { "小明", "" }) {
			a.findViewById(R.id.nick).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.nickEdit)).setText(name);
			dialog.findViewById(R.id.save).performClick();
			assertFalse(dialog.isShowing());
			assertEquals(name, game.getString("username"));
			assertEquals(name, text(a.findViewById(R.id.my_nick)));
		}

		a.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("拼图"));

		String[] tables = { "rank_one", "rank_two", "rank_three", "rank_four" };
		SQLiteDatabase db = new SqliteConn(a).getWritableDatabase();
		for (String table : tables) {
			ContentValues row = new ContentValues();
			row.put("name", "小明");
			row.put("score", 42);
			assertTrue(db.insert(table, null, row) > 0);
		}
		db.close();
		a.findViewById(R.id.reset).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.reset_set).performClick();
		assertEquals("游戏已重置！", ShadowToast.getTextOfLatestToast());
		db = new SqliteConn(a).getReadableDatabase();
		for (String table : tables) {
			assertEquals(table, 0, DatabaseUtils.queryNumEntries(db, table));
		}
		db.close();

		a.findViewById(R.id.about).performClick();
		Dialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertEquals(R.drawable.aboutgame, imageRes(about.findViewById(R.id.showSrcImg)));

		a.findViewById(R.id.shop).performClick();
		assertEquals(ShopActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void adSwitchesWorkFromStage15And25AndOtherwiseSpringBack() {
		game.setInt("lock", 14);
		ShopActivity a = Robolectric.buildActivity(ShopActivity.class).setup().get();
		assertEquals("关卡模式闯到了第14关", text(a.findViewById(R.id.mysocre)));
		View chaping = a.findViewById(R.id.set_chaping), hengfu = a.findViewById(R.id.set_hengfu);
		tap(chaping);
		assertEquals("先去闯关吧！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, game.getInt("status_chaping"));
		a.lock = 15; // It sprang back on, so the next tap turns it off.
		tap(chaping);
		assertEquals(1, game.getInt("status_chaping"));
		tap(chaping);
		assertEquals(2, game.getInt("status_chaping"));
		assertEquals("插屏广告已开启！", ShadowToast.getTextOfLatestToast());
		tap(hengfu);
		assertEquals("先去闯关吧！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, game.getInt("status_hengfu"));
		a.lock = 25;
		tap(hengfu);
		assertEquals(1, game.getInt("status_hengfu"));
		assertEquals("横幅广告已关闭！", ShadowToast.getTextOfLatestToast());
	}
}
