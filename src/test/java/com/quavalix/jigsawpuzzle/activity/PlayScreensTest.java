/*
 * End-to-end play tests for free mode, lock stages, a stage lost on time, and the ranking screen.
 * Boards are drawn on ShadowBoardSurface so rendering works off-device. Every opened activity is
 * tracked and destroyed after each test. The board's private photosMap is read through reflection
 * as a 9-digit string. Cells are tapped at their pixel centres, and a breadth-first search finds
 * the fewest taps, so each puzzle is solved by real touches. Timers run on real time, so waitFor
 * sleeps and idles the looper. Tests share the static Config fields, the "game" preferences and
 * the SQLite rank tables.
 */
package com.quavalix.jigsawpuzzle.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.quavalix.jigsawpuzzle.utils.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.function.BooleanSupplier;

/** The timers run in real time. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowBoardSurface.class)
public class PlayScreensTest {
	final Context ctx = RuntimeEnvironment.getApplication();
	final SaveGame save = new SaveGame(ctx, "game");
	/**
	 * Every controller opened here is destroyed in close(), so running clocks from one test do not
	 * tick into the next.
	 */
	final List<ActivityController<?>> opened = new ArrayList<>();
	/**
	 * state(), tap() and solution() all read this field, so play() or the test must set it first.
	 */
	SurfaceView board;

	@After
	public void close() {
		for (ActivityController<?> c : opened) c.destroy();
	}

	<T extends Activity> T open(Class<T> c, Intent intent) {
		// setup() takes the screen through create, start and resume. The idle that follows runs
		// work the screen posted while starting.
		ActivityController<T> ac = Robolectric.buildActivity(c, intent).setup();
		opened.add(ac);
		idle();
		return ac.get();
	}

	Activity next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		// The class is looked up from the started intent's component, and that same intent is
		// passed in, so its extras reach the new screen.
		return open((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * This waits up to 100 × 50 ms = 5 s. The looper is idled each round so that updates the timer
	 * posts to the main thread are applied. The final assert fails if the condition never came
	 * true.
	 */
	void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int n = 0; n < 100 && !done.getAsBoolean(); n++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	void pick(Activity a, int grid, int position) {
		((AdapterView<?>) a.findViewById(grid)).performItemClick(null, position, position);
	}

	/** Gives the board its surface, then presses start. */
	<T extends Activity> T play(T a) {
		// The board is the first child of gameLayout. Firing surfaceChanged on the shadow's holder
		// lets the board draw before start is pressed.
		board = (SurfaceView) ((ViewGroup) a.findViewById(R.id.gameLayout)).getChildAt(0);
		((ShadowBoardSurface) Shadow.extract(board)).holder.emitSurfaceChanged(1, board.getWidth(), board.getHeight());
		a.findViewById(R.id.beginGame).performClick();
		return a;
	}

	/** Cells (column * 3 + row): piece id + 1, 0 the blank. */
	String state() throws Exception {
		// photosMap is Photo[][] indexed [column][row]. Walking columns and then rows yields the
		// cell order column * 3 + row.
		java.lang.reflect.Field f = board.getClass().getDeclaredField("photosMap");
		f.setAccessible(true);
		StringBuilder s = new StringBuilder();
		for (Photo[] column : (Photo[][]) f.get(board))
			for (Photo p : column) s.append(p == null ? 0 : p.getId() + 1);
		return s.toString();
	}

	void tap(int cell) {
		// For example, cell 5 is column 1, row 2, so the tap lands at 1.5 piece widths and 2.5
		// piece heights, the cell's centre. This assumes a 3×3 grid.
		float x = (cell / 3 + 0.5f) * Config.photoWidth, y = (cell % 3 + 0.5f) * Config.photoHeight;
		// Only a down event is sent; the board is expected to act on it alone.
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** Fewest taps to solve it (BFS); a tap is the cell that empties. */
	List<Integer> solution() throws Exception {
		// The goal is pieces 1 to 8 in cell order, with the blank in cell 8.
		String start = state(), goal = "123456780";
		// Each state reached is mapped to the state it came from. The start maps to "", which is
		// never looked up because the walk back stops at the start.
		Map<String, String> from = new HashMap<>(Map.of(start, ""));
		ArrayDeque<String> queue = new ArrayDeque<>(List.of(start));
		while (!from.containsKey(goal)) {
			String s = queue.poll();
			int b = s.indexOf('0');
			// ±3 are the neighbouring columns. ±1 are the rows above and below, cut off at rows 0
			// and 2 through b % 3. For example, b = 3 gives 0, 6, -1 and 4, and -1 is dropped
			// below.
			for (int t : new int[] { b - 3, b + 3, b % 3 > 0 ? b - 1 : -1, b % 3 < 2 ? b + 1 : -1 }) {
				if (t < 0 || t > 8) continue;
				char[] n = s.toCharArray();
				n[b] = n[t];
				n[t] = '0';
				// putIfAbsent returns null only on the first visit, so each state is queued once.
				// The first path found to it is therefore the shortest.
				if (from.putIfAbsent(new String(n), s) == null) queue.add(new String(n));
			}
		}
		LinkedList<Integer> taps = new LinkedList<>();
		// Walking back from the goal, each state's blank cell is the cell tapped to reach it.
		// addFirst puts the taps back into playing order.
		for (String s = goal; !s.equals(start); s = from.get(s)) taps.addFirst(s.indexOf('0'));
		return taps;
	}

	Dialog solve() throws Exception {
		for (int t : solution()) tap(t);
		// Idling lets the success dialog, which follows the last slide, be shown before it is
		// fetched.
		idle();
		return ShadowDialog.getLatestDialog();
	}

	void insert(SQLiteDatabase db, String table, String name, int score) {
		// The table name is joined into the SQL, while the name and score are bound as arguments.
		db.execSQL("insert into " + table + "(name, score) values (?, ?)", new Object[] { name, score });
	}

	@Test
	public void freePlaySlidesCountsSolvesAndRanks() throws Exception {
		// The saved username is the name the ranking shows for this game.
		save.setString("username", "小明");
		// Level 3 keeps the board 3×3, which state(), tap() and solution() assume.
		Config.level = 3;
		Activity select = open(SelectGameActivity.class, new Intent());
		pick(select, R.id.image_gridView, 0);
		Activity game = next(select);
		board = (SurfaceView) ((ViewGroup) game.findViewById(R.id.gameLayout)).getChildAt(0);
		board.layout(0, 0, board.getWidth(), board.getHeight() + 1); // a second size change recuts
		String before = state();
		tap(solution().get(0)); // before start
		play(game);
		assertTrue(JigsawPuzzleActivity.isGameing);
		// With the blank in cells 0 to 3, cell 8, whose neighbours are 5 and 7, cannot touch it.
		// Otherwise cell 0, whose neighbours are 1 and 3, cannot. In both cases the tap is
		// ignored.
		tap(state().indexOf('0') < 4 ? 8 : 0); // not beside the blank
		assertEquals(before, state());
		// Only a tap that slides a piece counts as a move. The ignored tap before start is also
		// shown by the unchanged state.
		assertEquals(0, Config.gameNum);
		tap(solution().get(0));
		assertNotEquals(before, state());
		assertEquals(1, Config.gameNum);
		// After the one move, the clock must reach one second and the move counter must read 1.
		waitFor(() -> text(game, R.id.gameTime).equals("1秒") && text(game, R.id.gameNum).equals("1"));
		Dialog success = solve();
		// Config.gameTime is read after the solve, since the success text and the ranking both
		// show that value.
		int seconds = Config.gameTime;
		assertEquals("恭喜你! 进入排行榜！用时" + seconds + "秒",
				((TextView) success.findViewById(R.id.success_info)).getText().toString());
		success.findViewById(R.id.game_back).performClick();
		assertTrue(game.isFinishing());
		// The score is ranked under rank_one with the saved username.
		assertEquals("1. 小明  " + seconds + "秒", text(open(RankedActivity.class, new Intent()), R.id.rank_one));
	}

	@Test
	public void successDialogNameAndRestartKeepTheTenFastest() throws Exception {
		SQLiteDatabase db = new SqliteConn(ctx).getWritableDatabase();
		// rank_one is filled with ten scores, 100 to 1000, so a new faster score must push the
		// slowest out.
		for (int i = 1; i <= 10; i++) insert(db, "rank_one", "p" + i, i * 100);
		Config.level = 3;
		Intent intent = new Intent().putExtra("srcImg", R.drawable.img2);
		Activity game = play(open(JigsawPuzzleActivity.class, intent));
		solve().findViewById(R.id.set_name).performClick();
		int seconds = Config.gameTime;
		AlertDialog saving = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) saving.findViewById(R.id.nameEdt)).setText("新人");
		saving.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(game.isFinishing());
		String ranks = text(open(RankedActivity.class, new Intent()), R.id.rank_one);
		// The new name comes first, and p10 at 1000 is dropped, leaving ten entries ending at p9.
		assertTrue(ranks.startsWith("1. 新人  " + seconds + "秒\n") && ranks.endsWith("\n10. p9  900秒"));

		game = play(open(JigsawPuzzleActivity.class, intent));
		// Restart also records the score, since the tenth place moves from p9 to p8.
		solve().findViewById(R.id.restart).performClick();
		assertTrue(text(open(RankedActivity.class, new Intent()), R.id.rank_one).endsWith("\n10. p8  800秒"));
		// After restart, the button, the move counter and the clock are back to their initial
		// values, and the board is shuffled again rather than left solved.
		assertEquals("开始游戏 0 0秒", text(game, R.id.beginGame) + " " + text(game, R.id.gameNum) + " " + text(game, R.id.gameTime));
		assertNotEquals("123456780", state());
		play(game);
		tap(solution().get(0));
		assertEquals(1, Config.gameNum);
		// Opened index 2 is this second game. The order was game, ranking, game, ranking. Removing
		// it here keeps close() from destroying it a second time.
		opened.remove(2).destroy(); // leaving stops the clock
		int left = Config.gameTime;
		// Waiting over a full second with no change in Config.gameTime shows that the clock
		// stopped when the screen was destroyed.
		Thread.sleep(1200);
		assertEquals(left, Config.gameTime);
	}

	@Test
	public void stageCountsDownSavesProgressOpensNext() throws Exception {
		Activity stages = open(SelectLockActivity.class, new Intent());
		pick(stages, R.id.lock_gridView, 0);
		Activity select = next(stages);
		pick(select, R.id.image_gridView, 0);
		Activity game = next(select);
		// The limit comes from stage 1's entry in the stage table, and the clock starts from it.
		int limit = Config.getLockData().get(0).get("time");
		assertEquals(limit + "秒", text(game, R.id.gameTime));
		play(game);
		// In lock mode the clock counts down, so one second in it shows limit − 1.
		waitFor(() -> text(game, R.id.gameTime).equals(limit - 1 + "秒"));
		Dialog success = solve();
		// Solving stage 1 saves progress 1.
		assertEquals(1, save.getInt("lock"));
		success.findViewById(R.id.geme_share).performClick();
		// The share button starts a chooser; the actual share intent is inside it under
		// EXTRA_INTENT.
		Intent share = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The time used is the limit minus the seconds left on the clock.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("第1关，难度(3X3)只用了" + (limit - Config.gameTime) + "秒"));
		success.findViewById(R.id.next_lock).performClick();
		Intent next = shadowOf(game).getNextStartedActivity();
		// "Next" opens stage 2 with stage 2's own time limit.
		assertEquals(Config.getLockData().get(1).get("time") + " 2", next.getIntExtra("time", 0) + " " + next.getIntExtra("lock", 0));
		assertTrue(game.isFinishing());

		stages = open(SelectLockActivity.class, new Intent());
		// With progress 1, position 2, which is stage 3, is still locked; position 1, stage 2,
		// opens. A position opens when it is at most the saved progress.
		pick(stages, R.id.lock_gridView, 2);
		assertEquals("请先完成前面的关卡！", ShadowToast.getTextOfLatestToast());
		pick(stages, R.id.lock_gridView, 1);
		assertEquals(2, shadowOf(stages).getNextStartedActivity().getIntExtra("lock", 0));

		save.setInt("lock", 5); // replayed: progress never lowered
		Activity again = play(open(LockModeActivity.class, new Intent().putExtra("srcImg", R.drawable.img1).putExtra("lock", 1)));
		solve().findViewById(R.id.game_back).performClick();
		assertEquals(5, save.getInt("lock"));
		assertTrue(again.isFinishing());
	}

	@Test
	public void stageEndsAsFailedWhenTheTimeRunsOut() throws Exception {
		Config.level = 3;
		// A 2 s limit lets the clock run out within waitFor's 5 s.
		Intent intent = new Intent().putExtra("srcImg", R.drawable.img3).putExtra("time", 2).putExtra("lock", 3);
		Activity game = play(open(LockModeActivity.class, intent));
		board.layout(0, 0, board.getWidth(), board.getHeight() + 1);
		// The failure dialog only appears once the countdown reaches zero.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("闯关失败", shadowOf(failed).getTitle().toString());
		assertFalse(LockModeActivity.isGameing);
		// The clock stops at zero and does not go negative.
		assertEquals("0秒", text(game, R.id.gameTime));
		String before = state();
		// A legal slide after the failure leaves the board unchanged, so play has ended.
		tap(solution().get(0));
		assertEquals(before, state());
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void rankingListsEachGridFastestFirst() {
		SQLiteDatabase db = new SqliteConn(ctx).getWritableDatabase();
		// Rows are inserted out of order, so the list must sort them itself.
		insert(db, "rank_two", "乙", 30);
		insert(db, "rank_two", "甲", 12);
		insert(db, "rank_two", "丙", 45);
		insert(db, "rank_four", "丁", 300);
		Activity ranked = open(RankedActivity.class, new Intent());
		assertEquals("排行榜", text(ranked, R.id.title));
		// The list is ordered by score, fastest first, and each row is numbered.
		assertEquals("1. 甲  12秒\n2. 乙  30秒\n3. 丙  45秒", text(ranked, R.id.rank_two));
		assertEquals("1. 丁  300秒", text(ranked, R.id.rank_four));
		// Grids with no rows show empty text.
		assertEquals("", text(ranked, R.id.rank_one) + text(ranked, R.id.rank_three));
		ranked.findViewById(R.id.back).performClick();
		assertTrue(ranked.isFinishing());
	}
}
