package com.quavalix.jigsawpuzzle.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.quavalix.jigsawpuzzle.utils.Photo;
import com.quavalix.jigsawpuzzle.utils.SaveGame;
import com.quavalix.jigsawpuzzle.utils.SqliteConn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.*;
import java.util.function.BooleanSupplier;

/** The play screens run as a player would; the timers run in real time. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowBoardSurface.class)
public class PlayScreensTest {
	private final Context ctx = ApplicationProvider.getApplicationContext();
	private final SaveGame save = new SaveGame(ctx, "game");
	private final List<ActivityController<?>> opened = new ArrayList<>();
	private SurfaceView board;

	@After
	public void close() {
		for (ActivityController<?> c : opened) c.destroy();
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(Class<T> c, Intent intent) {
		opened.add(Robolectric.buildActivity(c, intent).setup());
		idle();
		return (T) opened.get(opened.size() - 1).get();
	}

	/** Opens what the activity started, as Android would. */
	@SuppressWarnings("unchecked")
	private Activity next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		return open((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int n = 0; n < 100 && !done.getAsBoolean(); n++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void pick(Activity a, int grid, int position) {
		((AdapterView<?>) a.findViewById(grid)).performItemClick(null, position, position);
	}

	/** Gives the board its surface, then presses start. */
	private <T extends Activity> T play(T a) {
		board = (SurfaceView) ((ViewGroup) a.findViewById(R.id.gameLayout)).getChildAt(0);
		((ShadowBoardSurface) Shadow.extract(board)).holder.emitSurfaceChanged(1, board.getWidth(), board.getHeight());
		a.findViewById(R.id.beginGame).performClick();
		return a;
	}

	/** The 3×3 board by cells (column * 3 + row): piece id + 1, 0 for the blank. */
	private String state() throws Exception {
		Field f = board.getClass().getDeclaredField("photosMap");
		f.setAccessible(true);
		StringBuilder s = new StringBuilder();
		for (Photo[] column : (Photo[][]) f.get(board))
			for (Photo p : column) s.append(p == null ? 0 : p.getId() + 1);
		return s.toString();
	}

	private void tap(int cell) {
		float x = (cell / 3 + 0.5f) * Config.photoWidth, y = (cell % 3 + 0.5f) * Config.photoHeight;
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** The fewest taps that solve the board (breadth first); each tap is the cell that empties. */
	private List<Integer> solution() throws Exception {
		String start = state(), goal = "123456780";
		Map<String, String> from = new HashMap<>(Map.of(start, ""));
		ArrayDeque<String> queue = new ArrayDeque<>(List.of(start));
		while (!from.containsKey(goal)) {
			String s = queue.poll();
			int b = s.indexOf('0');
			for (int t : new int[] { b - 3, b + 3, b % 3 > 0 ? b - 1 : -1, b % 3 < 2 ? b + 1 : -1 }) {
				if (t < 0 || t > 8) continue;
				char[] n = s.toCharArray();
				n[b] = n[t];
				n[t] = '0';
				if (from.putIfAbsent(new String(n), s) == null) queue.add(new String(n));
			}
		}
		LinkedList<Integer> taps = new LinkedList<>();
		for (String s = goal; !s.equals(start); s = from.get(s)) taps.addFirst(s.indexOf('0'));
		return taps;
	}

	private Dialog solve() throws Exception {
		for (int t : solution()) tap(t);
		idle();
		return ShadowDialog.getLatestDialog();
	}

	private static void insert(SQLiteDatabase db, String table, String name, int score) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("score", score);
		db.insert(table, null, v);
	}

	private static List<String> rows(SQLiteDatabase db) {
		List<String> rows = new ArrayList<>();
		Cursor c = db.query("rank_one", null, null, null, null, null, "score");
		while (c.moveToNext()) rows.add(c.getString(1) + " " + c.getInt(2));
		c.close();
		return rows;
	}

	@Test
	public void freePlaySlidesCountsSolvesAndRanks() throws Exception {
		save.setString("username", "小明");
		Config.level = 3;
		Activity select = open(SelectGameActivity.class, new Intent());
		pick(select, R.id.image_gridView, 0);
		Activity game = next(select);
		board = (SurfaceView) ((ViewGroup) game.findViewById(R.id.gameLayout)).getChildAt(0);
		String before = state();
		tap(solution().get(0)); // before start
		play(game);
		assertTrue(JigsawPuzzleActivity.isGameing);
		tap(state().indexOf('0') < 4 ? 8 : 0); // not beside the blank
		assertEquals(before, state());
		assertEquals(0, Config.gameNum);
		tap(solution().get(0));
		assertNotEquals(before, state());
		assertEquals(1, Config.gameNum);
		waitFor(() -> text(game, R.id.gameTime).equals("1秒") && text(game, R.id.gameNum).equals("1"));
		Dialog success = solve();
		assertFalse(JigsawPuzzleActivity.isGameing);
		int seconds = Config.gameTime;
		assertEquals("恭喜你! 进入排行榜！用时" + seconds + "秒",
				((TextView) success.findViewById(R.id.success_info)).getText().toString());
		success.findViewById(R.id.game_back).performClick();
		assertTrue(game.isFinishing());
		assertEquals("1. 小明  " + seconds + "秒", text(open(RankedActivity.class, new Intent()), R.id.rank_one));
	}

	@Test
	public void successDialogNameAndRestartKeepTheTenFastest() throws Exception {
		SQLiteDatabase db = new SqliteConn(ctx).getWritableDatabase();
		for (int i = 1; i <= 10; i++) insert(db, "rank_one", "p" + i, i * 100);
		Config.level = 3;
		Intent intent = new Intent().putExtra("srcImg", R.drawable.img2);
		Activity game = play(open(JigsawPuzzleActivity.class, intent));
		solve().findViewById(R.id.set_name).performClick();
		int seconds = Config.gameTime;
		AlertDialog saving = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) saving.findViewById(R.id.nameEdt)).setText("新人");
		saving.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(game.isFinishing());
		List<String> rows = rows(db);
		assertEquals(10, rows.size());
		assertTrue(rows.contains("新人 " + seconds) && !rows.contains("p10 1000"));

		game = play(open(JigsawPuzzleActivity.class, intent));
		solve().findViewById(R.id.restart).performClick();
		rows = rows(db);
		assertEquals(10, rows.size());
		assertFalse(rows.contains("p9 900"));
		assertEquals("开始游戏 0 0秒", text(game, R.id.beginGame) + " " + text(game, R.id.gameNum) + " " + text(game, R.id.gameTime));
		assertNotEquals("123456780", state());
		play(game);
		tap(solution().get(0));
		assertEquals(1, Config.gameNum);
	}

	@Test
	public void stageCountsDownSavesProgressAndOpensTheNext() throws Exception {
		Activity stages = open(SelectLockActivity.class, new Intent());
		pick(stages, R.id.lock_gridView, 0);
		Activity select = next(stages);
		pick(select, R.id.image_gridView, 0);
		Activity game = next(select);
		assertEquals("180秒", text(game, R.id.gameTime));
		play(game);
		waitFor(() -> text(game, R.id.gameTime).equals("179秒"));
		Dialog success = solve();
		assertEquals(1, save.getInt("lock"));
		success.findViewById(R.id.geme_share).performClick();
		Intent share = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("第1关，难度(3X3)只用了" + (180 - Config.gameTime) + "秒"));
		success.findViewById(R.id.next_lock).performClick();
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals("2 3 165", next.getIntExtra("lock", 0) + " " + next.getIntExtra("level", 0) + " " + next.getIntExtra("time", 0));
		assertTrue(game.isFinishing());

		stages = open(SelectLockActivity.class, new Intent());
		pick(stages, R.id.lock_gridView, 2);
		assertEquals("请先完成前面的关卡！", ShadowToast.getTextOfLatestToast());
		pick(stages, R.id.lock_gridView, 1);
		assertEquals(2, shadowOf(stages).getNextStartedActivity().getIntExtra("lock", 0));

		save.setInt("lock", 5); // an earlier stage again: the progress is never lowered
		play(open(LockModeActivity.class, new Intent().putExtra("srcImg", R.drawable.img1).putExtra("lock", 1)));
		solve();
		assertEquals(5, save.getInt("lock"));
	}

	@Test
	public void stageEndsAsFailedWhenTheTimeRunsOut() throws Exception {
		Config.level = 3;
		Intent intent = new Intent().putExtra("srcImg", R.drawable.img3).putExtra("time", 2).putExtra("lock", 3);
		Activity game = play(open(LockModeActivity.class, intent));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("闯关失败", shadowOf(failed).getTitle().toString());
		assertFalse(LockModeActivity.isGameing);
		assertEquals("0秒", text(game, R.id.gameTime));
		String before = state();
		tap(solution().get(0));
		assertEquals(before, state());
		assertEquals(0, save.getInt("lock"));
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void rankingListsEachGridFastestFirst() {
		SQLiteDatabase db = new SqliteConn(ctx).getWritableDatabase();
		insert(db, "rank_two", "乙", 30);
		insert(db, "rank_two", "甲", 12);
		insert(db, "rank_two", "丙", 45);
		insert(db, "rank_four", "丁", 300);
		Activity ranked = open(RankedActivity.class, new Intent());
		assertEquals("排行榜", text(ranked, R.id.title));
		assertEquals("1. 甲  12秒\n2. 乙  30秒\n3. 丙  45秒", text(ranked, R.id.rank_two));
		assertEquals("1. 丁  300秒", text(ranked, R.id.rank_four));
		assertEquals("", text(ranked, R.id.rank_one) + text(ranked, R.id.rank_three));
		ranked.findViewById(R.id.back).performClick();
		assertTrue(ranked.isFinishing());
	}
}
